/*
 * Screen where a driver enters the six-digit SMS code for the phone number passed in through show.
 * onCreate reads the number, puts it in a hint and starts a 60-second countdown; a resend is
 * allowed only after the countdown ends. Submitting a well-formed code calls login and stores the
 * session values. It then runs three requests together: fetch and save the driver profile, upload
 * device info and check for an ongoing ride. Once all three have answered, the profile status
 * decides between the main map and the profile web view. onDestroy cancels the timer and disposes
 * the resend and profile subscriptions.
 */
package com.tornevo.carpino.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.tornevo.carpino.Constants;
import com.tornevo.carpino.NeksoApplication;
import com.tornevo.carpino.R;
import com.tornevo.carpino.managers.SessionManager;
import com.tornevo.carpino.push.FcmLogger;
import com.tornevo.carpino.repository.LocalModel.DriverProfile;
import com.tornevo.carpino.repository.LocalModel.RideInfo;
import com.tornevo.carpino.repository.LocalModel.Session;
import com.tornevo.carpino.repository.LocalModel.UserStatus;
import com.tornevo.carpino.repository.remote.HttpExceptions.NeksoException;
import com.tornevo.carpino.repository.remote.HttpExceptions.UnauthorizedException;
import com.tornevo.carpino.repository.remote.REST.CommonAPI;
import com.tornevo.carpino.tools.Functions;
import com.tornevo.carpino.tools.RxTools.DisposableManager;
import com.tornevo.carpino.tools.SharedPreferencesHelper;

