/*
 * Driver's main map screen, which switches between available and unavailable modes of the
 * ride-matching service and keeps the UI in step with it. setupFabMainAction is the central
 * switch. On START it enables GPS, centres the map and binds to the matching service to move on to
 * a ride request or an accepted ride. On PAUSE or STOP it shows the unavailable overlay and drops
 * those subscriptions. onResume loads the driver profile and, unless OngoingActivity.is reports
 * true, subscribes to service, user-status and unavailability broadcasts. Camera moves feed
 * geocoded addresses to AddressChanged observers.
 */
package com.teldania.nekso.activities;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.teldania.nekso.Constants;
import com.teldania.nekso.R;
import com.teldania.nekso.exceptions.RideInProcessException;
import com.teldania.nekso.fragments.MainMapFragment;
import com.teldania.nekso.managers.DriverProfileManager;
import com.teldania.nekso.managers.SessionManager;
import com.teldania.nekso.models.Address;
import com.teldania.nekso.models.DriverProfile;
import com.teldania.nekso.models.Geolocation;
import com.teldania.nekso.models.UserProfile;
import com.teldania.nekso.models.UserStatus;
import com.teldania.nekso.mqtt.MqttManager;
import com.teldania.nekso.notifications.PushNotification;
import com.teldania.nekso.services.OngoingService;
import com.teldania.nekso.services.RideMatchingService;
import com.teldania.nekso.utils.AddressChanged;
import com.teldania.nekso.utils.DialogHelper;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.RxHelper;
import com.teldania.nekso.utils.SharedPreferencesHelper;
import com.teldania.nekso.utils.TileHelper;
import com.teldania.rx.android.content.ContentObservable;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;

