/*
 * Shows the driver the fare of a finished ride, lets them choose a star rating for the passenger
 * and sends that rating to the server. onCreate reads the ride passed in by showAndFinish, fills
 * the price labels and stops OngoingService. onResume then either leaves for the main map when no
 * ride is stored in shared preferences, or reloads the stored ride and shows the passenger name.
 * Submitting calls the rides business interface off the main thread. On success, or on an
 * invalid-status-change error, it clears the stored config and ride, restarts RideMatchingService
 * with the stored driver profile and replaces this screen with MainMapActivity.
 */
package com.tornevo.carpino.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.tornevo.carpino.Constants;
import com.tornevo.carpino.R;
import com.tornevo.carpino.managers.SessionManager;
import com.tornevo.carpino.notifications.RatingNotification;
import com.tornevo.carpino.repository.LocalModel.DriverProfile;
import com.tornevo.carpino.repository.LocalModel.PassengerInfo;
import com.tornevo.carpino.repository.LocalModel.PaymentType;
import com.tornevo.carpino.repository.LocalModel.RatingInfo;
import com.tornevo.carpino.repository.LocalModel.RideInfo;
import com.tornevo.carpino.repository.LocalModel.Settings;
import com.tornevo.carpino.repository.remote.HttpExceptions.NeksoException;
import com.tornevo.carpino.services.OngoingService;
import com.tornevo.carpino.services.RideMatchingService;
import com.tornevo.carpino.tools.Functions;
import com.tornevo.carpino.tools.SharedPreferencesHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.schedulers.Schedulers;

public final class RatingActivity extends DefaultActivity implements View.OnClickListener {
    private static String TAG = RatingActivity.class.getName();

    /**
     * The ride being rated. It is set from the intent in onCreate and overwritten in onResume by
     * the copy stored in shared preferences, so the id sent with the rating comes from the stored
     * ride.
     */
    protected RideInfo mRideInfo;
    /**
     * Read from shared preferences, with a new Settings passed as the default value.
     */
    protected Settings mSettings;

    @BindView(R.id.ride_cost_tv_rating_activity)
    protected TextView rideCostTv;

    @BindView(R.id.payable_cost_tv_rating_activity)
    protected TextView payableCostTv;

    @BindView(R.id.user_rating_bar_rating_activity)
    protected RatingBar userRatingBar;

    @BindView(R.id.rating_result_string_tv_rating_activity)
    protected TextView ratingResultStringTv;

    @BindView(R.id.passenger_full_name_billing_activity)
    protected TextView passengerFullName;

    @BindView(R.id.loading_animation_progress_rating_activity)
    protected View loadingAnimationProgress;

    @BindView(R.id.submit_rating_tv_rating_activity)
    protected TextView submitRatingTv;

    @BindView(R.id.ride_actions_state_rl_rating_activity)
    protected RelativeLayout rideActionsStateRl;

    /**
     * Starts this screen with the ride attached as a serializable extra, under the same key that
     * onCreate reads. It then finishes the caller, so going back does not return to it.
     */
    public static void showAndFinish(DefaultActivity activity, RideInfo rideInfo) {
        Log.i(TAG, "FUNCTION : showAndFinish");
        activity.startActivity(new Intent(activity, RatingActivity.class)
                .putExtra("com.tornevo.carpino.intent.data.RIDE", rideInfo));
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating);

