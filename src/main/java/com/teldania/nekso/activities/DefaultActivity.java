/*
 * Abstract base activity that binds views, applies a fixed locale and fonts, and keeps broadcast
 * watchers for connectivity, location providers and session events running from onResume to
 * onPause. Watchers and dialogs are Rx subscriptions: short-lived ones go into a composite that is
 * recreated on each resume, while four named slots hold the current default, GPS-broadcast,
 * connection and location dialogs so that a new one can cancel the old. Failures reported through
 * onFail are sorted by type into MQTT reconnect attempts, dialogs, session invalidation and
 * navigation to the login screen, and then handed to onApiFailed for subclasses. Subclasses opt in
 * to the session, GPS and MQTT checks through the set*Needed methods, which onResume and onFail
 * read.
 */
package com.teldania.nekso.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.teldania.nekso.Constants;
import com.teldania.nekso.NeksoApplication;
import com.teldania.nekso.R;
import com.teldania.nekso.business.OnObserverFailure;
import com.teldania.nekso.exceptions.GCMNotFoundException;
import com.teldania.nekso.exceptions.MQTTException;
import com.teldania.nekso.exceptions.NeksoException;
import com.teldania.nekso.exceptions.ServerUnavailableException;
import com.teldania.nekso.exceptions.UnauthorizedException;
import com.teldania.nekso.exceptions.UnexpectedException;
import com.teldania.nekso.managers.SessionManager;
import com.teldania.nekso.models.Geolocation;
import com.teldania.nekso.models.UserStatus;
import com.teldania.nekso.mqtt.MqttManager;
import com.teldania.nekso.notifications.PushNotification;
import com.teldania.nekso.utils.AnalyticsHelper;
import com.teldania.nekso.utils.DialogHelper;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.GeocodingHelper;
import com.teldania.nekso.utils.RxHelper;
import com.teldania.nekso.views.AnimationDirection;
import com.teldania.rx.android.content.ContentObservable;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.paho.client.mqttv3.MqttException;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * Implements OnObserverFailure, so RxHelper.onFail(this) error handlers throughout the class route
 * stream errors back into onFail.
 */
public abstract class DefaultActivity extends AppCompatActivity implements OnObserverFailure {
    public static final int REQUEST_PERMISSIONS_CODE = 127;
    private static final long CLICK_TIME = 1000;
    private static final long VIBRATE_TIME = 300;
    /**
     * Static, so the double-click window is shared by every activity instance, not kept per
     * screen.
     */
    private static long mLastClickTime = 0;
    private Vibrator mVibrator;
    /**
     * True between onResume and onPause; read through isVisible.
     */
    private AtomicBoolean mVisible = new AtomicBoolean(false);
    private AtomicBoolean mSessionNeeded = new AtomicBoolean(false);
    private AtomicBoolean mGpsNeeded = new AtomicBoolean(false);
    private AtomicBoolean mMqttNeeded = new AtomicBoolean(false);
    protected boolean sendGAScreen = true;
    private Toast mToast;
    private AtomicReference<ConnectivityManager> mConnectivityManager = new AtomicReference<>(null);
    private PublishSubject<Boolean> mLoginLogout = PublishSubject.create();
    /**
     * Counts consecutive MQTT reconnect failures and is reset to 0 on any successful reconnect;
     * onFail switches from silent retries to a dialog once it reaches 3.
     */
    private AtomicInteger mMqttReconnectInterval = new AtomicInteger(0);

    /**
     * Becomes true after the first permission request so that later calls can tell a first ask
     * apart from a permanently denied one.
     */
    private boolean lastRequired = false;

