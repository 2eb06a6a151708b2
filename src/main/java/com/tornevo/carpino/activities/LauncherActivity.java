/*
 * Decides where the app goes at start. onCreate sends a campaign notification to LandingPage or,
 * when RideMatchingService is running, goes to MainMapActivity. Each resume then waits, requests a
 * location update and runs a chain: Google Play services check, version check, stored token check,
 * token refresh, profile fetch, and a profile status check that picks login, the main map or the
 * web profile screen. A token refresh error other than UnauthorizedException switches to retry
 * views, and their button restarts the same chain. The version check, token refresh and
 * sweetAlertDialog field come from DefaultLauncherActivity.
 */
package com.tornevo.carpino.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.tornevo.carpino.R;
import com.tornevo.carpino.exceptions.UnauthorizedException;
import com.tornevo.carpino.managers.SessionManager;
import com.tornevo.carpino.services.RideMatchingService;
import com.tornevo.carpino.utils.ServicesHelper;
import com.wang.avi.AVLoadingIndicatorView;

import rx.Subscriber;
import rx.functions.Action1;

public class LauncherActivity extends DefaultLauncherActivity {

    private static String TAG = LauncherActivity.class.getName();

    @Bind(R.id.animation_iv_new_launcher_activity)
    protected ImageView animationIv;

    @Bind(R.id.retry_on_connection_available)
    AppCompatButton retryBtn;
    @Bind(R.id.no_connection_layout)
    LinearLayout noConnectionLayout;
    @Bind(R.id.loading_layout)
    LinearLayout loadingLayout;
    @Bind(R.id.loadign_indicator_view)
    AVLoadingIndicatorView loadingIndicatorView;
    @Bind(R.id.retry_layout)
    RelativeLayout retryLayout;

    /**
     * This empty override sets up no connection checker in this class; connection failures reach
     * the user through showInternetConnectionProblemViews.
     */
    @Override
    protected void setupInternetConnectionChecker() {
    }

    @Override
    protected void setupReferences() {
    }