        mSettings = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.SETTINGS, Settings.class, new Settings());
        setSessionNeeded();
        setRatingBarColor(userRatingBar);
        // The intent copy supplies the prices shown here; onResume replaces it before any rating
        // can be submitted.
        mRideInfo = (RideInfo) getIntent().getSerializableExtra("com.tornevo.carpino.intent.data.RIDE");

        // The double total is cast to long, which drops any fraction, and is formatted with
        // grouping separators in the default locale before a fixed suffix is appended. For
        // example, 125000.9 becomes "125,000" in an English locale. Parsing its own string back
        // leaves the value unchanged.
        rideCostTv.setText(String.format("%,d", Long.parseLong(String.valueOf((long) mRideInfo.getPriceInfo().getTotal()))) + " \u0631\u06cc\u0627\u0644");
        // Only cash rides show the payable amount; any other payment type shows 0 with the same
        // suffix.
        if ((mRideInfo.getPaymentInfo().getType()).equals(PaymentType.CASH)) {
            payableCostTv.setText(String.format("%,d", Long.parseLong(String.valueOf((long) mRideInfo.getPriceInfo().getPayable()))) + " \u0631\u06cc\u0627\u0644");
        } else {
            payableCostTv.setText(String.format("%,d", Long.parseLong("0")) + " \u0631\u06cc\u0627\u0644");
        }

        // Removes any pending rating notification once this screen is created.
        RatingNotification.remove(this);
        userRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // The star value is truncated to an int, so 3.5 shows the text for 3. At 0 the
                // label keeps whatever it showed before.
                switch ((int) v) {
                    case 0: {
                        break;
                    }
                    case 1: {
                        ratingResultStringTv.setText(getResources().getString(R.string.bad));
                        break;
                    }
                    case 2: {
                        ratingResultStringTv.setText(getResources().getString(R.string.deficient));
                        break;
                    }
                    case 3: {
                        ratingResultStringTv.setText(getResources().getString(R.string.average));
                        break;
                    }
                    case 4: {
                        ratingResultStringTv.setText(getResources().getString(R.string.good));
                        break;
                    }
                    case 5: {
                        ratingResultStringTv.setText(getResources().getString(R.string.excellent));
                        break;
                    }
                }
            }
        });

        // Stops OngoingService if it is still running when this screen is created.
        if(OngoingService.isStarted()){
            OngoingService.stopService(this);
        }
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "FUNCTION : onResume");
        super.onResume();

        // Without a stored ride there is nothing to rate. The stored config and ride session are
        // cleared the same way a successful rating clears them, and the main map replaces this
        // screen.
        if (!SharedPreferencesHelper.has(this, SharedPreferencesHelper.Property.RIDE)) {
            SharedPreferencesHelper.remove(this, SharedPreferencesHelper.Property.CONFIG);
            SessionManager.deleteRide(RatingActivity.this);
            MainMapActivity.showAndFinish(this);
        } else {
            mRideInfo = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.RIDE, RideInfo.class);
            // The passenger name label is only filled when the stored ride could be read.
            if (mRideInfo != null) {
                PassengerInfo passengerInfo = mRideInfo.getPassengerInfo();
                passengerFullName.setText(passengerInfo.getName());
            }
        }

        setRatingBarColor(userRatingBar);
    }

    @Override
    @OnClick({R.id.submit_rating_tv_rating_activity, R.id.call_to_support_ib_rating_activity})
    public void onClick(View view) {
        // Both bound views reach this method through the generated binding, and the clicked view's
        // id selects the action.
        switch (view.getId()) {
            case R.id.submit_rating_tv_rating_activity:
                rateUserAndGoToMainMapActivity(getRate());
                break;

            case R.id.call_to_support_ib_rating_activity:
                Functions.launchDialer(this, getSOSPhoneNumber());
                break;
        }
    }

    /**
     * Truncates the bar's float rating, so only whole stars are sent; for example, 4.5 stars is
     * sent as 4.
     */
    protected int getRate() {
        return (int) userRatingBar.getRating();
    }

    /**
     * Sends the rating, with an empty comment, for the current ride id. Hiding the submit view and
     * showing the progress view first stops a second tap from starting another request while this
     * one runs. Only the non-status-change branch of onError brings them back.
     */
    protected void rateUserAndGoToMainMapActivity(int rate) {
        Log.i(TAG, "FUNCTION : rateUserAndGoToMainMapActivity");
        rideActionsStateRl.setBackgroundColor(getResources().getColor(R.color.dark_gray));
        loadingAnimationProgress.setVisibility(View.VISIBLE);
        submitRatingTv.setVisibility(View.GONE);

        // The request runs on the io scheduler and its callbacks run on the main thread, which
        // they need because they touch views and start activities.
        Constants.BUSINESS_DELEGATE.getRidesBI().rate(
                mRideInfo.getId(), new RatingInfo.Builder()
                        .setRate(rate)
                        .setComment("")
                        .build()
        ).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        Log.i(TAG, "FUNCTION : rateUserAndGoToMainMapActivity => onNext");
                        // Clears the stored config and ride session, then restarts ride matching
                        // with driver info built from the stored profile. Finally it opens the
                        // main map and finishes this screen.
                        SharedPreferencesHelper.remove(RatingActivity.this, SharedPreferencesHelper.Property.CONFIG);
                        SessionManager.deleteRide(RatingActivity.this);
                        DriverProfile driverProfile = SharedPreferencesHelper.get(RatingActivity.this, SharedPreferencesHelper.Property.DRIVER_PROFILE, DriverProfile.class);
                        RideMatchingService.startService(RatingActivity.this, driverProfile.toDriverInfo());
                        MainMapActivity.showAndFinish(RatingActivity.this);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "FUNCTION : rateUserAndGoToMainMapActivity => ERROR => " + e.toString());
                        e.printStackTrace();
                        // The server error code is read from the exception as a NeksoException.
                        int errorCode = ((NeksoException) e).getCode();
                        // Error code 637 is handled the same way as a successful rating
                        if (errorCode == NeksoException.INVALID_STATUS_CHANGE) {
                            // Same cleanup and navigation as onComplete.
                            SharedPreferencesHelper.remove(RatingActivity.this, SharedPreferencesHelper.Property.CONFIG);
                            SessionManager.deleteRide(RatingActivity.this);
                            DriverProfile driverProfile = SharedPreferencesHelper.get(RatingActivity.this, SharedPreferencesHelper.Property.DRIVER_PROFILE, DriverProfile.class);
                            RideMatchingService.startService(RatingActivity.this, driverProfile.toDriverInfo());
                            MainMapActivity.showAndFinish(RatingActivity.this);
                        } else {
                            // Let the user try submitting the rating again
                            rideActionsStateRl.setBackgroundColor(getResources().getColor(R.color.dark_gray));
                            loadingAnimationProgress.setVisibility(View.GONE);
                            submitRatingTv.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Number handed to the dialer when the support button is pressed.
     */
    protected String getSOSPhoneNumber() {
        return "02100000000";
    }

}
