/*
 * Shows an end-of-ride rating screen: ride cost, payment label, passenger name, picture and
 * rating, plus a star bar whose value picks a comment label. showAndFinish puts the ride in the
 * intent, and setupReferences reads it from there to fill cost and payment. setup, run on each
 * resume, re-reads mRideInfo from shared preferences, fills the passenger views and subscribes to
 * the ride's status. The overrides give the parent class the phone numbers, the ride and the
 * whole-star rate, and goToMainMap clears stored state before leaving.
 */
package com.teldania.nekso.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldania.nekso.Constants;
import com.teldania.nekso.R;
import com.teldania.nekso.business.ImageBI;
import com.teldania.nekso.managers.SessionManager;
import com.teldania.nekso.models.PassengerInfo;
import com.teldania.nekso.models.PaymentType;
import com.teldania.nekso.models.RideInfo;
import com.teldania.nekso.models.RideStatus;
import com.teldania.nekso.notifications.RatingNotification;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.RxHelper;
import com.teldania.nekso.utils.SharedPreferencesHelper;
import com.teldania.rx.android.content.ContentObservable;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class RatingActivity extends DefaultRatingActivity {

    /**
     * ButterKnife action that makes each view it is applied to INVISIBLE, which keeps the view's
     * layout space.
     */
    private static final ButterKnife.Action<ImageView> UNSELECTED = (view, index) -> view.setVisibility(View.INVISIBLE);

    @Bind(R.id.tv_rating)
    protected RatingBar ratingBarUser;

    @Bind(R.id.viewDriverInfo)
    protected TextView lblPaymentType;

    @Bind(R.id.viewPassengerInfo)
    protected TextView lblCost;

    @Bind(R.id.lblPassengerName)
    protected TextView lblPassengerName;

    @Bind(R.id.txtComents)
    protected TextView tv_rating;

    /**
     * The ride travels as a serializable extra under the same key setupReferences reads, and the
     * calling activity is finished once the start is requested.
     */
    public static void showAndFinish(DefaultActivity activity, RideInfo rideInfo) {
        activity.startActivity(new Intent(activity, RatingActivity.class)
                .putExtra("com.teldania.nekso.intent.data.RIDE", rideInfo));
        activity.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setup is called on every resume, so the stored ride is read again and the views and
        // subscriptions are set up again each time.
        setup();
    }

    @Override
    protected void setupReferences() {
        setSessionNeeded();

        setRatingBarColor(ratingBarUser);
        // mRideInfo comes from the intent here; setup assigns it again from shared preferences.
        mRideInfo = (RideInfo) getIntent().getSerializableExtra("com.teldania.nekso.intent.data.RIDE");
        // The total is divided by 10.0 before formatting, so a total of 125 is shown as 12.5 with
        // the currency through R.string.green.
        lblCost.setText(getString(R.string.green, mRideInfo.getPriceInfo().getCurrency(),mRideInfo.getPriceInfo().getTotal()/10.0)   );

        // If payment info is null or its type is CASH, the label keeps its layout text; any other
        // type sets lbl_ride_price.
        if (mRideInfo.getPaymentInfo() != null &&
                mRideInfo.getPaymentInfo().getType() != PaymentType.CASH){
            lblPaymentType.setText(getString(R.string.lbl_ride_price));
        }

        RatingNotification.remove(this);


        ratingBarUser.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The cast truncates, so 3.5 stars selects case 3; 0 or any value outside 1 to 5
                // leaves the comment label unchanged.
                switch ((int) rating) {
                    case 1:
                        tv_rating.setText(getResources().getString(R.string.beige));
                        break;
                    case 2:
                        tv_rating.setText(getResources().getString(R.string.dlg_btn_confirm));
                        break;
                    case 3:
                        tv_rating.setText(getResources().getString(R.string.bad));
                        break;
                    case 4:
                        tv_rating.setText(getResources().getString(R.string.hint_current_password));
                        break;
                    case 5:
                        tv_rating.setText(getResources().getString(R.string.fuchsia));
                        break;

                }
            }
        });

    }

    @Override
    @OnClick({R.id.viewTooltipComment, R.id.tv_rating})
    public void onClick(View view) {
        // Both bound views route here, but only viewTooltipComment reaches the parent handler;
        // clicks on the rating bar view do nothing.
        if (view.getId() == R.id.viewTooltipComment) {
            super.onClick(view);
        }
    }

    @Override
    protected String getPhoneNumber() {
        return mRideInfo.getPassengerInfo().getPhone();
    }

    @Override
    protected RideInfo getRide() {
        return mRideInfo;
    }

    @Override
    protected String getSOSPhoneNumber() {
        return mRideInfo.getDriverInfo().getControllerInfo().getPhone();
    }

    @Override
    protected int getRate() {
        // Fractional ratings are truncated, so 4.5 stars returns 4.
        return (int) ratingBarUser.getRating();
    }

    @Override
    protected void goToMainMap() {
        // The stored config and, through SessionManager, the ride are removed before
        // MainMapActivity is shown.
        SharedPreferencesHelper.remove(this, SharedPreferencesHelper.Property.CONFIG);
        SessionManager.deleteRide(this);
        MainMapActivity.showAndFinish(this);
    }

    private void setup() {
        // With no stored RIDE entry, the user goes straight to the main map and nothing is
        // subscribed.
        if (!SharedPreferencesHelper.has(this, SharedPreferencesHelper.Property.RIDE)) {
            goToMainMap();
        }else {
            // If the key exists but the stored ride reads back as null, no views are filled and no
            // subscriptions are made.
            if ((mRideInfo = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.RIDE, RideInfo.class)) != null) {

                PassengerInfo passengerInfo = mRideInfo.getPassengerInfo();

                // For a corporate passenger, the company name goes in lblFirstName and the first
                // word of the passenger name goes in lblPassengerName: "Ana María López" gives
                // "Ana". The corporate rate must be above 0 to show the bar; otherwise both the
                // bar and the rides count are hidden.
                if (passengerInfo.isCorporate()) {
                    lblFirstName.setText(passengerInfo.getCorporateInfo().getName());
                    lblPassengerName.setText(String.format(getString(R.string.good),passengerInfo.getName().split(" ")[0]));
                    lblPassengerName.setVisibility(View.VISIBLE);

                    if (passengerInfo.getCorporateInfo().getRatingInfo().getRate() > 0){
                        ratingBar.setRating(passengerInfo.getCorporateInfo().getRatingInfo().getRate());
                        if (passengerInfo.getCorporateInfo().getRatingInfo().getRidesCompleted() > 0){
                            lblRidesCompleted.setText(String.format(getString(R.string.hint_car_model), passengerInfo.getCorporateInfo().getRatingInfo().getRidesCompleted()));
                        }
                    }else{
                        ratingBar.setVisibility(View.GONE);
                        lblRidesCompleted.setVisibility(View.GONE);
                    }

                } else {
                    // Takes the last space-separated word, so "Ana María López" gives "López". The
                    // rating is set even when it is 0.
                    lblFirstName.setText(passengerInfo.getName().split(" ")[passengerInfo.getName().split(" ").length - 1]);
                    ratingBar.setRating(passengerInfo.getRatingInfo().getRate());
                    // The rides-completed label is only written when the count is above 0;
                    // otherwise it keeps its existing text.
                    if (passengerInfo.getRatingInfo().getRidesCompleted() > 0){
                        lblRidesCompleted.setText(String.format(getString(R.string.hint_car_model), passengerInfo.getRatingInfo().getRidesCompleted()));
                    }
                }

                final ImageBI imageBI = Constants.BUSINESS_DELEGATE.getImageBI();
                // The picture download's result is discarded, and its failures go to
                // RxHelper.onFail. In the status stream, interval(0, 60) fetches the ride at once
                // and then every minute. onErrorResumeNext passes a failed fetch to
                // RxHelper.onFailNever, so the error does not reach the merged stream. Statuses
                // from either source pass only if they are AUTO_COMPLETED, CLOSED or COMPLETED,
                // and reach this activity on the main thread. Nothing removes repeats, so each
                // later poll that returns a finished status is delivered again.
                addSubscription(
                        imageBI.downloadRounded(this, mRideInfo.getPassengerInfo().getPicture(), ImageBI.Size.NORMAL, imgPictureUser)
                                .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this))
                );

                // The ride is finished either by the auto-rate broadcast or by polling its status every minute
                addSubscription(
                        Observable.merge(
                                ContentObservable.fromBroadcast(this, Functions.getIntentFilter("com.teldania.nekso.driver.intent.action.AUTO_RATE"), getPackageName() + ".permission.C2D_MESSAGE", null)
                                        .subscribeOn(Schedulers.io())
                                        .unsubscribeOn(Schedulers.io())
                                        .map(intent -> RideStatus.AUTO_COMPLETED),
                                Observable
                                        .interval(0, 60, TimeUnit.SECONDS)
                                        .flatMap(interval -> Constants.BUSINESS_DELEGATE.getRidesBI().get(mRideInfo.getId())
                                                .onErrorResumeNext(RxHelper.<RideInfo>onFailNever(this)))
                                        .map(RideInfo::getStatus)
                        )
                                .filter(status -> Arrays.asList(RideStatus.AUTO_COMPLETED, RideStatus.CLOSED, RideStatus.COMPLETED).contains(status))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(this, RxHelper.onFail(this))
                );

            }
        }
    }



}
