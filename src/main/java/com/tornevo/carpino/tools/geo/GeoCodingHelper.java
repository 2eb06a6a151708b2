/*
 * Resolves map coordinates into Address objects and exposes device location streams. Every
 * getAddress overload funnels into one of the two double-based versions. These compute a tile
 * quadkey for the point and zoom. When that key matches the key of the last address held in
 * mAddress, they return a copy of that address moved to the new point, with no lookup at all.
 * Otherwise they run the device reverse geocoder, then fetch the address from the maps business
 * layer, stamp the point and quadkey on it and store it in mAddress for later calls.
 */
package com.tornevo.carpino.tools.geo;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;
import com.tornevo.carpino.Constants;
import com.tornevo.carpino.repository.LocalModel.Address;
import com.tornevo.carpino.repository.LocalModel.Geolocation;
import com.tornevo.carpino.tools.RxTools.RxHelper;
import com.tornevo.carpino.tools.TileHelper;
import com.tornevo.carpino.views.MapInputMode;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import pl.charmas.android.reactivelocation2.ReactiveLocationProvider;

public final class GeoCodingHelper {

    private static final String                     TAG                         = "GeoCodingHelper";
    /**
     * Balanced-power priority request that getUpdatedLocation subscribes with, so every location
     * it emits comes from updates at this priority.
     */
    private static final LocationRequest            SETTINGS_LOCATION_REQUEST   = new LocationRequest().setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
    /**
     * Read only through getDefaultGeoLocation.
     */
    private static       Geolocation    defaultGeoLocation          =null;


    private ReactiveLocationProvider         mLocationProvider;
    /**
     * Last address returned by a lookup, tagged with its quadkey. Both getAddress paths read and
     * write it, so a lookup by either one can serve a cache hit for the other. It is an
     * AtomicReference because it is written inside the subscribed stream, which can run off the
     * caller's thread after subscribeOn(io).
     */
    private AtomicReference<Address> mAddress                   ;


    /**
     * Each instance starts with an empty cache, so the first getAddress call on an instance always
     * goes through the full lookup chain.
     */
    public GeoCodingHelper(Context context) {
        super();
        mAddress            = new AtomicReference<>();
        mLocationProvider   = new ReactiveLocationProvider(context);
    }


    /**
     * source must be non-null, since its coordinates are read directly before delegating.
     */
    public Observable<Address> getAddress(final Geolocation source
            , final int zoomLevel) {
        return getAddress(source.getLatitude(), source.getLongitude(), zoomLevel);
    }


    public Observable<Address> getAddress(final LatLng source, final int zoomLevel) {
        return getAddress(source.latitude, source.longitude, zoomLevel);
    }


    /**
     * Same as the two-argument LatLng form, except the result carries the map input mode, whether
     * it comes from the cache or a fresh lookup.
     */
    public Observable<Address> getAddress(final LatLng source, final int zoomLevel, final MapInputMode mapInputMode) {
        return getAddress(source.latitude, source.longitude, zoomLevel, mapInputMode);
    }

