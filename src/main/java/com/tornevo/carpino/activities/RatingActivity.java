/*
 * Shows the finished ride's cost and passenger, lets the driver give the passenger 1 to 5 stars,
 * and sends that rating to the rides API. The ride arrives as a serializable intent extra in
 * onCreate, but onResume replaces it with the copy in shared preferences, or leaves for the main
 * map if none is stored. Pressing submit switches the bottom bar to a loading state and runs the
 * rate request on the io scheduler. On success, or on error code 637, the stored config and ride
 * are cleared, the main map opens and ride matching restarts with the driver's profile. Any other
 * error brings the submit button back.
 */
package com.tornevo.carpino.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tornevo.carpino.Constants;
import com.tornevo.carpino.R;
import com.tornevo.carpino.exceptions.NeksoException;
import com.tornevo.carpino.managers.DriverProfileManager;
import com.tornevo.carpino.managers.SessionManager;
import com.tornevo.carpino.models.DriverProfile;
import com.tornevo.carpino.models.PassengerInfo;
import com.tornevo.carpino.models.PaymentType;
import com.tornevo.carpino.models.RatingInfo;
import com.tornevo.carpino.models.RideInfo;
import com.tornevo.carpino.notifications.RatingNotification;
import com.tornevo.carpino.services.OngoingService;
import com.tornevo.carpino.services.RideMatchingService;
import com.tornevo.carpino.utils.Functions;
import com.tornevo.carpino.utils.SharedPreferencesHelper;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class RatingActivity extends DefaultRatingActivity {
    private static final ButterKnife.Action<ImageView> UNSELECTED = (view, index) -> view.setVisibility(4);
    private static String TAG = RatingActivity.class.getName();
    @Bind({R.id.payable_cost_tv_rating_activity})
    protected TextView payableCostTv;
    @Bind({R.id.passenger_full_name_billing_activity})
    protected TextView passengerFullName;
    @Bind({R.id.submit_rating_tv_rating_activity})
    protected TextView submitRatingTv;
    @Bind({R.id.user_rating_bar_rating_activity})
    protected RatingBar userRatingBar;
    @Bind({R.id.rating_result_string_tv_rating_activity})
    protected TextView ratingResultStringTv;
    @Bind({R.id.ride_cost_tv_rating_activity})
    protected TextView rideCostTv;
    @Bind({R.id.loading_animation_progress_rating_activity})
    protected View loadingAnimationProgress;
    @Bind({R.id.ride_actions_state_rl_rating_activity})
    protected RelativeLayout rideActionsStateRl;

    /**
     * Passes the ride under the same extra key that onCreate reads, then finishes the caller so
     * Back does not return to it.
     */
    public static void showAndFinish(DefaultActivity activity, RideInfo rideInfo) {
        Log.i(TAG, "FUNCTION : showAndFinish");
        Intent i = new Intent(activity, RatingActivity.class).putExtra("com.tornevo.carpino.intent.data.RIDE", rideInfo);
        activity.startActivity(i);
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSessionNeeded();
        setRatingBarColor(this.userRatingBar);
        // The extra must be present, because the next lines dereference it without a check.
        this.mRideInfo = (RideInfo) getIntent().getSerializableExtra("com.tornevo.carpino.intent.data.RIDE");
        // The total is cast to long and so truncated toward zero. For example, 125000.7 becomes
        // 125000, which the %,d format groups into 125,000 under a comma-grouping locale before a
        // fixed text suffix is added.
        long dataPrice = Long.parseLong("" + ((long) this.mRideInfo.getPriceInfo().getTotal()));
        this.rideCostTv.setText(String.format("%,d", Long.valueOf(dataPrice)) + " \u0631\u06cc\u0627\u0644");
        // Only cash rides show the payable amount. Every other payment type shows 0.
        if (this.mRideInfo.getPaymentInfo().getType().equals(PaymentType.CASH)) {
            long payableCost = Long.parseLong("" + ((long) this.mRideInfo.getPriceInfo().getPayable()));
            this.payableCostTv.setText(String.format("%,d", Long.valueOf(payableCost)) + " \u0631\u06cc\u0627\u0644");
        } else {
            long payableCost2 = Long.parseLong("0");
            this.payableCostTv.setText(String.format("%,d", Long.valueOf(payableCost2)) + " \u0631\u06cc\u0627\u0644");
        }
        RatingNotification.remove(this);
        // The star value is cast to int, so 3.5 stars shows the text for 3. A value of 0 falls to
        // the default case and leaves the previous text unchanged.
        this.userRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                switch ((int) rating) {
                    case 1:
                        RatingActivity.this.ratingResultStringTv.setText(RatingActivity.this.getResources().getString(R.string.bad));
                        return;
                    case 2:
                        RatingActivity.this.ratingResultStringTv.setText(RatingActivity.this.getResources().getString(R.string.deficient));
                        return;
                    case 3:
                        RatingActivity.this.ratingResultStringTv.setText(RatingActivity.this.getResources().getString(R.string.average));
                        return;
                    case 4:
                        RatingActivity.this.ratingResultStringTv.setText(RatingActivity.this.getResources().getString(R.string.good));
                        return;
                    case 5:
                        RatingActivity.this.ratingResultStringTv.setText(RatingActivity.this.getResources().getString(R.string.excellent));
                        return;
                    default:
                        return;
                }
            }
        });
        // Stops the ongoing-ride service if it is running, so it does not keep going once the ride
        // has reached rating.
        if (OngoingService.isStarted()) {
            OngoingService.stopService(this);
        }
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "FUNCTION : onResume");
        super.onResume();
        // With no ride stored, the screen cannot be filled, so it clears the config and ride and
        // goes straight to the main map.
        if (!SharedPreferencesHelper.has(this, SharedPreferencesHelper.Property.RIDE)) {
            SharedPreferencesHelper.remove(this, SharedPreferencesHelper.Property.CONFIG);
            SessionManager.deleteRide(this);
            MainMapActivity.showAndFinish(this);
        } else {
            // This stored copy replaces the ride taken from the intent in onCreate, so later calls
            // to getRide, the support number and the rate request all use it.
            this.mRideInfo = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.RIDE, RideInfo.class);
            if (this.mRideInfo != null) {
                PassengerInfo passengerInfo = this.mRideInfo.getPassengerInfo();
                this.passengerFullName.setText(passengerInfo.getName());
            }
        }
        // The rating bar's colour is applied again on every resume, not only in onCreate.
        setRatingBarColor(this.userRatingBar);
    }

    @Override
    protected void setupReferences() {
    }

    @OnClick({R.id.call_to_support_ib_rating_activity, R.id.submit_rating_tv_rating_activity})
    @Override
    public void onClick(View view) {
        // Ids other than the two bound in the binder are ignored.
        switch (view.getId()) {
            case R.id.call_to_support_ib_rating_activity:
                Functions.launchDialer(this, getSOSPhoneNumber());
                return;
            case R.id.submit_rating_tv_rating_activity:
                int rate = getRate();
                rateUserAndGoToMainMapActivity(rate);
                return;
            default:
                return;
        }
    }

    @Override
    protected RideInfo getRide() {
        return this.mRideInfo;
    }

    /**
     * Uses the controller phone on the ride's driver info, or a fixed fallback number when that
     * phone is null.
     */
    protected String getSOSPhoneNumber() {
        String supportPhone = this.mRideInfo.getDriverInfo().getControllerInfo().getPhone();
        if (supportPhone == null) {
            return "1800";
        }
        return supportPhone;
    }

    @Override
    protected int getRate() {
        // Truncates the bar's float to whole stars, so 4.5 is sent as 4.
        return (int) this.userRatingBar.getRating();
    }

    /**
     * Visibility 0 is VISIBLE and 8 is GONE, so the spinner replaces the submit button while the
     * request is in flight.
     */
    protected void rateUserAndGoToMainMapActivity(int rate) {
        Log.i(TAG, "FUNCTION : rateUserAndGoToMainMapActivity");
        this.rideActionsStateRl.setBackgroundColor(getResources().getColor(R.color.dark_gray));
        this.loadingAnimationProgress.setVisibility(0);
        this.submitRatingTv.setVisibility(8);
        // The request runs on the io scheduler and its callbacks run on the main thread, so they
        // can touch views. The comment sent is always empty.
        Constants.BUSINESS_DELEGATE.getRidesBI().rate(this.mRideInfo.getId(), new RatingInfo.Builder().setRate(rate).setComment("").build()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Void>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.e(RatingActivity.TAG, "FUNCTION : rateUserAndGoToMainMapActivity => ERROR => " + e.toString());
                e.printStackTrace();
                // Any error that is not a NeksoException falls through to the retry below.
                if (e instanceof NeksoException && ((NeksoException) e).getCode() == 637) {
                    SharedPreferencesHelper.remove(RatingActivity.this, SharedPreferencesHelper.Property.CONFIG);
                    SessionManager.deleteRide(RatingActivity.this);
                    MainMapActivity.showAndFinish(RatingActivity.this);
                    // toBlocking().first() waits on the main thread until the driver profile emits
                    // its first value.
                    DriverProfile profile = DriverProfileManager.getDriverProfile(RatingActivity.this).toBlocking().first();
                    RideMatchingService.startService(RatingActivity.this, profile.toDriverInfo());
                    return;
                }
                // Let the user try submitting the rating again
                RatingActivity.this.rideActionsStateRl.setBackgroundColor(RatingActivity.this.getResources().getColor(R.color.dark_gray));
                // Hides the spinner and shows submit again so the rating can be resent.
                RatingActivity.this.loadingAnimationProgress.setVisibility(8);
                RatingActivity.this.submitRatingTv.setVisibility(0);
            }

            @Override
            public void onNext(Void response) {
                Log.i(RatingActivity.TAG, "FUNCTION : rateUserAndGoToMainMapActivity => onNext");
                // Clears the stored config and ride before leaving, so that onResume would send
                // any later visit straight to the main map.
                SharedPreferencesHelper.remove(RatingActivity.this, SharedPreferencesHelper.Property.CONFIG);
                SessionManager.deleteRide(RatingActivity.this);
                MainMapActivity.showAndFinish(RatingActivity.this);
                DriverProfile profile = DriverProfileManager.getDriverProfile(RatingActivity.this).toBlocking().first();
                RideMatchingService.startService(RatingActivity.this, profile.toDriverInfo());
            }
        });
    }
}
