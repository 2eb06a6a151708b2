/*
 * Turns coordinates into Address objects and exposes the device position as RxJava observables.
 * Reverse-geocoding results are cached per map tile in one shared reference: a request whose
 * quadkey matches the cached one is answered locally, while any other goes through a platform
 * lookup and then a second service lookup. Location methods either wrap the
 * ReactiveLocationProvider or read LocationManager directly. The static part runs a wait-dialog,
 * city-list and selector flow and keeps the picked city's geolocation for later reads.
 */
package com.tornevo.carpino.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;
import com.tornevo.carpino.Constants;
import com.tornevo.carpino.R;
import com.tornevo.carpino.RestClient.Services.CedarMap;
import com.tornevo.carpino.activities.DefaultActivity;
import com.tornevo.carpino.models.Address;
import com.tornevo.carpino.models.Geolocation;
import com.tornevo.carpino.models.Geolocation_Cities;
import com.tornevo.carpino.views.MapInputMode;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import pl.charmas.android.reactivelocation.ReactiveLocationProvider;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class GeocodingHelper {

    /**
     * Balanced-power priority, used only by getUpdatedLocation for continuous updates.
     */
    private static final LocationRequest SETTINGS_LOCATION_REQUEST = new LocationRequest().setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

    private ReactiveLocationProvider mLocationProvider = null;
    /**
     * Last Address emitted by either four-argument getAddress overload, tagged with its quadkey;
     * both overloads read and replace this one value, so a result from one can answer a later call
     * to the other.
     */
    private AtomicReference<Address> mAddress = new AtomicReference<>();

    /**
     * Written as a side effect when the user picks a city in setDefaultGeolocation; stays null
     * until a pick happens.
     */
    private static Geolocation defaultGeoLocation = null;
    private static Geolocation_Cities defaultGeoLocation1 = null;

    private String TAG = getClass().getName();

    /**
     * The provider made here backs every instance method except
     * getMyLastCurrentLocationObservable, which uses the given context.
     */
    public GeocodingHelper(final Context context) {
        mLocationProvider = new ReactiveLocationProvider(context);
    }

    public Observable<Address> getAddress(final Geolocation location, final int zoom) {
        return getAddress(location.getLatitude(), location.getLongitude(), zoom);
    }

    public Observable<Address> getAddress(final LatLng location, final int zoom) {
        return getAddress(location.latitude, location.longitude, zoom);
    }

    public Observable<Address> getAddress(final LatLng location, final int zoom, final MapInputMode mapInputMode) {
        return getAddress(location.latitude, location.longitude, zoom, mapInputMode);
    }

    public Observable<Address> getAddress(final double latitude, final double longitude, final int zoom) {

        Log.i(TAG, "FUNCTION : getAddress");

        // The quadkey depends on zoom, so the same point at two zoom levels gives two keys and
        // never shares a cache entry.
        final String newQuadkey = TileHelper.getQuadkey(latitude, longitude, zoom);
        Address address = new Address();

        // Same tile as the cached address: reuse it with the new coordinates
        if (mAddress.get() != null && newQuadkey.equalsIgnoreCase(mAddress.get().getQuadkey())) {
            // Cache hit: copies the cached address with the new coordinates and returns at once,
            // with no lookup on any thread.
            return Observable.just(new Address.Builder(mAddress.get())
                    .setLatitude(latitude)
                    .setLongitude(longitude)
                    .build());
        }

        // The platform lookup runs on the io scheduler and must succeed before the second lookup
        // starts; its result is only logged and then replaced by an empty Address.
        return mLocationProvider
                .getReverseGeocodeObservable(latitude, longitude, 7)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .timeout(5, TimeUnit.SECONDS)
                .retry(1)
                .doOnNext(addressName -> Log.e(TAG, "getAddress: " + (addressName.isEmpty() ? "" : addressName.get(0).toString())))
                .flatMap(addressName -> Observable.just(new Address.Builder().build()))
                .flatMap(cedarAddress -> CedarMap.isCedarOk()
                        ? new CedarMap().getGeoreverse(latitude, longitude, zoom)
                        : Constants.BUSINESS_DELEGATE.getMapsBI().getAddress(latitude, longitude, zoom))
                .filter(cedarAddress -> !cedarAddress.getFullAddress().equals(""))
                .map(cedarAddress -> {
                    cedarAddress.setGeolocation(new Geolocation(latitude, longitude));
                    // Storing the quadkey is what lets a later call in the same tile hit the cache
                    // check above.
                    cedarAddress.setQuadkey(newQuadkey);

                    return cedarAddress;
                })
                .doOnNext(mAddress::set);
    }

    /**
     * Same flow as the three-coordinate overload, except that the map input mode is also set on
     * both the cached copy and the fresh result.
     */
    public Observable<Address> getAddress(final double latitude, final double longitude, final int zoom, final MapInputMode mapInputMode) {

        final String newQuadkey = TileHelper.getQuadkey(latitude, longitude, zoom);
        Address address = new Address();

        if (mAddress.get() != null && newQuadkey.equalsIgnoreCase(mAddress.get().getQuadkey())) {
            return Observable.just(new Address.Builder(mAddress.get())
                    .setLatitude(latitude)
                    .setLongitude(longitude)
                    .setMapInputMode(mapInputMode)
                    .build());
        }

        return mLocationProvider
                .getReverseGeocodeObservable(latitude, longitude, 7)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .timeout(5, TimeUnit.SECONDS)
                .retry(1)
                .flatMap(addressName -> Observable.just(new Address.Builder().build()))
                .flatMap(cedarAddress -> CedarMap.isCedarOk()
                        ? new CedarMap().getGeoreverse(latitude, longitude, zoom)
                        : Constants.BUSINESS_DELEGATE.getMapsBI().getAddress(latitude, longitude, zoom))
                .filter(cedarAddress -> !cedarAddress.getFullAddress().equals(""))
                .map(cedarAddress -> {
                    cedarAddress.setGeolocation(new Geolocation(latitude, longitude));
                    cedarAddress.setQuadkey(newQuadkey);
                    cedarAddress.setMapInputMode(mapInputMode);

                    return cedarAddress;
                })
                .doOnNext(mAddress::set);
    }

    @NonNull
    public Observable<Geolocation> getLastCurrentLocation() {
        // Emits the provider's last known fix, mapped to a Geolocation; nothing is requested from
        // the location hardware here.
        return mLocationProvider
                .getLastKnownLocation()
                .doOnNext(new Action1<Location>() {
                    @Override
                    public void call(Location location) {
                        Log.e(TAG, "on next called");
                    }
                })
                .doOnCompleted(() -> Log.e(TAG, "on compelete called"))
                .map(RxHelper.applyLocationToGeolocation());
    }

    @NonNull
    public Observable<Geolocation> getMyLastCurrentLocationObservable1() {
        final boolean[] LOCATION_REQUEST_IN_PROGRESS = {false};

        Observable<Location> locationObservable = mLocationProvider.getLastKnownLocation();

        // This subscription only logs events; the observable returned below is subscribed to
        // separately by callers.
        locationObservable.subscribe(new Subscriber<Location>() {
            @Override
            public void onCompleted() {
                Log.e(TAG, "--- on compelete ---");
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "--- on Error ---");
            }

            @Override
            public void onNext(Location location) {
                Log.e(TAG, "--- on Next ---");
            }
        });

        return locationObservable.map(RxHelper.applyLocationToGeolocation());
    }

    @NonNull
    public Observable<Geolocation> getMyLastCurrentLocationObservable(final Context context) {
        // Runs only on subscription, on the subscriber's thread, and emits exactly one value
        // followed by completion; the value is null when no enabled provider has a fix.
        Observable<Location> locationObservable = Observable.create(new Observable.OnSubscribe<Location>() {
            @Override
            public void call(Subscriber<? super Location> sub) {
                sub.onNext(getMyLastKnownLocation(context));
                sub.onCompleted();
            }
        });

        return locationObservable.map(RxHelper.applyLocationToGeolocation());
    }

    /**
     * Asks LocationManager, with the given context, for the last fix of each enabled provider and
     * keeps the best one instead of relying on a single provider.
     */
    private Location getMyLastKnownLocation(final Context context) {
        LocationManager mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = mLocationManager.getProviders(true);
        Location bestLocation = null;

        for (String provider : providers) {
            final Location l = mLocationManager.getLastKnownLocation(provider);

            if (l == null) {
                continue;
            }

            Log.e(this.getClass().getName(), l.toString());

            // Keep the most accurate fix among enabled providers
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }

        return bestLocation;
    }

    @NonNull
    public Observable<Geolocation> getUpdatedLocation() {
        return mLocationProvider
                .getUpdatedLocation(SETTINGS_LOCATION_REQUEST)
                .map(RxHelper.applyLocationToGeolocation());
    }

    @NonNull
    public static Address parse(final android.location.Address source, final int zoomLevel) {
        return new Address.Builder()
                .setLatitude(source.getLatitude())
                .setLongitude(source.getLongitude())
                .setAddressName(source.getFeatureName())
                .setLocalityName(source.getSubLocality())
                .setCountryCode(source.getCountryCode())
                .setProvinceName(source.getAdminArea())
                .setCityName(source.getLocality())
                .build();
    }

    public static Observable<Geolocation> setDefaultGeolocation(final DefaultActivity activity) {
        Log.e("Cities :: ", "Step1");

        // The wait dialog is shown on the main thread, and its subscription is passed into the
        // next step so it can be closed from there.
        return DialogHelper
                .showWaitDialog(activity, R.string.dlg_msg_wait)
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(sub1 -> Constants.BUSINESS_DELEGATE
                        .getControllersBI()
                        .getCities()
                        .doOnNext(cities -> Log.e("Cities :: ", cities.toString()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnUnsubscribe(() -> RxHelper.unsubscribeIfNotNull(sub1)))
                .flatMap((cities -> {
                    // The names are placed in list order, so the index chosen in the selector maps
                    // straight back to cities.get(which).
                    String[] citiesArray = new String[cities.size()];
                    for (int i = 0; i < citiesArray.length; i++)
                        citiesArray[i] = cities.get(i).getName();

                    return DialogHelper
                            .showSelectorDialog(activity, R.string.dlg_title_choose_city, false, citiesArray)
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .map(which -> defaultGeoLocation = cities.get(which).getGeolocation());
                }));
    }

    /**
     * Returns null until a selection has gone through setDefaultGeolocation.
     */
    public static Geolocation getDefaultGeoLocation() {
        return defaultGeoLocation;
    }

    private Func1<android.location.Address, Address> mapper() {
        return address -> new Address.Builder().setCityName("ddd").build();
    }
}