    /**
     * The caller is finished before the launcher is started, and both take effect, giving a fresh
     * LauncherActivity that runs the whole start-up decision again. LandingPage uses this on back
     * when it was not opened from a notification.
     */
    public static void showAndFinish(Activity activity) {

        Log.i(TAG, "FUNCTION : showAndFinish");

        Intent showActivityIntent = new Intent(activity, LauncherActivity.class);
        activity.finish();
        activity.startActivity(showActivityIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.i(TAG, "FUNCTION : onCreate");
        super.onCreate(savedInstanceState);
        // The inherited sweetAlertDialog field is assigned here, before any branch below can leave
        // the screen.
        sweetAlertDialog = new SweetAlertDialog(this, 4);
        setContentView(R.layout.activity_launcher);
        // A campaign notification comes first: this activity's own intent goes to LandingPage,
        // which copies its Title, Image_URL and Text extras. RideMatchingService is checked only
        // when there is none, and SessionManager.uncheckedVersion runs in every case.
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
    protected void onResume() {

        Log.i(TAG, "FUNCTION : onResume");

        super.onResume();
        activityIsVisible = true;
        
        try {
            // Holds the calling thread, the main thread for lifecycle callbacks, for 5000 ms
            // before the location request and the start-up chain begin; an interrupt only prints
            // its trace and execution continues.
            Thread.sleep(5000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        requestForGettingUpdatedLocation();

        runInitializing();

    }

    /**
     * The retry button also calls this, so every retry restarts from the Play services check.
     * Without Play services only the update dialog is shown. A true version result stops here and
     * leaves the handling to hasNewApplicationVersionAndDoItsWorks. Example: version false, token
     * present, refresh succeeds, profile fetched, status ok, and MainMapActivity opens.
     */
    private void runInitializing() {

        if (!ServicesHelper.checkGooglePlayServices(this)) {

            updateGooglePlayServiceDialog();

        } else {

            hasNewApplicationVersionAndDoItsWorks().subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean hasNewVersion) {

                    Log.i(TAG, "FUNCTION : onResume => hasNewApplicationVersionAndDoItsWorks => call => " + hasNewVersion);

                    if (!hasNewVersion) {

                        // With no stored token there is nothing to refresh, so the user goes
                        // straight to LoginSignUpActivity.
                        if (!userHasToken()) {

                            LoginSignUpActivity.showAndFinish(LauncherActivity.this);
                        } else {

                            Log.i(TAG, "FUNCTION : onResume => user has token");

                            callRefreshTokenAndSaveAllTokens()
                                    .subscribe(new Subscriber<Boolean>() {
                                        @Override
                                        public void onCompleted() {
                                            Log.e(TAG, "FUNCTION : onResume => callRefreshTokenAndSaveAllTokens => onCompleted");
                                        }

                                        @Override
                                        public void onError(Throwable throwable) {

                                            Log.e(TAG, "FUNCTION : onResume => callRefreshTokenAndSaveAllTokens => ERROR " + throwable.toString());
                                            throwable.printStackTrace();

                                            // Only an UnauthorizedException sends the user back to
                                            // LoginSignUpActivity. Any other error shows the retry
                                            // views, posted through runOnUiThread so the view
                                            // changes run on the main thread whichever thread
                                            // delivers the error.
                                            if (throwable instanceof UnauthorizedException) {

                                                LoginSignUpActivity.showAndFinish(LauncherActivity.this);

                                            } else {

                                                runOnUiThread(() -> showInternetConnectionProblemViews());

                                            }
                                        }

                                        @Override
                                        public void onNext(Boolean aBoolean) {

                                            Log.i(TAG, "FUNCTION : onResume => callRefreshTokenAndSaveAllTokens => onNext => " + aBoolean);

                                            // Read only after the refresh emits, so the profile
                                            // request uses the id stored at that point.
                                            String userId = SessionManager.getUserId(LauncherActivity.this);

                                            getAndSaveProfile(userId)
                                                    .subscribe(new Subscriber<Boolean>() {
                                                        @Override
                                                        public void onCompleted() {

                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {

                                                            Log.e(TAG, "FUNCTION : onResume => getAndSaveProfile => ERROR => " + e.toString());
                                                            e.printStackTrace();

                                                            // A failed profile fetch does not stop start-up: the
                                                            // same status check runs as on success, and its
                                                            // result alone chooses between MainMapActivity and
                                                            // WebViewProfileActivity.
                                                            isUserProfileStatusNotNullAndOk()
                                                                    .subscribe(new Action1<Boolean>() {
                                                                        @Override
                                                                        public void call(Boolean aBoolean) {

                                                                            if (aBoolean) {

                                                                                Log.i(TAG, "FUNCTION : onResume => isUserProfileStatusNotNullAndOk => onNext => Checking profile status => onNext => There's no problem and going to mainMapActivity");
                                                                                MainMapActivity.showAndFinish(LauncherActivity.this);
                                                                            } else {

                                                                                Log.i(TAG, "FUNCTION : onResume => isUserProfileStatusNotNullAndOk => onNext => Checking profile status => onNext => There may be a problem and going to webViewProfileActivity");
                                                                                WebViewProfileActivity.showAndFinishWithTokenAndUserId(LauncherActivity.this, SessionManager.getTokenSession(LauncherActivity.this), SessionManager.getUserId(LauncherActivity.this));
                                                                            }
                                                                        }
                                                                    });
                                                        }

                                                        @Override
                                                        public void onNext(Boolean aBoolean) {

                                                            Log.i(TAG, "FUNCTION : onResume => getAndSaveProfile => onNext => " + aBoolean);

                                                            isUserProfileStatusNotNullAndOk()
                                                                    .subscribe(new Action1<Boolean>() {
                                                                        @Override
                                                                        public void call(Boolean aBoolean) {

                                                                            // True opens MainMapActivity; false opens
                                                                            // WebViewProfileActivity with the session token and
                                                                            // user id. The outcome matches the error path above.
                                                                            if (aBoolean) {

                                                                                Log.i(TAG, "FUNCTION : onResume => getAndSaveProfile => onNext => Checking profile status => onNext => There's no problem and going to mainMapActivity");
                                                                                MainMapActivity.showAndFinish(LauncherActivity.this);
                                                                            } else {

                                                                                Log.i(TAG, "FUNCTION : onResume => getAndSaveProfile => onNext => Checking profile status => onNext => There may be a problem and going to webViewProfileActivity");
                                                                                WebViewProfileActivity.showAndFinishWithTokenAndUserId(LauncherActivity.this, SessionManager.getTokenSession(LauncherActivity.this), SessionManager.getUserId(LauncherActivity.this));
                                                                            }
                                                                        }
                                                                    });
                                                        }
                                                    });
                                        }
                                    });
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onPause() {

        Log.i(TAG, "FUNCTION : onPause");
        super.onPause();
    }

    /**
     * The loading layout is made invisible, so it keeps its space, while the retry layout, the
     * retry button and the no-connection layout are shown.
     */
    public void showInternetConnectionProblemViews() {

        Log.i(TAG, "FUNCTION : retryOnConnectionAvailable");

        loadingLayout.setVisibility(View.INVISIBLE);
        retryLayout.setVisibility(View.VISIBLE);
        retryBtn.setVisibility(View.VISIBLE);
        noConnectionLayout.setVisibility(View.VISIBLE);
        // Each call replaces the button's previous listener. A click reruns the chain and hides
        // the button and the no-connection layout, but leaves the retry layout visible and the
        // loading layout invisible; a second failure brings the button back through this method.
        retryBtn.setOnClickListener(view -> {

            runInitializing();

            retryBtn.setVisibility(View.GONE);
            noConnectionLayout.setVisibility(View.INVISIBLE);
        });

    }
}
