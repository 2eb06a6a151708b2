/*
 * Gives every screen that extends it a shared lifecycle: onResume starts broadcast listeners for
 * location-provider changes, connectivity, session invalidation, user status and GPS-unavailable
 * events, and onPause, onStop and onDestroy dispose them through the Disposable fields. Errors
 * from Rx chains come back to onFail, which ignores IO and timeout failures, retries MQTT
 * connections, refreshes tokens or shows user-status dialogs, and then passes API errors to the
 * onApiFailed hook. Subclasses opt into checks by calling setGpsNeeded and setSessionNeeded before
 * onResume runs. The rest are helpers for permissions, dialogs, toasts, keyboard, field errors,
 * tints, fonts, an image pan animation and routing a driver to the screen for an active ride.
 */
package com.tornevo.carpino.ui.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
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

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tornevo.carpino.Constants;
import com.tornevo.carpino.NeksoApplication;
import com.tornevo.carpino.R;
import com.tornevo.carpino.managers.SessionManager;
import com.tornevo.carpino.repository.LocalModel.DriverProfile;
import com.tornevo.carpino.repository.LocalModel.RideInfo;
import com.tornevo.carpino.repository.LocalModel.RideStatus;
import com.tornevo.carpino.repository.LocalModel.UserStatus;
import com.tornevo.carpino.repository.remote.BI.OnObserverFailure;
import com.tornevo.carpino.repository.remote.HttpExceptions.EmptyResponseException;
import com.tornevo.carpino.repository.remote.HttpExceptions.GCMNotFoundException;
import com.tornevo.carpino.repository.remote.HttpExceptions.NeksoException;
import com.tornevo.carpino.repository.remote.HttpExceptions.NotFoundException;
import com.tornevo.carpino.repository.remote.HttpExceptions.ServerUnavailableException;
import com.tornevo.carpino.repository.remote.HttpExceptions.UnauthorizedException;
import com.tornevo.carpino.repository.remote.HttpExceptions.UnexpectedException;
import com.tornevo.carpino.repository.remote.MQTT.MqttManager;
import com.tornevo.carpino.services.OngoingService;
import com.tornevo.carpino.tools.DialogHelper;
import com.tornevo.carpino.tools.Functions;
import com.tornevo.carpino.tools.RxTools.ContentObservable;
import com.tornevo.carpino.tools.RxTools.DisposableManager;
import com.tornevo.carpino.tools.RxTools.RxHelper;
import com.tornevo.carpino.tools.SharedPreferencesHelper;
import com.tornevo.carpino.views.AnimationDirection;
import com.tornevo.carpino.views.CustomProgressDialog;
import com.tornevo.carpino.views.TaxiPlateView;

import es.dmoral.toasty.Toasty;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.paho.client.mqttv3.MqttException;

import pl.charmas.android.reactivelocation2.ReactiveLocationProvider;

/**
 * onFail is the OnObserverFailure callback, and this activity is passed to RxHelper.onFail
 * throughout, so chain errors return to onFail.
 */
public abstract class DefaultActivity extends AppCompatActivity implements OnObserverFailure {
    /**
     * Request code sent with requestPermissions in checkPermission; a subclass's
     * onRequestPermissionsResult can match on it.
     */
    public static final int REQUEST_PERMISSIONS_CODE = 127;
    /**
     * Width in milliseconds of the isDoubleClick window: a click less than 1000 ms after the last
     * accepted click counts as a double click.
     */
    private static final long CLICK_TIME = 1000L;
    /**
     * High-accuracy request (3000 ms interval, 2000 ms fastest, 4000 ms max wait) used only to
     * build the settings check in the GPS-unavailable handler; no location updates are requested
     * with it here.
     */
    private static final LocationRequest SETTINGS_LOCATION_REQUEST = new LocationRequest()
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            .setInterval(3000)
            .setFastestInterval(2000)
            .setMaxWaitTime(4000);
    /**
     * Vibration length in milliseconds used by vibrate(), which runs after every field error
     * message.
     */
    private static final long VIBRATE_TIME = 1000L;
    /**
     * Request code passed to startResolutionForResult; onActivityResult matches on this value 0 to
     * learn whether the user turned location on.
     */
    private static final int REQUEST_CHECK_SETTINGS = 0;
    /**
     * Static, so the double-click window is shared by every activity instance: a click on a new
     * screen less than a second after one on the previous screen is also treated as a double
     * click.
     */
    private static long mLastClickTime;
    static String TAG = DefaultActivity.class.getName();
    /**
     * Static flag read by isActivityVisible; it is separate from the per-instance mVisible that
     * onResume and onPause toggle.
     */
    public static AtomicBoolean isActivityShowing = new AtomicBoolean(false);
    /**
     * Filled by ButterKnife.bind inside setContentView(int), so it is unset until a layout has
     * been set through that overload.
     */
    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    protected Disposable connectionBroadcastStatus;
    /**
     * Holds the current getFull request; pullRideObject disposes it before each new request so
     * only the latest one reports.
     */
    protected Disposable ridePullingApiSubscription;
    /**
     * Holds the refresh request started by setRefreshToken; replaced on each call and disposed in
     * onDestroy.
     */
    protected Disposable refreshTokenSubscription;
    /**
     * Connectivity listener; created in onResume and disposed in onStop, so it keeps listening
     * while the activity is paused but still started.
     */
    protected Disposable networkStatusChangedBroadcastIntentDisposable;
    /**
     * Shared slot reused by several flows (GPS handler, MQTT reconnect, user-status dialog,
     * session dialogs); each new assignment replaces the previous holder, and the GPS handler and
     * unauthorized branches dispose it first.
     */
    protected Disposable mDefaultSubscription;
    protected Disposable mConnectionSubscription;
    /**
     * Holds the mock-location dialog started by setupGpsStatusChecker; disposed on pause, destroy
     * and each provider change.
     */
    protected Disposable mLocationSubscription;
    /**
     * Provider-change listener; setupGpsStatusChecker disposes the old one before creating
     * another.
     */
    protected Disposable mGpsBroadcastSubscription;
    public CustomProgressDialog progressDialog;
    /**
     * Scale applied on every frame of the pan animation; the field starts at 0, so a subclass has
     * to set it before calling animate or the image is scaled to nothing.
     */
    protected float mScaleFactor;
    /**
     * True from onResume until onPause; read through isVisible.
     */
    private AtomicBoolean mVisible = new AtomicBoolean(false);
    /**
     * Set once by setSessionNeeded and never cleared; when true, onResume finishes the activity if
     * no token session exists.
     */
    private AtomicBoolean mSessionNeeded = new AtomicBoolean(false);
    /**
     * Read in onResume to start the GPS checker and again on each provider-change broadcast to
     * decide whether to show the location dialog.
     */
    private AtomicBoolean mGpsNeeded = new AtomicBoolean(false);
    private AtomicBoolean mMqttNeeded = new AtomicBoolean(false);
    /**
     * Filled lazily on the first isWifiOrDataNetworkAvailable call and reused after that.
     */
    private AtomicReference<ConnectivityManager> mConnectivityManager = new AtomicReference<>(null);
    private PublishSubject<Boolean> mLoginLogout = PublishSubject.create();
    /**
     * Counts MQTT reconnect attempts made by onFail; a successful connect resets it to 0.
     */
    private AtomicInteger mMqttReconnectInterval = new AtomicInteger(0);
    /**
     * Lets the first permission request of this instance go through even when the system gives no
     * rationale; after that, only a rationale leads to another request.
     */
    private boolean lastRequired = false;
    private Vibrator mVibrator;
    /**
     * Kept so showEnableLocationServiceDialog can dismiss an earlier copy and onActivityResult can
     * close it after the user enables location.
     */
    private SweetAlertDialog enableLocationSweetAlertDialog;
    private Toast mToast;
    /**
     * Kept so a new network dialog replaces the old one and a regained connection can dismiss it.
     */
    private SweetAlertDialog enableDataNetworkSweetAlertDialog;
    private Disposable handleGPSIntentFromGeolocationPublisherServiceDisposable;
    /**
     * Holds the session-invalidation and user-status listeners; cleared at every onResume before
     * both are added again, and disposed in onDestroy.
     */
    private CompositeDisposable handleIntentComposition;
    /**
     * Image matrix rebuilt on each animation frame and also used by updateDisplayRect to map the
     * drawable bounds.
     */
    protected final Matrix mMatrix = new Matrix();
    /**
     * Current pan direction; flipped when each sweep ends, so consecutive sweeps alternate.
     */
    private AnimationDirection mDirection = AnimationDirection.RIGHT_TO_LEFT;
    /**
     * Scratch rectangle that updateDisplayRect fills with the mapped drawable bounds.
     */
    private RectF mDisplayRect = new RectF();

