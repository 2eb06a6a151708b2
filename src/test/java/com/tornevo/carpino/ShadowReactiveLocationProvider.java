package com.tornevo.carpino;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import io.reactivex.Observable;
import pl.charmas.android.reactivelocation2.ReactiveLocationProvider;

/**
 * What the test host's Google Play services location service answers through reactive-location2:
 * the client connects, but the fused provider has no fix (no last location, no updates), and the
 * settings check reports whether a platform location provider is on; while none is, it offers the
 * resolution Play services would (its dialog that turns location on; here the location settings).
 * Locations come from the platform LocationManager (Robolectric's shadow), where the app falls back
 * to it.
 */
@Implements(ReactiveLocationProvider.class)
public class ShadowReactiveLocationProvider {

    @Implementation
    protected Observable<Location> getLastKnownLocation() {
        // Completes at once without a value, as when the fused provider has no last location.
        return Observable.empty();
    }

    @Implementation
    protected Observable<Location> getUpdatedLocation(LocationRequest locationRequest) {
        // Neither emits nor completes.
        return Observable.never();
    }

    @Implementation
    protected Observable<LocationSettingsResult> checkLocationSettings(LocationSettingsRequest request) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // Either provider being on is enough for the check to succeed.
        boolean network = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // The resolution opens the system location settings. PendingIntent.FLAG_IMMUTABLE is the
        // mutability flag newer Android versions require to be stated.
        Status status = gps || network ? new Status(CommonStatusCodes.SUCCESS)
                : new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, null, PendingIntent.getActivity(RuntimeEnvironment.getApplication(),
                0, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE));
        // Emits one result and then completes. The states echo the two provider flags, and BLE is
        // reported as not usable.
        return Observable.just(new LocationSettingsResult(status, new LocationSettingsStates(gps, network, false, true, true, false)));
    }
}