import ir.smartlab.persindatepicker.util.Helper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public final class MainMapActivity extends DefaultActivity implements View.OnClickListener, GoogleMap.OnCameraChangeListener, AddressChanged, OnMapReadyCallback {

    /**
     * Hot stream with no replay: addresses are pushed only while someone observes, so a late
     * subscriber misses earlier ones.
     */
    private final PublishSubject<Address> mSubjectAddress = PublishSubject.create();
    /**
     * Holds the first geocoded address; once set, later camera moves reuse it with new coordinates
     * instead of geocoding again.
     */
    private AtomicReference<Address> mCurrentAddress = new AtomicReference<>();

    /**
     * These fields are filled by the generated binder from these ids and nulled when it unbinds.
     */
    @Bind(R.id.viewUnavailable)
    protected DrawerLayout drawerLayout;
    @Bind(R.id.btnMyCards)
    protected Button btnSideMenuStatus;
    @Bind(R.id.btnAvailable)
    protected View viewUnavailable;
    @Bind(R.id.tilPassword)
    protected ImageView btnCurrentLocation;
    @Bind(R.id.btnCancel)
    protected ImageView btnShowTraffic;

    private ActionBar mActionBar;
    private DriverProfile mDriverProfile;
    /**
     * Groups the subscriptions that live only while the service is started. It is recreated on
     * START and unsubscribed on PAUSE or STOP, in onPause and in onDestroy.
     */
    private CompositeSubscription mServiceSubscription;
    /**
     * Holds one status-dialog subscription; it is released before a new dialog is stored.
     */
    private Subscription mDialogSubscription;
    private MainMapFragment mMainMapFragment;
    /**
     * The in-flight geocoding lookup, cancelled when a newer camera change starts another.
     */
    private Subscription mCurrentAddressSubscription;

    /**
     * Finishing the caller after starting this screen keeps the caller off the back stack.
     */
    public static void showAndFinish(final DefaultActivity activity) {
        MainMapActivity.show(activity);
        activity.finish();
    }

    public static void show(final DefaultActivity activity) {
        // With CLEAR_TOP, an instance already in the task has the activities above it cleared.
        final Intent intent = new Intent(activity, MainMapActivity.class).setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_map);
    }

    @Override
    protected void onResume() {
        // Runs on every resume because onPause drops mServiceSubscription, so the START-mode
        // subscriptions must be rebuilt from the service's current status.
        setupFabMainAction(RideMatchingService.getStatus());
        super.onResume();
        // Blocks the calling thread until the profile emits; first() throws if the observable
        // completes without emitting.
        mDriverProfile = (DriverProfile) DriverProfileManager.getDriverProfile(this).toBlocking().first();

        // Broadcast subscriptions and the tutorial prompts are set up only when OngoingActivity.is
        // returns false.
        if (!OngoingActivity.is(this)) {
            setupSubscriptions();

            // Only SUSPENDED has an effect here; it shows the status dialog and ends the session.
            statusChanged(SessionManager.getStatus(this));

            // The tutorial takes precedence; the new-feature screen appears only once the tutorial
            // has been viewed.
            if (!SessionManager.isTutorialViewed(this)) {
                TutorialActivity.show(this);
            } else if (!SessionManager.isNewFeatureViewed(this)) {
                NewFeatureActivity.show(this);
            }
        }

        Functions.freeMemory();
    }

    @Override
    protected void onPause() {
        RxHelper.unsubscribeIfNotNull(mServiceSubscription);
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        RxHelper.unsubscribeIfNotNull(mServiceSubscription);
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back closes the app (after an MQTT disconnect) only when both services are stopped;
        // otherwise default back handling applies.
        if (RideMatchingService.isStopped() && OngoingService.isStopped()) {
            closeApplication();
            return;
        }

        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_map, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final boolean retVal;

        switch (item.getItemId()) {
            case com.tornevo.carpino.R.id.action_menu:
                // The keyboard is hidden before the drawer opens so it does not cover the drawer.
                hideKeyboard();
                showSideMenu();

                retVal = true;
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }

        return retVal;
    }

    @Override
    protected void setupReferences() {
        setSessionNeeded();
        setDisplayHomeAsUpEnabled(true);

        mActionBar = getSupportActionBar();
        if (null != mActionBar) {
            mActionBar.setDisplayHomeAsUpEnabled(false);
        }

        // The layout must host a MainMapFragment under mapFragment; otherwise the cast or the next
        // line fails.
        mMainMapFragment = (MainMapFragment) super.getSupportFragmentManager().findFragmentById(R.id.mapFragment);
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mMainMapFragment.ivTraffic.getLayoutParams();
        // Pushes the traffic icon down 64dp and keeps its left, right and bottom margins.
        layoutParams.setMargins(layoutParams.leftMargin, Helper.dpToPx(this, 64), layoutParams.rightMargin, layoutParams.bottomMargin);
    }

    @Override
    @OnClick({R.id.btnAvailable, R.id.tilPassword, R.id.btnCancel, R.id.menuFragment})
    public void onClick(View view) {
        // Repeat clicks are ignored for every view except the btnMyCards id.
        if (this.isDoubleClick() && view.getId() != R.id.btnMyCards) {
            return;
        }

        switch (view.getId()) {
            case R.id.tilPassword: {
                mMainMapFragment.moveToCurrentLocation();
                break;
            }
            case R.id.btnCancel: {
                // Clicks before the map is ready do nothing.
                if (null == mMainMapFragment.mMap) {
                    break;
                }

                // Flips the traffic layer, so each click alternates it on and off.
                if (mMainMapFragment.mMap.isTrafficEnabled()) {
                    mMainMapFragment.mMap.setTrafficEnabled(false);
                } else {
                    mMainMapFragment.mMap.setTrafficEnabled(true);
                }

                break;
            }
            case R.id.menuFragment:
            case R.id.btnMyCards: {
                // START takes the driver offline. PAUSE asks the service to restart. STOP checks
                // the user status before becoming available.
                switch (RideMatchingService.getStatus()) {
                    case "com.teldania.nekso.driver.intent.action.START_SERVICE":
                        sendGAEvent(R.string.ga_event_broadcast, R.string.ga_label_edit_car, com.tornevo.carpino.R.string.ga_label_set_non_available);
                        // The wait dialog emits its own subscription, which is passed through the
                        // offline call so the subscriber can dismiss the dialog at the end.
                        addSubscription(DialogHelper.showWaitDialog(this, R.string.dlg_title_couponbook)
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .flatMap(subscription -> Constants.BUSINESS_DELEGATE.getDriversBI().offline(SessionManager.getUserId(this))
                                        .map(aVoid -> subscription)
                                        .onErrorResumeNext(throwable -> {
                                            // If going offline fails with RideInProcessException,
                                            // the ongoing ride is fetched and saved under the RIDE
                                            // preference, and the chain continues as if offline
                                            // succeeded. Any other error reaches onFail.
                                            if (throwable instanceof RideInProcessException) {
                                                return Constants.BUSINESS_DELEGATE.getRidesBI().isOngoing(SessionManager.getUserId(this))
                                                        .map(rideInfo -> {
                                                            SharedPreferencesHelper.put(MainMapActivity.this, SharedPreferencesHelper.Property.RIDE, rideInfo);
                                                            return subscription;
                                                        });
                                            }

                                            return Observable.error(throwable);
                                        }))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(subscription -> {
                                    // Dismisses the wait dialog, stops GPS watching and the
                                    // service, then switches the UI to STOP mode directly.
                                    RxHelper.unsubscribeIfNotNull(subscription);
                                    RxHelper.unsubscribeIfNotNull(mGpsBroadcastSubscription);

                                    RideMatchingService.stopService(this);
                                    setupFabMainAction("com.teldania.nekso.driver.intent.action.STOP_SERVICE");

                                    if (!OngoingActivity.is(this)) {
                                        statusChanged(SessionManager.getStatus(this));
                                    }
                                }, RxHelper.onFail(this)));
                        break;
                    case "com.teldania.nekso.driver.intent.action.PAUSE_SERVICE":
                        sendGAEvent(R.string.ga_event_broadcast, R.string.ga_label_edit_car, com.tornevo.carpino.R.string.ga_label_set_available);
                        // Offline, the click is tracked but nothing else happens.
                        if (this.isConnected()) {
                            sendBroadcast(new Intent("com.teldania.nekso.driver.intent.action.START_SERVICE"));
                        }

                        break;
                    case "com.teldania.nekso.driver.intent.action.STOP_SERVICE":
                        sendGAEvent(R.string.ga_event_broadcast, R.string.ga_label_edit_car, com.tornevo.carpino.R.string.ga_label_set_available);
                        final UserStatus userStatus = SessionManager.getStatus(this);

                        // OK with location on becomes available, and OK with location off offers
                        // location settings. SUSPENDED ends the session, and other statuses show
                        // their status dialog.
                        if (UserStatus.OK.equals(userStatus)) {
                            if (getAppContext().isLocationProviderEnable()) {
                                setAvailable();
                            } else {
                                RxHelper.unsubscribeIfNotNull(mLocationSubscription);
                                mLocationSubscription = DialogHelper.showConfirmDialog(this, R.string.dlg_msg_ongoing_wait_to_cancel, R.string.startPoint, R.string.dlg_btn_later, -1)
                                        .subscribeOn(AndroidSchedulers.mainThread())
                                        .doOnSubscribe(() -> RxHelper.unsubscribeIfNotNull(mLocationSubscription))
                                        .flatMap(result -> {
                                            // A true result opens location settings. Either way
                                            // the flow emits nothing, so the empty result handler
                                            // never receives a value.
                                            if (result) {
                                                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                            }

                                            return Observable.empty();
                                        })
                                        .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this));
                            }
                        } else if (UserStatus.SUSPENDED.equals(userStatus)) {
                            statusChanged(userStatus);
                        } else {
                            RxHelper.unsubscribeIfNotNull(mDialogSubscription);
                            mDialogSubscription = ProfileActivity.showUserStatusDialog(this, SessionManager.getStatus(this))
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this));
                        }
                        break;
                }

                break;
            }
        }
    }

    void showProfileIfSelected(Boolean avo) {
        // A true value opens the profile; a null Boolean throws on unboxing.
        if (avo) {
            ProfileActivity.show(this);
        }
    }

    @Override
    public Observable<Address> onAddressChanged() {
        // asObservable hides the subject, so callers can only listen, not push.
        return this.mSubjectAddress.asObservable();
    }

    @Override
    public void onCameraChange(final CameraPosition cameraPosition) {
        // Only the first camera change, or one after a lookup produced nothing usable, triggers
        // geocoding of the target.
        if (null == this.mCurrentAddress.get()) {
            RxHelper.unsubscribeIfNotNull(mCurrentAddressSubscription);

            // Results without an address are dropped. A usable address is cached even when nobody
            // is observing, but it is only pushed to the subject when observers exist.
            mCurrentAddressSubscription = getAppContext().getGeocodingHelper().getAddress(cameraPosition.target, 15)
                    .filter(Address::hasAddress)
                    .doOnNext(this.mCurrentAddress::set)
                    .filter(address -> mSubjectAddress.hasObservers())
                    .subscribe(mSubjectAddress::onNext, RxHelper.onFail(this));
        } else if (this.mSubjectAddress.hasObservers()) {
            // Copies the cached address with the new position and its zoom-15 quadkey. For
            // example, a move to (35.7, 51.4) emits that geolocation and that tile's quadkey, but
            // all other fields come from the first lookup.
            this.mSubjectAddress.onNext(new Address.Builder(this.mCurrentAddress.get())
                    .setGeolocation(new Geolocation(cameraPosition.target.latitude, cameraPosition.target.longitude))
                    .setQuadkey(TileHelper.getQuadkey(cameraPosition.target.latitude, cameraPosition.target.longitude, 15))
                    .build());
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

    }

    private void setupSubscriptions() {
        // The last position is passed on only after the camera has been still for one second, so a
        // drag produces one lookup rather than many.
        addSubscription(mMainMapFragment.onCameraChange()
                .observeOn(AndroidSchedulers.mainThread())
                .debounce(1L, TimeUnit.SECONDS)
                .subscribe(RxHelper.onCameraChange(this), RxHelper.onFail(this)));
        // Each service broadcast is reduced to its action string and drives setupFabMainAction on
        // the main thread.
        addSubscription(ContentObservable.fromBroadcast(this, Constants.DRIVER_SERVICE_INTENT_FILTER)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(RxHelper.applyIntentToAction())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setupFabMainAction, RxHelper.onFail(this)));

        // If the session marks the driver as available, the service is started right away.
        if (SessionManager.isAvailable(this)) {
            setAvailable();
        }

        // A burst of status broadcasts within 10ms yields only the last one.
        addSubscription(
                ContentObservable.fromBroadcast(this, new IntentFilter("com.teldania.nekso.driver.intent.data.USER_STATUS_CHANGED"))
                        .unsubscribeOn(Schedulers.io())
                        .subscribeOn(Schedulers.io())
                        .debounce(10L, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(intent -> UserStatus.valueOf(intent.getStringExtra("com.teldania.nekso.intent.data.USER_STATUS")))
                        .filter(userStatus -> !UserStatus.SUSPENDED.equals(userStatus))
                        .flatMap(userStatus -> {
                            RxHelper.unsubscribeIfNotNull(mDialogSubscription);

                            if (mDriverProfile != null) {
                                mDriverProfile.setStatus(userStatus);
                            }

                            PushNotification.cancel(this);

                            // OK restarts the map fragment's subscriptions; any other status stops
                            // them.
                            if (userStatus.equals(UserStatus.OK)) {
                                mMainMapFragment.setupSubscriptions();
                            } else {
                                mMainMapFragment.unsubscribe();
                            }

                            return ProfileActivity.showUserStatusDialog(this, userStatus)
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .doOnNext(result -> PushNotification.cancel(this));
                        })
                        .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this)));

        addSubscription(ContentObservable.fromBroadcast(this, Functions.getIntentFilter(new String[]{"com.teldania.nekso.driver.intent.data.USER_UNAVAILABLE", "com.teldania.nekso.driver.intent.data.ONGOING"}))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribe(intent -> {
                    // USER_UNAVAILABLE reports the service's last error; the other action
                    // (ONGOING) only calls OngoingActivity.is.
                    if ("com.teldania.nekso.driver.intent.data.USER_UNAVAILABLE".equalsIgnoreCase(intent.getAction())) {
                        onFail(RideMatchingService.getLastError());
                    } else {
                        OngoingActivity.is(this);
                    }
                }, RxHelper.onFail(this)));
    }

    protected void statusChanged(final UserStatus aStatus) {
        // Only SUSPENDED acts: the dialog is shown, the session invalidated and the login screen
        // opened. Errors from invalidation become true, so the login screen still opens. The
        // service is stopped at once, without waiting for the dialog.
        if (UserStatus.SUSPENDED.equals(aStatus)) {
            addSubscription(ProfileActivity.showUserStatusDialog(this, aStatus)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .flatMap(RxHelper.invalidateSession(this))
                    .onErrorReturn(RxHelper.applyToBoolean(true))
                    .subscribe(avoid -> {
                        PushNotification.cancel(this);
                        NeedLoginActivity.showAndFinish(this);
                    }, RxHelper.onFail(this)));
            RideMatchingService.stopService(this);
        }
    }

    public UserProfile getUserProfile() {
        // Null until the first onResume has loaded the profile.
        return mDriverProfile;
    }

    private synchronized void setAvailable() {
        // Starts the service only when connected and stopped, so repeated calls do not start it
        // twice. mDriverProfile must already be loaded.
        if (this.isConnected() && RideMatchingService.isStopped()) {
            RideMatchingService.startService(this, mDriverProfile.toDriverInfo());
            viewUnavailable.setVisibility(View.GONE);
        }
    }

    public void showSideMenu() {
        if (null != drawerLayout) {
            try {
                // DrawerLayout throws when no drawer has the given gravity, so the END drawer is
                // tried first and START is the fallback.
                drawerLayout.openDrawer(GravityCompat.END);
            } catch (Exception e) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        }
    }

    public void hideSideMenu() {
        if (null != drawerLayout) {
            try {
                // Uses the same END-then-START fallback as showSideMenu.
                drawerLayout.closeDrawer(GravityCompat.END);
            } catch (Exception e) {
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        }
    }

    final void setupFabMainAction(final String action) {
        // Any action closes the side menu first; an action other than the three listed changes
        // nothing else.
        hideSideMenu();

        switch (action) {
            case "com.teldania.nekso.driver.intent.action.START_SERVICE":
                viewUnavailable.setVisibility(View.GONE);
                setupGpsStatusChecker();
                setGpsNeeded(true);

                btnSideMenuStatus.setText(R.string.lbl_pickup);

                if (null != mActionBar) {
                    mActionBar.setIcon(null);
                    mActionBar.setDisplayShowTitleEnabled(true);
                }

                // The previous service subscriptions are released before the new group is created,
                // so a repeated START does not handle events twice.
                RxHelper.unsubscribeIfNotNull(mServiceSubscription);
                mServiceSubscription = new CompositeSubscription();
                // Location permission, then the last known location (on io), then the ready map,
                // then a camera move to that location. After that come the origin marker, a
                // zoom-15 recentre and auto-follow.
                mServiceSubscription.add(checkPermission(R.string.reject, false, Manifest.permission.ACCESS_FINE_LOCATION)
                        .flatMap(avoid -> getAppContext().getGeocodingHelper().getLastCurrentLocation()
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io()))
                        .flatMap(location -> mMainMapFragment.onMapReady()
                                .doOnNext(googleMap -> googleMap.moveCamera(CameraUpdateFactory.newLatLng(Functions.toLatLng(location)))))
                        .subscribe(googleMap -> {
                            MainMapActivity.this.onMapReady(googleMap);
                            mMainMapFragment.setCurrentPositionMarkerIcon(R.drawable.marker_origin_icon);
                            mMainMapFragment.moveToCurrentLocation(15.0F);
                            mMainMapFragment.setMoveToCurrentLocation(true);
                        }, RxHelper.onFail(this)));
                mMainMapFragment.setupSubscriptions();
                // Merges the first ride request with the matching observer. A request is mapped to
                // the RIDE_REQUEST marker, and an error in that branch becomes null, which matches
                // neither case below.
                mServiceSubscription.add(RideMatchingService.bindService(this)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .flatMap(iMatchingService -> Observable.merge(iMatchingService.getRequests()
                                        .first()
                                        .map(rideRequest -> "com.teldania.nekso.intent.data.RIDE_REQUEST")
                                        .onErrorReturn(throwable -> null),
                                iMatchingService.getMatchingObserver()))
                        .observeOn(Schedulers.io())
                        .subscribe(operation -> {
                            if ("com.teldania.nekso.intent.data.RIDE_REQUEST".equalsIgnoreCase(operation)) {
                                // A ride request opens the passenger list and finishes this
                                // screen; an accepted ride defers to OngoingActivity.is.
                                AvailablePassengersActivity.showAndFinish(this);
                            } else if ("com.teldania.nekso.driver.intent.action.RIDE_ACCEPTED".equalsIgnoreCase(operation)) {
                                OngoingActivity.is(this);
                            }
                        }, RxHelper.onFail(this)));
                break;
            case "com.teldania.nekso.driver.intent.action.PAUSE_SERVICE":
            case "com.teldania.nekso.driver.intent.action.STOP_SERVICE":
                // PAUSE and STOP share this mode: the overlay is shown, GPS is not required, and
                // the fragment's and service's subscriptions are dropped.
                viewUnavailable.setVisibility(View.VISIBLE);
                setGpsNeeded(false);

                btnSideMenuStatus.setText(R.string.lbl_picture_capture_description);
                if (null != mActionBar) {
                    mActionBar.setDisplayShowTitleEnabled(false);
                }

                mMainMapFragment.unsubscribe();

                RxHelper.unsubscribeIfNotNull(mServiceSubscription);
                // Once the map is ready, the marker becomes the dropoff icon and auto-follow is
                // turned off.
                addSubscription(mMainMapFragment.onMapReady()
                        .subscribe(googleMap -> {
                            mMainMapFragment.setCurrentPositionMarkerIcon(R.drawable.marker_dropoff);
                            mMainMapFragment.setMoveToCurrentLocation(false);
                        }, RxHelper.onFail(this)));
                break;
        }
    }

    private void closeApplication() {
        super.addSubscription(DialogHelper.showWaitDialog(this, R.string.dlg_title_couponbook)
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(subscription -> MqttManager.disconnect()
                        .map(RxHelper.applyToSubscription(subscription))
                        .onErrorReturn(throwable -> subscription))
                .subscribe(subscription -> {
                    // The activity finishes before the wait dialog is dismissed.
                    this.finish();
                    RxHelper.unsubscribeIfNotNull(subscription);
                }, RxHelper.onFail(this)));
    }
}