    public Observable<Address> getAddress(final double latitude,
                                          final double longitude,
                                          final int zoomLevel) {
        Log.i(TAG, "FUNCTION : getAddress");

        // Equal keys, compared case-insensitively, mean the point counts as the same place as the
        // cached address. On a miss, the geocoder is given 5 seconds. A timeout or error
        // resubscribes once through retry(1), and a second failure reaches the subscriber. The
        // geocoder's list is only logged and then replaced by an empty builder result; the address
        // actually emitted is the one the maps business layer returns for the same point and zoom.
        final String quadKey = TileHelper.getQuadkey(latitude, longitude, zoomLevel);

        // reuse the cached address while the point stays on the same tile
        return mAddress.get() != null && quadKey.equalsIgnoreCase(mAddress.get().getQuadkey()) ?
                Observable.just(new Address.Builder(mAddress.get())
                        .setLatitude(latitude)
                        .setLongitude(longitude)
                        .build())
                :
                mLocationProvider
                        .getReverseGeocodeObservable(latitude, longitude, 7/*MAX_RESULTS*/)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .timeout(5, TimeUnit.SECONDS)
                        .retry(1)
                        .doOnNext(addresses -> Log.e(TAG, "getAddress: "
                                + (addresses.isEmpty() ? "[]" : addresses.get(0).toString())))
                        .flatMap(addresses -> Observable.just(new Address.Builder().build()))
                        .flatMap(address -> Constants.BUSINESS_DELEGATE.getMapsBI()
                                .getAddress(latitude, longitude, zoomLevel).toObservable())
                        .filter(address -> !address.getFullAddress().equals(""))
                        .map(address -> {
                            // An address whose full text is empty was already filtered out. In
                            // that case the observable completes with no item and mAddress keeps
                            // its previous value.
                            address.setGeolocation(new Geolocation(latitude, longitude));
                            // Storing the quadkey here is what lets the next call on the same tile
                            // take the cache branch.
                            address.setQuadkey(quadKey);
                            return address;
                        })
                        .doOnNext(address -> mAddress.set(address));
    }


    public Observable<Address> getAddress(final double latitude,
                                          final double longitude,
                                          final int zoomLevel,
                                          final MapInputMode mapInputMode) {

        // Same cache test and lookup chain as the three-argument version, without the log of the
        // geocoder result.
        final String quadKey = TileHelper.getQuadkey(latitude, longitude, zoomLevel);

        return mAddress.get()!= null && quadKey.equalsIgnoreCase(mAddress.get().getQuadkey()) ?
                Observable.just(new Address.Builder(mAddress.get())
                        .setLatitude(latitude)
                        .setLongitude(longitude)
                        .setMapInputMode(mapInputMode).build())
                :
                mLocationProvider
                        .getReverseGeocodeObservable(latitude, longitude, 7/*MAX_RESULTS*/)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .timeout(5, TimeUnit.SECONDS)
                        .retry(1)
                        .flatMap(addresses -> Observable.just(new Address.Builder().build()))
                        .flatMap(address -> Constants.BUSINESS_DELEGATE.getMapsBI()
                                .getAddress(latitude, longitude, zoomLevel).toObservable())
                        .filter(address -> !address.getFullAddress().equals(""))
                        .map(address -> {
                            address.setGeolocation(new Geolocation(latitude, longitude));
                            address.setQuadkey(quadKey);
                            // The mode is also kept in mAddress, but a cache hit always replaces
                            // it with the mode passed to the current call.
                            address.setMapInputMode(mapInputMode);
                            return address;
                        })
                        .doOnNext(address -> mAddress.set(address));
    }


    /**
     * Converts the provider's last known location into a Geolocation through the shared RxHelper
     * mapping.
     */
    public Observable<Geolocation> getLastCurrentLocation() {
        return mLocationProvider.getLastKnownLocation()
                .doOnNext(location1 -> {})
                .map(RxHelper.applyLocationToGeolocation());
    }

    /**
     * Each location emitted by the provider for SETTINGS_LOCATION_REQUEST is converted into a
     * Geolocation.
     */
    public Observable<Geolocation> getUpdatedLocation() {
        return mLocationProvider.getUpdatedLocation(SETTINGS_LOCATION_REQUEST)
                .map(RxHelper.applyLocationToGeolocation());
    }

    /**
     * Field mapping: feature name becomes the address name, sub-locality the locality name, admin
     * area the province and locality the city. No quadkey or geolocation is set, and zoomLevel is
     * not read.
     */
    public static Address parse(final android.location.Address address, final int zoomLevel) {
        return new Address.Builder()
                .setLatitude(address.getLatitude())
                .setLongitude(address.getLongitude())
                .setAddressName(address.getFeatureName())
                .setLocalityName(address.getSubLocality())
                .setCountryCode(address.getCountryCode())
                .setProvinceName(address.getAdminArea())
                .setCityName(address.getLocality())
                .build();
    }

    public static Geolocation getDefaultGeoLocation() {
        return defaultGeoLocation;
    }
}