import es.dmoral.toasty.Toasty;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class ActivationCodeActivity
        extends    DefaultActivity
        implements View.OnClickListener {

    private static final String     TAG                      = "ActivationCodeActivity";
    /**
     * Intent extra key that show writes the phone number under and onCreate reads it back from.
     */
    public static final String     PHONE_NUMBER_INTENT_TAG = "PHONE_NUMBER";


    public static void show(DefaultActivity activity, String phoneNumber) {
        Intent i = new Intent(activity, ActivationCodeActivity.class);
        i.putExtra(PHONE_NUMBER_INTENT_TAG, phoneNumber);
        // CLEAR_TOP closes any screens above an existing instance of this activity in the task, so
        // the existing instance is brought forward instead of a second copy being stacked.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(i);
    }

    @BindView(R.id.activation_code_et_activation_code_activity)
    protected EditText activationCodeEt;
    @BindView(R.id.passenger_mobile_number_txtView)
    protected TextView passengerMobileNumber;
    @BindView(R.id.submit_btn_login_activation_code_activity)
    protected Button submitVerificationCode;
    @BindView(R.id.timer_txtView)
    protected TextView timerTxt;
    @BindView(R.id.waiting_text_ll_activation_code_activity)
    protected LinearLayout waitingLL;

    /**
     * Current countdown. It is replaced on each startTimer call and cancelled in onBackPressed and
     * onDestroy so its callbacks stop touching views.
     */
    private CountDownTimer verificationCodeTimer;
    private String         phoneNumber = "";
    /**
     * Set false whenever a countdown starts and true when it finishes. The timer text click
     * resends only while it is true.
     */
    boolean isGrantedToResend = false;
    /**
     * Disposed in onDestroy so the callbacks of a pending resend stop after the screen is gone.
     */
    private Disposable activationCodeDisposable;

    /**
     * Written by getAndSaveProfile before it emits, and read by the combined observer's onNext to
     * choose the next screen.
     */
    DriverProfile mDriverProfile;
    private Disposable profileDisposable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e(TAG, "onCreate");

        FcmLogger.activityLog(getFirebaseAnalytics(), this, FcmLogger.VERIFY_ACTIVITY);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation_code);

        setViewElementsByekan(Arrays.asList(timerTxt,
                activationCodeEt,
                passengerMobileNumber));
        setStatusBarColor(R.color.App_primary);

        try {
            Intent intent = getIntent();
            // A missing extra gives null here, and that null flows into the hint and into the
            // login and resend requests. Any exception in this block is only logged, and setup
            // continues.
            phoneNumber = intent.getStringExtra(PHONE_NUMBER_INTENT_TAG);
            passengerMobileNumber.setText(Html.fromHtml(getString(R.string.verification_code_sent_hint, phoneNumber)));
            Log.i(TAG, "onCreate => phoneNumber => " + phoneNumber);
        } catch (Exception ignored) {
            Log.e(TAG, "onCreate => intent => ERROR => " + ignored.toString());
            ignored.printStackTrace();
        }

        // The first countdown starts as soon as the screen opens, so a resend is blocked for the
        // first 60 seconds.
        startTimer();
    }


    @Override
    @OnClick({R.id.submit_btn_login_activation_code_activity,
                     R.id.timer_txtView})
    public void onClick(View v) {

        // Taps that isDoubleClick reports as repeats are ignored for both views.
        if (!isDoubleClick()) {
            switch (v.getId()) {
                case R.id.submit_btn_login_activation_code_activity:
                    checkValidateVerificationCodeAndCallActivatePassenger();
                    break;
                case R.id.timer_txtView:
                    // During the countdown the timer text shows the seconds left and taps do
                    // nothing. After onFinish it shows the resend prompt and a tap sends a new
                    // code.
                    if (isGrantedToResend) {
                        resendActivationCode();
                    }

                    break;
            }
        }
    }

    private void checkValidateVerificationCodeAndCallActivatePassenger() {
        Log.i(TAG, "checkValidateNumberAndCallActivatePassenger");
        String verificationCode = activationCodeEt.getText().toString();

        // Only exactly six ASCII digits pass. For example, "12345" or "12a456" shows the format
        // toast and no request is sent.
        if (verificationCode.matches("\\d{6}")) {
            requestForActivateUser(phoneNumber, verificationCode);
        } else {
            Toasty.info(this, getString(R.string.wrong_verification_code_format), Toast.LENGTH_LONG).show();
            Log.e(TAG, "checkValidateNumberAndCallActivatePassenger => bad phone number format");
        }
    }

    private void requestForActivateUser(String phone, String verificationCode) {
        Log.i(TAG, "requestForActivateUser");

        // The button is disabled and the waiting row shown before the request starts. onError
        // restores both; on success they stay as they are while the follow-up requests run.
        onDisable();
        waitingLL.setVisibility(View.VISIBLE);

        // Results are observed on the main thread because both callbacks update views.
        Constants.BUSINESS_DELEGATE.getSessionBI()
                .login(phone, verificationCode, "DRIVER", "2.10.1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<Session>() {
                    @Override
                    public void onSuccess(Session session) {
                        Log.i(TAG, "requestForActivateUser => onSuccess");

                        // Token, user id and refresh token are stored, and the id is also set on
                        // CommonAPI, before goToRelatedActivity starts the follow-up requests.
                        NeksoApplication.setCurrentToken(session.getTokenAndTokenType());
                        NeksoApplication.setUserId(session.getId());
                        NeksoApplication.setRefreshToken(session.getRefreshToken());

                        CommonAPI.setId(session.getId());

                        goToRelatedActivity();
                    }

                    @Override
                    public void onError(Throwable e) {

                        onEnable();

                        Log.e(TAG, "requestForActivateUser => ERROR => " + e.toString());
                        waitingLL.setVisibility(View.INVISIBLE);

                        e.printStackTrace();

                        // Only NeksoException errors show a toast. An unauthorized error with the
                        // suspended code shows the suspension message; any other unauthorized
                        // error, or any other NeksoException, shows the wrong-code message. Other
                        // error types only re-enable the button and hide the waiting row. The
                        // catch covers failures while building the toast.
                        try {
                            if (e instanceof NeksoException) {
                                if (e instanceof UnauthorizedException) {
                                    // 612: the driver account is suspended
                                    if (((NeksoException) e).getCode() == NeksoException.USER_STATUS_SUSPENDED) {
                                        Log.e(TAG, "requestForActivateUser => ERROR => UnauthorizedException ");
                                        Toasty.info(ActivationCodeActivity.this, getString(R.string.driver_suspend_message), Toast.LENGTH_LONG).show();
                                    } else {
                                        Log.e(TAG, "requestForActivateUser => ERROR => UnauthorizedException ");
                                        Toasty.info(ActivationCodeActivity.this, getString(R.string.wrong_verification_code), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Log.e(TAG, "requestForActivateUser => ERROR => " + e.toString());
                                    Toasty.info(ActivationCodeActivity.this, getString(R.string.wrong_verification_code), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception ignored) {
                            Toasty.info(getAppContext(), getString(R.string.connection_error_check_connection_try_again), Toast.LENGTH_SHORT).show();
                            Log.e(TAG, "requestForActivateUser => ERROR => catch " + ignored.toString());
                            ignored.printStackTrace();
                        }
                    }
                });
    }


    private void goToRelatedActivity() {
        Log.i(TAG, "goTORelatedActivity");
        final String userId = SessionManager.getUserId(this);

        // combineLatest emits only after each of the three sources has emitted at least once, so
        // onNext runs once every request has answered. Device info and ride check failures emit
        // false rather than an error, so only a profile failure reaches onError. Because
        // getAndSaveProfile assigns mDriverProfile before emitting, the field is set when onNext
        // reads it.
        profileDisposable = Observable.combineLatest(getAndSaveProfile(userId),
                updateDeviceInfo(userId),
                isDriverInOngoingState(userId),
                (b1, b2, b3) -> Arrays.asList(b1, b2, b3))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<Boolean>>() {
                    @Override
                    public void onNext(List<Boolean> integerBooleanList) {

                        Log.i(TAG, "goTORelatedActivity => combineLatest => onNext => " + integerBooleanList.toString());
                        Log.i(TAG, "goTORelatedActivity => combineLatest => onNext => userProfileStatus => " + mDriverProfile.getStatus());

                        hideKeyboard();

                        // Navigation depends only on the profile status, not on the three
                        // booleans. OK opens the main map and closes the other screens; any other
                        // status opens the profile web view with the stored token and user id.
                        if (mDriverProfile.getStatus().equals(UserStatus.OK)) {

                            Log.i(TAG, "goTORelatedActivity => combineLatest => onNext => userProfileStatus => OK");
                            MainMapActivity.showAndFinishAndCloseAllActivities(ActivationCodeActivity.this);

                        } else {
                            Log.i(TAG, "goTORelatedActivity => combineLatest => onNext => userProfileStatus => NOT OK ");
                            WebViewProfileActivity.showAndFinishWithTokenAndUserId(ActivationCodeActivity.this, SessionManager.getTokenSession(ActivationCodeActivity.this), SessionManager.getUserId(ActivationCodeActivity.this));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "goTORelatedActivity => combineLatest => onError => " + e.toString());
                        // Profile failure puts the screen back in a state where the code can be
                        // submitted again.
                        waitingLL.setVisibility(View.INVISIBLE);

                        onEnable();

                        e.printStackTrace();
                        Toasty.info(getAppContext(), getString(R.string.connection_error_check_connection_try_again), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    protected Observable<Boolean> getAndSaveProfile(final String userId) {
        Log.i(TAG, "getAndSaveProfile");

        // Wraps the single profile request in an Observable. On success it caches the profile in
        // the field, records its status in the session and saves it to preferences before emitting
        // true. It emits one item and does not call onComplete. An error is forwarded only while
        // the emitter is not disposed.
        return Observable
                .create(emitter -> Constants.BUSINESS_DELEGATE.getDriversBI().get(userId)
                        .subscribe(new DisposableSingleObserver<DriverProfile>() {

                            @Override
                            public void onSuccess(DriverProfile profile) {
                                Log.i(TAG, "FUNCTION : getAndSaveProfile => getAndSaveProfile => onNext ");
                                mDriverProfile = profile;
                                SessionManager.setStatus(ActivationCodeActivity.this, profile.getStatus());
                                SharedPreferencesHelper.put(ActivationCodeActivity.this, SharedPreferencesHelper.Property.DRIVER_PROFILE, mDriverProfile);
                                emitter.onNext(true);
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.i(TAG, "FUNCTION : getAndSaveProfile => getAndSaveProfile => ERROR => " + e.toString());
                                e.printStackTrace();
                                if (!emitter.isDisposed()) {
                                    emitter.onError(e);
                                }
                            }
                        }));
    }

    private Observable<Boolean> updateDeviceInfo(final String userId) {
        Log.i(TAG, "updateDeviceInfo");
        // Success clears the need-to-update-FCM-token flag and failure sets it, so a failed upload
        // leaves the token marked. Failure emits false instead of an error so it cannot fail the
        // combined result.
        return Observable.create(emitter -> Constants.BUSINESS_DELEGATE.getSessionBI().updateDeviceInfo(userId, getAppContext().getDeviceInfo())
                .subscribe(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        Log.i(TAG, "updateDeviceInfo => onSuccess");
                        SessionManager.setNeedToUpdateFcmToken(ActivationCodeActivity.this, false);
                        emitter.onNext(true);
                    }
                    @Override
                    public void onError(Throwable e) {
                        SessionManager.setNeedToUpdateFcmToken(ActivationCodeActivity.this, true);
                        Log.e(TAG, "updateDeviceInfo => onError => "+e.toString());
                        e.printStackTrace();
                        emitter.onNext(false);
                    }
                }));
    }

    private Observable<Boolean> isDriverInOngoingState(final String userId) {
        Log.i(TAG, "isDriverInOngoingState");
        // Saves the RideInfo from isOngoing under the RIDE preference. An error emits false, so a
        // failed ride check does not stop the login flow.
        return Observable.create(emitter -> Constants.BUSINESS_DELEGATE.getRidesBI()
                .isOngoing(userId)
                .subscribe(new DisposableSingleObserver<RideInfo>() {
                    @Override
                    public void onSuccess(RideInfo info) {
                        Log.i(TAG, "isDriverInOngoingState => onSuccess");

                        SharedPreferencesHelper.put(ActivationCodeActivity.this, SharedPreferencesHelper.Property.RIDE, info);
                        emitter.onNext(true);
                    }
                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "isDriverInOngoingState => onError => "+e.toString());
                        e.printStackTrace();
                        emitter.onNext(false);
                    }
                }));
    }

    private void resendActivationCode() {
        // Requests a new code for the same phone number. On completion the countdown restarts,
        // which blocks another resend for 60 seconds. On failure isGrantedToResend stays true, so
        // the driver can tap to try again right away.
        activationCodeDisposable = Constants.BUSINESS_DELEGATE.getSessionBI().getActivationCode(phoneNumber, "carpino".toUpperCase(Locale.ROOT), "2.10.1")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        Log.i(TAG, "FUNCTION : requestForGetSmsPassenger => onSuccess ");
                        startTimer();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "FUNCTION : requestForGetSmsPassenger => ERROR => " + e.toString());
                        e.printStackTrace();
                        Toasty.info(ActivationCodeActivity.this, getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                    }
                });
    }


    private void startTimer() {
        Log.i(TAG, "startTimer");
        isGrantedToResend = false;
        // Runs 60000 ms with one tick per SECOND_IN_MILLIS. Each tick shows the remaining time
        // divided by that value, truncated; with a 1000 ms second, 59400 ms left shows 59.
        verificationCodeTimer = new CountDownTimer(60000, Constants.SECOND_IN_MILLIS) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.i(TAG, "startTimer => onTick: " + millisUntilFinished);
                timerTxt.setText(String.valueOf(millisUntilFinished / Constants.SECOND_IN_MILLIS));
            }

            @Override
            public void onFinish() {
                Log.i(TAG, "startTimer => timer finished");
                isGrantedToResend = true;
                timerTxt.setText(getString(R.string.resend_verification_code));
            }
        }.start();
    }


    @Override
    protected void onDestroy() {
        // Cancelling first keeps onTick and onFinish from writing to views after destroy.
        if (verificationCodeTimer != null)
            verificationCodeTimer.cancel();

        mDriverProfile = null;

        DisposableManager.dispose(activationCodeDisposable);
        DisposableManager.dispose(profileDisposable);
        super.onDestroy();
    }


    @Override
    public void onFail(Throwable ex) {
        super.onFail(ex);
    }

    /**
     * Restores the submit button after a failed login or a failed profile step.
     */
    public void onEnable(){
        submitVerificationCode.setEnabled(true);
        submitVerificationCode.setBackgroundColor(getColorResource(R.color.App_primary));
    }

    /**
     * Blocks repeat submits while a login request is in flight and greys the button to show it.
     */
    public void onDisable(){
        submitVerificationCode.setEnabled(false);
        submitVerificationCode.setBackgroundColor(getColorResource(R.color.Battleship_Gray));
    }


    @Override
    public void onBackPressed() {
        // Stops the countdown before leaving, so its callbacks do not run against this screen.
        if (verificationCodeTimer != null)
            verificationCodeTimer.cancel();
        super.onBackPressed();
    }


    private void removeAllSessionAndProfile(){
        Log.i(TAG, "removeAllSessionAdnProfile");
        // Runs invalidateSession on the io scheduler and only logs the outcome on the main thread.
        Functions.invalidateSession(this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Boolean>() {
                    @Override
                    public void onError(Throwable e){
                        Log.e(TAG, "removeAllSessionAndProfile => invalidateSession => ERROR => "+e.toString());
                        e.printStackTrace();
                    }
                    @Override
                    public void onComplete(){}
                    @Override
                    public void onNext(Boolean success){
                        Log.i(TAG, "removeAllSessionAndProfile => invalidateSession => onNext: "+success);
                    }
                });
    }
}
