/*
 * Serves as the abstract base for the app's screens: setContentView forces the Persian locale,
 * binds views, installs the toolbar and fonts, then calls the subclass's setupReferences hook.
 * Between onResume and onPause it keeps broadcast watchers alive in a composite subscription that
 * onResume recreates and onPause unsubscribes; these cover connectivity, optional GPS state,
 * session invalidation and user-status changes, and each can open dialogs or send the user to
 * login. onFail is the shared error sink for Rx chains: it drops I/O and timeout errors, retries
 * MQTT connection losses, maps server error codes to status dialogs, token refresh or upgrade, and
 * forwards API errors to the onApiFailed hook. The remaining members are UI helpers for fonts,
 * keyboard, toasts, field errors, rating-bar tinting, a progress dialog and a slow image pan
 * animation.
 */
package com.tornevo.carpino.activities;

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
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.tornevo.carpino.Constants;
import com.tornevo.carpino.NeksoApplication;
import com.tornevo.carpino.R;
import com.tornevo.carpino.business.OnObserverFailure;
import com.tornevo.carpino.exceptions.EmptyResponseException;
import com.tornevo.carpino.exceptions.GCMNotFoundException;
import com.tornevo.carpino.exceptions.NeksoException;
import com.tornevo.carpino.exceptions.ServerUnavailableException;
import com.tornevo.carpino.exceptions.UnauthorizedException;
import com.tornevo.carpino.exceptions.UnexpectedException;
import com.tornevo.carpino.managers.SessionManager;
import com.tornevo.carpino.models.Geolocation;
import com.tornevo.carpino.models.RideInfo;
import com.tornevo.carpino.models.UserStatus;
import com.tornevo.carpino.mqtt.MqttManager;
import com.tornevo.carpino.push.PushNotificationHelper;
import com.tornevo.carpino.utils.DialogHelper;
import com.tornevo.carpino.utils.Functions;
import com.tornevo.carpino.utils.GeocodingHelper;
import com.tornevo.carpino.utils.RxHelper;
import com.tornevo.carpino.views.AnimationDirection;
import com.tornevo.carpino.views.CustomProgressDialog;
import com.tornevo.carpino.views.TaxiPlateView;
import com.tornevo.rx.android.content.ContentObservable;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.util.List;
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
 * Subclasses must implement setupReferences and call setContentView(int) for binding to happen;
 * setSessionNeeded and setGpsNeeded take effect at the next onResume, which reads both flags.
 */
public abstract class DefaultActivity extends AppCompatActivity implements OnObserverFailure {

    /**
     * Request code passed to requestPermissions in checkPermission; the grant result comes back
     * through the activity's permission-result callback carrying this value.
     */
    public static final int REQUEST_PERMISSIONS_CODE = 127;
    private static String TAG = DefaultActivity.class.getName();

    /**
     * Static, so one flag is shared by every activity instance; isActivityVisible reads it, while
     * the per-instance visibility is kept in mVisible.
     */
    public static AtomicBoolean isActivityShowing = new AtomicBoolean(false);

    private static final long CLICK_TIME = 1000;
    /**
     * Static timestamp of the last accepted click in elapsedRealtime milliseconds, shared by all
     * activities, so a tap on one screen also debounces the first second on the next screen.
     */
    private static long mLastClickTime = 0;
    private static final long VIBRATE_TIME = 1000;
    public CustomProgressDialog progressDialog;
    /**
     * Holds subscriptions that live only while the activity is resumed; onPause unsubscribes it
     * and onResume or addSubscription replaces it with a fresh composite, because an unsubscribed
     * composite immediately cancels anything added to it later.
     */
    private CompositeSubscription mLifeCycledSubscriptions;
    /**
     * True between onResume and onPause; read through isVisible.
     */
    private AtomicBoolean mVisible = new AtomicBoolean(false);
    /**
     * When set, onResume finishes the activity if SessionManager reports no stored token session.
     */
    private AtomicBoolean mSessionNeeded = new AtomicBoolean(false);
    /**
     * When set, onResume starts the GPS watcher, and broadcasts about a disabled provider open the
     * enable-location dialog.
     */
    private AtomicBoolean mGpsNeeded = new AtomicBoolean(false);
    private Toast mToast;
    private Vibrator mVibrator;
    /**
     * The single enable-location dialog; showEnableLocationServiceDialog dismisses any previous
     * one before creating another, so repeated GPS broadcasts do not stack dialogs.
     */
    private SweetAlertDialog enableLocationSweetAlertDialog;
    /**
     * When set, a regained connection with MQTT down is turned into a reconnect attempt through
     * onFail.
     */
    private AtomicBoolean mMqttNeeded = new AtomicBoolean(false);
    /**
     * Slot for the current one-off dialog or reconnect chain; unlike the lifecycle composite it
     * survives onPause and is cancelled only in onDestroy or when a new flow replaces it.
     */
    protected Subscription mDefaultSubscription;
    /**
     * Tracks the no-internet dialog; setupInternetConnectionChecker shows that dialog only while
     * this is null or unsubscribed, which keeps it to one at a time.
     */
    protected Subscription mConnectionSubscription;
    /**
     * Tracks the mock-location or location-settings dialog flow; it is cancelled whenever the GPS
     * state changes.
     */
    protected Subscription mLocationSubscription;
    protected Subscription mGpsBroadcastSubscription;
    private static CompositeSubscription mLifeCycledSubscriptions1;
    /**
     * Nullable because the binder looks it up as an optional view; layouts without a toolbar get
     * no support action bar from setupToolbar.
     */
    @Nullable @Bind(R.id.toolbar)
    protected Toolbar toolbar;
    protected boolean sendGAScreen = true;
    /**
     * Filled lazily on the first isConnected call and reused afterwards.
     */
    private AtomicReference<ConnectivityManager> mConnectivityManager = new AtomicReference<>(null);
    private PublishSubject<Boolean> mLoginLogout = PublishSubject.create();
    /**
     * Counts MQTT connection-loss reconnect attempts; onFail schedules a reconnect only while the
     * incremented count is below 3, and a successful connect resets it to 0.
     */
    private AtomicInteger mMqttReconnectInterval = new AtomicInteger(0);
    /**
     * Scale applied to the panned image on every animation frame; it starts at 0, so it must be
     * set before animate is called or the image is drawn at zero size.
     */
    protected float mScaleFactor;


    /**
     * Set after the first permission request from this instance; it separates the first request,
     * where no rationale is due yet, from later calls where the user has blocked the prompt.
     */
    private boolean lastRequired = false;