    /**
     * Completes at once when every permission is granted. Otherwise it takes the first denied
     * permission and either asks for the whole set or returns the snack bar from DialogHelper. The
     * request path completes right away without waiting for the answer, which arrives in
     * onRequestPermissionsResult. Example: on the first call for a denied permission, lastRequired
     * is false, so the request is made. On a later call after the user chose never to ask again,
     * the rationale is false and lastRequired is true, so the snack bar is returned.
     */
    public Completable checkPermission(@StringRes final int message,
                                       final boolean ignoreAlwaysDenied,
                                       final String... pPermissions) {
        Log.i(TAG, "checkPermission");

        // Stops at the first permission not granted; only that permission is used for the
        // rationale check, but all of pPermissions are requested.
        String notGranted = null;
        for (final String p : pPermissions) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                notGranted = p;
                break;
            }
        }

        if (notGranted != null) {
            // A rationale is shown only after an earlier denial, so without the lastRequired flag
            // the very first request, which has no rationale, would go straight to the snack bar.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, notGranted) || !lastRequired) {
                lastRequired = true;

                ActivityCompat.requestPermissions(this, pPermissions, REQUEST_PERMISSIONS_CODE);
            } else {
                // ignoreAlwaysDenied is inverted before it is passed, so true here sends false to
                // the snack bar helper.
                return DialogHelper.showPermissionSnackBar(this, message, !ignoreAlwaysDenied);
            }
        }

        return Completable.complete();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // The Toasty configuration is global, so every activity creation applies the same colors
        // and font again before any toast is shown.
        initializeToastyModule();
        // Created here because onResume calls clear on it and onDestroy disposes it.
        handleIntentComposition = new CompositeDisposable();
        // Kept for vibrate(), so vibrate must not be called before onCreate has run.
        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }

    private void initializeToastyModule() {
        Log.i(TAG, "initializeToastyModule");
        Toasty.Config.getInstance()
                .setErrorColor(getColorResource(R.color.Red))
                .setWarningColor(getColorResource(R.color.Orange_Salmon))
                .setInfoColor(getColorResource(R.color.App_primary))
                .setSuccessColor(getColorResource(R.color.Brand_Main))
                .setTextColor(getColorResource(R.color.white))
                .setToastTypeface(Functions.getTypeFace("fonts/Iransans.ttf"))
                .apply();
    }

    /**
     * Does nothing below API 21. Translucent status is cleared and system-bar background drawing
     * is added because the window paints the status bar color only with that flag set.
     */
    protected void setStatusBarColor(int resValue) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, resValue));
        }
    }

    /**
     * Only the int overload is overridden, so subclasses must set their layout through it to get
     * the locale, view binding, toolbar and font setup.
     */
    @Override
    public void setContentView(int layoutResID) {
        Log.i(TAG, "setContentView");
        super.setContentView(layoutResID);
        // Sets the JVM default and the base context's configuration to the "fa" locale after the
        // layout is inflated, so resources loaded afterwards use that locale.
        Locale locale = new Locale("fa");
        Locale.setDefault(locale);
        Configuration config = getBaseContext().getResources().getConfiguration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        // Binding has to follow super.setContentView, because the views it looks up exist only
        // after inflation.
        ButterKnife.bind(this);
        setupToolbar();
        // Applies the application's font to every view under the content root, so views added
        // later do not get it from this call.
        Functions.overrideFonts(findViewById(android.R.id.content), getAppContext().getFont());
    }

    @Override
    public void startActivity(Intent intent) {
        Log.i(TAG, "startActivity");
        super.startActivity(intent);
        // Every start made through this method gets the fade-in and hold transition.
        overridePendingTransition(R.anim.fade, R.anim.hold);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        Log.i(TAG, "startActivityForResult");
        super.startActivityForResult(intent, requestCode, options);
        overridePendingTransition(R.anim.fade, R.anim.hold);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        Log.i(TAG, "onCreate(Bundle savedInstanceState, PersistableBundle persistentState)");
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Disposed here rather than in onPause, so network-loss dialogs can still appear while the
        // activity is partly covered.
        DisposableManager.dispose(networkStatusChangedBroadcastIntentDisposable);
        super.onStop();
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
        mVisible.set(true);
        // Runs only for subclasses that called setGpsNeeded(true) before this resume.
        if (mGpsNeeded.get()) {
            setupGpsStatusChecker();
        }
        // Disposes and recreates the connectivity listener, so there is one copy per resume.
        handleNetworkStatusChangedBroadcastIntent();
        // The composite is cleared before these two receivers are added again, so each resume
        // leaves a single copy of each listening until the next resume or onDestroy.
        handleIntentComposition.clear();
        handleInvalidateSessionBroadcast();
        handleUserStatusChangeBroadcast();
        // Overwrites the disposable without disposing it; onPause has already disposed the
        // previous one.
        handleGPSNeededFromGeolocationPublisherService();
        setupAlwaysFinishActivitiesOption();
        // Runs after the listeners are registered; finishing here still passes through onPause and
        // onDestroy, which dispose them.
        if (mSessionNeeded.get() && !SessionManager.hasTokenSession(this)) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause");
        // Hidden before the pause, while the focused view still has its window token.
        hideKeyboard();
        // Stops the GPS, mock-location, connection and GPS-unavailable listeners; the connectivity
        // listener waits for onStop, and the session and user-status listeners wait for the next
        // resume or onDestroy.
        DisposableManager.dispose(mGpsBroadcastSubscription);
        DisposableManager.dispose(mConnectionSubscription);
        DisposableManager.dispose(mLocationSubscription);
        DisposableManager.dispose(connectionBroadcastStatus);
        DisposableManager.dispose(handleGPSIntentFromGeolocationPublisherServiceDisposable);
        mVisible.set(false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        mVisible.set(false);
        // Disposing the composite stops the session-invalidation and user-status listeners for
        // good; the activity cannot reuse it after this.
        DisposableManager.dispose(handleIntentComposition);
        DisposableManager.dispose(mGpsBroadcastSubscription);
        DisposableManager.dispose(mDefaultSubscription);
        DisposableManager.dispose(mConnectionSubscription);
        DisposableManager.dispose(mLocationSubscription);
        DisposableManager.dispose(refreshTokenSubscription);
        DisposableManager.dispose(connectionBroadcastStatus);

        super.onDestroy();
    }

    private void setupToolbar() {
        Log.i(TAG, "setupToolbar");
        // Without a toolbar no support action bar is set, and setDisplayHomeAsUpEnabled then does
        // nothing.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    /**
     * Restarts this activity with its own launch intent, so the new instance gets the same extras.
     * The transition is overridden before and after finish to suppress the close animation.
     */
    public void reload() {
        Log.i(TAG, "reload");
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    public Boolean isVisible() {
        return mVisible.get();
    }

    public static Boolean isActivityVisible() {
        return isActivityShowing.get();
    }

    /**
     * Must be called before onResume, for example in onCreate, for the first resume to check the
     * session; there is no way to turn it off.
     */
    protected void setSessionNeeded() {
        mSessionNeeded.set(true);
    }

    protected boolean isGpsNeeded() {
        return mGpsNeeded.get();
    }

    /**
     * Can be changed at any time; the provider-change listener reads the current value on each
     * broadcast.
     */
    protected void setGpsNeeded(final boolean pGpsNeeded) {
        mGpsNeeded.set(pGpsNeeded);
    }

    public void setMqttNeeded(final boolean pMqttNeeded) {
        mMqttNeeded.set(pMqttNeeded);
    }

    /**
     * Returns false when there is no active network (for example in airplane mode), and true only
     * when the active network is both connected and available.
     */
    public boolean isWifiOrDataNetworkAvailable() {
        Log.i(TAG, "isWifiOrDataNetworkAvailable");
        if (mConnectivityManager.get() == null) {
            mConnectivityManager.set((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE));
        }
        NetworkInfo activeNetwork = mConnectivityManager.get().getActiveNetworkInfo();
        Log.i(TAG, "isWifiOrDataNetworkAvailable => " + activeNetwork);

        return activeNetwork != null && activeNetwork.isConnected() && activeNetwork.isAvailable();
    }

    /**
     * Replaces any earlier provider-change listener, then checks the state at once. Both paths
     * skip LauncherActivity. On every broadcast the GPS-needed flag decides whether the location
     * dialog appears. The immediate check below does not read that flag and shows the dialog
     * whenever the provider is off.
     */
    public void setupGpsStatusChecker() {
        Log.i(TAG, "setupGpsStatusChecker");

        DisposableManager.dispose(mGpsBroadcastSubscription);
        // The SDK test chooses PROVIDERS_CHANGED_ACTION on every level above FROYO (8), so
        // MODE_CHANGED_ACTION is picked only on older levels.
        mGpsBroadcastSubscription = ContentObservable.fromBroadcast(this,
                new IntentFilter(
                        (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) ? LocationManager.PROVIDERS_CHANGED_ACTION : LocationManager.MODE_CHANGED_ACTION))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .filter(intent -> !(DefaultActivity.this instanceof LauncherActivity))
                .subscribeWith(new DisposableObserver<Intent>() {
                    @Override
                    public void onNext(final Intent intent) {

                        Log.i(TAG, "setupGpsStatusChecker => onNext");
                        final boolean gpsEnable = getAppContext().isLocationProviderEnable();
                        Log.i(TAG, "setupGpsStatusChecker => onNext => GPSEnable =>" + gpsEnable);
                        // Every provider change cancels pending location, default and connection
                        // flows before deciding what to show, so a dialog chain held in
                        // mDefaultSubscription is dropped.
                        DisposableManager.dispose(mLocationSubscription);
                        DisposableManager.dispose(mDefaultSubscription);
                        DisposableManager.dispose(mConnectionSubscription);

                        // Location off takes priority; the mock-location dialog is checked only
                        // when location is on or not needed.
                        if (!gpsEnable && isGpsNeeded()) {
                            showEnableLocationServiceDialog();
                        } else if (Functions.isMockLocationSet(DefaultActivity.this)) {
                            mLocationSubscription = DialogHelper.showMockLocationSettingsDialog(DefaultActivity.this)
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .subscribe(RxHelper.emptyResult(),
                                            RxHelper.onFail(DefaultActivity.this));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "setupGpsStatusChecker => onError => " + e.toString());
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "setupGpsStatusChecker => onComplete");
                    }
                });

        // Immediate check so the user sees the dialog on resume without waiting for a
        // provider-change broadcast.
        if (!(this instanceof LauncherActivity)) {
            if (!getAppContext().isLocationProviderEnable()) {
                Log.i(TAG, "setupGpsStatusChecker(gps.enable=" + getAppContext().isLocationProviderEnable() + ")");

                showEnableLocationServiceDialog();
            } else if (Functions.isMockLocationSet(this)) {

                mLocationSubscription = DialogHelper.showMockLocationSettingsDialog(this)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(RxHelper.emptyResult(),
                                RxHelper.onFail(this));
            }
        }
    }

    /**
     * Disposes any earlier listener, then on each connectivity broadcast shows the network dialog
     * when neither Wi-Fi nor data is usable and dismisses it when the connection returns.
     */
    protected void handleNetworkStatusChangedBroadcastIntent() {
        Log.i(TAG, "handleNetworkStatusChangedBroadcastIntent");
        DisposableManager.dispose(networkStatusChangedBroadcastIntentDisposable);
        networkStatusChangedBroadcastIntentDisposable =
                ContentObservable.fromBroadcast(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .subscribeWith(new DisposableObserver<Intent>() {
                            @Override
                            public void onNext(final Intent intent) {
                                Log.i(TAG, "handleNetworkStatusChangedBroadcastIntent => onNext");
                                if (!isWifiOrDataNetworkAvailable()) {
                                    Log.e(TAG, "handleNetworkStatusChangedBroadcastIntent => onNext => NETWORK NOT AVAILABLE");
                                    showEnableDataNetworkDialog();
                                } else {
                                    Log.i(TAG, "handleNetworkStatusChangedBroadcastIntent => onNext => NETWORK IS AVAILABLE");
                                    dismissShowEnableDataNetworkDialog();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.i(TAG, "handleNetworkStatusChangedBroadcastIntent => onError => " + e.toString());
                                e.toString();
                            }

                            @Override
                            public void onComplete() {
                                Log.i(TAG, "handleNetworkStatusChangedBroadcastIntent => onComplete");
                            }
                        });
    }

    /**
     * Dismisses any earlier copy first, so at most one location dialog is held. Confirm opens the
     * system location settings. The dialog can be cancelled, and onActivityResult closes it when
     * the system resolution succeeds.
     */
    protected void showEnableLocationServiceDialog() {
        Log.i(TAG, "showEnableLocationServiceDialog");
        if (enableLocationSweetAlertDialog != null) {

            enableLocationSweetAlertDialog.dismiss();
            enableLocationSweetAlertDialog = null;
        }
        enableLocationSweetAlertDialog = new SweetAlertDialog(DefaultActivity.this);
        enableLocationSweetAlertDialog.setTitleText("هشدار");
        enableLocationSweetAlertDialog.setContentText(getString(R.string.dlg_msg_not_location_services));
        enableLocationSweetAlertDialog.setConfirmText(getString(R.string.settings));
        enableLocationSweetAlertDialog.setCancelable(true);
        enableLocationSweetAlertDialog.setConfirmClickListener(sweetAlertDialog -> {
            sweetAlertDialog.dismiss();
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        });
        enableLocationSweetAlertDialog.show();
    }

    /**
     * Does nothing when no network dialog is held.
     */
    protected void dismissShowEnableDataNetworkDialog() {
        Log.i(TAG, "dismissShowEnableDataNetworkDialog");
        if (enableDataNetworkSweetAlertDialog != null) {
            enableDataNetworkSweetAlertDialog.dismiss();
            enableDataNetworkSweetAlertDialog = null;
        }
    }

    /**
     * Same replace-then-show pattern as the location dialog. Confirm opens the data-usage settings
     * screen.
     */
    protected void showEnableDataNetworkDialog() {
        Log.i(TAG, "showEnableDataNetworkDialog");
        if (enableDataNetworkSweetAlertDialog != null) {

            enableDataNetworkSweetAlertDialog.dismiss();
            enableDataNetworkSweetAlertDialog = null;
        }
        enableDataNetworkSweetAlertDialog = new SweetAlertDialog(DefaultActivity.this);
        enableDataNetworkSweetAlertDialog.setTitleText("خطا در اتصال به شبکه");
        enableDataNetworkSweetAlertDialog.setContentText(" لطفا از اتصال خود به اینترنت مطمئن شوید");
        enableDataNetworkSweetAlertDialog.setConfirmText(getString(R.string.settings));
        enableDataNetworkSweetAlertDialog.setCancelable(true);
        enableDataNetworkSweetAlertDialog.setConfirmClickListener(sweetAlertDialog -> {
            sweetAlertDialog.dismiss();
            // startActivity throws ActivityNotFoundException when no activity handles the action,
            // so the failure is logged and the dialog stays closed.
            try {
                startActivity(new Intent(android.provider.Settings.ACTION_DATA_USAGE_SETTINGS));
            } catch (Exception ex) {
                Log.e(TAG, "showEnableDataNetworkDialog => CATCH => ERROR => " + ex.toString());
                ex.printStackTrace();
            }
        });

        enableDataNetworkSweetAlertDialog.show();
    }

    /**
     * Listens for the GPS-unavailable broadcast. Each event runs a location-settings check with
     * setAlwaysShow(true). When the result needs a resolution, the system dialog opens and the GPS
     * narration plays. Any other status code, success included, is ignored. The answer comes back
     * in onActivityResult under REQUEST_CHECK_SETTINGS.
     */
    private void handleGPSNeededFromGeolocationPublisherService() {
        Log.i(TAG, "handleGPSNeededFromGeolocationPublisherService");
        // Results are observed on the main thread because startResolutionForResult and narration
        // playback are started from onNext.
        handleGPSIntentFromGeolocationPublisherServiceDisposable = ContentObservable.fromBroadcast(this,
                Functions.getIntentFilter("com.tornevo.carpino.carpino.intent.action.GPS_UNAVAILABLE"))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Intent>() {
                    @Override
                    public void onNext(final Intent intent) {

                        Log.i(TAG, "handleGPSNeededFromGeolocationPublisherService => onNext");
                        ReactiveLocationProvider reactiveLocationProvider = new ReactiveLocationProvider(DefaultActivity.this);
                        LocationSettingsRequest locationSettingRequest = new LocationSettingsRequest.
                                Builder()
                                .addLocationRequest(SETTINGS_LOCATION_REQUEST)

                                .setAlwaysShow(true).build();
                        // This inner subscription is not stored, so onPause disposing the outer
                        // listener does not cancel a check already in flight.
                        reactiveLocationProvider
                                .checkLocationSettings(locationSettingRequest)
                                .subscribe(new DisposableObserver<LocationSettingsResult>() {
                                    @Override
                                    public void onNext(LocationSettingsResult locationSettingsResult) {
                                        Log.i(TAG, "handleGPSNeededFromGeolocationPublisherService => reactiveLocationProvider => onNext");
                                        Status status = locationSettingsResult.getStatus();
                                        Log.i(TAG, "handleGPSNeededFromGeolocationPublisherService => reactiveLocationProvider => onNext => status => " + status);
                                        switch (status.getStatusCode()) {
                                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                                try {
                                                    // Show the dialog by calling startResolutionForResult(),
                                                    // and check the result in onActivityResult().
                                                    status.startResolutionForResult(DefaultActivity.this, REQUEST_CHECK_SETTINGS);
                                                    // Played only after the resolution dialog has been
                                                    // started; if starting it throws, no narration
                                                    // plays.
                                                    playNarrationForSpecificError("NARRATION_ERROR_IN_GET_LOCATION");
                                                } catch (IntentSender.SendIntentException e) {
                                                    Log.e(TAG, "handleGPSNeededFromGeolocationPublisherService => " + e.toString());
                                                    // Ignore the error.
                                                }
                                                break;
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Log.e(TAG, "handleGPSNeededFromGeolocationPublisherService => reactiveLocationProvider => onError");
                                    }

                                    @Override
                                    public void onComplete() {
                                        Log.i(TAG, "handleGPSNeededFromGeolocationPublisherService => reactiveLocationProvider => onComplete");
                                    }
                                });
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "handleGPSNeededFromGeolocationPublisherService => onError");
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "handleGPSNeededFromGeolocationPublisherService => onComplete");
                    }
                });

    }

    /**
     * Added to handleIntentComposition so onResume can clear it. The status name in the extra is
     * parsed with UserStatus.valueOf. Only SUSPENDED leads to action, through kickUserOut; every
     * other status is ignored.
     */
    private void handleUserStatusChangeBroadcast() {
        Log.i(TAG, "handleUserStatusChangeBroadcast");
        handleIntentComposition.add(ContentObservable.fromBroadcast(this,
                Functions.getIntentFilter("com.tornevo.carpino.carpino.intent.data.USER_STATUS_CHANGED"))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Intent>() {
                    @Override
                    public void onNext(Intent intent) {

                        Log.i(TAG, "handleUserStatusChangeBroadcast => intent received");
                        UserStatus userStatus = UserStatus
                                .valueOf(intent.getStringExtra("com.tornevo.carpino.intent.data.USER_STATUS"));
                        if (userStatus.equals(UserStatus.SUSPENDED)) {
                            Log.i(TAG, "handleUserStatusChangeBroadcast => intent received" +
                                    " => userStatus => suspended");
                            kickUserOut();

                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * No observeOn here, so kickUserOut may run off the main thread; kickUserOut moves its own
     * results to the main thread before showing toasts or opening screens.
     */
    private void handleInvalidateSessionBroadcast() {
        Log.i(TAG, "handleInvalidateSessionBroadcast");
        handleIntentComposition.add(ContentObservable.fromBroadcast(this,
                Functions.getIntentFilter("com.tornevo.carpino.carpino.intent.data.INVALIDATE_SESSION"))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribeWith(new DisposableObserver<Intent>() {
                    @Override
                    public void onNext(Intent intent) {

                        Log.i(TAG, "handleInvalidateSessionBroadcast => intent received");
                        kickUserOut();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "handleInvalidateSessionBroadcast => ERROR => " + e.toString());
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * For SUSPENDED and CONTROLLER_SUSPENDED, the session is invalidated after the dialog emits,
     * then the login screen opens, and passenger builds also open the main map. For any other
     * status, the flatMap target is empty, so nothing is emitted and the subscribe lambda never
     * runs. Example: IN_REVIEW shows the dialog, and on dismissal the user stays on the current
     * screen.
     */
    private void showUserStatusDialog(UserStatus userStatus) {
        Log.i(TAG, "showUserStatusDialog");
        Observable<Boolean> invalidateSessionObservable;

        if ((UserStatus.SUSPENDED.equals(userStatus)) || UserStatus.CONTROLLER_SUSPENDED.equals(userStatus)) {
            // The observable is created here, but it is subscribed only once the dialog emits.
            invalidateSessionObservable = invalidateSession();
        } else {
            invalidateSessionObservable = Observable.empty();
        }

        // Overwrites mDefaultSubscription; the unauthorized branch of onFail disposes the old
        // value before calling here.
        mDefaultSubscription = ProfileActivity.showUserStatusDialog(this, userStatus)
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(b -> invalidateSessionObservable)
                .subscribe(b -> {
                    if (Functions.isPassengerFlavor()) {
                        MainMapActivity.show(this);
                    }
                    LoginSignUpActivity.showAndFinish(this);
                }, RxHelper.onFail(this));
    }

    protected void setupAlwaysFinishActivitiesOption() {
        Log.i(TAG, "setupAlwaysFinishActivitiesOption");
        Functions.isAlwaysFinishActivitiesOptionEnabled(this);
    }

    /**
     * The cast assumes the manifest's application class is NeksoApplication; any other class
     * throws ClassCastException here.
     */
    public NeksoApplication getAppContext() {
        return (NeksoApplication) getApplication();
    }

    protected void setDisplayHomeAsUpEnabled(boolean pEnabled) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(pEnabled);
        }
    }

    /**
     * Empty by default. onFail calls it for every NeksoException after any type-specific handling,
     * and with a fresh UnexpectedException for errors it does not classify, so subclasses override
     * it to react to API failures.
     */
    protected void onApiFailed(NeksoException neksoException) {

    }

    public Drawable getDrawableResource(int drawableId) {
        return ContextCompat.getDrawable(this, drawableId);
    }

    /**
     * On API 23 and later the context's getColor is used; older levels fall back to the deprecated
     * Resources.getColor without a theme.
     */
    public int getColorResource(int colorId) {
        if (Build.VERSION.SDK_INT >= 23) {
            return this.getColor(colorId);
        } else {
            return getResources().getColor(colorId);
        }
    }

    /**
     * Uses the vibrator from onCreate for VIBRATE_TIME milliseconds.
     */
    public synchronized void vibrate() {
        mVibrator.vibrate(VIBRATE_TIME);
    }

    public void hideKeyboard() {
        hideKeyboard(getCurrentFocus());
    }

    /**
     * A null view, for example when nothing is focused, leaves the keyboard as it is;
     * HIDE_NOT_ALWAYS keeps a keyboard the user opened explicitly.
     */
    public void hideKeyboard(View pView) {
        if (pView != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(pView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void showKeyboard() {
        showKeyboard(getCurrentFocus());
    }

    /**
     * Focus is requested first so the input method targets this view; SHOW_IMPLICIT asks for the
     * keyboard without forcing it.
     */
    public void showKeyboard(View pView) {
        if (pView != null) {
            pView.requestFocus();
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(pView, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Only accepted clicks move the timestamp, so repeated fast clicks do not stretch the window.
     * Example: accepted at 5000 ms, a click at 5600 is 600 < 1000 and returns true; a click at
     * 6100 is 1100 and returns false, storing 6100. The initial value 0 lets the first click pass
     * once the device has been up more than a second.
     */
    public synchronized boolean isDoubleClick() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < CLICK_TIME) {
            return true;
        }

        mLastClickTime = SystemClock.elapsedRealtime();
        return false;
    }

    /**
     * Cancels the previous toast so fast repeated calls replace the message instead of queueing
     * long toasts one after another.
     */
    public synchronized void showToast(@StringRes final int pMessage) {
        if (mToast != null) {
            mToast.cancel();
        }

        mToast = Toast.makeText(this, pMessage, Toast.LENGTH_LONG);
        mToast.show();
    }

    /**
     * Same replace-then-show behavior as the resource-id overload, for text built at run time.
     */
    public synchronized void showToast(final String pMessage) {
        if (mToast != null) {
            mToast.cancel();
        }

        mToast = Toast.makeText(this, pMessage, Toast.LENGTH_LONG);
        mToast.show();
    }

    public void setErrorMessage(final TextView view, @StringRes final int pTextId) {
        setErrorMessage(view, getString(pTextId));
    }

    public void setErrorMessage(final View pFocusedOnView, final TextView pErrorInView, @StringRes final int pErrorTextId) {
        setSingleErrorMessage(pFocusedOnView, pErrorInView, getString(pErrorTextId));
    }

    /**
     * When the field's direct parent is a TextInputLayout, the error shows under the layout;
     * otherwise the TextView's own error indicator is used. Then the field takes focus and the
     * device vibrates.
     */
    public void setErrorMessage(final TextView view, final String pErrorText) {
        final ViewParent layout = view.getParent();

        if (layout instanceof TextInputLayout) {
            ((TextInputLayout) layout).setError(pErrorText);
        } else {
            view.setError(pErrorText);
        }

        view.requestFocus();
        vibrate();
    }

    /**
     * Puts the message in a separate label view and focuses a different view, for forms that show
     * errors outside the input field.
     */
    public void setSingleErrorMessage(final View pFocusedOnView, final TextView pErrorInView, final String pErrorText) {
        pErrorInView.setText(pErrorText);
        pFocusedOnView.requestFocus();
        vibrate();
    }

    /**
     * Clears errors on both kinds of field; passing null removes the message the matching
     * setErrorMessage branch set.
     */
    public void removeError(final TextView... pTextViews) {
        for (TextView tv : pTextViews) {
            final ViewParent layout = tv.getParent();
            if (layout instanceof TextInputLayout) {
                ((TextInputLayout) layout).setError(null);
            } else {
                tv.setError(null);
            }
        }
    }

    public Observable<Boolean> invalidateSession() {
        return Functions.invalidateSession(this);
    }

    /**
     * Invalidates the session, then on the main thread shows the same expiry toast whether that
     * succeeds or fails. Success opens login through showAndFinishAllActivities and failure
     * through showAndFinish. Each emitted value repeats the toast and the navigation.
     */
    public void kickUserOut() {
        Log.i(TAG, "kickUserOut");
        Functions.invalidateSession(this).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Boolean>() {
                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "kickUserOut => invalidateSession => ERROR => " + e.toString());
                        e.printStackTrace();
                        Toasty.info(DefaultActivity.this,
                                "دسترسی شما به برنامه منقضی شده است.دوباره وارد شوید", Toast.LENGTH_LONG).show();
                        LoginSignUpActivity.showAndFinish(DefaultActivity.this);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {

                        Log.i(TAG, "kickUserOut => invalidateSession => onNext: " + aBoolean);
                        Toasty.info(DefaultActivity.this,
                                "دسترسی شما به برنامه منقضی شده است.دوباره وارد شوید", Toast.LENGTH_LONG).show();
                        LoginSignUpActivity.showAndFinishAllActivities(DefaultActivity.this);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * hide() gives callers a plain Observable that cannot be cast back to the subject, and the
     * filter passes only false values.
     */
    public Observable<Boolean> onLogout() {
        return mLoginLogout.hide().filter(b -> !b);
    }

    /**
     * Sets the rectangle to the drawable's intrinsic size and maps it through the current mMatrix,
     * giving the image's on-screen bounds. The ImageView must already hold a drawable.
     */
    private void updateDisplayRect(ImageView pImageView) {
        mDisplayRect.set(0, 0, pImageView.getDrawable().getIntrinsicWidth(), pImageView.getDrawable().getIntrinsicHeight());
        mMatrix.mapRect(mDisplayRect);
    }

    /**
     * Applies the app's selected and unselected star colors to every given bar.
     */
    public void setRatingBarColor(RatingBar... pRatingBars) {
        setRatingBarColor(R.color.Rating_Star_Selected, R.color.Rating_Star_Unselected, pRatingBars);
    }

    public void setRatingBarColor(@ColorRes int pSelectedColorId, @ColorRes int pUnselectedColorId, RatingBar... pRatingBars) {
        int selectedColor = getColorResource(pSelectedColorId);
        int unselectedColor = getColorResource(pUnselectedColorId);
        for (final RatingBar rb : pRatingBars) {
            setRatingBarColor(rb, selectedColor, unselectedColor);
        }
    }

    @SuppressWarnings({"NullableProblems", "ConstantConditions", "deprecation"})
    public static void setRatingBarColor(final RatingBar pRatingBar, int pSelectedColor, int pUnselectedColor) {
        LayerDrawable stars = (LayerDrawable) pRatingBar.getProgressDrawable();
        stars.getDrawable(0).setColorFilter(pUnselectedColor, PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(1).setColorFilter(pUnselectedColor, PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(2).setColorFilter(pSelectedColor, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Tints each view's existing background with SRC_ATOP; every view needs a non-null background.
     */
    public void setBackgroundColor(@ColorRes int pSelectedColorId, View... pViews) {
        for (final View v : pViews) {
            v.getBackground().setColorFilter(getColorResource(pSelectedColorId), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Pans between the image's mapped left edge and the edge that lines up with the view. Example:
     * mapped rect left 0 and right 1500 in a 1000-wide view; right-to-left ends at 0 - (1500 -
     * 1000) = -500, showing the right edge, and left-to-right runs from the current left back to
     * 0.
     */
    protected void animate(final ImageView pImageView) {
        updateDisplayRect(pImageView);
        if (mDirection == AnimationDirection.RIGHT_TO_LEFT) {
            animate(mDisplayRect.left, mDisplayRect.left - (mDisplayRect.right - pImageView.getWidth()), pImageView);
        } else {
            animate(mDisplayRect.left, 0, pImageView);
        }
    }

    /**
     * Each frame resets the matrix, scales by mScaleFactor, then translates horizontally by the
     * animated value with no vertical shift. setImageMatrix takes effect only when the ImageView
     * uses the MATRIX scale type.
     */
    private void animate(final float pStartValue, final float pEndValue, final ImageView pImageView) {
        final ValueAnimator animator = ValueAnimator.ofFloat(pStartValue, pEndValue);
        animator.addUpdateListener(animation -> {
            mMatrix.reset();
            mMatrix.postScale(mScaleFactor, mScaleFactor);
            mMatrix.postTranslate((float) animation.getAnimatedValue(), 0);
            pImageView.setImageMatrix(mMatrix);
        });

        // One sweep lasts 50 seconds. The end listener flips direction and starts another, so the
        // pan loops back and forth while the image view stays attached to a window.
        animator.setDuration(50000);

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The direction flips before the attachment check, so a stopped loop leaves the
                // opposite direction for the next animate call.
                if (mDirection == AnimationDirection.RIGHT_TO_LEFT) {
                    mDirection = AnimationDirection.LEFT_TO_RIGHT;
                } else {
                    mDirection = AnimationDirection.RIGHT_TO_LEFT;
                }
                // Restarts only while the ImageView is still attached, so the loop ends once the
                // activity's window is gone.
                if (!ViewCompat.isAttachedToWindow(pImageView)) {
                    return;
                }
                animate(pImageView);
            }
        });
        animator.start();
    }

    public void setRefreshToken() {
        // Refreshes only when a token session exists. After storing the new tokens, it opens the
        // main map unless the ongoing-ride screen is current. A refused refresh goes to onFail.
        if (SessionManager.hasTokenSession(this)) {
            // Disposing the earlier request first means only the latest refresh can store tokens
            // or open the map.
            DisposableManager.dispose(refreshTokenSubscription);
            // Sends the stored refresh token and a fixed client string, and saves both tokens from
            // the new session before deciding on navigation.
            refreshTokenSubscription = Constants.BUSINESS_DELEGATE.getSessionBI().refreshToken(NeksoApplication.getRefreshToken(), "2.10.1")
                    .subscribe(session -> {
                        NeksoApplication.setCurrentToken(session.token());
                        NeksoApplication.setRefreshToken(session.getRefreshToken());
                        if (!OngoingActivity.is(this)) {
                            Intent intent = new Intent(this, MainMapActivity.class);
                            startActivity(intent);
                        }
                    }, RxHelper.onFail(this));
        }
    }

    /**
     * Emits true when the profile has a pending update, or is verified with its own picture, car
     * info and car picture. Otherwise it shows the incomplete-profile dialog, and on confirmation
     * opens EditProfileActivity and finishes without emitting success. Example: verified with a
     * picture but no car picture leads to the dialog. Dialog errors reach the emitter.
     */
    public Single<Boolean> verifiedAndShow(DefaultActivity activity, DriverProfile driverProfile) {

        return Single.create(emitter -> {
            Log.i(TAG, "verifiedAndShow: " + driverProfile.toString());
            if (driverProfile.hasPendingUpdate() ||
                    (driverProfile.isVerified() && driverProfile.getPicture() != null
                            && driverProfile.getCarInfo() != null && driverProfile.getCarInfo().getPicture() != null)) {
                emitter.onSuccess(true);
            } else {
                emitter.setDisposable(DialogHelper.showOkDialog(activity,
                        R.string.dlg_title_incomplete_profile,
                        R.string.dlg_msg_must_complete_profile,
                        R.string.accept)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(b -> EditProfileActivity.showAndFinish(activity, driverProfile), emitter::onError));
            }
        });
    }

    /**
     * Each subscription disposes the previous in-flight request before sending a new one. A result
     * is emitted through onNext and the observable is not completed. On failure, onFail runs first
     * for the shared handling and then the error goes to the subscriber.
     */
    public Observable<RideInfo> pullRideObject(final String rideId) {
        Log.i(TAG, "pullRideObject => called");
        return Observable.create(emitter -> {
            DisposableManager.dispose(ridePullingApiSubscription);
            ridePullingApiSubscription = Constants.BUSINESS_DELEGATE.getRidesBI().getFull(rideId)

                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .subscribeWith(new DisposableSingleObserver<RideInfo>() {
                        @Override
                        public void onSuccess(RideInfo rideInfo) {
                            Log.i(TAG, "pullRideObject => getRide => successful ");
                            emitter.onNext(rideInfo);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "pullRideObject => getRide => ERROR => " + e.toString());
                            e.printStackTrace();
                            onFail(e);
                            emitter.onError(e);
                        }
                    });
        });
    }

    /**
     * Example: 0 gives the fixed no-stop text, 45 gives 45 plus the minute unit, 120 gives 2 plus
     * the hour unit only, and 135 gives 2 hours and 15 minutes. Negative values fall into the
     * under-60 branch and print as they are.
     */
    public String getWaitingTimeInStandardMode(final int minutes) {
        final StringBuilder basicCostString = new StringBuilder();

        if (minutes == 0) {
            basicCostString.append("بدون توقف");
        } else if (minutes < 60) {
            basicCostString.append(minutes).append(" دقیقه ");
        } else {
            final int hours = minutes / 60;
            final int remainingMinutes = minutes % 60;
            if (remainingMinutes == 0)
                basicCostString.append(hours).append(" ساعت ");
            else
                basicCostString.append(hours).append(" ساعت و ").append(remainingMinutes).append(" دقیقه ");
        }
        return basicCostString.toString();
    }

    public void expiredRequestMessage() {
        Toasty.info(this, "درخواست مسافر منقضی شده است.").show();
    }

    /**
     * Created once per activity and reused; the isShowing check keeps repeated calls from showing
     * it twice.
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
     * Does nothing when the dialog was never created or is not showing; any exception from cancel
     * is logged rather than passed on.
     */
    public void cancelLoadingProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.cancel();

            } catch (Exception ex) {
                Log.e(TAG, "cancelLoadingProgressDialog => CATCH => ERROR => " + ex.toString());
                ex.printStackTrace();
            }
        }
    }

    public FirebaseAnalytics getFirebaseAnalytics() {
        // getInstance returns the shared analytics instance, so repeated calls do not create new
        // ones.
        return FirebaseAnalytics.getInstance(this);
    }

    /**
     * Classifies a failure by type in order. IO and timeout errors, empty responses and MQTT
     * errors do not reach onApiFailed. NeksoException subtypes get type-specific handling and then
     * onApiFailed. Anything else reaches onApiFailed as a new UnexpectedException, without the
     * original throwable.
     */
    @Override
    public void onFail(Throwable e) {
        Log.i(TAG, "onFail");
        if ((e instanceof IOException) || (e instanceof TimeoutException)) {
            // connectivity and timeout failures are not reported
        } else if (e instanceof EmptyResponseException) {
            Log.e(TAG, "onFail: EmptyResponseException ");
        } else if (e instanceof MqttException) {
            // Only client, server-connect and connection-lost reason codes are logged and retried;
            // other MQTT codes are only classified.
            MqttException mqtt = (MqttException) e;
            if (mqtt.getReasonCode() == MqttException.REASON_CODE_CLIENT_EXCEPTION
                    || mqtt.getReasonCode() == MqttException.REASON_CODE_SERVER_CONNECT_ERROR
                    || mqtt.getReasonCode() == MqttException.REASON_CODE_CONNECTION_LOST) {
                Answers.getInstance().logCustom(new CustomEvent("Mqtt Error")
                        .putCustomAttribute("Mqtt error cod = " + mqtt.getReasonCode(), e.getMessage()));
                // Example: the first failure raises the counter to 1 and schedules a reconnect 30
                // seconds later, and the second raises it to 2 and schedules again. The third
                // reaches 3 and stops retrying until a successful connect resets the counter to 0.
                // Failed reconnects come back here through RxHelper.onFail.
                if (mMqttReconnectInterval.incrementAndGet() < 3 &&
                        !MqttManager.isConnected()) {
                    mDefaultSubscription = MqttManager.connect(this, NeksoApplication.getDeviceID())
                            .subscribeOn(Schedulers.io())
                            .unsubscribeOn(Schedulers.io())
                            .delaySubscription(30, TimeUnit.SECONDS)
                            .subscribe(mqttManager -> mMqttReconnectInterval.set(0),
                                    RxHelper.onFail(this));
                }
            }
        } else if (e instanceof NeksoException) {
            // After the if-chain, the block below calls onApiFailed for every NeksoException,
            // including the unauthorized and token-lookup cases handled first.
            final NeksoException neksoException = (NeksoException) e;

            if ((neksoException instanceof ServerUnavailableException) || (neksoException instanceof UnexpectedException)) {
                // only forwarded to onApiFailed below
            } else if (neksoException instanceof UnauthorizedException) {
                // Moved to the main thread because onFail may be called from IO threads and each
                // branch can show dialogs or open screens. The old default subscription is dropped
                // before choosing, so a new dialog never runs alongside a previous one.
                runOnUiThread(() -> {
                    RxHelper.unsubscribeIfNotNull(mDefaultSubscription);
                    switch (neksoException.getCode()) {
                        case NeksoException.USER_STATUS_SUSPENDED:

                            showUserStatusDialog(UserStatus.SUSPENDED);
                            break;

                        case NeksoException.TOKEN_INVALID:
                            // Goes through setRefreshToken, which refreshes only when a token
                            // session exists and opens the main map afterwards.
                            setRefreshToken();
                            break;

                        case NeksoException.REFRESH_TOKEN_INVALID:

                            // Tries one refresh even though the refresh token was rejected;
                            // success stores both tokens and replaces this screen with the main
                            // map.
                            Constants.BUSINESS_DELEGATE.getSessionBI().refreshToken(NeksoApplication.getRefreshToken(),
                                    "2.10.1")
                                    .subscribe(session -> {
                                        NeksoApplication.setCurrentToken(session.token());
                                        NeksoApplication.setRefreshToken(session.getRefreshToken());
                                        MainMapActivity.showAndFinish(DefaultActivity.this);
                                    }, e1 -> {
                                        e1.printStackTrace();
                                        // When the stored refresh token is empty, the failed
                                        // refresh ends here with no dialog or navigation;
                                        // otherwise the session is invalidated, the
                                        // invalid-session dialog is shown, and then the login
                                        // screen opens.
                                        if (!NeksoApplication.getRefreshToken().isEmpty()) {
                                            mDefaultSubscription = invalidateSession()
                                                    .flatMap(bool -> DialogHelper
                                                            .showOkDialog(DefaultActivity.this,
                                                                    R.string.dlg_title_invalid_session,
                                                                    R.string.dlg_msg_invalid_session)
                                                            .subscribeOn(AndroidSchedulers.mainThread()))
                                                    .subscribe(b -> LoginSignUpActivity.showAndFinish(DefaultActivity.this),
                                                            RxHelper.onFail(DefaultActivity.this));
                                        }
                                    });
                            break;

                        case NeksoException.USER_IN_REVIEW:
                            showUserStatusDialog(UserStatus.IN_REVIEW);
                            break;

                        case NeksoException.USER_REJECTED:
                            showUserStatusDialog(UserStatus.REJECTED);
                            break;

                        case 633:
                            showUserStatusDialog(UserStatus.APPROVAL_EXPIRED);
                            break;

                        case NeksoException.CONTROLLER_SUSPENDED:
                            showUserStatusDialog(UserStatus.CONTROLLER_SUSPENDED);
                            break;

                        case NeksoException.USER_PENDING_RESIGNATION:
                            showUserStatusDialog(UserStatus.PENDING_RESIGNATION);
                            break;

                    }
                });
            } else if (neksoException instanceof GCMNotFoundException) {
                runOnUiThread(() -> {
                    // Unlike the unauthorized branch, this always shows one dialog and finishes
                    // the activity once it is dismissed.
                    RxHelper.unsubscribeIfNotNull(mDefaultSubscription);
                    mDefaultSubscription = DialogHelper.showOkDialog(this, "خطا در دریافت توکن")
                            .subscribeOn(AndroidSchedulers.mainThread()).subscribe(
                                    RxHelper.finishActivity(this),
                                    RxHelper.onFail(this));
                });
            }


            {
                onApiFailed(neksoException);
            }

        } else {
            onApiFailed(UnexpectedException.create());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult");
        // Check for the integer request code originally supplied to startResolutionForResult().
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case RESULT_OK:
                        Log.i(TAG, "onActivityResult => User enabled location");
                        // Once the system resolution has enabled location, the in-app dialog
                        // asking for the same thing is closed.
                        if (enableLocationSweetAlertDialog != null) {
                            Log.i(TAG, "onActivityResult => User enabled location => enableLocationSweetAlertDialog will dismiss");
                            enableLocationSweetAlertDialog.dismiss();
                            enableLocationSweetAlertDialog = null;
                        }
                        break;
                    case RESULT_CANCELED:
                        Log.e(TAG, "onActivityResult => User Cancelled enabling location");
                        break;
                }
                break;
        }
    }

    /**
     * Stops when the ENABLE_NARRATION preference is off; it defaults to on. The id string is
     * mapped to an index. Only the MQTT-connection and get-location ids have audio,
     * connection_lost and gps_high_accuracy; the other known ids and any unknown id (DEFAULT, -1)
     * play nothing.
     */
    private void playNarrationForSpecificError(final String narrationId) {
        Log.i(TAG, "playNarrationForSpecificError");
        Log.i(TAG, "playNarrationForSpecificError => message => " + narrationId);
        boolean enableNarration = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.ENABLE_NARRATION, true);

        if (!enableNarration) {
            Log.i(TAG, "playNarrationForSpecificError => narration is disabled.");
            return;
        }

        final int NARRATION_ERROR_MQTT_CONNECTION = 0;
        final int NARRATION_ERROR_GEO_LOCATION_PUBLISHER_NOT_STARTED = 1;
        final int NARRATION_ERROR_GEO_LOCATION_PUBLISHER_STOPPED = 2;
        final int NARRATION_ERROR_GET_RIDE_INFO = 3;
        final int NARRATION_ERROR_IN_GET_LOCATION = 4;
        final int NARRATION_ERROR_RECEIVE_RIDE_REQUEST = 5;
        final int NARRATION_ERROR_VALIDATE_DRIVER = 6;
        final int DEFAULT = -1;

        int select;

        switch (narrationId) {
            case "NARRATION_ERROR_MQTT_CONNECTION":
                select = NARRATION_ERROR_MQTT_CONNECTION;
                break;
            case "NARRATION_ERROR_GEO_LOCATION_PUBLISHER_NOT_STARTED":
                select = NARRATION_ERROR_GEO_LOCATION_PUBLISHER_NOT_STARTED;
                break;
            case "NARRATION_ERROR_GEO_LOCATION_PUBLISHER_STOPPED":
                select = NARRATION_ERROR_GEO_LOCATION_PUBLISHER_STOPPED;
                break;
            case "NARRATION_ERROR_GET_RIDE_INFO":
                select = NARRATION_ERROR_GET_RIDE_INFO;
                break;
            case "NARRATION_ERROR_IN_GET_LOCATION":
                select = NARRATION_ERROR_IN_GET_LOCATION;
                break;
            case "NARRATION_ERROR_RECEIVE_RIDE_REQUEST":
                select = NARRATION_ERROR_RECEIVE_RIDE_REQUEST;
                break;
            case "NARRATION_ERROR_VALIDATE_DRIVER":
                select = NARRATION_ERROR_VALIDATE_DRIVER;
                break;
            default:
                select = DEFAULT;
        }
        MediaPlayer [] mediaPlayer ={null};
        switch (select) {
            case NARRATION_ERROR_MQTT_CONNECTION:
                mediaPlayer[0] = MediaPlayer.create(getApplicationContext(), R.raw.connection_lost);
                break;
            case NARRATION_ERROR_GEO_LOCATION_PUBLISHER_NOT_STARTED:
                break;
            case NARRATION_ERROR_GEO_LOCATION_PUBLISHER_STOPPED:
                break;
            case NARRATION_ERROR_GET_RIDE_INFO:
                break;
            case NARRATION_ERROR_IN_GET_LOCATION:
                mediaPlayer[0] = MediaPlayer.create(getApplicationContext(), R.raw.gps_high_accuracy);
                break;
            case NARRATION_ERROR_RECEIVE_RIDE_REQUEST:
                break;
            case NARRATION_ERROR_VALIDATE_DRIVER:
                break;

        }
        // Playback is posted to the main looper, and the player releases itself when the clip
        // completes.
        if (mediaPlayer[0] != null) {
            Handler mHandler = new Handler(Looper.getMainLooper());
            MediaPlayer finalMediaPlayer = mediaPlayer[0];
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A failing prepare is logged and start is still called right after.
                        finalMediaPlayer.prepare();
                    } catch (Exception ex) {
                        Log.i(TAG, "playNarrationForSpecificError => CATCH => ERROR => " + ex.toString());
                        ex.printStackTrace();
                    }

                    finalMediaPlayer.start();
                    finalMediaPlayer.setOnCompletionListener(MediaPlayer::release);
                }
            });
        }

    }

    /**
     * Queries the ongoing ride for the stored user id, saves it to preferences, then routes from
     * the copy read back. ONGOING and DRIVER_ARRIVED start OngoingService and the ongoing screen.
     * PICKUP_CONFIRMED and CHARGED open billing. Any other status opens rating. Every success
     * emits true.
     */
    public static Single<Boolean> ifDriverHasActiveRideGoToRelatedActivity(final DefaultActivity activity) {
        Log.i(TAG, "FUNCTION : ifDriverHasActiveRideGoToRelatedActivity");

        return Single.create(emitter -> {
            Constants.BUSINESS_DELEGATE.getRidesBI().isOngoing(SessionManager.getUserId(activity)).subscribe(new DisposableSingleObserver<RideInfo>() {
                @Override
                public void onSuccess(RideInfo rideInfo) {
                    Log.i(TAG, "FUNCTION : ifDriverHasActiveRideGoToRelatedActivity => isOngoing => OnNext");
                    SharedPreferencesHelper.put(activity,
                            SharedPreferencesHelper.Property.RIDE,
                            rideInfo);
                    // Routing uses this stored copy, so the status checks see the ride as it
                    // round-trips through preferences.
                    RideInfo ride = SharedPreferencesHelper.get(activity,
                            SharedPreferencesHelper.Property.RIDE,
                            RideInfo.class);
                    if (RideStatus.ONGOING == ride.getStatus()
                            || RideStatus.DRIVER_ARRIVED == ride.getStatus()) {
                        Log.i(TAG, "FUNCTION : ifDriverHasActiveRideGoToRelatedActivity => isOngoing => " +
                                "RideStatus is ONGOING OR DRIVER ARRIVED");
                        OngoingService.startService(activity, ride);
                        OngoingActivity.showAndFinish(activity);
                        emitter.onSuccess(true);
                    } else if (RideStatus.PICKUP_CONFIRMED == ride.getStatus() ||
                            RideStatus.CHARGED == ride.getStatus()) {
                        Log.i(TAG, "FUNCTION : is => isOngoing => RideStatus is PICKUP_CONFIRMED");
                        BillingActivity.showAndFinish(activity, ride);
                        emitter.onSuccess(true);
                    } else {
                        Log.i(TAG, "FUNCTION : ifDriverHasActiveRideGoToRelatedActivity => isOngoing => " +
                                ride.getStatus());
                        Log.i(TAG, "FUNCTION : ifDriverHasActiveRideGoToRelatedActivity => isOngoing => " +
                                ride.getStatus() + " => going to RatingActivity ");
                        RatingActivity.showAndFinish(activity,
                                ride);
                        emitter.onSuccess(true);
                    }
                }

                @SuppressLint("LongLogTag")
                @Override
                public void onError(Throwable e) {
                    Log.e(TAG, "FUNCTION : ifDriverHasActiveRideGoToRelatedActivity => isOngoing => ERROR => " + e.toString());
                    e.printStackTrace();
                    // A NotFoundException with ENTITY_NOT_VALID clears the stored ride and stops
                    // OngoingService if it started; other codes and error types only pass the
                    // error on.
                    if (e instanceof NotFoundException) {
                        Log.e(TAG, "FUNCTION : ifDriverHasActiveRideGoToRelatedActivity => isOngoing => ERROR => NotFoundException");
                        NotFoundException notFoundException = (NotFoundException) e;
                        switch (notFoundException.getCode()) {
                            case NeksoException.ENTITY_NOT_VALID:
                                Log.e(TAG, "FUNCTION : ifDriverHasActiveRideGoToRelatedActivity => isOngoing => ERROR => NotFoundException =>" +
                                        " ENTITY NOT VALID");
                                SharedPreferencesHelper.remove(activity, SharedPreferencesHelper.Property.RIDE);
                                if (OngoingService.isStarted()) {
                                    Log.e(TAG, "FUNCTION : ifDriverHasActiveRideGoToRelatedActivity => isOngoing => ERROR => NotFoundException =>" +
                                            " ENTITY NOT VALID => OngoingService is Started and will Stop");
                                    OngoingService.stopService(activity);
                                }
                                break;

                        }
                    }
                    // Every error reaches the subscriber, including the handled not-found case.
                    emitter.onError(e);
                }
            });

        });
    }

    /**
     * Loads the typeface from assets once per call and applies it to each TextView, Button or
     * EditText in the list; other view types are left unchanged.
     */
    public void setViewElementsByekan(List<View> viewList) {
        Typeface BYekanTF = Functions.getTypeFace("fonts/BYekan.ttf");
        for (View v : viewList) {
            if (v instanceof Button)
                ((Button) v).setTypeface(BYekanTF);
            else if (v instanceof TextView)
                ((TextView) v).setTypeface(BYekanTF);
            else if (v instanceof EditText)
                ((EditText) v).setTypeface(BYekanTF);
        }
    }

    /**
     * Applies the regular IranSans asset to text views and buttons in the list; other views are
     * left unchanged.
     */
    public void setViewElementsTypeFaceIranSans(List<View> viewList) {
        Typeface iranSansTypefaceRegular = Functions.getTypeFace("fonts/Iransans.ttf");
        for (View v : viewList) {
            if (v instanceof Button)
                ((Button) v).setTypeface(iranSansTypefaceRegular);
            else if (v instanceof TextView)
                ((TextView) v).setTypeface(iranSansTypefaceRegular);
            else if (v instanceof EditText)
                ((EditText) v).setTypeface(iranSansTypefaceRegular);
        }
    }

    /**
     * Same loop with the light IranSans asset; views of the custom TaxiPlateView type not matched
     * earlier get it through their own setTypeFace.
     */
    public void setViewElementsTypeFaceIranSansLight(List<View> viewList) {
        Typeface iranSansTypefaceRegular = Functions.getTypeFace("fonts/Iransans_Light.ttf");
        for (View v : viewList) {
            if (v instanceof Button)
                ((Button) v).setTypeface(iranSansTypefaceRegular);
            else if (v instanceof TextView)
                ((TextView) v).setTypeface(iranSansTypefaceRegular);
            else if (v instanceof EditText)
                ((EditText) v).setTypeface(iranSansTypefaceRegular);
            else if (v instanceof TaxiPlateView)
                ((TaxiPlateView) v).setTypeFace(iranSansTypefaceRegular);

        }
    }

    /**
     * Same loop with the bold IranSans asset, including the TaxiPlateView case.
     */
    public void setViewElementsTypeFaceIranSansBold(List<View> viewList) {
        Typeface iranSansTypefaceRegular = Functions.getTypeFace("fonts/iran_sans_bold.ttf");
        for (View v : viewList) {
            if (v instanceof Button)
                ((Button) v).setTypeface(iranSansTypefaceRegular);
            else if (v instanceof TextView)
                ((TextView) v).setTypeface(iranSansTypefaceRegular);
            else if (v instanceof EditText)
                ((EditText) v).setTypeface(iranSansTypefaceRegular);
            else if (v instanceof TaxiPlateView)
                ((TaxiPlateView) v).setTypeFace(iranSansTypefaceRegular);

        }
    }

    /**
     * Same loop with the regular BYekan asset, including the TaxiPlateView case.
     */
    public void setViewElementsTypeFaceBYekan(List<View> viewList) {
        Typeface bYekanTypefaceRegular = Functions.getTypeFace("fonts/BYekan.ttf");
        for (View v : viewList) {
            if (v instanceof Button)
                ((Button) v).setTypeface(bYekanTypefaceRegular);
            else if (v instanceof TextView)
                ((TextView) v).setTypeface(bYekanTypefaceRegular);
            else if (v instanceof EditText)
                ((EditText) v).setTypeface(bYekanTypefaceRegular);
            else if (v instanceof TaxiPlateView)
                ((TaxiPlateView) v).setTypeFace(bYekanTypefaceRegular);
        }
    }

    /**
     * Same loop with the bold BYekan asset, including the TaxiPlateView case.
     */
    public void setViewElementsTypeFaceBYekanBold(List<View> viewList) {
        Typeface bYekanTypefaceRegular = Functions.getTypeFace("fonts/BYekan_Bold.ttf");
        for (View v : viewList) {
            if (v instanceof Button)
                ((Button) v).setTypeface(bYekanTypefaceRegular);
            else if (v instanceof TextView)
                ((TextView) v).setTypeface(bYekanTypefaceRegular);
            else if (v instanceof EditText)
                ((EditText) v).setTypeface(bYekanTypefaceRegular);
            else if (v instanceof TaxiPlateView)
                ((TaxiPlateView) v).setTypeFace(bYekanTypefaceRegular);
        }
    }

    /**
     * Same loop with the BKoodak asset, including the TaxiPlateView case.
     */
    public void setViewElementsTypeFaceBKoodak(List<View> viewList) {
        Typeface bYekanTypefaceRegular = Functions.getTypeFace("fonts/BKoodak.ttf");
        for (View v : viewList) {
            if (v instanceof Button)
                ((Button) v).setTypeface(bYekanTypefaceRegular);
            else if (v instanceof TextView)
                ((TextView) v).setTypeface(bYekanTypefaceRegular);
            else if (v instanceof EditText)
                ((EditText) v).setTypeface(bYekanTypefaceRegular);
            else if (v instanceof TaxiPlateView)
                ((TaxiPlateView) v).setTypeFace(bYekanTypefaceRegular);
        }
    }

    /**
     * Same loop with the light Shabnam asset, including the TaxiPlateView case.
     */
    public void setViewElementsTypeFaceShabnamLight(List<View> viewList) {
        Typeface shabnamTypefaceRegular = Functions.getTypeFace("fonts/Shabnam_Light.ttf");
        for (View v : viewList) {
            if (v instanceof Button)
                ((Button) v).setTypeface(shabnamTypefaceRegular);
            else if (v instanceof TextView)
                ((TextView) v).setTypeface(shabnamTypefaceRegular);
            else if (v instanceof EditText)
                ((EditText) v).setTypeface(shabnamTypefaceRegular);
            else if (v instanceof TaxiPlateView)
                ((TaxiPlateView) v).setTypeFace(shabnamTypefaceRegular);
        }
    }
    /**
     * Returns false here; being public and non-final, a subclass can override it to return true.
     */
    public boolean isSahandVariant() {
        return false;
    }
}
