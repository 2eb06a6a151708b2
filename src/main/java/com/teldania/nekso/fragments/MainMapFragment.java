/*
 * Shows other actors on a Google map and keeps their markers current from MQTT location topics.
 * For a passenger with a session, the latest address (or the custom address, if one is set) is
 * combined with a live MQTT connection. That result picks the zoom-14 quadkey area whose topics
 * subscribe() listens to, and each update is drawn by showActorLocation into mCounterparts. A 15 s
 * sweep drops stale non-controller markers, and a logout signal clears every marker and
 * subscription. For drivers, only an own-position marker follows location changes.
 * ControllerInfoWindowAdapter reads the title and snippet that controller markers carry to fill
 * their info window and to place a call on click.
 */
package com.teldania.nekso.fragments;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.teldania.nekso.Constants;
import com.teldania.nekso.NeksoApplication;
import com.teldania.nekso.R;
import com.teldania.nekso.activities.MainMapActivity;
import com.teldania.nekso.managers.SessionManager;
import com.teldania.nekso.models.ActorLocation;
import com.teldania.nekso.models.ActorStatus;
import com.teldania.nekso.models.Address;
import com.teldania.nekso.models.ControllerInfo;
import com.teldania.nekso.models.Geolocation;
import com.teldania.nekso.models.UserStatus;
import com.teldania.nekso.mqtt.MqttManager;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.RxHelper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MainMapFragment extends MapFragment {

    private MainMapActivity mActivity;
    private MqttManager mMqttManager;
    private CompositeSubscription mSubscriptions;
    /**
     * Holds only the location-topic stream, so it can be replaced on an area change without
     * touching mSubscriptions.
     */
    private CompositeSubscription mTopicsSubscription;

    private Marker mCurrentPositionMarker;

    private ControllerInfoWindowAdapter mCustomInfoWindowAdapter;

    /**
     * Quadkey of the area currently subscribed. It is reset to null when that stream is
     * unsubscribed, which forces the next address to subscribe again.
     */
    private AtomicReference<String> mLastQuadkey = new AtomicReference<>(null);
    /**
     * Maps each visible actor to its marker. The key object also carries the timestamp of its
     * latest update, which the stale-marker sweep reads.
     */
    private final Map<ActorLocation, Marker> mCounterparts = new ConcurrentHashMap<>();

    private AtomicReference<Address> mCustomAddress = new AtomicReference<>(null);
    /**
     * Controller details by id, filled when a controller is first seen and read by the info window
     * adapter.
     */
    private Map<String, ControllerInfo> mControllers = new ConcurrentHashMap<>();

    private int mCurrentIconMarker = R.drawable.marker_dropoff;


    @Override
    public void onPause() {
        // unsubscribe nulls both fields, so running it here and again in onDestroy does not
        // unsubscribe anything twice.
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
        // The cast fails if the host activity is not a MainMapActivity.
        mActivity = (MainMapActivity) getActivity();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void setupMap() {
        // setMyLocationEnabled can throw a SecurityException without location permission; the
        // exception is swallowed here and the map is left as is.
        try {
            mMap.clear();
            mMap.setMyLocationEnabled(true);
        } catch (Exception ex) {
        }
    }


    public Set<ActorLocation> getCounterparts() {
        // Returns a snapshot copy, so callers can iterate it while updates keep changing the map.
        return new HashSet<>(mCounterparts.keySet());
    }

    public void setCustomAddress(Address address) {
        mCustomAddress.set(address);
    }



    /**
     * Does nothing while a live topics subscription exists; callers must unsubscribe
     * mTopicsSubscription first to move to another area.
     */
    synchronized private void subscribe(final Address address, final int zoom) {
        if (mTopicsSubscription == null || mTopicsSubscription.isUnsubscribed()) {
            mLastQuadkey.set(address.getGeolocation().getQuadkey(zoom));
            mTopicsSubscription = new CompositeSubscription();
            // Per location update: buffer up to 10, debounce 100 ms per actor, and drop updates once more
            // than 100 actors are tracked. Each update is stamped with its arrival time for the
            // stale-marker sweep, then drawn on the main thread.
            mTopicsSubscription.add(mMqttManager.subscribe(
                    Constants.BUSINESS_DELEGATE.getTopicsBI().getSubsLocationTopics(address, ActorStatus.AVAILABLE, zoom, "NORMAL"),
                    ActorLocation.class)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .onBackpressureBuffer(10)
                    .groupBy(al -> al)
                    .flatMap(group -> group.debounce(100, TimeUnit.MILLISECONDS))
                    .filter(al -> mCounterparts.size() <= 100)
                    .timestamp()
                    .map(tac -> tac.getValue().putTimestamp(tac.getTimestampMillis()))
                    .doOnUnsubscribe(() -> mLastQuadkey.set(null))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(actorLocation -> showActorLocation(actorLocation), RxHelper.onFail(mActivity)));

            if (Functions.isPassengerFlavor()) {
            }
        }
    }


    /**
     * Synchronized with subscribe, so a teardown and a new subscription never interleave.
     */
    synchronized public void unsubscribe() {
        RxHelper.unsubscribeIfNotNull(mTopicsSubscription);
        mTopicsSubscription = null;

        RxHelper.unsubscribeIfNotNull(mSubscriptions);
        mSubscriptions = null;
    }


    @SuppressWarnings("all")
    final void showActorLocation(@NonNull ActorLocation actorLocation) {
        try {
            synchronized (mCounterparts) {
                // Remove and put, rather than a plain put, because put on an existing key keeps
                // the old key object. Re-inserting stores the new ActorLocation with its fresh
                // timestamp, so the sweep sees the update.
                if (mCounterparts.containsKey(actorLocation)) {
                    Marker marker = mCounterparts.remove(actorLocation);
                    Functions.updateMarker(mMap, marker, actorLocation.getGeolocation());
                    mCounterparts.put(actorLocation, marker);
                } else {
                    // Controllers are recorded only on first sight; later updates just move the
                    // marker.
                    if (actorLocation.getActorInfo() instanceof ControllerInfo) {
                        mControllers.put(actorLocation.getActorInfo().getId(), (ControllerInfo) actorLocation.getActorInfo());
                    }
                    // The title marks controller markers for ControllerInfoWindowAdapter, and the
                    // snippet holds the ActorLocation id it looks up in mControllers. Icons:
                    // driver flavor always uses modified_state_edittext; for passengers,
                    // controllers get marker_driver and others marker_dropoff.
                    mCounterparts.put(actorLocation, Functions.addMarker(
                            mMap,
                            actorLocation.getGeolocation(),
                            new MarkerOptions()
                                    .position(new LatLng(actorLocation.getGeolocation().getLatitude(), actorLocation.getGeolocation().getLongitude()))
                                    .icon(BitmapDescriptorFactory.fromResource(Functions.isDriverFlavor() ?
                                            R.drawable.modified_state_edittext :
                                            (actorLocation.getActorInfo() instanceof ControllerInfo) ?
                                                    R.drawable.marker_driver :
                                                    R.drawable.marker_dropoff
                                    ))
                                    .title((actorLocation.getActorInfo() instanceof ControllerInfo) ?
                                            ControllerInfo.class.getSimpleName() :
                                            null)
                                    .snippet(actorLocation.getId()),
                            true));
                }
            }
        } catch (Exception ex) {
        }
    }


    public void setupSubscriptions() {
        try {
            // Drops any earlier group, so calling this again replaces the subscriptions instead of
            // stacking them.
            RxHelper.unsubscribeIfNotNull(mSubscriptions);
            mSubscriptions = new CompositeSubscription();

            if (Functions.isDriverFlavor()) {
                mSubscriptions.add(onMyLocationChange()
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .subscribe(location -> {
                                    // The marker is created on the first fix with the current icon
                                    // and only moved afterwards.
                                    if (mCurrentPositionMarker == null) {
                                        mCurrentPositionMarker = Functions.addMarker(mMap, new Geolocation(location.getLatitude(), location.getLongitude()), mCurrentIconMarker, 1.1f);
                                    } else {
                                        mCurrentPositionMarker.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
                                    }
                                }, RxHelper.onFail(mActivity))
                );
            } else { // PASSENGER

                // Without a token session the map gets no actor topics, but the sweep, logout and
                // info window subscriptions below are still set up.
                if (SessionManager.hasTokenSession(mActivity)) {
                    // combineLatest emits only after both an address and an MQTT connection have
                    // arrived, then on each new value of either. A custom address, when set,
                    // overrides the activity's address.
                    mSubscriptions.add(Observable.combineLatest(
                                    mActivity.onAddressChanged().distinctUntilChanged(),
                                    MqttManager.connect(getActivity(), NeksoApplication.getDeviceID())
                                            .subscribeOn(Schedulers.io())
                                            .unsubscribeOn(Schedulers.io())
                                            .throttleFirst(100, TimeUnit.MILLISECONDS)
                                            .onErrorResumeNext(RxHelper.errorNever())
                                            .filter(mqtt -> mqtt != null && UserStatus.OK.equals(SessionManager.getStatus(mActivity)))
                                            .doOnNext(mqtt -> {
                                                mActivity.setMqttNeeded(true);
                                                mMqttManager = (MqttManager) mqtt;
                                            })
                                            .doOnUnsubscribe(() -> mActivity.setMqttNeeded(false)),
                                    (address, mqtt) -> (mCustomAddress.get() != null) ? mCustomAddress.get() : address)
                                    .subscribe(address -> {
                                                // Resubscribes only when the zoom-14 quadkey
                                                // changes. A move within the same tile keeps the
                                                // stream. A null mLastQuadkey never matches, so the
                                                // first address, or any address after an
                                                // unsubscribe, always subscribes.
                                                if (!address.getGeolocation().getQuadkey(14).equalsIgnoreCase(mLastQuadkey.get())) {
                                                    RxHelper.unsubscribeIfNotNull(mTopicsSubscription);
                                                    subscribe(address, 14);
                                                }
                                            },
                                            RxHelper.onFail(mActivity))
                    );
                }

                //Limpiar waldo's inactivos
                mSubscriptions.add(Observable.interval(15000, TimeUnit.MILLISECONDS)
                                .filter(i -> getActivity() != null && !getActivity().isFinishing())
                                .flatMap(interval -> Observable.from(mCounterparts.keySet()))
                                .timestamp()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(tac -> {
                                            try {
                                                // Controller markers are never swept. Example: last
                                                // update at 0 ms, sweep tick at 45,001 ms gives an
                                                // age of 45,001, which is over 45000, so the marker
                                                // goes. With 15 s ticks, a silent actor can stay
                                                // visible for up to about 60 s.
                                                if (!((tac.getValue()).getActorInfo() instanceof ControllerInfo)) {
                                                    if (tac.getTimestampMillis() - (tac.getValue()).getTimestamp() > 45000) {
                                                        synchronized (mCounterparts) {
                                                            Functions.removeMarker(mCounterparts.remove(tac.getValue()));
                                                        }
                                                    }
                                                }
                                            } catch (Throwable ignored) {
                                            }
                                        },
                                        RxHelper.onFail(mActivity))
                );

                //Borrar todos los markers cuando cierre sesión
                mSubscriptions.add(mActivity.onLogout()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(l -> {
                                    // Removes the markers from the map and clears mCounterparts
                                    // entries. Unsubscribing stops any further updates.
                                    synchronized (mCounterparts) {
                                        for (Marker m : mCounterparts.values()) {
                                            Functions.removeMarker(m);
                                        }
                                        mCounterparts.clear();
                                    }
                                    // Also cancels this logout subscription and the sweep, so
                                    // after logout setupSubscriptions must run again for the map
                                    // to update.
                                    unsubscribe();
                                },
                                RxHelper.onFail(mActivity))
                );

                // Built once and reused, so its inflated view and bindings survive repeated
                // setupSubscriptions calls.
                if (mCustomInfoWindowAdapter == null) {
                    mCustomInfoWindowAdapter = new ControllerInfoWindowAdapter();
                }
                mSubscriptions.add(onMapReady()
                        .subscribe(googleMap -> {
                                    googleMap.setInfoWindowAdapter(mCustomInfoWindowAdapter);
                                    googleMap.setOnInfoWindowClickListener(mCustomInfoWindowAdapter);
                                },
                                RxHelper.onFail(this)));
            }
        } catch (Exception ex) {
        }
    }


    /**
     * The icon is stored first, so a marker created later by the location stream uses it too. If
     * there is no marker, map or known location yet, nothing is drawn now.
     */
    public void setCurrentPositionMarkerIcon(int iconRes) {
        mCurrentIconMarker = iconRes;
        if (mCurrentPositionMarker == null && mMap != null && mMap.getMyLocation() != null) {
            mCurrentPositionMarker = Functions.addMarker(mMap, new Geolocation(mMap.getMyLocation().getLatitude(), mMap.getMyLocation().getLongitude()), mCurrentIconMarker, 1.1f);
        } else if (mCurrentPositionMarker != null) {
            mCurrentPositionMarker.setIcon(BitmapDescriptorFactory.fromResource(mCurrentIconMarker));
        }
    }



    /**
     * Serves one inflated view for every controller info window and starts a phone call when that
     * window is tapped.
     */
    protected class ControllerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener {

        @Bind(R.id.lblDateTime) protected TextView lblName;
        @Bind(R.id.lblRidesCompleted) protected TextView lblRidesCompleted;
        @Bind(R.id.ratingBar) protected RatingBar ratingBar;
        @Bind(R.id.viewLine) protected TextView lblActiveDrivers;

        private final View mContents;

        ControllerInfoWindowAdapter() {
            mContents = mActivity.getLayoutInflater().inflate(R.layout.infoview_controller, null);
            // Fills the @Bind fields through the generated ViewBinder; the constructor needs
            // mActivity already set.
            ButterKnife.bind(this, mContents);

            mActivity.setRatingBarColor(ratingBar);
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return render(marker);
        }

        @Override
        public View getInfoContents(Marker marker) {
            // Always null, because the whole window comes from getInfoWindow.
            return null;
        }
        /**
         * Returns the shared view filled for a known controller marker, else null; with both
         * methods returning null, the map draws its default info window.
         */
        private View render(Marker marker) {
            View v = null;

            if (ControllerInfo.class.getSimpleName().equalsIgnoreCase(marker.getTitle()) &&
                    mControllers.containsKey(marker.getSnippet())) {
                // The snippet is the ActorLocation id that showActorLocation set, used as the key
                // into mControllers.
                ControllerInfo controllerInfo = mControllers.get(marker.getSnippet());
                lblName.setText(controllerInfo.getName());
                if (controllerInfo.getRatingInfo().getRidesCompleted() > 0) {
                    lblRidesCompleted.setText(mActivity.getString(R.string.hint_car_model, controllerInfo.getRatingInfo().getRidesCompleted()));
                }
                ratingBar.setRating(controllerInfo.getRatingInfo().getRate());
                lblActiveDrivers.setText(mActivity.getString(R.string.go_back, controllerInfo.getNumberOfDrivers()));
                v = mContents;
            }

            return v;
        }

        @Override
        public void onInfoWindowClick(Marker marker) {
            if (ControllerInfo.class.getSimpleName().equalsIgnoreCase(marker.getTitle()) &&
                    mControllers.containsKey(marker.getSnippet())) {
                final ControllerInfo controllerInfo = mControllers.get(marker.getSnippet());
                mActivity.sendGAEvent(R.string.ga_category_request_list, R.string.ga_label_confirm, controllerInfo.getName());
                // The call starts only once the CALL_PHONE permission check emits. The
                // subscription is held by the activity, so it is not cancelled by this fragment's
                // unsubscribe.
                mActivity.addSubscription(mActivity.checkPermission(R.string.reference_point, true, Manifest.permission.CALL_PHONE)
                        .subscribe(res -> Functions.launchCall(mActivity, controllerInfo.getPhone()),
                                RxHelper.onFail(mActivity)));
            }
        }

    }
}