    /**
     * Finds the first permission in perms that is not yet granted. With none missing it emits one
     * null item, so a chained flatMap proceeds. With one missing, it requests the whole set when a
     * rationale is due or this instance has not requested before; otherwise it returns
     * DialogHelper's permission snack bar instead. Example: the first call with a denied
     * permission raises the system prompt, and a later call after the user chose not to be asked
     * again shows the snack bar.
     */
    public Observable<Void> checkPermission(int suggest, boolean optional, String... perms) {
        Log.i(TAG, "FUNCTION : checkPermission");
        String required = null;
        for (String p : perms) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                required = p;
                break;
            }
        }
        if (required != null) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, required) || !lastRequired) {
                lastRequired = true;
                ActivityCompat.requestPermissions(this, perms, REQUEST_PERMISSIONS_CODE);
                // Completes without an item; the outcome arrives through the permission-result
                // callback, not through this observable.
                return Observable.empty();
            } else
                return DialogHelper.showPermissionSnackBar(this, suggest, !optional);
        }
        return Observable.just(null);
    }

    /**
     * Configures the shared Toasty style and caches the vibrator used by vibrate; mVibrator stays
     * null until this runs.
     */
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "FUNCTION : onCreate");
        super.onCreate(savedInstanceState);
        initializeToastyModule();
        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }
    /**
     * Toasty.Config is a global singleton, so every activity creation re-applies the same colours
     * and the IRANSANS typeface to all toasts in the app.
     */
    private void initializeToastyModule() {
        Log.i(TAG, "FUNCTION : initializeToastyModule");
        //ToastyModule
        Toasty.Config.getInstance()
                .setErrorColor(getColorResource(R.color.Red))
                .setWarningColor(getColorResource(R.color.Orange_Salmon))
                .setInfoColor(getColorResource(R.color.App_primary))
                .setSuccessColor(getColorResource(R.color.carpino_pink_light))
                .setTextColor(getColorResource(R.color.white))
                .setToastTypeface(Functions.getTypeFace("fonts/IRANSANS.TTF"))
                .apply();
    }

    protected void setStatusBarColor(@ColorRes int color) {
        // Only API 21 and later can colour the status bar; older devices keep the theme's colour.
        // Clearing the translucent flag and enabling system-bar backgrounds is required for
        // setStatusBarColor to have a visible effect.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, color));
        }
    }

    /**
     * Applies the IRANSANS font to each view in the list. Button and EditText are TextView
     * subclasses, so the TextView branch covers any text view; views of other types are left as
     * they are, and this variant has no TaxiPlateView case.
     */
    public void setViewElementsTypeFaceIranSans(List<View> viewList) {
        Typeface typeface = Functions.getTypeFace("fonts/IRANSANS.TTF");
        for (View view : viewList) {
            if (view instanceof Button)
                ((Button) view).setTypeface(typeface);
            else if (view instanceof TextView)
                ((TextView) view).setTypeface(typeface);
            else if (view instanceof EditText)
                ((EditText) view).setTypeface(typeface);
        }
    }

    /**
     * Same walk as setViewElementsTypeFaceIranSans with the light font, and TaxiPlateView receives
     * it through its own setTypeFace.
     */
    public void setViewElementsTypeFaceIranSansLight(List<View> viewList) {
        Typeface typeface = Functions.getTypeFace("fonts/iran_sans_light.ttf");
        for (View view : viewList) {
            if (view instanceof Button)
                ((Button) view).setTypeface(typeface);
            else if (view instanceof TextView)
                ((TextView) view).setTypeface(typeface);
            else if (view instanceof EditText)
                ((EditText) view).setTypeface(typeface);
            else if (view instanceof TaxiPlateView)
                ((TaxiPlateView) view).setTypeFace(typeface);
        }
    }

    /**
     * Same walk with the bold IRANSANS font, including TaxiPlateView.
     */
    public void setViewElementsTypeFaceIranSansBold(List<View> viewList) {
        Typeface typeface = Functions.getTypeFace("fonts/Iran_sans_bold.ttf");
        for (View view : viewList) {
            if (view instanceof Button)
                ((Button) view).setTypeface(typeface);
            else if (view instanceof TextView)
                ((TextView) view).setTypeface(typeface);
            else if (view instanceof EditText)
                ((EditText) view).setTypeface(typeface);
            else if (view instanceof TaxiPlateView)
                ((TaxiPlateView) view).setTypeFace(typeface);
        }
    }

    /**
     * Same walk with the BYekan font, including TaxiPlateView.
     */
    public void setViewElementsTypeFaceBYekan(List<View> viewList) {
        Typeface typeface = Functions.getTypeFace("fonts/BYekan.ttf");
        for (View view : viewList) {
            if (view instanceof Button)
                ((Button) view).setTypeface(typeface);
            else if (view instanceof TextView)
                ((TextView) view).setTypeface(typeface);
            else if (view instanceof EditText)
                ((EditText) view).setTypeface(typeface);
            else if (view instanceof TaxiPlateView)
                ((TaxiPlateView) view).setTypeFace(typeface);
        }
    }

    /**
     * Same walk with the bold BYekan font, including TaxiPlateView.
     */
    public void setViewElementsTypeFaceBYekanBold(List<View> viewList) {
        Typeface typeface = Functions.getTypeFace("fonts/BYekan_Bold.ttf");
        for (View view : viewList) {
            if (view instanceof Button)
                ((Button) view).setTypeface(typeface);
            else if (view instanceof TextView)
                ((TextView) view).setTypeface(typeface);
            else if (view instanceof EditText)
                ((EditText) view).setTypeface(typeface);
            else if (view instanceof TaxiPlateView)
                ((TaxiPlateView) view).setTypeFace(typeface);
        }
    }

    /**
     * Same walk with the BKoodak font, including TaxiPlateView.
     */
    public void setViewElementsTypeFaceBKoodak(List<View> viewList) {
        Typeface typeface = Functions.getTypeFace("fonts/BKoodak.ttf");
        for (View view : viewList) {
            if (view instanceof Button)
                ((Button) view).setTypeface(typeface);
            else if (view instanceof TextView)
                ((TextView) view).setTypeface(typeface);
            else if (view instanceof EditText)
                ((EditText) view).setTypeface(typeface);
            else if (view instanceof TaxiPlateView)
                ((TaxiPlateView) view).setTypeFace(typeface);
        }
    }

    /**
     * Same walk with the light Shabnam font, including TaxiPlateView.
     */
    public void setViewElementsTypeFaceShabnamLight(List<View> viewList) {
        Typeface typeface = Functions.getTypeFace("fonts/Shabnam_Light.ttf");
        for (View view : viewList) {
            if (view instanceof Button)
                ((Button) view).setTypeface(typeface);
            else if (view instanceof TextView)
                ((TextView) view).setTypeface(typeface);
            else if (view instanceof EditText)
                ((EditText) view).setTypeface(typeface);
            else if (view instanceof TaxiPlateView)
                ((TaxiPlateView) view).setTypeFace(typeface);
        }
    }

    /**
     * Reads the stored registration id on the io scheduler, then for each item registers the
     * device, giving up after 15 seconds with a null result and mapping errors through
     * RxHelper.errorNull. Whatever registerDevice emits, including that null on timeout, is stored
     * by storeRegistrationId before it reaches the subscriber; the id read in the first step is
     * not passed on.
     */
    protected Observable<String> registerGCM() {
        return PushNotificationHelper.getRegistrationId(this)
                .subscribeOn(Schedulers.io())
                .flatMap(gcm -> PushNotificationHelper.registerDevice(DefaultActivity.this)
                        .subscribeOn(Schedulers.io())
                        .timeout(15, TimeUnit.SECONDS, Observable.just(null))
                        .onErrorReturn(RxHelper.errorNull()))
                .doOnNext(gcm -> PushNotificationHelper.storeRegistrationId(DefaultActivity.this, gcm));
    }

    /**
     * Only this int overload is overridden, so layouts set through the View overloads skip
     * binding, toolbar setup and font overriding.
     */
    @Override
    public void setContentView(int layoutResID) {
        Log.i(TAG, "FUNCTION : setContentView");
        super.setContentView(layoutResID);
        // Forces the Persian locale as the JVM default and on the base context's resources, so
        // strings and formatting use it regardless of the device setting.
        Locale locale = new Locale("fa");
        Locale.setDefault(locale);
        Configuration config = getBaseContext().getResources().getConfiguration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        // Binding must follow super.setContentView, which inflates the views, and precede
        // setupToolbar, which needs the bound toolbar field; setupReferences runs last so
        // subclasses see bound views with fonts already applied.
        ButterKnife.bind(this);
        setupToolbar();
        Functions.overrideFonts(findViewById(android.R.id.content), getAppContext().getFont());
        setupReferences();
    }

    @Override
    public void startActivity(Intent intent) {
        // Every start through this override, including reload, is followed by the fade-in and hold
        // transition.
        Log.i(TAG, "FUNCTION : startActivity");
        super.startActivity(intent);
        overridePendingTransition(R.anim.fade, R.anim.hold);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        Log.i(TAG, "FUNCTION : startActivityForResult");
        super.startActivityForResult(intent, requestCode, options);
        overridePendingTransition(R.anim.fade, R.anim.hold);
    }

    /**
     * Subclass hook run at the end of setContentView, after views are bound and fonts applied.
     */
    protected abstract void setupReferences();

    protected String getScreenName() {
        return null;
    }

    /**
     * Only passes through to the framework; the Toasty setup and vibrator lookup happen in
     * onCreate(Bundle).
     */
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        Log.i(TAG, "FUNCTION : onCreate(Bundle savedInstanceState, PersistableBundle persistentState)");
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "FUNCTION : onResume");
        // Recreated before anything is added, because onPause unsubscribed the previous composite
        // and the broadcast handlers below add to the field directly without this check.
        mLifeCycledSubscriptions = RxHelper.getNewCompositeSubIfUnsubscribed(mLifeCycledSubscriptions);
        super.onResume();
        mVisible.set(true);
        // Each watcher started here registers a broadcast receiver that lives until the next
        // onPause.
        setupInternetConnectionChecker();
        if (mGpsNeeded.get())
            setupGpsStatusChecker();
        handleInvalidateSessionBroadcast();
        handleUserStatusChangeBroadcast();
        setupAlwaysFinishActivitiesOption();
        // Screens that require login close themselves when resumed without a stored token session.
        if (mSessionNeeded.get())
            if (!SessionManager.hasTokenSession(this))
                finish();
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "FUNCTION : onPause");
        // Hides the keyboard, then cancels everything tied to the resumed state;
        // mDefaultSubscription is not cancelled here, so a dialog flow it holds continues across a
        // pause.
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
        Log.i(TAG, "FUNCTION : onDestroy");
        // Cancels every tracked subscription, including mDefaultSubscription, which onPause leaves
        // running.
        mVisible.set(false);
        RxHelper.unsubscribeIfNotNull(mLifeCycledSubscriptions);
        RxHelper.unsubscribeIfNotNull(mGpsBroadcastSubscription);
        RxHelper.unsubscribeIfNotNull(mDefaultSubscription);
        RxHelper.unsubscribeIfNotNull(mConnectionSubscription);
        RxHelper.unsubscribeIfNotNull(mLocationSubscription);
        super.onDestroy();
    }

    private void setupToolbar() {
        Log.i(TAG, "FUNCTION : setupToolbar");
        // Without a bound toolbar no support action bar is set from here, and
        // setDisplayHomeAsUpEnabled then does nothing if getSupportActionBar returns null.
        if (toolbar != null)
            setSupportActionBar(toolbar);
    }

    /**
     * Starts the activity's own intent again with FLAG_ACTIVITY_NO_ANIMATION added; the current
     * instance is not finished here, and the startActivity override still applies its fade
     * transition afterwards.
     */
    public void reload() {
        Log.i(TAG, "FUNCTION : reload");
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    /**
     * Hook called by onFail for every throwable except I/O, timeout, empty-response and MQTT
     * errors; the base does nothing. Non-Nekso throwables arrive wrapped as a new
     * UnexpectedException.
     */
    protected void onApiFailed(NeksoException exception) {
    }

    /**
     * Adds to the lifecycle composite, first replacing it if onPause already unsubscribed it; a
     * subscription added while paused therefore lives until the next onPause or onDestroy.
     */
    public void addSubscription(Subscription subscription) {
        Log.i(TAG, "FUNCTION : addSubscription");
        mLifeCycledSubscriptions = RxHelper.getNewCompositeSubIfUnsubscribed(mLifeCycledSubscriptions);
        mLifeCycledSubscriptions.add(subscription);
    }

    public Boolean isVisible() {
        return mVisible.get();
    }

    public static Boolean isActivityVisible() {
        return isActivityShowing.get();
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
     * True only when an active network exists and reports both connected and available; with no
     * active network getActiveNetworkInfo returns null and the result is false.
     */
    public boolean isConnected() {
        Log.i(TAG, "FUNCTION : isConnected");
        if (mConnectivityManager.get() == null)
            mConnectivityManager.set((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE));
        NetworkInfo networkInfo = mConnectivityManager.get().getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable();
    }

    /**
     * Sorts the throwable by type in the order of the checks below, so the first match decides
     * which branch runs.
     */
    @Override
    public void onFail(Throwable ex) {
        Log.i(TAG, "FUNCTION : onFail");
        // Network I/O and timeout errors are dropped without reaching onApiFailed.
        if (ex instanceof IOException || ex instanceof TimeoutException)
            return;
        else if (ex instanceof EmptyResponseException) {
            Log.e(TAG, "onFail: EmptyResponseException ");
        } else if (ex instanceof MqttException) {
            // Only reason codes 0, 32103 and REASON_CODE_CONNECTION_LOST are logged as an Answers
            // event and may lead to a reconnect; other MQTT reason codes are ignored.
            switch (((MqttException) ex).getReasonCode()) {
                case 0:
                case 32103:
                case MqttException.REASON_CODE_CONNECTION_LOST:
                    Answers.getInstance().logCustom(new CustomEvent("Mqtt Error")
                            .putCustomAttribute("Mqtt error cod = " + ((MqttException) ex).getReasonCode(), ex.getMessage()));
                    // Example: a first loss makes the count 1 and schedules a connect 30 seconds
                    // later, a second makes it 2 and schedules again, a third makes it 3 and
                    // schedules nothing until a successful connect resets it to 0. Nothing is
                    // scheduled while MqttManager already reports a connection.
                    if (mMqttReconnectInterval.incrementAndGet() < 3 && !MqttManager.isConnected())
                        mDefaultSubscription = MqttManager.connect(this, NeksoApplication.getDeviceID())
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io())
                                .delaySubscription(30, TimeUnit.SECONDS)
                                .subscribe(connect -> mMqttReconnectInterval.set(0), RxHelper.onFail(this));
                    break;
                default:
                    break;
            }
        } else if (ex instanceof NeksoException) {
            NeksoException error = (NeksoException) ex;
            // Server-unavailable and unexpected errors skip the dialogs below but still reach
            // onApiFailed.
            if (!(error instanceof ServerUnavailableException || error instanceof UnexpectedException)) {
                if (error instanceof UnauthorizedException)
                    runOnUiThread(() -> {
                        RxHelper.unsubscribeIfNotNull(mDefaultSubscription);
                        // Each listed code maps to one action; unlisted codes do nothing here
                        // beyond the onApiFailed call after this block.
                        switch (error.getCode()) {
                            case 612:
                                showUserStatusDialog(UserStatus.SUSPENDED);
                                break;
                            case 616:
                                setRefreshToken();
                                break;
                            case 620:
                                UpgradeAppActivity.showAndFinish(DefaultActivity.this);
                                break;
                            case 631:
                                showUserStatusDialog(UserStatus.IN_REVIEW);
                                break;
                            case 632:
                                showUserStatusDialog(UserStatus.REJECTED);
                                break;
                            case 633:
                                showUserStatusDialog(UserStatus.APPROVAL_EXPIRED);
                                break;
                            case 635:
                                showUserStatusDialog(UserStatus.PENDING_RESIGNATION);
                                break;
                            case 636:
                                showUserStatusDialog(UserStatus.CONTROLLER_SUSPENDED);
                                break;
                            case 630:
                                // Refreshes with the stored refresh token and the hard-coded app
                                // version; on success it saves both new tokens and hands over to
                                // MainMapActivity.showAndFinish.
                                Constants.BUSINESS_DELEGATE.getSessionBI().refreshToken(NeksoApplication.getRefreshToken(), "2.6.4")
                                        .subscribe(
                                                session -> {
                                                    NeksoApplication.setCurrentToken(session.token());
                                                    NeksoApplication.setRefreshToken(session.getRefreshToken());
                                                    MainMapActivity.showAndFinish(DefaultActivity.this);
                                                }
                                                , w -> {
                                                    w.printStackTrace();
                                                    // On refresh failure, a non-empty stored refresh
                                                    // token leads to invalidating the session, the
                                                    // invalid-session dialog and then the login screen;
                                                    // with an empty one nothing more happens.
                                                    if (!NeksoApplication.getRefreshToken().isEmpty()) {
                                                        mDefaultSubscription = invalidateSession()
                                                                .flatMap(invalid -> DialogHelper.showOkDialog(
                                                                        DefaultActivity.this, R.string.dlg_title_invalid_session,
                                                                        R.string.dlg_msg_invalid_session)
                                                                        .subscribeOn(AndroidSchedulers.mainThread()))
                                                                .subscribe(response -> LoginSignUpActivity
                                                                        .showAndFinish(DefaultActivity.this), RxHelper.onFail(DefaultActivity.this));
                                                    }
                                                }
                                        );
                                break;
                        }
                    });
                else if (ex instanceof GCMNotFoundException)
                    runOnUiThread(() -> {
                                RxHelper.unsubscribeIfNotNull(mDefaultSubscription);
                                mDefaultSubscription = DialogHelper.showOkDialog(DefaultActivity.this, R.string.error_server_gcm)
                                        .subscribeOn(AndroidSchedulers.mainThread())
                                        .subscribe(RxHelper.finishActivity(DefaultActivity.this), RxHelper.onFail(DefaultActivity.this));
                            }
                    );
            }
            // Every NeksoException reaches the hook here. When onFail runs off the UI thread, this
            // call can happen before the dialog work posted above.
            onApiFailed(error);
        } else
            onApiFailed(UnexpectedException.create());
    }

    /**
     * Asks whether to open location settings; subscribing first cancels any flow tracked in
     * mLocationSubscription. Either answer then yields GeocodingHelper's default geolocation when
     * GPS is not needed, or completes with no item when it is.
     */
    public Observable<Geolocation> showMyLocationSettingsDialog() {
        return DialogHelper.showConfirmDialog(this, R.string.dlg_msg_location_services_recommended, R.string.settings, R.string.dlg_btn_close, -1)
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(() -> RxHelper.unsubscribeIfNotNull(mLocationSubscription))
                .flatMap(response -> {
                    if (response)
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    return !isGpsNeeded() ? GeocodingHelper.setDefaultGeolocation(DefaultActivity.this) : Observable.empty();
                });
    }

    /**
     * Replaces any earlier GPS broadcast subscription, then checks the current state once right
     * away instead of waiting for a broadcast.
     */
    public void setupGpsStatusChecker() {
        Log.i(TAG, "FUNCTION : setupGpsStatusChecker");
        // API levels above 8 listen for provider changes; older ones use the mode-change action.
        IntentFilter filter = new IntentFilter(Build.VERSION.SDK_INT > 8 ? LocationManager.PROVIDERS_CHANGED_ACTION : LocationManager.MODE_CHANGED_ACTION);
        RxHelper.unsubscribeIfNotNull(mGpsBroadcastSubscription);
        mGpsBroadcastSubscription = ContentObservable.fromBroadcast(this, filter)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .filter(intent -> !(this instanceof DefaultLauncherActivity))
                .subscribe(intent -> {
                    boolean isGpsEnabled = getAppContext().isLocationProviderEnable();

                    // Un-schedule previous handlers.
                    RxHelper.unsubscribeIfNotNull(mLocationSubscription);

                    // Also cancels any pending dialog or reconnect flow and the internet dialog
                    // before deciding what to show for the new GPS state.
                    RxHelper.unsubscribeIfNotNull(mDefaultSubscription);
                    RxHelper.unsubscribeIfNotNull(mConnectionSubscription);

                    // A disabled provider leads to the enable dialog only when GPS is needed;
                    // otherwise an active mock-location setting shows its own dialog, and with
                    // neither condition nothing is shown.
                    if (!isGpsEnabled && isGpsNeeded())
                        showEnableLocationServiceDialog();
                    else if (Functions.isMockLocationSet(this)) {
                        mLocationSubscription = DialogHelper.showMockLocationSettingsDialog(this)
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .subscribe(RxHelper.emptyResult(), RxHelper.onFail(DefaultActivity.this));
                    }
                }, RxHelper.onFail(this));
        // The immediate check does not consult isGpsNeeded; onResume calls this method only when
        // GPS is needed.
        if (!(this instanceof DefaultLauncherActivity))
            if (!getAppContext().isLocationProviderEnable()) {
                Log.i(DefaultActivity.class.getName(), "setupGpsStatusChecker(gps.enable=" + getAppContext().isLocationProviderEnable() + ")");
                showEnableLocationServiceDialog();
            } else if (Functions.isMockLocationSet(this)) {
                mLocationSubscription = DialogHelper.showMockLocationSettingsDialog(this)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(RxHelper.emptyResult(), RxHelper.onFail(DefaultActivity.this));
            }
    }

    /**
     * On each connectivity broadcast: while offline it shows the internet settings dialog unless
     * one is already tracked; once online it cancels that dialog and, if MQTT is needed but
     * disconnected, feeds a synthetic connection-lost error to onFail so its reconnect path runs.
     * The subscription sits in the lifecycle composite and ends at onPause.
     */
    protected void setupInternetConnectionChecker() {
        Log.i(TAG, "FUNCTION : setupInternetConnectionChecker");
        addSubscription(getInternetConnection()
                .subscribe(
                        intent -> {
                            if (!isConnected() &&
                                    (mConnectionSubscription == null || mConnectionSubscription.isUnsubscribed()))
                                mConnectionSubscription = DialogHelper.showInternetSettingsDialog(this)
                                        .subscribeOn(AndroidSchedulers.mainThread())
                                        .subscribe(RxHelper.emptyResult(), RxHelper.onFail(DefaultActivity.this));
                            else {
                                RxHelper.unsubscribeIfNotNull(mConnectionSubscription);
                                if (!MqttManager.isConnected() && mMqttNeeded.get())
                                    onFail(new MqttException(MqttException.REASON_CODE_CONNECTION_LOST));
                            }
                        },
                        RxHelper.onFail(this)
                ));

    }

    /**
     * Non-cancelable, so only the settings button closes it; that button also opens the system
     * location settings.
     */
    protected void showEnableLocationServiceDialog() {
        Log.i(TAG, "FUNCTION : showEnableLocationServiceDialog");
        if (enableLocationSweetAlertDialog != null) {
            enableLocationSweetAlertDialog.dismiss();
            enableLocationSweetAlertDialog = null;
        }
        enableLocationSweetAlertDialog = new SweetAlertDialog(this);
        enableLocationSweetAlertDialog.setTitleText("هشدار");
        enableLocationSweetAlertDialog.setContentText(getString(R.string.dlg_msg_not_location_services));
        enableLocationSweetAlertDialog.setConfirmText(getString(R.string.settings));
        enableLocationSweetAlertDialog.setCancelable(false);
        enableLocationSweetAlertDialog.setConfirmClickListener(sweetAlertDialog -> {
            sweetAlertDialog.dismiss();
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        });
        enableLocationSweetAlertDialog.show();
    }

    /**
     * Emits each connectivity-change broadcast; the receiver is registered and unregistered on the
     * io scheduler.
     */
    protected Observable<Intent> getInternetConnection() {
        return ContentObservable.fromBroadcast(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io());
    }

    /**
     * Must run after onResume has recreated mLifeCycledSubscriptions, since it adds to the field
     * directly. Only a SUSPENDED status acts: the session is invalidated, MQTT is disconnected
     * with up to five retries, then a toast and the login screen follow; a failure at either step
     * ends in the same toast and login screen.
     */
    private void handleUserStatusChangeBroadcast() {
        Log.i(TAG, "FUNCTION : handleUserStatusChangeBroadcast");

        mLifeCycledSubscriptions.add(
                ContentObservable.fromBroadcast(this, Functions.getIntentFilter("com.tornevo.carpino.driver.intent.data.USER_STATUS_CHANGED"))
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Intent>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable throwable) {

                            }

                            @Override
                            public void onNext(Intent intent) {
                                Log.i(TAG, "FUNCTION : handleUserStatusChangeBroadcast => intent received");
                                // Enum.valueOf throws when the extra is missing or matches no
                                // constant.
                                UserStatus userStatus = UserStatus.valueOf(intent.getStringExtra("com.tornevo.carpino.intent.data.USER_STATUS"));
                                if (userStatus.equals(UserStatus.SUSPENDED)) {
                                    Log.i(TAG, "FUNCTION : handleUserStatusChangeBroadcast => intent received => userStatus => suspended");
                                    // These nested chains are not added to the lifecycle
                                    // composite, so they keep running after onPause.
                                    Functions.invalidateSession(DefaultActivity.this)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Subscriber<Boolean>() {
                                                @Override
                                                public void onCompleted() {

                                                }

                                                @Override
                                                public void onError(Throwable throwable) {
                                                    Log.e(TAG, "FUNCTION : handleUserStatusChangeBroadcast => invalidateSession => ERROR => " + throwable.toString());
                                                    throwable.printStackTrace();
                                                    Toasty.info(DefaultActivity.this, "دسترسی شما به برنامه منقضی شده است.دوباره وارد شوید").show();
                                                    LoginSignUpActivity.showAndFinish(DefaultActivity.this);
                                                }

                                                @Override
                                                public void onNext(Boolean aBoolean) {
                                                    Log.i(TAG, "FUNCTION : handleUserStatusChangeBroadcast => invalidateSession => onNext " + aBoolean);

                                                    MqttManager.disconnect()
                                                            .subscribeOn(Schedulers.io())
                                                            .observeOn(AndroidSchedulers.mainThread())
                                                            .retry(5)
                                                            .subscribe(new Subscriber<Boolean>() {
                                                                @Override
                                                                public void onCompleted() {

                                                                }

                                                                @Override
                                                                public void onError(Throwable throwable) {
                                                                    Log.e(TAG, "FUNCTION : handleUserStatusChangeBroadcast => MQTT disconnect => ERROR => " + throwable.toString());
                                                                    throwable.printStackTrace();
                                                                    Toasty.info(DefaultActivity.this, "دسترسی شما به برنامه منقضی شده است.دوباره وارد شوید").show();
                                                                    LoginSignUpActivity.showAndFinish(DefaultActivity.this);
                                                                }

                                                                @Override
                                                                public void onNext(Boolean aBoolean) {
                                                                    Log.i(TAG, "FUNCTION : handleUserStatusChangeBroadcast => MQTT disconnect => onNext ");
                                                                    Toasty.info(DefaultActivity.this, "دسترسی شما به برنامه منقضی شده است.دوباره وارد شوید").show();
                                                                    LoginSignUpActivity.showAndFinish(DefaultActivity.this);
                                                                }
                                                            });
                                                }
                                            });

                                }
                            }
                        })
        );
    }

    /**
     * Same sequence as the user-status handler but triggered by any intent matching the filter,
     * with no status check and no hop to the main thread before the session call.
     */
    private void handleInvalidateSessionBroadcast() {
        Log.i(TAG, "FUNCTION : handleInvalidateSessionBroadcast");

        mLifeCycledSubscriptions.add(
                ContentObservable.fromBroadcast(this, Functions.getIntentFilter("com.tornevo.carpino.driver.intent.data.INVALIDATE_SESSION"))
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .subscribe(new Subscriber<Intent>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable throwable) {
                                Log.e(TAG, "FUNCTION : handleInvalidateSessionBroadcast => ERROR => " + throwable.toString());
                                throwable.printStackTrace();
                            }

                            @Override
                            public void onNext(Intent intent) {
                                Log.i(TAG, "FUNCTION : handleInvalidateSessionBroadcast => intent received");

                                Functions.invalidateSession(DefaultActivity.this)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Subscriber<Boolean>() {
                                            @Override
                                            public void onCompleted() {

                                            }

                                            @Override
                                            public void onError(Throwable throwable) {
                                                Log.e(TAG, "FUNCTION : handleInvalidateSessionBroadcast => invalidateSession => ERROR => " + throwable.toString());
                                                throwable.printStackTrace();
                                                Toasty.info(DefaultActivity.this, "دسترسی شما به برنامه منقضی شده است.دوباره وارد شوید").show();
                                                LoginSignUpActivity.showAndFinish(DefaultActivity.this);
                                            }

                                            @Override
                                            public void onNext(Boolean aBoolean) {
                                                MqttManager.disconnect()
                                                        .subscribeOn(Schedulers.io())
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .retry(5)
                                                        .subscribe(new Subscriber<Boolean>() {
                                                            @Override
                                                            public void onCompleted() {

                                                            }

                                                            @Override
                                                            public void onError(Throwable throwable) {
                                                                Log.e(TAG, "FUNCTION : handleInvalidateSessionBroadcast => MQTT disconnect => ERROR => " + throwable.toString());
                                                                throwable.printStackTrace();
                                                                Toasty.info(DefaultActivity.this, "دسترسی شما به برنامه منقضی شده است.دوباره وارد شوید").show();
                                                                LoginSignUpActivity.showAndFinish(DefaultActivity.this);
                                                            }

                                                            @Override
                                                            public void onNext(Boolean aBoolean) {
                                                                Log.i(TAG, "FUNCTION : handleInvalidateSessionBroadcast => MQTT disconnect => onNext ");
                                                                Toasty.info(DefaultActivity.this, "دسترسی شما به برنامه منقضی شده است.دوباره وارد شوید").show();
                                                                LoginSignUpActivity.showAndFinish(DefaultActivity.this);
                                                            }
                                                        });
                                            }
                                        });
                            }
                        })
        );
    }

    /**
     * Sends the uppercase client type and the hard-coded app version. A supported answer is
     * recorded through SessionManager.versionChecked and then filtered out; only an unsupported
     * answer reaches the unsupported dialog.
     */
    protected void checkVersion() {
        Log.i(TAG, "FUNCTION : checkVersion");
        addSubscription(Constants.BUSINESS_DELEGATE.getSessionBI().checkVersion("driver".toUpperCase(), "2.6.4")
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(supported -> {
                            if (supported) SessionManager.versionChecked(this);
                        }
                )
                .filter(supported -> !supported)
                .flatMap(response -> DialogHelper.showUnsupportedDialog(DefaultActivity.this)
                        .subscribeOn(AndroidSchedulers.mainThread())
                )
                .subscribe(RxHelper.emptyResult(), RxHelper.onFail(DefaultActivity.this)));
    }

    /**
     * Only SUSPENDED and CONTROLLER_SUSPENDED invalidate the session after the dialog. For other
     * statuses the chain after the dialog is empty, so the success callback never fires and the
     * user stays on the current screen.
     */
    private void showUserStatusDialog(UserStatus status) {
        Log.i(TAG, "FUNCTION : showUserStatusDialog");
        Observable<Boolean> observable = UserStatus.SUSPENDED.equals(status) || UserStatus.CONTROLLER_SUSPENDED.equals(status) ? invalidateSession() : Observable.empty();
        mDefaultSubscription = ProfileActivity.showUserStatusDialog(this, status)
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(response -> observable)
                .subscribe(
                        response -> {
                            // Passenger builds also open the main map before handing over to the
                            // login screen.
                            if (Functions.isPassengerFlavor())
                                MainMapActivity.show(DefaultActivity.this);
                            LoginSignUpActivity.showAndFinish(DefaultActivity.this);
                        },
                        RxHelper.onFail(DefaultActivity.this)
                );
    }

    protected void setupAlwaysFinishActivitiesOption() {
        Log.i(TAG, "FUNCTION : setupAlwaysFinishActivitiesOption");
        if (Functions.isAlwaysFinishActivitiesOptionEnabled(DefaultActivity.this)) {
        }
    }

    /**
     * Casts without checking, so the application class must be NeksoApplication.
     */
    public NeksoApplication getAppContext() {
        return (NeksoApplication) getApplication();
    }

    protected void setDisplayHomeAsUpEnabled(boolean enabled) {
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
    }

    public Drawable getDrawableResource(@DrawableRes int id) {
        return ContextCompat.getDrawable(this, id);
    }

    public int getColorResource(@ColorRes int id) {
        // API 23 and later use the theme-aware Context.getColor; older versions fall back to the
        // deprecated Resources.getColor.
        return Build.VERSION.SDK_INT >= 23 ? getColor(id) : getResources().getColor(id);
    }

    /**
     * Vibrates for one second and relies on mVibrator having been set in onCreate(Bundle).
     */
    public synchronized void vibrate() {
        mVibrator.vibrate(VIBRATE_TIME);
    }

    public void hideKeyboard() {
        hideKeyboard(getCurrentFocus());
    }

    /**
     * Does nothing when no view has focus; HIDE_NOT_ALWAYS leaves a keyboard that was shown with
     * SHOW_FORCED.
     */
    public void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void showKeyboard() {
        showKeyboard(getCurrentFocus());
    }

    /**
     * Requests focus first so the input method has a target; SHOW_IMPLICIT is a soft request the
     * system may decline.
     */
    public void showKeyboard(View view) {
        if (view != null) {
            view.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Example: with the last accepted click at 5000 ms, a tap at 5600 gives 600 < 1000 and returns
     * true without moving the stamp; a tap at 6200 gives 1200, returns false and stores 6200.
     * Rejected taps never extend the window.
     */
    public synchronized boolean isDoubleClick() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < CLICK_TIME)
            return true;
        else {
            mLastClickTime = SystemClock.elapsedRealtime();
            return false;
        }
    }

    /**
     * Cancels the previous toast so only the latest message shows.
     */
    public synchronized void showToast(@StringRes int resId) {
        if (mToast != null) mToast.cancel();
        mToast = Toast.makeText(this, resId, Toast.LENGTH_LONG);
        mToast.show();
    }

    public synchronized void showToast(@NonNull String message) {
        if (mToast != null)
            mToast.cancel();
        mToast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        mToast.show();
    }

    public void setErrorMessage(TextView textView, @StringRes int idMessage) {
        setErrorMessage(textView, getString(idMessage));
    }

    public void setErrorMessage(View textView, TextView errorLabel, @StringRes int idMessage) {
        setSingleErrorMessage(textView, errorLabel, getString(idMessage));
    }

    /**
     * Puts the error on the wrapping TextInputLayout when the field is its direct child, otherwise
     * on the field itself, then focuses the field and vibrates.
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
     * Writes the message into a separate label instead of the field's error popup, then focuses
     * the field and vibrates.
     */
    public void setSingleErrorMessage(View textView, TextView errorLabel, String message) {
        errorLabel.setText(message);
        textView.requestFocus();
        vibrate();
    }

    /**
     * Clears errors in the same place setErrorMessage puts them; with no arguments it does
     * nothing.
     */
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
     * Delegates to Functions.invalidateSession; the session-expiry flows in onFail and
     * showUserStatusDialog go through it.
     */
    public Observable<Boolean> invalidateSession() {
        return Functions.invalidateSession(DefaultActivity.this);
    }

    public Observable<Boolean> stopMQTT() {
        return Functions.stopService(DefaultActivity.this);
    }

    /**
     * Emits only the false values pushed into mLoginLogout; true values are filtered out.
     */
    public Observable<Boolean> onLogout() {
        return mLoginLogout.asObservable().filter(l -> !l);
    }

    /**
     * Shows the message, then emits once after 6 s from a fresh worker thread, which unsubscribing
     * releases. The label goes back to INVISIBLE on unsubscribe, so it stays visible until the
     * caller unsubscribes.
     */
    protected Observable<Void> temporalError(String msg, TextView error) {
        // Runs on the main thread through subscribeOn below, because it changes the label
        // directly.
        return Observable.create(subscriber -> {
                    error.setVisibility(View.VISIBLE);
                    error.setText(msg);
                    error.setTextColor(getColorResource(R.color.Brand_Accent));
                    vibrate();
                    Scheduler.Worker worker = Schedulers.newThread().createWorker();
                    subscriber.add(worker);
                    worker.schedule(
                                    () -> {
                                        subscriber.onNext(null);
                                        subscriber.onCompleted();
                                    },
                                    6, TimeUnit.SECONDS);
                }
        )
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe(() -> error.setVisibility(View.INVISIBLE));
    }

    /**
     * Direction of the next pan; flipped at the end of every run.
     */
    private AnimationDirection mDirection = AnimationDirection.RIGHT_TO_LEFT;
    private RectF mDisplayRect = new RectF();
    /**
     * Reused for every frame and also read by updateDisplayRect to place the next run.
     */
    protected final Matrix mMatrix = new Matrix();

    /**
     * Maps the drawable's intrinsic bounds through the current matrix. On the first call mMatrix
     * is still identity, so the rect is the unscaled drawable, while later calls include the scale
     * and offset left by the previous run. Requires the image view to have a drawable.
     */
    private void updateDisplayRect(ImageView mImageView) {
        mDisplayRect.set(0, 0, mImageView.getDrawable().getIntrinsicWidth(), mImageView.getDrawable().getIntrinsicHeight());
        mMatrix.mapRect(mDisplayRect);
    }

    public void setRatingBarColor(RatingBar... ratingBars) {
        setRatingBarColor(R.color.Rating_Star_Selected, R.color.Rating_Star_Unselected, ratingBars);
    }

    public void setRatingBarColor(@ColorRes int selectedColorId, @ColorRes int unselectedColorId, RatingBar... ratingBars) {
        int selectedColor = getColorResource(selectedColorId);
        int unselectedColor = getColorResource(unselectedColorId);
        for (RatingBar rb : ratingBars)
            setRatingBarColor(rb, selectedColor, unselectedColor);
    }

    /**
     * Expects the progress drawable to be a LayerDrawable with at least three layers: 0 and 1 get
     * the unselected colour and 2 the selected one. SRC_ATOP tints only the layers' opaque pixels,
     * keeping the star shapes.
     */
    public static void setRatingBarColor(RatingBar rb, int selectedColor, int unselectedColor) {
        LayerDrawable layerDrawable = (LayerDrawable)
                rb.getProgressDrawable();
        layerDrawable.getDrawable(0)
                .setColorFilter(unselectedColor, PorterDuff.Mode.SRC_ATOP);
        layerDrawable.getDrawable(1)
                .setColorFilter(unselectedColor, PorterDuff.Mode.SRC_ATOP);
        layerDrawable.getDrawable(2)
                .setColorFilter(selectedColor, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Tints each view's current background; a view without a background throws here.
     */
    public void setBackgroundColor(@ColorRes int resColor, View... views) {
        int color = getColorResource(resColor);
        for (View v : views)
            v.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Example for right to left: with a mapped rect from 0 to 1500 in a 1000 px wide view, the
     * target is 0 - (1500 - 1000) = -500, moving the image left until its right edge meets the
     * view's right edge; the left-to-right run returns it to 0.
     */
    protected void animate(ImageView mImageView) {
        updateDisplayRect(mImageView);
        if (mDirection == AnimationDirection.RIGHT_TO_LEFT) {
            animate(mDisplayRect.left, mDisplayRect.left - (mDisplayRect.right - mImageView.getWidth()), mImageView);
        } else {
            animate(mDisplayRect.left, 0, mImageView);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void animate(float from, float to, ImageView mImageView) {
        ValueAnimator mCurrentAnimator = ValueAnimator.ofFloat(from, to);
        // Each frame rebuilds the matrix from scratch, scaling first and then translating, so the
        // offset is in view pixels after scaling.
        mCurrentAnimator.addUpdateListener(animator -> {
            float value = (Float) animator.getAnimatedValue();
            mMatrix.reset();
            mMatrix.postScale(mScaleFactor, mScaleFactor);
            mMatrix.postTranslate(value, 0);
            mImageView.setImageMatrix(mMatrix);
        });
        // Fifty seconds per run.
        mCurrentAnimator.setDuration(50000);
        mCurrentAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Flip so the next run goes back the other way.
                if (mDirection == AnimationDirection.RIGHT_TO_LEFT) {
                    mDirection = AnimationDirection.LEFT_TO_RIGHT;
                } else {
                    mDirection = AnimationDirection.RIGHT_TO_LEFT;
                }
                // Restarts only while the view is attached, so the pan stops with the activity.
                if (!ViewCompat.isAttachedToWindow(mImageView)) {
                    return;
                }
                animate(mImageView);
            }
        });
        mCurrentAnimator.start();
    }

    /**
     * Does nothing without a stored token session. After refreshing, it opens the main map unless
     * a ride screen is running. Refresh errors are only logged here.
     */
    public void setRefreshToken() {
        if (SessionManager.hasTokenSession(DefaultActivity.this))
            Constants.BUSINESS_DELEGATE.getSessionBI().refreshToken(NeksoApplication.getRefreshToken(), "2.6.4")
                    .subscribe(session -> {
                        NeksoApplication.setCurrentToken(session.token());
                        NeksoApplication.setRefreshToken(session.getRefreshToken());
                        if (!OngoingActivity.is(DefaultActivity.this)) {
                            Intent intent = new Intent(DefaultActivity.this, MainMapActivity.class);
                            startActivity(intent);
                        }
                    }, w -> w.printStackTrace());

    }

    /**
     * Holds the one ride fetch in flight; each new subscription to pullRideObject cancels the
     * previous fetch first.
     */
    protected Subscription ridePullingApiSubscription;

    /**
     * The fetch starts only on subscription. Items and errors are forwarded, errors also through
     * onFail, but completion is not, so the returned observable never completes; unsubscribing
     * from it does not cancel the inner fetch, which ends only with the next call or when
     * ridePullingApiSubscription is unsubscribed.
     */
    public Observable<RideInfo> pullRideObject(String rideId) {
        Log.i(TAG, "FUNCTION : pullRideObject => called");
        return Observable.create(subscriber ->

                {
                    RxHelper.unsubscribeIfNotNull(ridePullingApiSubscription);
                    ridePullingApiSubscription = Constants.BUSINESS_DELEGATE.getRidesBI().get(rideId)
                            .subscribeOn(Schedulers.io())
                            .unsubscribeOn(Schedulers.io())
                            .subscribe(new Subscriber<RideInfo>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    Log.e(TAG, "FUNCTION : pullRideObject => getRide => ERROR => " + throwable.toString());
                                    throwable.printStackTrace();
                                    DefaultActivity.this.onFail(throwable);
                                    subscriber.onError(throwable);
                                }

                                @Override
                                public void onNext(RideInfo rideInfo) {
                                    Log.i(TAG, "FUNCTION : pullRideObject => getRide => successful ");
                                    subscriber.onNext(rideInfo);
                                }
                            });

                }

        );
    }

    /**
     * Formats a waiting time in minutes: 0 gives a fixed label, 45 gives 45 with the minute word,
     * 120 gives hour 2 with minutes 0 and shows hours only, and 135 gives hour 2 and minutes 15
     * joined by the hour-and word. Negative values take the under-60 branch.
     */
    public String getWaitingTimeInStandardMode(int waitingTime) {
        StringBuilder builder = new StringBuilder();
        if (waitingTime == 0)
            return builder.append("بدون توقف").toString();
        else if (waitingTime < 60) {
            builder.append(waitingTime);
            builder.append(" دقیقه ");
            return builder.toString();
        } else {
            int hour = waitingTime / 60;
            int minutes = waitingTime % 60;
            if (minutes == 0) {
                builder.append(hour);
                builder.append(" ساعت ");
                return builder.toString();
            } else {
                builder.append(hour);
                builder.append(" ساعت و ");
                builder.append(minutes);
                builder.append(" دقیقه ");
                return builder.toString();
            }
        }
    }

    /**
     * Shows a fixed info toast through Toasty.
     */
    public void expiredRequestMessage() {
        Toasty.info(DefaultActivity.this, "درخواست مسافر منقضی شده است.").show();
    }

    /**
     * Creates the dialog once and reuses it; showing only when it is not already visible keeps
     * repeated calls from stacking.
     */
    public void showLoadingProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Does nothing if the dialog was never created or is already hidden.
     */
    public void cancelLoadingProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }
}
