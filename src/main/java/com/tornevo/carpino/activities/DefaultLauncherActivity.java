/*
 * Supplies a launcher screen's startup checks as reusable steps: whether a session token exists,
 * whether the stored driver profile has an OK status, fetching and saving a profile, refreshing
 * tokens, and checking for a newer app version. Each network step is wrapped in an RxJava
 * Observable built with Observable.create that emits a Boolean and never calls onCompleted, so
 * callers react to onNext or onError only. The update, Play services and package-removal prompts
 * all reuse the single sweetAlertDialog field, which must hold a dialog before any of them run.
 * The connection-error prompt builds its own dialog instead.
 */
package com.tornevo.carpino.activities;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.tornevo.carpino.Constants;
import com.tornevo.carpino.NeksoApplication;
import com.tornevo.carpino.R;
import com.tornevo.carpino.managers.DriverProfileManager;
import com.tornevo.carpino.managers.SessionManager;
import com.tornevo.carpino.models.DriverProfile;
import com.tornevo.carpino.models.Geolocation;
import com.tornevo.carpino.models.Session;
import com.tornevo.carpino.models.UserStatus;
import com.tornevo.carpino.utils.ServicesHelper;
import com.tornevo.carpino.utils.SharedPreferencesHelper;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public abstract class DefaultLauncherActivity extends DefaultActivity {

    /**
     * Built from this base class, so log lines from every subclass carry the base class name
     * rather than the subclass name.
     */
    String TAG = DefaultLauncherActivity.class.getName();
    private int mAppVersion;
    /**
     * Shared by several prompts; they dereference it without a null check, and most skip their
     * setup entirely while it is already showing, so the first prompt on screen wins.
     */
    SweetAlertDialog sweetAlertDialog;
    /**
     * Cleared in onPause; the connection-error prompt is shown only while this is true.
     */
    boolean activityIsVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "FUNCTION : onCreate");
        super.onCreate(savedInstanceState);
        // Reads the stored app version with 264 passed as the fallback argument to the preference
        // helper.
        mAppVersion = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.APP_VERSION, 264);
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "FUNCTION : onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        activityIsVisible = false;
        super.onPause();
    }

    protected boolean userHasToken(){
        Log.i(TAG,"FUNCTION : userHasToken");
        boolean hasTokenSession = SessionManager.hasTokenSession(this);
        Log.i(TAG,"FUNCTION : userHasToken => "+ hasTokenSession);
        return hasTokenSession;
    }

    /**
     * Emits true only when a profile exists, its status is non-null and it equals UserStatus.OK; a
     * null profile or null status emits false, and a load error is passed on as onError.
     */
    protected Observable<Boolean> isUserProfileStatusNotNullAndOk(){
        Log.i(TAG,"FUNCTION : isUserProfileStatusNotNullAndOk");
        return Observable.create(subscriber -> {
            DriverProfileManager.getDriverProfile(this).subscribe(new Subscriber<DriverProfile>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    Log.e(TAG, "FUNCTION : isUserProfileStatusNotNullAndOk => ERROR => " + e.toString());
                    e.printStackTrace();
                    subscriber.onError(e);
                }

                @Override
                public void onNext(DriverProfile driverProfile) {
                    Log.i(TAG, "FUNCTION : isUserProfileStatusNotNullAndOk => getUserProfile => onNext ");
                    // Checks run left to right, so getStatus() is called only on a non-null
                    // profile and equals() only on a non-null status.
                    if (driverProfile != null && driverProfile.getStatus() != null && driverProfile.getStatus().equals(UserStatus.OK)) {
                        Log.i(TAG, "FUNCTION : isUserProfileStatusNotNullAndOk => getUserProfile => onNext => " + "User profile is not null or pending");
                        subscriber.onNext(true);
                    } else {
                        Log.i(TAG, "FUNCTION : isUserProfileStatusNotNullAndOk => getUserProfile => onNext => " + "driverProfileStatus => " + (driverProfile != null ? driverProfile.getStatus() : null));
                        subscriber.onNext(false);
                    }
                }
            });
        });
    }

    /**
     * Fetches the driver profile for userId from the business layer, then saves it through
     * DriverProfileManager, and emits true once the save emits. The result is true whatever
     * Boolean the save returns; a fetch error reaches the caller as onError, while a save error is
     * only logged and the returned observable emits nothing.
     */
    protected Observable<Boolean> getAndSaveProfile(String userId){
        Log.i(TAG,"FUNCTION : getAndSaveProfile");
        return Observable.create(subscriber -> {
            Constants.BUSINESS_DELEGATE.getDriversBI().get(userId).subscribe(new Subscriber<DriverProfile>() {
                @Override
                public void onCompleted() {
                    Log.i(TAG, "FUNCTION : getAndSaveProfile =>  onCompleted");
                }

                @Override
                public void onError(Throwable e) {
                    Log.i(TAG, "FUNCTION : getAndSaveProfile => ERROR => " + e.toString());
                    e.printStackTrace();
                    subscriber.onError(e);
                }


                @Override
                public void onNext(DriverProfile driverProfile) {
                    Log.i(TAG, "FUNCTION : getAndSaveProfile => onNext ");
                    Log.i(TAG, "FUNCTION : getAndSaveProfile => onNext => driverProfileStatus => " + driverProfile.getStatus());
                    // Saving happens inside the fetch's onNext, so the caller's true arrives only
                    // after both the fetch and the save have produced a value.
                    DriverProfileManager.setDriverProfile(DefaultLauncherActivity.this, driverProfile).subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onCompleted() {
                            Log.i(TAG, "FUNCTION : getAndSaveProfile => setDriverProfile => onComplete ");
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "FUNCTION : getAndSaveProfile => setDriverProfile => ERROR => " + e.toString());
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            Log.i(TAG, "FUNCTION : getAndSaveProfile => setDriverProfile => onNext => " + aBoolean);
                            // Passes true on, not aBoolean, so a save that reports false still
                            // counts as success to the caller.
                            subscriber.onNext(true);
                        }
                    });
                }
            });
        });
    }

    /**
     * Exchanges the stored refresh token for a new session and stores the user id, current token
     * and refresh token in NeksoApplication before emitting true. Both subscribeOn and observeOn
     * use the io scheduler, so the emission arrives on a background thread and a subscriber
     * touching views must switch to the main thread itself.
     */
    protected Observable<Boolean> callRefreshTokenAndSaveAllTokens(){
        Log.i(TAG,"FUNCTION : callRefreshTokenAndSaveAllTokens");
        return Observable.create(subscriber -> {
            Log.i(TAG,"FUNCTION : callRefreshTokenAndSaveAllTokens => in observable");
            Constants.BUSINESS_DELEGATE.getSessionBI().refreshToken(NeksoApplication.getRefreshToken(),"2.6.4").subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Subscriber<Session>() {
                @Override
                public void onCompleted() {
                    Log.i(TAG,"FUNCTION : callRefreshTokenAndSaveAllTokens => onComplete");
                }

                @Override
                public void onError(Throwable e) {
                    Log.e(TAG, "FUNCTION : callRefreshTokenAndSaveAllTokens => ERROR => " + e.toString());
                    e.printStackTrace();
                    subscriber.onError(e);
                }

                @Override
                public void onNext(Session session) {
                    Log.i(TAG,"FUNCTION : callRefreshTokenAndSaveAllTokens => onNext");
                    Log.i(TAG,"FUNCTION : callRefreshTokenAndSaveAllTokens => onNext => id => "+session.getId());
                    // These three setters run before onNext, so anything reacting to the emitted
                    // true already reads the new tokens.
                    NeksoApplication.setUserId(session.getId());
                    NeksoApplication.setCurrentToken(session.token());
                    NeksoApplication.setRefreshToken(session.getRefreshToken());
                    subscriber.onNext(true);
                }
            });
        });
    }

    /**
     * Asks the session service whether a newer driver build than the passed version exists;
     * results are observed on the main thread because they may open a dialog. If there is no newer
     * version it emits false; if there is, it emits whatever the optional-update dialog emits. A
     * failed check opens the forced-update dialog and the returned observable emits nothing.
     */
    protected Observable<Boolean> hasNewApplicationVersionAndDoItsWorks(){
        Log.i(TAG, "FUNCTION : hasNewApplicationVersionAndDoItsWorks");
        return Observable.create(subscriber -> {
            Constants.BUSINESS_DELEGATE.getSessionBI().hasNewVersion("driver".toUpperCase(), "2.6.4")
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "FUNCTION : hasNewApplicationVersionAndDoItsWorks => ERROR => " + e.toString());
                            e.printStackTrace();
                            // The forced-update observable is subscribed here only to open the
                            // dialog; it never emits, and the caller's subscriber is left without
                            // a value.
                            showForceUpdateApplicationDialog().subscribe();
                        }

                        @Override
                        public void onNext(Boolean hasNewVersion) {
                            Log.i(TAG, "FUNCTION : hasNewApplicationVersionAndDoItsWorks => hasNewVersion => " + hasNewVersion);
                            if (hasNewVersion) {
                                showUpdateApplicationDialog().subscribe(new Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean aBoolean) {
                                        // May run more than once, because the update dialog can
                                        // emit true on confirm and later false on dismiss.
                                        subscriber.onNext(aBoolean);
                                        Log.i(TAG, "FUNCTION : hasNewApplicationVersionAndDoItsWorks => showUpdateApplicationDialog => " + aBoolean);
                                    }
                                });
                            } else {
                                subscriber.onNext(false);
                            }
                        }
                    });
        });
    }
    /**
     * Configures the shared dialog as an optional update prompt and emits on user action: confirm
     * opens the store through ServicesHelper and emits true, while any dismissal, including the
     * cancel button, emits false. If the dialog is already showing, nothing is configured and
     * nothing is emitted.
     */
    private Observable<Boolean> showUpdateApplicationDialog(){
        return Observable.create(subscriber -> {
            if (!sweetAlertDialog.isShowing()) {
                sweetAlertDialog.setCustomImage(R.drawable.new_version_ic);
                sweetAlertDialog.show();
                sweetAlertDialog.setTitleText("آپدیت جدید رسید !");
                sweetAlertDialog.setContentText("لطفا برنامه را به آپدیت کنید، مرسی");
                sweetAlertDialog.setConfirmText(" آپدیت میکنم ");
                sweetAlertDialog.setCancelText("بعدا آپدیت میکنم");
                sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // Dismissing here fires the dismiss listener below, which is what turns a
                        // cancel into an emitted false.
                        sweetAlertDialog.dismiss();
                    }
                });
                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        ServicesHelper.goToCafeBazaar(DefaultLauncherActivity.this);
                        // Confirm does not dismiss the dialog, so a later dismissal can still emit
                        // false after this true.
                        subscriber.onNext(true);
                    }
                });
                sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        subscriber.onNext(false);
                    }
                });
            }


        });
    }

    /**
     * Shows a forced-update prompt that cannot be cancelled; confirm opens the store but leaves
     * the dialog up, so the user cannot dismiss it from here. The observable never emits, so it is
     * only useful for its side effect.
     */
    private Observable<Void> showForceUpdateApplicationDialog(){
        return Observable.create(subscriber -> {
            if (!sweetAlertDialog.isShowing()) {
                sweetAlertDialog.setCustomImage(R.drawable.new_version_ic);
                sweetAlertDialog.show();
                sweetAlertDialog.setTitleText("نسخه برنامه شما پشتیبانی نمی شود");
                sweetAlertDialog.setContentText("برای ادامه فعالیت خود لطفا برنامه را " +
                        " آپدیت کنید، ");
                sweetAlertDialog.setConfirmText(" آپدیت میکنم ");
                // Set after show(), which still stops back-press and outside-touch dismissal for
                // the rest of the dialog's life.
                sweetAlertDialog.setCancelable(false);
                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        ServicesHelper.goToCafeBazaar(DefaultLauncherActivity.this);
                    }
                });

            }


        });
    }

    /**
     * Shows a non-cancellable prompt asking the user to update Google Play services, using the
     * shared dialog unless it is already showing.
     */
    protected void updateGooglePlayServiceDialog() {
        if (!sweetAlertDialog.isShowing()) {
            sweetAlertDialog.setCustomImage(R.drawable.update_google_play_ic);
            sweetAlertDialog.show();
            sweetAlertDialog.setTitleText("به روز رسانی گوگل پلی");
            sweetAlertDialog.setContentText("برای استفاده از برنامه باید گوگل پلی را به روز رسانی کنید ، ممنونیم");
            sweetAlertDialog.setConfirmText("باشه");
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    try {
                        // Tries the store app's market URI first; with no app able to handle it,
                        // startActivity throws ActivityNotFoundException and the catch opens the
                        // web store page for the same package instead.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.google.android.gms"));
                        startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.google.android.gms")));
                    }
                }
            });
            sweetAlertDialog.setCancelable(false);
        }
    }

    /**
     * Builds a fresh dialog on every call, so its isShowing check is always false on first run and
     * the real gate is activityIsVisible. Confirm dismisses the dialog and finishes this activity.
     */
    protected void showConnectionAlertDialogAndFinishActivity() {
        SweetAlertDialog globalAlertDialog = new SweetAlertDialog(this, 3);
        Log.i(TAG, "FUNCTION : showAlertDialog");
        // Posted to the UI thread so the method can be called from background callbacks, such as
        // the io-thread token refresh.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!globalAlertDialog.isShowing() && activityIsVisible) {
                    Log.i(TAG, "FUNCTION : showAlertDialog => globalAlertDialog is not showing");
                    globalAlertDialog
                            .setTitleText("خطا")
                            .setContentText("خطا در ارتباط با سرور. لطفا ارتباط خود را بررسی نمایید و دوباره تلاش کنید.")
                            .setConfirmText("باشه")
                            .show();
                    // Attached after show() returns; the confirm button has no handler until this
                    // line runs.
                    globalAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            globalAlertDialog.dismiss();
                            finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * Unlike the other prompts, this one has no isShowing guard, so it overwrites the shared
     * dialog's content and listeners even while another prompt is up. Both confirm and any
     * dismissal end the app's task.
     */
    protected void showRemoveWAZEFromPhoneDialog() {
        sweetAlertDialog.setCustomImage(R.drawable.error_center_x);
        sweetAlertDialog.setTitleText("خطا !");
        sweetAlertDialog.setContentText("برای استفاده از نرم افزار راننده کارپینو می بایست نرم افزار waze  را پاک کنید");
        sweetAlertDialog.setConfirmText("باشه");
        sweetAlertDialog.show();

        sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Picks the widest exit each API level allows: finishAndRemoveTask from API 21
                // also removes the task from recents, finishAffinity from API 16 finishes this
                // activity and those below it with the same affinity, and older devices only
                // finish this activity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAndRemoveTask();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    finishAffinity();
                } else {
                    finish();
                }
            }
        });
        // Confirm does not dismiss the dialog, so it repeats the same exit logic rather than
        // relying on the dismiss listener.
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAndRemoveTask();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    finishAffinity();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Subscribes only to trigger a location refresh in the geocoding helper; the emitted location
     * is logged and not kept here, and errors are only logged.
     */
    protected void requestForGettingUpdatedLocation() {
        Log.i(TAG, "FUNCTION : requestForGettingUpdatedLocation");
        getAppContext().getGeocodingHelper().getUpdatedLocation().subscribe(new Subscriber<Geolocation>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "FUNCTION : requestForGettingUpdatedLocation => ERROR => " + e.toString());
                e.printStackTrace();
            }

            @Override
            public void onNext(Geolocation geolocation) {
                Log.i(TAG, "FUNCTION : requestForGettingUpdatedLocation => location => " + geolocation);

            }
        });
    }

    /**
     * Scans every installed application from getInstalledApplications(0) and returns true on the
     * first package name containing the checked substring, so any package whose name includes it
     * also matches. On newer Android versions the list is limited by the platform's
     * package-visibility rules.
     */
    protected boolean checkIfHasWAZEAppInDevice(){
        boolean foundIt = false;
        Log.i(TAG, "FUNCTION : checkIfHasWAZEAppInDevice");
        final PackageManager pm = getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.contains("com.waze")) {
                foundIt = true;
                Log.i(TAG, "FUNCTION : checkIfHasWAZEAppInDevice => "+ "has WAZE");
                break;
            }
        }

        if(foundIt == false){
            Log.i(TAG, "FUNCTION : checkIfHasWAZEAppInDevice => "+ "Doesn't have WAZE");
        }

        return  foundIt;
    }

    /**
     * Returns true only when the launch intent has extras and its "Category" string is exactly
     * "Campaign"; missing extras, a missing key or a different case all return false.
     */
    protected boolean checkIfWeHaveCampaignNotificationIntent(){
        Log.i(TAG,"FUNCTION : checkIfWeHaveCampaignNotificationIntent");
        boolean weHaveIntent = false;
        if(getIntent().getExtras() != null && getIntent().getExtras().getString("Category") != null && getIntent().getExtras().getString("Category").equals("Campaign")){
            weHaveIntent = true;
            Log.i(TAG,"FUNCTION : checkIfWeHaveCampaignNotificationIntent => we have intent");
        }

        return weHaveIntent;
    }
}
