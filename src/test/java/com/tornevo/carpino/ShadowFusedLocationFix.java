package com.tornevo.carpino;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.location.LocationRequest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import io.reactivex.Observable;
import pl.charmas.android.reactivelocation2.ReactiveLocationProvider;

/**
 * The test host's Google Play services location on a device whose fused provider has a fix: as
 * ShadowReactiveLocationProvider, except that location updates start with the platform's last GPS
 * fix. For the ride screens, which take the driver's position from fused updates only (arrival,
 * ETA, end of ride); name it in the test's @Config.
 */
@Implements(ReactiveLocationProvider.class)
public class ShadowFusedLocationFix extends ShadowReactiveLocationProvider {

    @Implementation
    @Override
    protected Observable<Location> getUpdatedLocation(LocationRequest locationRequest) {
        // defer reads the fix when the stream is subscribed, not when this method is called. A
        // TestHost.locationAt made in between still counts.
        return Observable.defer(() -> {
            LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
            Location fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // One fix is emitted, then the stream stays open without completing, like a real
            // update stream. Locations simulated later are not delivered. With no GPS fix, nothing
            // is emitted.
            return fix == null ? Observable.<Location>never() : Observable.just(fix).concatWith(Observable.never());
        });
    }
}
