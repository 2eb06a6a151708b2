/*
 * Routes the driver app from its launch screen to the right next screen. onCreate may forward at
 * once to a landing page for a campaign notification, or to the map while RideMatchingService
 * runs. Otherwise, 5 seconds after each resume it runs a chain of steps in order: a Play services
 * check, a server version check, a stored-token check, a token refresh, and a profile fetch that
 * ends on the map or a web profile page. A failed network step shows retry views whose button runs
 * the chain again. One SweetAlertDialog field is shared by the Play services, optional update and
 * force update dialogs, and each of those checks isShowing before reusing it.
 */
package com.tornevo.carpino.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.tornevo.carpino.Constants;
import com.tornevo.carpino.NeksoApplication;
import com.tornevo.carpino.R;
import com.tornevo.carpino.managers.SessionManager;
import com.tornevo.carpino.push.FcmLogger;
import com.tornevo.carpino.repository.LocalModel.DriverProfile;
import com.tornevo.carpino.repository.LocalModel.Geolocation;
import com.tornevo.carpino.repository.LocalModel.Session;
import com.tornevo.carpino.repository.LocalModel.UserStatus;
import com.tornevo.carpino.repository.remote.HttpExceptions.NeksoException;
import com.tornevo.carpino.repository.remote.HttpExceptions.UnauthorizedException;
import com.tornevo.carpino.services.RideMatchingService;
import com.tornevo.carpino.tools.RxTools.DisposableManager;
import com.tornevo.carpino.tools.ServicesHelper;
import com.tornevo.carpino.tools.SharedPreferencesHelper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

public class LauncherActivity extends DefaultActivity {

    private static final String TAG = "LauncherActivity";
    /**
     * Handles for the resume timer and the three chained network steps. onPause disposes all four
     * and onDestroy disposes the last three. Each resume or retry overwrites them, so only the
     * latest subscription of each step can be cancelled.
     */
    private Disposable profileDisposable, refreshTokenDisposable, appVersionDisposable, resumeDelayDisposable;

    @BindView(R.id.retry_layout)
    RelativeLayout retryLayout;

    @BindView(R.id.no_connection_layout)
    LinearLayout noConnectionLayout;

    @BindView(R.id.loading_layout)
    LinearLayout loadingLayout;

    @BindView(R.id.retry_on_connection_available)
    AppCompatButton retryBtn;

    /**
     * Set in onResume. showConnectionAlertDialogAndFinishActivity shows its dialog only while this
     * is true.
     */
    boolean activityIsVisible = false;

    /**
     * Created in onCreate before any show method can run, because those are reached only from the
     * resume timer. It is shared, so a second dialog request made while one is visible is dropped
     * by the isShowing guards.
     */
    private SweetAlertDialog sweetAlertDialog;

