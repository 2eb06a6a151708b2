/*
 * Wraps a ReactiveLocationProvider to give device locations and addresses as RxJava observables,
 * and lets the user pick a default city location. getAddress turns a coordinate into an Address,
 * reusing the last fetched address while the coordinate stays in the same map tile at the given
 * zoom, and fetching a new one from the network otherwise. The last address is kept per instance,
 * while the chosen default city location is a static field shared by all instances.
 */
package com.teldania.nekso.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import com.teldania.nekso.Constants;
import com.teldania.nekso.R;
import com.teldania.nekso.RestClient.Services.CedarMap;
import com.teldania.nekso.activities.DefaultActivity;
import com.teldania.nekso.models.Address;
import com.teldania.nekso.models.Geolocation;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import pl.charmas.android.reactivelocation.ReactiveLocationProvider;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class GeocodingHelper {


    /**
     * One shared request for getUpdatedLocation; only the priority is set, so every other field
     * keeps the LocationRequest default.
     */
    private static final LocationRequest SETTINGS_LOCATION_REQUEST = new LocationRequest()
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

    /**
     * Static, so the city picked in setDefaultGeolocation is seen by every caller of
     * getDefaultGeoLocation; it stays null until a selection completes.
     */
    private static Geolocation defaultGeoLocation = null;
    private ReactiveLocationProvider mLocationProvider = null;
    /**
     * Holds the last address from the network path, with its quadkey, for comparison with each new
     * request.
     */
    private AtomicReference<Address> mAddress = new AtomicReference<>();

    public GeocodingHelper(Context context) {
        mLocationProvider = new ReactiveLocationProvider(context);
    }

    public Observable<Address> getAddress(Geolocation location, int zoom) {
        return getAddress(location.getLatitude(), location.getLongitude(), zoom);
    }

    public Observable<Address> getAddress(LatLng location, int zoom) {
        return getAddress(location.latitude, location.longitude, zoom);
    }

    /**
     * The cache check runs when getAddress is called, not when its result is subscribed, and the
     * cache changes only when a subscriber receives a network result. Example: two calls whose
     * coordinates fall in the same tile at zoom 16 get the same quadkey, so the second returns a
     * copy of the first address with only latitude and longitude replaced.
     */
    public Observable<Address> getAddress(double lat, double lng, int zoom) {
        String quadKey = TileHelper.getQuadkey(lat, lng, zoom);

        Observable<Address> ret = null;

        // Reuse the cached address while the position stays within the same tile
        if (mAddress.get() != null && quadKey.equalsIgnoreCase(mAddress.get().getQuadkey())) {
            ret = Observable.just(new Address.Builder(mAddress.get()).setLatitude(lat).setLongitude(lng).build());
        } else {
            // Up to three geocoder results are requested on the io scheduler. retry(1) allows a
            // second attempt, and the 20 second timeout covers both attempts together.
            // onErrorReturn comes after the timeout, so a timeout or remaining error becomes an
            // item and the chain still reaches the flatMap. That flatMap takes the address from
            // CedarMap when isCedarOk is true, and from the maps business layer otherwise.
            ret = mLocationProvider
                    .getReverseGeocodeObservable(lat, lng, 3)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .retry(1)
                    .timeout(20, TimeUnit.SECONDS)
                    .onErrorReturn(RxHelper.<List<android.location.Address>>errorNull())
                    .flatMap(addresses -> CedarMap.isCedarOk() ?
                            new CedarMap().getGeoreverse(lat, lng) : Constants.BUSINESS_DELEGATE.getMapsBI().getAddress(lat, lng, zoom))
                    .map(address -> {
                        // The quadkey must be set here because the cache check compares against
                        // it; doOnNext then makes this address the new cache.
                        address.setGeolocation(new Geolocation(lat, lng));
                        address.setQuadkey(quadKey);
                        return address;
                    }).doOnNext(address -> mAddress.set(address));
        }
        return ret;
    }

    @NonNull
    public Observable<Geolocation> getLastCurrentLocation() {
        return mLocationProvider.getLastKnownLocation().map(RxHelper.applyLocationToGeolocation());
    }

    @NonNull
    public Observable<Geolocation> getUpdatedLocation() {
        return mLocationProvider.getUpdatedLocation(SETTINGS_LOCATION_REQUEST).map(RxHelper.applyLocationToGeolocation());
    }

    @NonNull
    public static Address parse(android.location.Address icdAddress, int zoom) {
        return new Address.Builder()
                .setLatitude(icdAddress.getLatitude())
                .setLongitude(icdAddress.getLongitude())
                .setAddressName(icdAddress.getFeatureName())
                .setLocalityName(icdAddress.getSubLocality())
                .setCountryCode(icdAddress.getCountryCode())
                .setProvinceName(icdAddress.getAdminArea())
                .setCityName(icdAddress.getLocality())
                .build();
    }

    /**
     * Shows a wait dialog, loads the cities, then shows a city selector. Unsubscribing from the
     * city load also unsubscribes the wait dialog's subscription.
     */
    public static Observable<Geolocation> setDefaultGeolocation(DefaultActivity activity) {
        return DialogHelper.showWaitDialog(activity, R.string.dlg_title_couponbook).subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(subscription ->
                        Constants.BUSINESS_DELEGATE.getControllersBI().getCities()
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnUnsubscribe(() -> RxHelper.unsubscribeIfNotNull(subscription))
                ).flatMap(cities -> {

                    // Names are added in list order, so the selector index maps straight back to
                    // cities; picking index 1 of [A, B, C] stores B's geolocation.
                    String[] citiesArray = new String[cities.size()];
                    for (int i = 0; i < citiesArray.length; i++) {
                        citiesArray[i] = cities.get(i).getName();
                    }

                    return DialogHelper.showSelectorDialog(activity, R.string.dlg_title_new_feature, false, citiesArray)
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .map(which -> {
                                defaultGeoLocation = cities.get(which).getGeolocation();
                                return defaultGeoLocation;
                            });
                });
    }


    public static Geolocation getDefaultGeoLocation() {
        return defaultGeoLocation;
    }
}