    /**
     * Emits one null item when every permission is granted. It completes empty after starting a
     * system request, in which case the platform delivers the result to onRequestPermissionsResult
     * with REQUEST_PERMISSIONS_CODE. Otherwise it returns the snack-bar observable when the system
     * would no longer show its own prompt. Only the first missing permission decides the branch,
     * but the request asks for all of the given permissions.
     */
    public Observable<Void> checkPermission(int suggest, boolean optional, String... permissions) {
        String required = null;

        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                required = p;
                break;
            }
        }

        Observable<Void> observable;
        if (required != null) {
            // shouldShowRequestPermissionRationale is false both before the first ask and after
            // "don't ask again". lastRequired separates those two cases, so the snack bar appears
            // only after at least one request has been made.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, required) && lastRequired)
                observable = DialogHelper.showPermissionSnackBar(this, suggest, !optional);
            else {
                lastRequired = true;
                ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS_CODE);
                observable = Observable.empty();
            }

        } else {
            observable = Observable.just(null);
        }

        return observable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The vibrator is fetched here, so vibrate() and every error helper that calls it rely on
        // onCreate having run.
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // Sends a screen hit only when a subclass overrides getScreenName; the default null skips
        // tracking.
        if (getScreenName() != null) {
            Tracker tracker = AnalyticsHelper.getTracker(this);
            tracker.setScreenName(getScreenName());
            tracker.send(new HitBuilders.EventBuilder().build());
        }
    }

    @Override
    @SuppressWarnings("ResourceType")
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        Locale locale = new Locale("fa");
        Locale.setDefault(locale);
        Configuration config = getBaseContext().getResources().getConfiguration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

        // Binding has to come before setupToolbar because the generated binder is what fills the
        // toolbar field.
        ButterKnife.bind(this);

        setupToolbar();

        Functions.overrideFonts(findViewById(android.R.id.content), getAppContext().getFont());
        // Runs last, so subclasses see bound views with fonts already applied.
        setupReferences();
    }

    protected abstract void setupReferences();

    /**
     * Every start from this activity, including reload, uses the fade/hold transition.
     */
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.fade, R.anim.hold);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        overridePendingTransition(R.anim.fade, R.anim.hold);
    }

    protected String getScreenName() {
        return null;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        if (sendGAScreen) {
            Tracker tracker = AnalyticsHelper.getTracker(this);
            tracker.setScreenName(AnalyticsHelper.getScreenName(this));
            tracker.send(new HitBuilders.EventBuilder().build());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onResume() {
        // onPause unsubscribes this composite, and an unsubscribed CompositeSubscription
        // unsubscribes anything added later at once. It is therefore refreshed before any watcher
        // is added, and setupSessionChecker depends on this because it adds to the field directly.
        mLifeCycledSubscriptions = RxHelper.getNewCompositeSubIfUnsubscribed(mLifeCycledSubscriptions);
        super.onResume();
        mVisible.set(true);

        setupInternetConnectionChecker();
        // The GPS watcher is started only for screens that called setGpsNeeded(true).
        if (mGpsNeeded.get())
            setupGpsStatusChecker();
        setupSessionChecker();
        setupAlwaysFinishActivitiesOption();

        // Closes screens that need a session as soon as they resume without a stored token.
        if (mSessionNeeded.get() && !SessionManager.hasTokenSession(this)) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        // onPause cancels the lifecycle composite and three of the four dialog slots.
        // mDefaultSubscription is left running, so MQTT and error dialogs survive a pause and are
        // cancelled only in onDestroy.
        hideKeyboard();
        RxHelper.unsubscribeIfNotNull(mLifeCycledSubscriptions);
        RxHelper.unsubscribeIfNotNull(mGpsBroadcastSubscription);
        RxHelper.unsubscribeIfNotNull(mConnectionSubscription);
        RxHelper.unsubscribeIfNotNull(mLocationSubscription);
        mVisible.set(false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mVisible.set(false);
        RxHelper.unsubscribeIfNotNull(mLifeCycledSubscriptions);
        RxHelper.unsubscribeIfNotNull(mGpsBroadcastSubscription);
        RxHelper.unsubscribeIfNotNull(mDefaultSubscription);
        RxHelper.unsubscribeIfNotNull(mConnectionSubscription);
        RxHelper.unsubscribeIfNotNull(mLocationSubscription);
        super.onDestroy();
    }

    private void setupToolbar() {
        if (toolbar != null)
            setSupportActionBar(toolbar);
    }

    /**
     * Relaunches the activity with its own current intent and no animation flag; this instance is
     * not finished here.
     */
    public void reload() {
        final Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    /**
     * Hook for subclasses; onFail calls it for every NeksoException after any dialog has been
     * posted, and with an UnexpectedException for unknown error types.
     */
    protected void onApiFailed(NeksoException ex) {
        // Do nothing in default
    }

    /**
     * Refreshes the composite in the same way as onResume, so a subscription added while paused is
     * not unsubscribed immediately.
     */
    public void addSubscription(Subscription subscription) {
        mLifeCycledSubscriptions = RxHelper.getNewCompositeSubIfUnsubscribed(mLifeCycledSubscriptions);
        mLifeCycledSubscriptions.add(subscription);
    }

    public Boolean isVisible() {
        return mVisible.get();
    }

    protected void setSessionNeeded() {
        mSessionNeeded.set(true);
    }

    protected boolean isGpsNeeded() {
        return mGpsNeeded.get();
    }

    protected void setGpsNeeded(boolean status) {
        mGpsNeeded.set(status);
    }

    public void setMqttNeeded(boolean needed) {
        mMqttNeeded.set(needed);
    }
    
    /**
     * Caches the ConnectivityManager on first use. The result is false when there is no active
     * network, and true only if that network is both connected and available.
     */
    public boolean isConnected() {
        if (mConnectivityManager.get() == null)
            mConnectivityManager.set((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));

        NetworkInfo activeInfo = mConnectivityManager.get().getActiveNetworkInfo();
        return activeInfo != null && activeInfo.isConnected() && activeInfo.isAvailable();
    }
    
    @Override
    public void onFail(Throwable ex) {
        // Timeouts are ignored entirely: no dialog, no retry and no onApiFailed call.
        if (!(ex instanceof TimeoutException)) {
            if (ex instanceof MqttException) {
                switch (((MqttException) ex).getReasonCode()) {
                    case MqttException.REASON_CODE_CLIENT_EXCEPTION:
                    case MqttException.REASON_CODE_SERVER_CONNECT_ERROR:
                    case MqttException.REASON_CODE_CONNECTION_LOST:
                        // Retries happen only for a live activity that is online and has asked for
                        // MQTT. Any earlier pending retry or dialog in mDefaultSubscription is
                        // cancelled first, so only one attempt is outstanding.
                        if (!isFinishing() && isConnected() && mMqttNeeded.get()) {
                            RxHelper.unsubscribeIfNotNull(mDefaultSubscription);

                            // Trace starting from 0: the first failure makes 1 and the second
                            // makes 2, and each schedules a reconnect after 3 s. The third makes
                            // 3, which fails the < 3 test and shows the reconnect dialog instead.
                            // A successful connect or dialog result sets the counter back to 0.
                            if (mMqttReconnectInterval.incrementAndGet() < 3) {
                                mDefaultSubscription = MqttManager.connect(this, NeksoApplication.getDeviceID())
                                        .subscribeOn(Schedulers.io())
                                        .unsubscribeOn(Schedulers.io())
                                        .delaySubscription(3, TimeUnit.SECONDS)
                                        .subscribe((connect) -> mMqttReconnectInterval.set(0), RxHelper.onFail(this));
                            } else {
                                // If the dialog errors, the original MQTT reason code is wrapped
                                // and passed to onApiFailed.
                                mDefaultSubscription = DialogHelper.showMqttConnectionReconnect(this, NeksoApplication.getDeviceID())
                                        .subscribeOn(AndroidSchedulers.mainThread())
                                        .subscribe((result) -> mMqttReconnectInterval.set(0), (throwable) ->
                                                onApiFailed(MQTTException.create(((MqttException) ex).getReasonCode())));
                            }
                        }
                        break;

                    default:
                        break;
                }
            } else if (ex instanceof NeksoException) {
                NeksoException error = ((NeksoException) ex);

                if (error instanceof ServerUnavailableException || error instanceof UnexpectedException) {
                    // runOnUiThread runs the block at once on the main thread or posts it
                    // otherwise. From a background thread, onApiFailed below may therefore run
                    // before the dialog is created.
                    runOnUiThread(() -> {
                        RxHelper.unsubscribeIfNotNull(mDefaultSubscription);
                        mDefaultSubscription = DialogHelper.showOkDialog(this, R.string.first_name)
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this));
                    });
                } else if (error instanceof UnauthorizedException) {
                    runOnUiThread(() -> {
                        RxHelper.unsubscribeIfNotNull(mDefaultSubscription);
                        // Error codes returned by the server
                        switch (error.getCode()) {
                            case 612:
                                showUserStatusDialog(UserStatus.SUSPENDED);
                                break;

                            case 631:
                                showUserStatusDialog(UserStatus.IN_REVIEW);
                                break;

                            case 635:
                                showUserStatusDialog(UserStatus.PENDING_RESIGNATION);
                                break;

                            case 636:
                                showUserStatusDialog(UserStatus.CONTROLLER_SUSPENDED);
                                break;

                            case 633:
                                showUserStatusDialog(UserStatus.APPROVAL_EXPIRED);
                                break;

                            case 620:
                                UpgradeAppActivity.showAndFinish(this);
                                break;

                            case 632:
                                showUserStatusDialog(UserStatus.REJECTED);
                                break;

                            // Invalidates the session first and shows the dialog only after that
                            // completes. Closing the dialog sends the user to the login screen,
                            // and in the passenger flavor the main map is opened first.
                            case 616:
                            case 630: {
                                mDefaultSubscription = invalidateSession()
                                        .flatMap((invalid) -> DialogHelper.showOkDialog(this,
                                                R.string.dlg_title_payment_aproved,
                                                R.string.dlg_msg_not_mock_location )
                                                .subscribeOn(AndroidSchedulers.mainThread()))
                                        .subscribe((response) -> {
                                            if (Functions.isPassengerFlavor())
                                                MainMapActivity.show(this);
                                            NeedLoginActivity.showAndFinish(this);
                                        }, RxHelper.onFail(this));
                                break;
                            }
                        }
                    });
                } else if (ex instanceof GCMNotFoundException) {
                    runOnUiThread(() -> {
                        RxHelper.unsubscribeIfNotNull(mDefaultSubscription);
                        mDefaultSubscription = DialogHelper.showOkDialog(this, R.string.format_active_drivers)
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .subscribe(RxHelper.finishActivity(this), RxHelper.onFail(this));
                    });
                }

                // Runs for every NeksoException, whether or not one of the branches above matched.
                onApiFailed(error);

            } else {
                onApiFailed(UnexpectedException.create());
            }
        }
    }

    public void sendGAEvent(int category, int action, int label) {
        AnalyticsHelper.sendGAEvent(this, category, action, label);
    }

    public void sendGAEvent(int category, int action, String label) {
        AnalyticsHelper.sendGAEvent(this, category, action, label);
    }

    /**
     * When GPS is not required, a confirm dialog is shown, and accepting it opens the system
     * location settings. isGpsNeeded is read again after the answer, and the default geolocation
     * is emitted only if it is still false. When GPS is required, the dialog's inner subscription
     * is kept in mLocationSubscription and nothing is emitted. In both branches the previous
     * location dialog is cancelled on subscribe.
     */
    public Observable<Geolocation> showLocationSettingsDialog() {
        return !isGpsNeeded() ?
                DialogHelper.showConfirmDialog(this,
                        R.string.dlg_msg_not_support_google_play_services,
                        R.string.startPoint,
                        R.string.dlg_btn_later, -1)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(() -> RxHelper.unsubscribeIfNotNull(mLocationSubscription))
                        .flatMap( response -> {
                            if (response)
                                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

                            return !isGpsNeeded() ? GeocodingHelper.setDefaultGeolocation(this) : Observable.empty();
                        })
                :
                DialogHelper.showLocationSettingsDialog(this)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(() -> RxHelper.unsubscribeIfNotNull(mLocationSubscription))
                        .flatMap(subscription -> {
                            mLocationSubscription = subscription;
                            return Observable.empty();
                        });
    }

    public void setupGpsStatusChecker() {
        // The action is chosen by API level, and the same filter is used for the whole lifetime of
        // this watcher.
        IntentFilter filter = new IntentFilter(Build.VERSION.SDK_INT > 8 ? "android.location.PROVIDERS_CHANGED"
                : "android.location.MODE_CHANGED");

        RxHelper.unsubscribeIfNotNull(mGpsBroadcastSubscription);
        // On each provider broadcast, the location, default and connection dialogs are cleared
        // before deciding which dialog to show. Launcher activities are filtered out, so they
        // never react.
        mGpsBroadcastSubscription = ContentObservable.fromBroadcast(this, filter)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .filter((intent) -> !(this instanceof DefaultLauncherActivity))
                .subscribe((intent) -> {
                    boolean isGpsEnabled = getAppContext().isLocationProviderEnable();

                    RxHelper.unsubscribeIfNotNull(mLocationSubscription);
                    RxHelper.unsubscribeIfNotNull(mDefaultSubscription);
                    RxHelper.unsubscribeIfNotNull(mConnectionSubscription);

                    // A disabled provider takes priority; the mock-location dialog is reached only
                    // when GPS is on or not required.
                    if (!isGpsEnabled && isGpsNeeded()) {
                        mLocationSubscription = DialogHelper.showLocationSettingsDialog(this)
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this));
                    } else if (Functions.isMockLocationSet(this)) {
                        mLocationSubscription = DialogHelper.showMockLocationSettingsDialog(this)
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this));
                    }
                }, RxHelper.onFail(this));

        // The same check runs once at setup, so the current state is acted on without waiting for
        // a broadcast. Unlike the broadcast path, it does not test isGpsNeeded; onResume calls
        // this only when GPS is needed.
        if (!(this instanceof DefaultLauncherActivity)) {
            if (!getAppContext().isLocationProviderEnable()) {
                mLocationSubscription = DialogHelper.showLocationSettingsDialog(this)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this));
            } else if (Functions.isMockLocationSet(this)) {
                mLocationSubscription = DialogHelper.showMockLocationSettingsDialog(this)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this));
            }
        }
    }

    /**
     * Slots for the dialog or task currently shown in each role. Code that fills a slot usually
     * unsubscribes its old value first, so a new dialog replaces the previous one.
     */
    protected Subscription mDefaultSubscription, mGpsBroadcastSubscription, mConnectionSubscription, mLocationSubscription;


    private void setupInternetConnectionChecker() {
        addSubscription(getInternetConnection()
                .subscribe(intent -> {
                            // The null/isUnsubscribed test keeps repeated offline broadcasts from
                            // stacking several internet dialogs.
                            if (!isConnected() &&
                                    (mConnectionSubscription == null || mConnectionSubscription.isUnsubscribed())) {
                                RxHelper.unsubscribeIfNotNull(mConnectionSubscription);
                                RxHelper.unsubscribeIfNotNull(mDefaultSubscription);
                                RxHelper.unsubscribeIfNotNull(mConnectionSubscription);

                                mConnectionSubscription = DialogHelper.showInternetSettingsDialog(this)
                                        .subscribeOn(AndroidSchedulers.mainThread())
                                        .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this));
                            } else {
                                // Once online, the internet dialog is dismissed. A synthetic
                                // CONNECTION_LOST then sends a needed but disconnected MQTT client
                                // through onFail's reconnect path and its retry counter.
                                RxHelper.unsubscribeIfNotNull(mConnectionSubscription);
                                if (!MqttManager.isConnected() && mMqttNeeded.get())
                                    onFail(new MqttException(MqttException.REASON_CODE_CONNECTION_LOST));
                            }
                        },
                        RxHelper.onFail(this)));
    }

    /**
     * Protected so subclasses can supply a different connectivity source; the base stream emits
     * each CONNECTIVITY_ACTION broadcast.
     */
    protected Observable<Intent> getInternetConnection() {
        return ContentObservable.fromBroadcast(this,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io());
    }

    private void setupSessionChecker() {
        // Listens for session-invalidation and user-status broadcasts for as long as the lifecycle
        // composite lives. Each emitted dialog result sends the user to the login screen.
        mLifeCycledSubscriptions.add(ContentObservable.fromBroadcast(this,
                Functions.getIntentFilter("com.teldania.nekso.driver.intent.data.INVALIDATE_SESSION",
                        "com.teldania.nekso.driver.intent.data.USER_STATUS_CHANGED"))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap((intent) -> {
                    Observable<?> observable;

                    // UserStatus.valueOf throws for a missing or unknown status extra. The error
                    // goes to onFail and ends this watcher until the next resume.
                    if (intent.getAction().equals("com.teldania.nekso.driver.intent.data.USER_STATUS_CHANGED") &&
                            UserStatus.valueOf(intent.getStringExtra("com.teldania.nekso.intent.data.USER_STATUS"))
                                    .equals(UserStatus.SUSPENDED)) {
                        PushNotification.cancel(this);
                        final Observable<Boolean> o = invalidateSession();
                        observable = o.flatMap((invalid) -> ProfileActivity.showUserStatusDialog(this, UserStatus.SUSPENDED)
                                .subscribeOn(AndroidSchedulers.mainThread()));

                    } else if (intent.getAction().equals("com.teldania.nekso.driver.intent.data.INVALIDATE_SESSION")) {
                        observable = invalidateSession()
                                .flatMap((invalid) -> DialogHelper.showOkDialog(this,
                                        R.string.dlg_msg_not_mock_location )
                                        .subscribeOn(AndroidSchedulers.mainThread()));

                    } else {
                        // Other statuses map to an observable that never emits, so no navigation
                        // happens for them.
                        observable = Observable.never();
                    }

                    return observable;
                })
                .subscribe((response) -> {
                    if (Functions.isPassengerFlavor())
                        MainMapActivity.show(this);
                    NeedLoginActivity.showAndFinish(this);
                }, RxHelper.onFail(this)));
    }

    /**
     * Sends a fixed client type and version. A supported result is recorded in SessionManager;
     * only an unsupported one passes the filter and shows the dialog.
     */
    protected void checkVersion() {
        addSubscription(Constants.BUSINESS_DELEGATE.getSessionBI().checkVersion("driver".toUpperCase(),
                "2.0.0")
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext((supported) -> {
                    if (supported)
                        SessionManager.versionChecked(this);
                })
                .filter((supported) -> !supported)
                .flatMap((response) -> DialogHelper.showUnsupportedDialog(this)
                        .subscribeOn(AndroidSchedulers.mainThread()))
                .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this)));
    }

    /**
     * invalidateSession() is called while the observable is being built, so the logout signal
     * fires before the dialog appears. For statuses other than the two suspended ones, the empty
     * observable means onNext never runs, and the user stays on the current screen.
     */
    private void showUserStatusDialog(UserStatus status) {
        Observable<Boolean> observable = (UserStatus.SUSPENDED.equals(status) || UserStatus.CONTROLLER_SUSPENDED.equals(status)) ?
                invalidateSession() : Observable.empty();

        mDefaultSubscription = ProfileActivity.showUserStatusDialog(this, status)
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap((response) -> observable)
                .subscribe((response) -> {
                    if (Functions.isPassengerFlavor())
                        MainMapActivity.show(this);
                    NeedLoginActivity.showAndFinish(this);
                }, RxHelper.onFail(this));
    }

    protected void setupAlwaysFinishActivitiesOption() {
        if (Functions.isAlwaysFinishActivitiesOptionEnabled(this)) {
        }
    }

    public NeksoApplication getAppContext() {
        return (NeksoApplication) getApplication();
    }

    protected void setDisplayHomeAsUpEnabled(boolean enabled) {
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
    }

    public Drawable getDrawableResource(int id) {
        return ContextCompat.getDrawable(this, id);
    }

    /**
     * On API 23 and above, the context's getColor is used; older versions fall back to the
     * deprecated Resources.getColor.
     */
    @SuppressWarnings("deprecation")
    public int getColorResource(int id) {
        return Build.VERSION.SDK_INT >= 23 ? getColor(id) : getResources().getColor(id);
    }

    public synchronized void vibrate() {
        mVibrator.vibrate(VIBRATE_TIME);
    }

    public void hideKeyboard() {
        hideKeyboard(getCurrentFocus());
    }

    /**
     * Does nothing when no view has focus; HIDE_NOT_ALWAYS leaves a keyboard the user opened
     * explicitly.
     */
    public void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void showKeyboard() {
        showKeyboard(getCurrentFocus());
    }

    /**
     * The view takes focus before the request so that the input method attaches to it.
     */
    public void showKeyboard(View view) {
        if (view != null) {
            view.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * The timestamp is updated only on a click that is accepted. Example: a click at 5000 ms
     * stores 5000; a click at 5600 ms gives 600 < 1000, returns true and leaves 5000; a click at
     * 6100 ms gives 1100, returns false and stores 6100.
     */
    public synchronized boolean isDoubleClick() {
        boolean result = false;
        if (SystemClock.elapsedRealtime() - mLastClickTime < CLICK_TIME) {
            result = true;
        } else {
            mLastClickTime = SystemClock.elapsedRealtime();
        }
        return result;
    }

    /**
     * The previous toast is cancelled so that only the latest message is visible.
     */
    public synchronized void showToast(int resId) {
        if (mToast != null) mToast.cancel();
        mToast = Toast.makeText(this, resId, Toast.LENGTH_LONG);
        mToast.show();
    }

    public synchronized void showToast(String message) {
        if (mToast != null) mToast.cancel();
        mToast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        mToast.show();
    }

    public void setErrorMessage(TextView textView, int idMessage) {
        setErrorMessage(textView, getString(idMessage));
    }

    public void setErrorMessage(TextView textView, TextView errorLabel, int idMessage) {
        setSingleErrorMessage(textView, errorLabel, getString(idMessage));
    }

    /**
     * Shows the error on an enclosing TextInputLayout when there is one, otherwise on the field
     * itself, then focuses the field and vibrates.
     */
    public void setErrorMessage(TextView textView, String message) {
        ViewParent parent = textView.getParent();
        if (parent instanceof TextInputLayout)
            ((TextInputLayout) parent).setError(message);
        else
            textView.setError(message);
        textView.requestFocus();
        vibrate();
    }

    /**
     * Writes to a separate label; removeError does not clear this label.
     */
    public void setSingleErrorMessage(TextView textView, TextView errorLabel, String message) {
        errorLabel.setText(message);
        textView.requestFocus();
        vibrate();
    }

    public void removeError(TextView... textViews) {
        for (TextView textView : textViews) {
            ViewParent parent = textView.getParent();
            if (parent instanceof TextInputLayout)
                ((TextInputLayout) parent).setError(null);
            else
                textView.setError(null);
        }
    }

    /**
     * The false value reaches onLogout subscribers as soon as this is called, even if the returned
     * observable is never subscribed. PublishSubject delivers it only to current subscribers.
     */
    public Observable<Boolean> invalidateSession() {
        mLoginLogout.onNext(false);
        return Functions.invalidateSession(this);
    }

    /**
     * Only logout events (false) pass through.
     */
    public Observable<Boolean> onLogout() {
        return mLoginLogout.asObservable().filter(value -> !value);
    }

    /**
     * On subscribe, shows the message in the accent colour and vibrates. After 6 s it emits one
     * null and completes. The view is hidden on unsubscribe, which happens after completion or
     * when the caller cancels early.
     */
    protected Observable<Void> temporalError(String msg, TextView error) {
        return Observable.<Void>create(subscriber -> {
            error.setVisibility(View.VISIBLE);
            error.setText(msg);
            error.setTextColor(getColorResource(R.color.Brand_Accent));
            vibrate();

            // A new worker thread is made for every call; the emission runs there and observeOn
            // moves it back to the main thread. Unsubscribing releases the worker and its thread.
            Scheduler.Worker worker = Schedulers.newThread().createWorker();
            subscriber.add(worker);
            worker.schedule(() -> {
                subscriber.onNext(null);
                subscriber.onCompleted();
            }, 6, TimeUnit.SECONDS);

        })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe(() -> error.setVisibility(View.INVISIBLE));
    }

    /**
     * Same six-second flow as the TextView version, but the error is cleared rather than the view
     * being hidden at the end.
     */
    protected Observable<Void> temporalError(String msg, TextInputLayout error) {
        return Observable.<Void>create(subscriber -> {
            error.setVisibility(View.VISIBLE);
            error.setError(msg);
            vibrate();

            // The worker is tied to the subscriber, so cancelling early also cancels the scheduled
            // emission.
            Scheduler.Worker worker = Schedulers.newThread().createWorker();
            subscriber.add(worker);
            worker.schedule(() -> {
                subscriber.onNext(null);
                subscriber.onCompleted();
            }, 6, TimeUnit.SECONDS);

        })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe(() -> error.setError(null));
    }

    /**
     * Returns a raw Observable for an error given as a string resource.
     */
    protected Observable temporalError(int msg, TextView error) {
        return temporalError(getString(msg), error);
    }

    private static CompositeSubscription mLifeCycledSubscriptions1;
    private CompositeSubscription mLifeCycledSubscriptions;

    @Nullable
    @Bind(R.id.toolbar)
    protected Toolbar toolbar;


    /**
     * The matrix used to scale the image.
     */
    protected final Matrix mMatrix = new Matrix();
    /**
     * Scale applied on every animation frame before the horizontal translation.
     */
    protected float mScaleFactor;
    /**
     * Direction of the next pan; it flips each time a pass ends.
     */
    private AnimationDirection mDirection = AnimationDirection.RIGHT_TO_LEFT;

    /**
     * The displayed area of the image.
     */
    private RectF mDisplayRect = new RectF();

    public void setRatingBarColor(RatingBar... ratingBars) {
        setRatingBarColor(R.color.Rating_Star_Selected, R.color.Rating_Star_Unselected, ratingBars);
    }

    /**
     * Colours are resolved once and then applied to each bar.
     */
    public void setRatingBarColor(int selectedColorId, int unselectedColorId, RatingBar... ratingBars) {
        int selectedColor = getColorResource(selectedColorId);
        int unselectedColor = getColorResource(unselectedColorId);

        for (RatingBar rb : ratingBars) {
            setRatingBarColor(rb, selectedColor, unselectedColor);
        }
    }

    /**
     * Assumes the progress drawable is a LayerDrawable with at least three layers. Layers 0 and 1
     * get the unselected tint, and layer 2 gets the selected one.
     */
    public static void setRatingBarColor(RatingBar rb, int selectedColor, int unselectedColor) {
        LayerDrawable layerDrawable = (LayerDrawable) rb.getProgressDrawable();
        layerDrawable.getDrawable(0).setColorFilter(unselectedColor, PorterDuff.Mode.SRC_ATOP);
        layerDrawable.getDrawable(1).setColorFilter(unselectedColor, PorterDuff.Mode.SRC_ATOP);
        layerDrawable.getDrawable(2).setColorFilter(selectedColor, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Each view must have a background drawable, and the tint is applied through a colour filter
     * on it.
     */
    public void setBackgroundColor(int resColor, View... views) {
        int color = getColorResource(resColor);
        for (View v: views) {
            v.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Maps the drawable's intrinsic bounds through mMatrix, giving its current on-screen extent.
     */
    private void updateDisplayRect(ImageView mImageView) {
        mDisplayRect.set(0,
                0,
                mImageView.getDrawable().getIntrinsicWidth(),
                mImageView.getDrawable().getIntrinsicHeight());
        mMatrix.mapRect(mDisplayRect);
    }
    
    protected void animate(ImageView mImageView) {
        updateDisplayRect(mImageView);
        if (mDirection == AnimationDirection.RIGHT_TO_LEFT) {
            // Moves the image so its right edge meets the view's right edge. Example: left 0,
            // right 1500 and view width 1000 give a target of 0 − 500 = −500.
            animate(mDisplayRect.left, mDisplayRect.left - (mDisplayRect.right - mImageView.getWidth()), mImageView);
        } else {
            // The return pass brings the left edge back to 0.
            animate(mDisplayRect.left, 0, mImageView);
        }
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void animate(float from, float to, ImageView mImageView) {
        ValueAnimator mCurrentAnimator = ValueAnimator.ofFloat(from, to);
        mCurrentAnimator.addUpdateListener((animator) -> {
            float value = ((float) animator.getAnimatedValue());
            mMatrix.reset();
            mMatrix.postScale(mScaleFactor, mScaleFactor);
            mMatrix.postTranslate(value, 0);
            mImageView.setImageMatrix(mMatrix);
        });
        // One pass lasts 50 s.
        mCurrentAnimator.setDuration(50000);
        mCurrentAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Each end flips the direction and starts the next pass, so the pan runs back and
                // forth while the view is attached; once the activity's window is gone it stops.
                if (mDirection == AnimationDirection.RIGHT_TO_LEFT) {
                    mDirection = AnimationDirection.LEFT_TO_RIGHT;
                } else {
                    mDirection = AnimationDirection.RIGHT_TO_LEFT;
                }
                if (!ViewCompat.isAttachedToWindow(mImageView)) {
                    return;
                }
                animate(mImageView);
            }
        });
        mCurrentAnimator.start();
    }
}