    /**
     * The new intent carries no extras, so checkIfWeHaveCampaignNotificationIntent returns false
     * for a launcher started this way.
     */
    public static void showAndFinish(Activity activity) {
        Log.i(TAG, "FUNCTION : showAndFinish");
        Intent intent = new Intent(activity, LauncherActivity.class);
        activity.finish();
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        Log.i(TAG, "FUNCTION : onCreate");
        FcmLogger.activityLog(getFirebaseAnalytics(), this, FcmLogger.LAUNCHER_ACTIVITY);
        super.onCreate(bundle);
        sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
        setContentView(R.layout.activity_launcher);
        // The campaign check comes first, so a campaign notification wins over a running matching
        // service. Both branches still fall through to uncheckedVersion below.
        if (checkIfWeHaveCampaignNotificationIntent()) {
            Log.i(TAG, "FUNCTION : onCreate => we have notification intent");
            LandingPage.showAndFinish(this, getIntent());
        } else if (RideMatchingService.isStarted()) {
            MainMapActivity.showAndFinish(this);
            Log.i(TAG, "FUNCTION : onCreate => RideMatchingService is started");
        }
        SessionManager.uncheckedVersion(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "FUNCTION : onStart");
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "FUNCTION : onResume");
        super.onResume();
        // Read by showConnectionAlertDialogAndFinishActivity to decide whether its dialog may be
        // shown.
        activityIsVisible = true;
        // The location request and initialization start 5000 ms after each resume. The delay does
        // not block the main thread, and onPause cancels it.
        resumeDelayDisposable = Completable.timer(5000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    requestForGettingUpdatedLocation();
                    // Initialization runs on every resume, not only on the first launch. Each run
                    // reassigns the disposable fields, which onPause disposes beforehand.
                    runInitializing();
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "FUNCTION : onPause");
        // The timer is disposed first, so a pause within 5 seconds of resuming means
        // initialization never starts. Disposing the in-flight steps stops their nested callbacks
        // from opening the next screen while this one is hidden. These fields may still be null
        // when the timer has not fired yet.
        DisposableManager.dispose(resumeDelayDisposable);
        DisposableManager.dispose(profileDisposable);
        DisposableManager.dispose(refreshTokenDisposable);
        DisposableManager.dispose(appVersionDisposable);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "FUNCTION : onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "FUNCTION : onDestroy");
        // The resume timer is not repeated here, because onPause always runs before onDestroy for
        // an activity that was resumed and has already disposed it.
        DisposableManager.dispose(profileDisposable);
        DisposableManager.dispose(refreshTokenDisposable);
        DisposableManager.dispose(appVersionDisposable);
    }

    /**
     * {@link #runInitializing()}
     * Used for running the procedure of initializing an application and
     * after that continuing to do other works needed for application
     */
    private void runInitializing() {
        Log.i(TAG, "FUNCTION : runInitializing");
        // When this check fails, only the dialog is shown and the chain stops, with no retry
        // views. The next resume runs the check again.
        if (!ServicesHelper.checkGooglePlayServices(LauncherActivity.this)) {
            updateGooglePlayServiceDialog();
        } else {
            // Trace for a returning driver: the version check emits false, a token is stored, the
            // refresh succeeds and the saved profile has status OK, so MainMapActivity opens. If
            // the version check emits true, the driver chose to update and nothing more happens
            // here.
            appVersionDisposable = hasNewApplicationVersionAndDoItsWorks()
                    .subscribeWith(new DisposableSingleObserver<Boolean>() {
                        @Override
                        public void onSuccess(Boolean newVersion) {
                            Log.i(TAG, "runInitializing => newVersion => onSuccess: " + newVersion);
                            //if newVersion is false
                            if (!newVersion)
                                if (!userHasToken())
                                    LoginSignUpActivity.showAndFinish(LauncherActivity.this);
                                else {
                                    Log.i(TAG, "runInitializing => userHasToken => onSuccess: Has Token");
                                    // The refresh result is stored in refreshTokenDisposable so
                                    // that onPause and onDestroy can dispose it. The nested profile
                                    // call below is held in profileDisposable.
                                    refreshTokenDisposable = callRefreshTokenAndSaveAllTokens()
                                            .subscribeWith(new DisposableSingleObserver<Boolean>() {
                                                @Override
                                                public void onSuccess(Boolean refreshed) {
                                                    Log.i(TAG, "runInitializing => callRefreshTokenAndSaveAllTokens => onSuccess: " + refreshed);
                                                    // Read only after the refresh has succeeded.
                                                    String userId = SessionManager.getUserId(LauncherActivity.this);
                                                    profileDisposable = getAndSaveProfile(userId)
                                                            .subscribeWith(new DisposableSingleObserver<Boolean>() {
                                                                @Override
                                                                public void onSuccess(Boolean savedProfile) {
                                                                    Log.i(TAG, "runInitializing => callRefreshTokenAndSaveAllTokens => getAndSaveProfile => onSuccess: " + savedProfile);
                                                                    // The route depends on the profile stored in shared
                                                                    // preferences, not on the emitted flag. The error
                                                                    // branch below applies the same test, so a profile
                                                                    // saved by an earlier run can still lead to the map
                                                                    // when this fetch fails.
                                                                    if (isUserProfileStatusNotNullAndOk())
                                                                        MainMapActivity.showAndFinish(LauncherActivity.this);
                                                                    else
                                                                        WebViewProfileActivity.showAndFinishWithTokenAndUserId(LauncherActivity.this
                                                                                , SessionManager.getTokenSession(LauncherActivity.this)
                                                                                , SessionManager.getUserId(LauncherActivity.this));
                                                                }

                                                                @Override
                                                                public void onError(Throwable error) {
                                                                    Log.e(TAG, "runInitializing => callRefreshTokenAndSaveAllTokens => getAndSaveProfile => onError: " + error.toString());
                                                                    error.printStackTrace();
                                                                    if (isUserProfileStatusNotNullAndOk())
                                                                        MainMapActivity.showAndFinish(LauncherActivity.this);
                                                                    else
                                                                        WebViewProfileActivity.showAndFinishWithTokenAndUserId(LauncherActivity.this
                                                                                , SessionManager.getTokenSession(LauncherActivity.this)
                                                                                , SessionManager.getUserId(LauncherActivity.this));
                                                                }
                                                            });
                                                }

                                                @Override
                                                public void onError(Throwable error) {
                                                    error.printStackTrace();
                                                    Log.e(TAG, "runInitializing => callRefreshTokenAndSaveAllTokens => onError: "
                                                            + error.toString());
                                                    // An UnauthorizedException sends the driver back to
                                                    // login. Every other refresh failure shows the retry
                                                    // views.
                                                    if (error instanceof UnauthorizedException)
                                                        LoginSignUpActivity.showAndFinish(LauncherActivity.this);
                                                    else {
                                                        // runOnUiThread is needed because this callback runs
                                                        // on an io thread, and the retry views may only be
                                                        // changed on the main thread.
                                                        runOnUiThread(LauncherActivity.this::showInternetConnectionProblemViews);
                                                    }
                                                }
                                            });
                                }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "runInitializing => newVersion => onError: " + e.toString());
                            e.printStackTrace();
                            // No thread switch is needed here, because
                            // hasNewApplicationVersionAndDoItsWorks observes on the main thread
                            // and its emitter forwards errors on that same thread.
                            showInternetConnectionProblemViews();
                        }
                    });
        }
    }

    /**
     * {@link #updateGooglePlayServiceDialog()}
     * if device doesn't have google play service show dialog
     */
    protected void updateGooglePlayServiceDialog() {
        // If the shared dialog is already visible, for example after coming back from the store
        // and resuming, nothing is changed.
        if (!sweetAlertDialog.isShowing()) {
            sweetAlertDialog.setCustomImage(R.drawable.update_google_play_ic);
            sweetAlertDialog.show();
            sweetAlertDialog.setTitleText(getString(R.string.update_google_play_service_title));
            sweetAlertDialog.setContentText(getString(R.string.update_google_play_service_message));
            sweetAlertDialog.setConfirmText(getString(R.string.okay));
            // The confirm listener does not dismiss the dialog, so it stays open. If the store app
            // cannot handle the intent, the same page is opened in a browser.
            sweetAlertDialog.setConfirmClickListener(dialog -> {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms")));
                } catch (android.content.ActivityNotFoundException anfe) {
                    // if Google Play is not installed, use the browser
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms")));
                }
            });
            // Not cancelable, so the back button cannot close it.
            sweetAlertDialog.setCancelable(false);
        }
    }

    /**
     * {@link #hasNewApplicationVersionAndDoItsWorks()}
     *
     * @return true if a new version exists and the user chose to update, otherwise false
     */
    protected Single<Boolean> hasNewApplicationVersionAndDoItsWorks() {
        Log.i(TAG, "hasNewApplicationVersionAndDoItsWorks");
        // This Single never emits for a 620 code: the force-update dialog is shown and the chain
        // stops there. Every other error is passed on.
        return Single.create(emitter -> {
            Constants.BUSINESS_DELEGATE.getSessionBI()
                    .hasNewVersion("DRIVER", "2.10.1")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableSingleObserver<Boolean>() {
                        @Override
                        public void onSuccess(Boolean required) {
                            Log.d(TAG, "hasNewApplicationVersionAndDoItsWorks => onSuccess: " + required);
                            // When an update is available, the result becomes the driver's choice
                            // in the optional dialog. Otherwise it is false and the launch goes
                            // on.
                            if (required)
                                showUpdateApplicationDialog().subscribe(new DisposableSingleObserver<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean aBoolean) {
                                        Log.d(TAG, "hasNewApplicationVersionAndDoItsWorks => showUpdateApplicationDialog => onSuccess: " + aBoolean);
                                        // Emits true after the update button is pressed, or false
                                        // when the dialog is dismissed.
                                        emitter.onSuccess(aBoolean);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        e.printStackTrace();
                                        Log.e(TAG, "hasNewApplicationVersionAndDoItsWorks => showUpdateApplicationDialog => onError: " + e.toString());
                                    }
                                });
                            else
                                emitter.onSuccess(false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            Log.e(TAG, "hasNewApplicationVersionAndDoItsWorks => onError: " + e.toString());
                            if (e instanceof NeksoException) {
                                if (((NeksoException) e).getCode() == NeksoException.UNSUPPORTED_VERSION) {
                                    showForceUpdateApplicationDialog();
                                } else {//other server errors are passed on
                                    emitter.onError(e);
                                }
                            } else {
                                emitter.onError(e);
                            }
                        }
                    });
        });
    }

    /**
     * {@link #userHasToken()}
     *
     * @return true if a token exists
     */
    protected boolean userHasToken() {
        Log.i(TAG, "FUNCTION : userHasToken");
        // Reports only whether a token is stored locally. Its validity is checked later by the
        // refresh call.
        boolean hasTokenSession = SessionManager.hasTokenSession(this);
        Log.i(TAG, "FUNCTION : userHasToken => " + hasTokenSession);
        return hasTokenSession;
    }

    /**
     * {@link #callRefreshTokenAndSaveAllTokens()}
     *
     * @return just a boolean representing call successfulness
     */
    protected Single<Boolean> callRefreshTokenAndSaveAllTokens() {
        Log.i(TAG, "FUNCTION : callRefreshTokenAndSaveAllTokens");
        // The refresh token is read from NeksoApplication when the Single is subscribed, not when
        // this method is called.
        return Single.create(emitter -> {
            Log.i(TAG, "FUNCTION : callRefreshTokenAndSaveAllTokens => in observable");
            Constants.BUSINESS_DELEGATE.getSessionBI().refreshToken(NeksoApplication.getRefreshToken(), "2.10.1")
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new DisposableSingleObserver<Session>() {
                        @Override
                        public void onSuccess(Session session) {
                            Log.i(TAG, "FUNCTION : callRefreshTokenAndSaveAllTokens => onSuccess");
                            Log.i(TAG, "FUNCTION : callRefreshTokenAndSaveAllTokens => onSuccess => id => " + session.getId());
                            // All three values are stored before success is emitted, so the next
                            // step never runs ahead of them.
                            NeksoApplication.setUserId(session.getId());
                            NeksoApplication.setCurrentToken(session.token());
                            NeksoApplication.setRefreshToken(session.getRefreshToken());
                            // Only true is ever emitted here. A failure arrives through onError
                            // instead.
                            emitter.onSuccess(true);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "FUNCTION : callRefreshTokenAndSaveAllTokens => ERROR => " + e.toString());
                            e.printStackTrace();
                            emitter.onError(e);
                        }
                    });
        });
    }

    /**
     * {@link #getAndSaveProfile(String userId)}
     * user profile will be saved or updated
     *
     * @return just a boolean representing call successfulness
     */
    protected Single<Boolean> getAndSaveProfile(final String userId) {
        Log.i(TAG, "getAndSaveProfile");
        return Single.create(emitter -> {
            // No subscribeOn is set here, so the callbacks run on whatever thread the drivers call
            // delivers on.
            Constants.BUSINESS_DELEGATE.getDriversBI()
                    .get(userId)
                    .subscribe(new DisposableSingleObserver<DriverProfile>() {
                        @Override
                        public void onSuccess(DriverProfile profile) {
                            // profile.getStatus() may be null, so it is only named when present.
                            Log.i(TAG, "getAndSaveProfile => onSuccess => Driver Status => " + (profile.getStatus() != null ? profile.getStatus().name() : null));
                            Log.i(TAG, "getAndSaveProfile => onSuccess => Driver Status => " + profile.getId());
                            // The profile is stored before its status, and
                            // isUserProfileStatusNotNullAndOk later reads this stored copy to
                            // route the driver.
                            SharedPreferencesHelper.put(LauncherActivity.this
                                    , SharedPreferencesHelper.Property.DRIVER_PROFILE, profile);
                            SessionManager.setStatus(LauncherActivity.this, profile.getStatus());
                            Log.i(TAG, "getAndSaveProfile => onSuccess => Driver profile => " + SharedPreferencesHelper.get(LauncherActivity.this
                                    , SharedPreferencesHelper.Property.DRIVER_PROFILE, DriverProfile.class).toString());
                            emitter.onSuccess(true);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "getAndSaveProfile => ERROR => " + e.toString());
                            e.printStackTrace();
                            // Once onPause has disposed profileDisposable, the error is dropped
                            // here. Without the check, Single.create would pass it to
                            // RxJavaPlugins as an undeliverable error.
                            if (!emitter.isDisposed()) {
                                emitter.onError(e);
                            }
                        }
                    });
        });
    }

    /**
     * {@link #isUserProfileStatusNotNullAndOk()}
     *
     * @return just a boolean representing user profile status to be OK
     */
    protected boolean isUserProfileStatusNotNullAndOk() {
        Log.i(TAG, "isUserProfileStatusNotNullAndOk");
        // Trace: no stored profile gives false, a stored profile with a null status gives false,
        // status OK gives true, and any other status gives false.
        DriverProfile driverProfile = SharedPreferencesHelper.get(LauncherActivity.this
                , SharedPreferencesHelper.Property.DRIVER_PROFILE, DriverProfile.class);
        Log.i(TAG, "isUserProfileStatusNotNullAndOk => onSuccess");
        if (driverProfile != null) {
            Log.i(TAG, "isUserProfileStatusNotNullAndOk => onSuccess => driverProfile => " + driverProfile.toString());
            if (driverProfile.getStatus() != null) {
                Log.i(TAG, "isUserProfileStatusNotNullAndOk => onSuccess => driverStatus => " + driverProfile.getStatus().toString());
                if (driverProfile.getStatus().equals(UserStatus.OK)) {
                    Log.i(TAG, "isUserProfileStatusNotNullAndOk => onSuccess => driverStatus => Second OK");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * {@link #showUpdateApplicationDialog()}
     * Shows an optional update dialog
     *
     * @return just a boolean representing user decision and call successfulness
     */
    final Single<Boolean> showUpdateApplicationDialog() {
        // The dialog is set up when the Single is subscribed, and its listeners hold this emitter.
        return Single.create(emitter -> {
            if (!sweetAlertDialog.isShowing()) {
                sweetAlertDialog.setCustomImage(R.drawable.new_version_ic);
                sweetAlertDialog.show();
                sweetAlertDialog.setTitleText(getString(R.string.new_update_title));
                sweetAlertDialog.setContentText(getString(R.string.new_update_message));
                sweetAlertDialog.setConfirmText(getString(R.string.confirm_update));
                sweetAlertDialog.setCancelText(getString(R.string.decline_update));
                // Dismissing the dialog through the cancel button triggers the dismiss listener
                // below, which emits false.
                sweetAlertDialog.setCancelClickListener(Dialog::dismiss);
                sweetAlertDialog.setConfirmClickListener(dialog -> {
                    ServicesHelper.goToCafeBazaar(this);
                    // A Single delivers only its first result, so a later dismissal that emits
                    // false after this true has no effect.
                    emitter.onSuccess(true);
                });
                sweetAlertDialog.setOnDismissListener(dialogInterface -> {
                    emitter.onSuccess(false);
                });
            }
        });
    }

    /**
     * {@link #showForceUpdateApplicationDialog()}
     * An force update exists, by pressing the update button in the dialog
     */
    final void showForceUpdateApplicationDialog() {
        // Reached when the server reports UNSUPPORTED_VERSION. The dialog cannot be cancelled and
        // the confirm listener does not dismiss it, so it stays on screen and the version Single
        // never emits.
        if (!sweetAlertDialog.isShowing()) {
            sweetAlertDialog.setCustomImage(R.drawable.new_version_ic);
            sweetAlertDialog.show();
            sweetAlertDialog.setTitleText(getString(R.string.unsupported_version_title));
            sweetAlertDialog.setContentText(getString(R.string.unsupported_version_message));
            sweetAlertDialog.setConfirmText(getString(R.string.confirm_update));
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.setConfirmClickListener(dialog -> {
                ServicesHelper.goToCafeBazaar(this);
            });
        }
    }

    protected void showConnectionAlertDialogAndFinishActivity() {
        // A new dialog is made on each call, so its isShowing check is false at first and the
        // visibility flag is what decides.
        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        Log.i(TAG, "FUNCTION : showAlertDialog");
        // Wrapped in runOnUiThread so it can be called from a background callback.
        runOnUiThread(() -> {
            if ((!dialog.isShowing() && activityIsVisible)) {
                Log.i(TAG, "FUNCTION : showAlertDialog => globalAlertDialog is not showing");
                dialog.setTitleText(getString(R.string.error))
                        .setContentText(getString(R.string.connection_error_check_connection_try_again))
                        .setConfirmText(getString(R.string.okay))
                        .show();
                // Confirming closes the dialog and finishes this activity.
                dialog.setConfirmClickListener(sweetDialog -> {
                    dialog.dismiss();
                    finish();
                });
            }
        });
    }

    protected void showRemoveWAZEFromPhoneDialog() {

        // Unlike the other dialog methods, this one does not check isShowing before setting up the
        // shared dialog.
        sweetAlertDialog.setCustomImage(R.drawable.error_center_x);
        sweetAlertDialog.setTitleText(getString(R.string.error));
        sweetAlertDialog.setContentText(getString(R.string.remove_waze_message));
        sweetAlertDialog.setConfirmText(getString(R.string.okay));
        sweetAlertDialog.show();
        // Both dismissal and confirmation end the app. API 21 and above removes the task from
        // recents, API 16 to 20 finishes every activity in the affinity, and older versions finish
        // only this activity.
        sweetAlertDialog.setOnDismissListener(dialogInterface -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAndRemoveTask();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                finishAffinity();
            } else {
                finish();
            }
        });
        sweetAlertDialog.setConfirmClickListener(dialog -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAndRemoveTask();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                finishAffinity();
            } else {
                finish();
            }
        });
    }

    protected void requestForGettingUpdatedLocation() {
        Log.i(TAG, "requestForGettingUpdatedLocation");
        // The location result is only logged here, and a null location is logged as such.
        getAppContext().getGeoCodingHelper().getUpdatedLocation().subscribe(new DisposableObserver<Geolocation>() {
            @Override
            public void onNext(Geolocation geolocation) {
                if (geolocation != null)
                    Log.i(TAG, "requestForGettingUpdatedLocation => onNext: " + geolocation.toString());
                else {
                    Log.i(TAG, "requestForGettingUpdatedLocation => onNext: Location is null");
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "onError: " + e.toString());
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * {@link #checkIfHasWAZEAppInDevice()}
     *
     * @return if there is at least one waze app installed
     */
    protected boolean checkIfHasWAZEAppInDevice() {
        Log.i(TAG, "FUNCTION : checkIfHasWAZEAppInDevice");
        // Flag 0 asks for the basic list with no extra metadata.
        List<ApplicationInfo> applicationInfoList = getPackageManager()
                .getInstalledApplications(0);
        for (ApplicationInfo applicationInfo : applicationInfoList) {
            // This is a substring match, so any package name that contains the string counts, not
            // only an exact one.
            if (applicationInfo.packageName.contains("com.waze")) {
                Log.i(TAG, "FUNCTION : checkIfHasWAZEAppInDevice => has WAZE");
                return true;
            }
        }
        Log.i(TAG, "FUNCTION : checkIfHasWAZEAppInDevice => Doesn't have WAZE");
        return false;
    }

    /**
     * {@link #checkIfWeHaveCampaignNotificationIntent()}
     *
     * @return if there is a campaignNotification intent
     */
    protected boolean checkIfWeHaveCampaignNotificationIntent() {
        Log.i(TAG, "FUNCTION : checkIfWeHaveCampaignNotificationIntent");
        // With no extras the answer is false. Otherwise the "Category" extra must equal "Campaign"
        // exactly, including its case.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getString("Category") != null &&
                    getIntent().getExtras().getString("Category").equals("Campaign")) {
                Log.i(TAG, "FUNCTION : checkIfWeHaveCampaignNotificationIntent => we have intent");
                return true;
            }
        }
        return false;
    }

    /**
     * Must run on the main thread because it changes views. Callers on an io thread wrap it in
     * runOnUiThread.
     */
    public void showInternetConnectionProblemViews() {
        Log.i(TAG, "FUNCTION : retryOnConnectionAvailable");
        loadingLayout.setVisibility(View.INVISIBLE);
        retryLayout.setVisibility(View.VISIBLE);
        retryBtn.setVisibility(View.VISIBLE);
        noConnectionLayout.setVisibility(View.VISIBLE);
        // Retry runs the whole chain again, from the Play services check onward, and hides the
        // button so it cannot be pressed again until the next failure shows it.
        retryBtn.setOnClickListener(view -> {
            runInitializing();
            retryBtn.setVisibility(View.GONE);
            noConnectionLayout.setVisibility(View.INVISIBLE);
        });
    }

    private void invalidateTokenIfSahandDriverWantstoSignUp() {
        Log.i(TAG, "invalidateTokenIfSahandDriverWantstoSignUp ");
        invalidateSession();
        LoginSignUpActivity.showAndFinish(this);
    }


}
