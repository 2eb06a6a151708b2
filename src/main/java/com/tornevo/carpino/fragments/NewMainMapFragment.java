/*
 * Shows nearby actors as map markers, fed by MQTT location topics chosen by the quadkey tile of
 * the current address. In the passenger branch, setupSubscriptions combines address changes with
 * the MQTT connection. When the address moves to a new tile at mZoom, it resubscribes the four
 * category topics. Each incoming message is debounced per actor, timestamped and passed to
 * showActorLocation on the main thread, which adds or moves a marker in that category's map. The
 * four maps, mLastQuadkey and mControllers are shared by the topic streams, a 15-second
 * stale-marker sweep, logout and the info-window click handler; unsubscribe tears the streams
 * down.
 */
package com.tornevo.carpino.fragments;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.tornevo.carpino.Constants;
import com.tornevo.carpino.NeksoApplication;
import com.tornevo.carpino.R;
import com.tornevo.carpino.repository.LocalModel.ActorLocation;
import com.tornevo.carpino.repository.LocalModel.ActorStatus;
import com.tornevo.carpino.repository.LocalModel.Address;
import com.tornevo.carpino.repository.LocalModel.CarInfo;
import com.tornevo.carpino.repository.LocalModel.Config;
import com.tornevo.carpino.repository.LocalModel.ControllerInfo;
import com.tornevo.carpino.repository.LocalModel.DriverInfo;
import com.tornevo.carpino.repository.LocalModel.DriverNearMe;
import com.tornevo.carpino.repository.LocalModel.Geolocation;
import com.tornevo.carpino.repository.remote.MQTT.MqttManager;
import com.tornevo.carpino.tools.Functions;
import com.tornevo.carpino.tools.RxTools.RxHelper;
import com.tornevo.carpino.tools.SharedPreferencesHelper;
import com.tornevo.carpino.ui.activities.MainMapActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class NewMainMapFragment extends MapFragment {

    /**
     * Assigned in onActivityCreated; the error handlers and the address and logout streams read
     * it, so it is null before then.
     */
    private MainMapActivity mActivity;
    /**
     * Tile key of the live topic subscription. Null forces the next address to resubscribe,
     * because equalsIgnoreCase(null) is false; doOnDispose in each topic stream resets it.
     */
    private AtomicReference<String> mLastQuadkey = new AtomicReference<String>(null);

    /**
     * Holds the streams built by setupSubscriptions; it is rebuilt on each call and disposed by
     * unsubscribe.
     */
    private CompositeDisposable mSubscriptions;
    private CompositeDisposable mCompositeSubscription;
    public Marker mCurrentPositionMarker;
    /**
     * One marker map per car category, keyed by the ActorLocation last received for that actor.
     * Its timestamp drives the 45-second expiry.
     */
    private final Map<ActorLocation, Marker> mCounterparts_normal  = new ConcurrentHashMap<>();
    private final Map<ActorLocation, Marker> mCounterparts_vip  = new ConcurrentHashMap<>();
    private final Map<ActorLocation, Marker> mCounterparts_van  = new ConcurrentHashMap<>();
    private final Map<ActorLocation, Marker> mCounterparts_women  = new ConcurrentHashMap<>();
    private final List<Marker> nearDriversMarkers = new ArrayList<Marker>();
    /**
     * When non-null, this address replaces the activity's address in the combineLatest combiner.
     * It takes effect on the next address or connection emission.
     */
    private AtomicReference<Address> mCustomAddress = new AtomicReference<Address>(null);
    private MqttManager mMqttManager;
    /**
     * The four category topic streams. subscribe() only builds them when this is null or disposed.
     */
    private CompositeDisposable mTopicsSubscription;
    /**
     * Controller info keyed by the actor info id; onInfoWindowClick looks entries up by the marker
     * snippet.
     */
    private Map<String, ControllerInfo> mControllers = new ConcurrentHashMap<String, ControllerInfo>();
    private ControllerInfoWindowAdapter mCustomInfoWindowAdapter;
    /**
     * Icon for the own-position marker; setCurrentPositionMarkerIcon replaces it and redraws the
     * marker.
     */
    private int mCurrentIconMarker = R.drawable.marker_driver;
    /**
     * Tile zoom used to build quadkeys and topic names. setupSubscriptions overwrites it from the
     * stored config, or with 15 when no config is stored.
     */
    private int mZoom = 20;

    @Override
    public void onPause() {
        // Disposes the topic and main streams before the fragment pauses, so no marker work runs
        // while paused.
        unsubscribe();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        unsubscribe();
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The host must be a MainMapActivity, or this cast throws ClassCastException.
        mActivity = (MainMapActivity)getActivity();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void setupMap() {
        // Any exception is swallowed, for example the SecurityException setMyLocationEnabled
        // throws without location permission.
        try {
            gMap.clear();
            gMap.setMyLocationEnabled(true);
        } catch (final Exception exception) {
        }
    }

    /**
     * Returns a copy of the keys, so callers can iterate while markers change. Any unmatched
     * category, such as "ALL", yields the union of all four maps. A null category throws
     * NullPointerException from the string switch.
     */
    public Set<ActorLocation> getCounterparts(String category) {
        HashSet<ActorLocation> locations;
        switch (category) {

            case "NORMAL": {
                locations = new HashSet<>(mCounterparts_normal.keySet());
                break;
            }
            case "VAN": {
                locations = new HashSet<>(mCounterparts_van.keySet());
                break;
            }
            case "VIP": {
                locations = new HashSet<>(mCounterparts_vip.keySet());
                break;
            }
            case "WOMEN": {
                locations = new HashSet<>(mCounterparts_women.keySet());
                break;
            }
            default: {
                locations = new HashSet<>();
                locations.addAll(mCounterparts_normal.keySet());
                locations.addAll(mCounterparts_van.keySet());
                locations.addAll(mCounterparts_vip.keySet());
                locations.addAll(mCounterparts_women.keySet());
                break;
            }

        }
        return locations;
    }


    /**
     * The camera has stopped: the host geocodes its target as its camera-change callback did.
     */
    public void onCameraIdle() {
        mActivity.onCameraChange(gMap.getCameraPosition());
    }

    public void setCustomAddress(final Address customAddress) {
        mCustomAddress.set(customAddress);
    }

    /**
     * Synchronized with unsubscribe. The quadkey is recorded before the streams start so the
     * address stream sees the new tile at once. It does nothing while a live subscription exists,
     * which is why the caller disposes first.
     */
    private synchronized void subscribe(final Address address, final int zoom) {
        if (mTopicsSubscription == null || mTopicsSubscription.isDisposed()) {
            mLastQuadkey.set(address.getGeolocation().getQuadkey(zoom));

            mTopicsSubscription = new CompositeDisposable();

            subsriptionActor("NORMAL", address, zoom, mCounterparts_normal);
            subsriptionActor("VAN", address, zoom, mCounterparts_van);
            subsriptionActor("VIP", address, zoom, mCounterparts_vip);
            subsriptionActor("WOMEN", address, zoom, mCounterparts_women);
            if (Functions.isPassengerFlavor()) {
            }
        }

    }

    /**
     * Bypasses the topic pipeline: the caller's ActorLocation goes straight into the NORMAL map
     * with its own actor info and timestamp.
     */
    void showNormalActorLocation(ActorLocation actorLocation) {
        Log.e("showActorLocation","Step0");
        showActorLocation(actorLocation, "NORMAL", mCounterparts_normal);
    }

    /**
     * A single DriverInfo and CarInfo pair is created per category stream and shared by every
     * message it delivers.
     */
    private void subsriptionActor(@NonNull final String category, final Address address, final int zoom, Map<ActorLocation, Marker> mCounterparts) {
        DriverInfo driverInfo = new DriverInfo();
        CarInfo carInfo = new CarInfo();
        // Per actor id, debounce keeps only the last message after 100 ms of quiet. timestamp then
        // stores the receive time in the location for the 45-second expiry. The observer runs on
        // the main thread because it touches the map.
        mTopicsSubscription.add(mMqttManager.subscribe(Constants.BUSINESS_DELEGATE.getTopicsBI().getSubsLocationTopics(address, ActorStatus.AVAILABLE, zoom, category), ActorLocation.class)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .groupBy(ActorLocation::getId)
                .flatMap(group -> group.debounce(100, TimeUnit.MILLISECONDS))
                .timestamp()
                .map(timestamped -> timestamped.value().putTimestamp(timestamped.time()))
                .doOnDispose(() -> mLastQuadkey.set(null))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(actorLocation -> {
                    // Tags every message with this stream's category, so showActorLocation picks
                    // the category's icon.
                    carInfo.setCategory(category);
                    driverInfo.setCarInfo(carInfo);
                    actorLocation.setActorInfo(driverInfo);
                    Log.e("showActorLocation","Step1");
                    showActorLocation(actorLocation, category, mCounterparts);
                }, RxHelper.onFail(mActivity)));
    }

    /**
     * Both fields are nulled so subscribe() can start again and later disposal calls do nothing.
     * Markers stay on the map; the logout path clears them first.
     */
    public synchronized void unsubscribe() {
        RxHelper.unsubscribeIfNotNull(mTopicsSubscription);
        mTopicsSubscription = null;

        RxHelper.unsubscribeIfNotNull(mSubscriptions);
        mSubscriptions = null;
    }

    private void showActorLocation(@NonNull final ActorLocation actorLocation, @NonNull final String category, Map<ActorLocation, Marker> mCounterparts) {
        try {
            synchronized (mCounterparts) {
                Log.e("showActorLocation","Step2");
                if (mCounterparts.containsKey(actorLocation)) {
                    // Removing before putting makes the stored key the new ActorLocation with its
                    // fresh timestamp. A plain put on an existing key would keep the old key
                    // object.
                    Marker marker = mCounterparts.remove(actorLocation);
                    Functions.updateMarker(gMap, marker, actorLocation.getGeolocation());
                    mCounterparts.put(actorLocation, marker);
                } else {
                    // Controllers are recorded so a tap on their info window can find the phone
                    // number.
                    if (actorLocation.getActorInfo() instanceof ControllerInfo) {
                        mControllers.put(actorLocation.getActorInfo().getId(), (ControllerInfo)actorLocation.getActorInfo());
                    }
                    Log.e("showActorLocation","Step3");
                    // Icon choice: the driver flavor always uses the passenger icon; otherwise a
                    // controller gets its own icon, and other actors get one by category. For
                    // example, "VAN" from a non-controller gives marker_driver_van, and any
                    // unlisted category falls through to the women icon. The title marks
                    // controllers for onInfoWindowClick, and the snippet carries the actor id.
                    mCounterparts.put(
                            actorLocation,
                            Functions.addMarker(
                                    gMap,
                                    actorLocation.getGeolocation(),
                                    new MarkerOptions()
                                            .position(new LatLng(actorLocation.getGeolocation().getLatitude(), actorLocation.getGeolocation().getLongitude()))
                                            .icon(BitmapDescriptorFactory.fromResource(Functions.isDriverFlavor() ? R.drawable.marker_passenger : actorLocation.getActorInfo() instanceof ControllerInfo ? R.drawable.marker_controller : category.equals("NORMAL") ? R.drawable.marker_driver_normal : category.equals("VAN") ? R.drawable.marker_driver_van :  category.equals("VIP") ? R.drawable.marker_driver_vip :R.drawable.marker_driver_women))
                                            .title(actorLocation.getActorInfo() instanceof ControllerInfo ? ControllerInfo.class.getSimpleName() : null)
                                            .snippet(actorLocation.getId()),
                                    true
                            )
                    );
                }
                // Drop markers that have not been updated for 45 seconds
                Long tsLong = System.currentTimeMillis();
                // ConcurrentHashMap iterators tolerate removal during the loop. With now = 100000,
                // a key stamped 50000 (50000 ms old) is removed and one stamped 60000 stays.
                for (ActorLocation m : mCounterparts.keySet()) {
                    if (tsLong - m.getTimestamp() > 45000) {
                        synchronized (mCounterparts) {
                            Functions.removeMarker(mCounterparts.remove(m));
                        }
                    }
                }
            }
        }
        catch (Exception ex) { }
    }

    /**
     * Reads the tile zoom, replaces mSubscriptions, then wires either the driver's own-position
     * tracking or the passenger's topic, sweep, logout and info-window streams. Any exception
     * while wiring is swallowed.
     */
    public void setupSubscriptions() {
        try {
            if (SharedPreferencesHelper.has(getActivity(), SharedPreferencesHelper.Property.CONFIG)) {
                mZoom = SharedPreferencesHelper
                        .get(
                                getActivity(),
                                SharedPreferencesHelper.Property.CONFIG,
                                Config.class
                        )
                        .getTileZoom();
            } else {
                mZoom = 15;
            }
            // Disposes the previous set so repeated calls don't stack duplicate streams.
            RxHelper.unsubscribeIfNotNull(mSubscriptions);
            mSubscriptions = new CompositeDisposable();
            Log.e("setupSubscriptions: ","1111111111111111");
            // The driver flavor only tracks its own location marker and subscribes to no topics
            // here.
            if (Functions.isDriverFlavor()) {
                mSubscriptions.add(
                        onMyLocationChange()
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .subscribe(location -> {
                                    Log.e("setupSubscriptions: ","98789798798797");
                                    // The first fix creates the marker; later fixes only move it.
                                    if (mCurrentPositionMarker == null) {
                                        mCurrentPositionMarker = Functions.addMarker(
                                                gMap,
                                                new Geolocation(location.getLatitude(), location.getLongitude()),
                                                mCurrentIconMarker,
                                                1.1f
                                        );
                                    } else {
                                        mCurrentPositionMarker.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
                                    }
                                }, RxHelper.onFail(mActivity))
                );
            }
            else {
                RxHelper.unsubscribeIfNotNull(mCompositeSubscription);
                mCompositeSubscription = new CompositeDisposable();
                // combineLatest emits only after both an address and a connection have arrived, so
                // no topics are subscribed before MQTT connects.
                mSubscriptions.add(
                        Observable.combineLatest(
                                mActivity.onAddressChanged().distinctUntilChanged(),
                                MqttManager.connect(getActivity(), NeksoApplication.getDeviceID())
                                        .subscribeOn(Schedulers.io())
                                        .unsubscribeOn(Schedulers.io())
                                        .throttleFirst(100, TimeUnit.MILLISECONDS)
                                        .onErrorResumeNext(RxHelper.errorNever())
                                        .filter(mqtt -> mqtt != null)
                                        .doOnNext(mqtt -> {
                                            // Stored before the combiner runs, so subscribe()
                                            // finds the manager when it builds topic streams.
                                            mActivity.setMqttNeeded(true);
                                            mMqttManager = mqtt;
                                        })
                                        .doOnDispose(() -> mActivity.setMqttNeeded(true)),
                                (address, mqtt) -> mCustomAddress.get() != null ? mCustomAddress.get() : address
                        )
                                .subscribe(address -> {
                                    // Resubscribes only when the tile changes and MQTT is
                                    // connected. Moving within one tile yields the same quadkey
                                    // and keeps the current topics. The old streams are disposed
                                    // first because subscribe() skips while they are live.
                                    if (
                                            !address.getGeolocation().getQuadkey(mZoom).equalsIgnoreCase(mLastQuadkey.get())
                                                    &&
                                                    MqttManager.isConnected()
                                            ) {
                                        RxHelper.unsubscribeIfNotNull(mTopicsSubscription);
                                        subscribe(address, mZoom);
                                    }
                                }, RxHelper.onFail(mActivity))
                );

                // Every 15 s, each key of all four maps is stamped with the sweep time, and
                // non-controller entries more than 45000 ms old are removed from every map. With
                // no newer update in its category, a silent actor's marker can outlive the limit
                // by up to about 15 s.
                mSubscriptions.add(
                        Observable.interval(15000, TimeUnit.MILLISECONDS)
                                .filter(o -> (getActivity() != null) && !getActivity().isFinishing())
                                .flatMap(o -> Observable.merge(
                                        Observable.fromIterable(mCounterparts_normal.keySet()),
                                        Observable.fromIterable(mCounterparts_vip.keySet()),
                                        Observable.fromIterable(mCounterparts_van.keySet()),
                                        Observable.fromIterable(mCounterparts_women.keySet())))
                                .timestamp()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(timestamped -> {
                                    try {
                                        if (!(timestamped.value().getActorInfo() instanceof ControllerInfo) && (timestamped.time() - timestamped.value().getTimestamp() > 45000)) {
                                            synchronized (mCounterparts_normal){
                                                Functions.removeMarker(mCounterparts_normal.remove(timestamped.value()));
                                            }
                                            synchronized (mCounterparts_van){
                                                Functions.removeMarker(mCounterparts_van.remove(timestamped.value()));
                                            }
                                            synchronized (mCounterparts_vip){
                                                Functions.removeMarker(mCounterparts_vip.remove(timestamped.value()));
                                            }
                                            synchronized (mCounterparts_women){
                                                Functions.removeMarker(mCounterparts_women.remove(timestamped.value()));
                                            }
                                        }
                                    }
                                    catch (Throwable ignored) {

                                    }
                                }, RxHelper.onFail(mActivity))
                );

                // On logout, markers are removed before the streams are disposed.
                mSubscriptions.add(
                        mActivity.onLogout()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(b -> {
                                    clearMarkers();
                                    unsubscribe();
                                }, RxHelper.onFail(mActivity))
                );

                // Created once and reused across repeated setupSubscriptions calls, so the map
                // keeps the same listener.
                if (mCustomInfoWindowAdapter == null) {
                    mCustomInfoWindowAdapter = new ControllerInfoWindowAdapter();
                }

                mSubscriptions.add(
                        onMapReady()
                                .subscribe(googleMap -> {
                                    googleMap.setInfoWindowAdapter(mCustomInfoWindowAdapter);
                                    googleMap.setOnInfoWindowClickListener(mCustomInfoWindowAdapter);
                                }, RxHelper.onFail(this))
                );
            }
        }
        catch (Exception ex) {

        }

    }

    /**
     * There are three cases. With no marker and a known map location, it creates one. With an
     * existing marker, it redraws it at the same spot with the new icon and recenters. Otherwise
     * it only stores the icon for the next location fix.
     */
    public void setCurrentPositionMarkerIcon(int currentIconMarker) {
        Log.e("setupSubscriptions: ","Step4");
        mCurrentIconMarker = currentIconMarker;
        if (mCurrentPositionMarker==null && gMap!=null && gMap.getMyLocation()!=null) {
            Log.e("setupSubscriptions: ","Step5");
                mCurrentPositionMarker = Functions.addMarker(
                        gMap,
                        new Geolocation(gMap.getMyLocation().getLatitude(), gMap.getMyLocation().getLongitude()),
                        mCurrentIconMarker,
                        1.1f
                );
        }
        else if (mCurrentPositionMarker != null) {
            Log.e("setupSubscriptions: ","Step6");
            LatLng position = mCurrentPositionMarker.getPosition();
            // The old marker is removed first, since a new marker carries the new icon.
            mCurrentPositionMarker.remove();
            mCurrentPositionMarker = Functions.addMarker(
                    gMap,
                    new Geolocation(position.latitude, position.longitude),
                    mCurrentIconMarker,
                    1.1f
            );
            moveToCurrentLocation();
        }
    }

    public void clearMarkers() {
        clearMarker(mCounterparts_normal);
        clearMarker(mCounterparts_vip);
        clearMarker(mCounterparts_van);
        clearMarker(mCounterparts_women);
    }


    /**
     * Removes each entry and its map marker; the ConcurrentHashMap key view stays valid while
     * entries are removed.
     */
    public void clearMarker(Map<ActorLocation, Marker> mCounterparts) {
        for (ActorLocation m : mCounterparts.keySet()) {
            synchronized (mCounterparts) {
                Functions.removeMarker(mCounterparts.remove(m));
            }
        }
    }

    /**
     * getInfoWindow and getInfoContents both return null, so Google Maps shows its default info
     * window. A click on it dials the controller.
     */
    protected class ControllerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener {

        ControllerInfoWindowAdapter() {
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return render(marker);

        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }


        private View render(Marker marker) {
            return null;
        }

        @Override
        public void onInfoWindowClick(Marker marker) {
            // Only markers titled with the controller class name qualify, and their snippet serves
            // as the lookup key.
            if (ControllerInfo.class.getSimpleName().equalsIgnoreCase(marker.getTitle())) {
                if (mControllers.containsKey(marker.getSnippet())) {
                    ControllerInfo info = mControllers.get(marker.getSnippet());
                    Functions.launchDialer(mActivity, info.getPhone());
                }
            }
        }
    }
}
