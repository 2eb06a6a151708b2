/*
 * Shows the record of one past ride: its code, payment type, waiting time, addresses, prices, date
 * and time, plus the passenger's name, picture and ratings. The route is drawn in
 * RideDetailMapFragment. The ride arrives as an intent extra. In onCreate, setupReferences reads
 * it, fills the labels that do not change and starts the picture download. onResume fills the
 * title, payment and waiting labels and passes the pickup, dropoff and any extra destinations to
 * the map fragment according to the ride type. The download subscription is held in a
 * CompositeDisposable that onDestroy clears.
 */
package com.tornevo.carpino.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.android.gms.maps.model.PolylineOptions;
import com.tornevo.carpino.Constants;
import com.tornevo.carpino.R;
import com.tornevo.carpino.business.ImageBI;
import com.tornevo.carpino.repository.LocalModel.ActorInfo;
import com.tornevo.carpino.repository.LocalModel.RatingInfo;
import com.tornevo.carpino.repository.LocalModel.RideInfo;
import com.tornevo.carpino.ui.fragments.RideDetailMapFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import ir.smartlab.persindatepicker.util.PersianCalendar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RideDetailsActivity extends DefaultActivity {

    /**
     * Looked up again from the layout's map container on each resume.
     */
    protected RideDetailMapFragment mRideDetailMapFragment;
    /**
     * Read from the intent in setupReferences; onResume relies on it, so onCreate must call
     * setupReferences first.
     */
    protected RideInfo mRideInfo;

    /**
     * Holds the picture download so that onDestroy can dispose of it.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    private static final String TAG = "RideDetailsActivity";
    private PolylineOptions mPolyline = null;

    /**
     * Shared by all instances and bound to the default locale when the class loads. The spaces in
     * the pattern pad the time inside its label.
     */
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat(" HH:mm ", Locale.getDefault());

    @BindView(R.id.toolbar_title_tv)
    protected TextView toolbarTitleTv;
    @BindView(R.id.linear4ndDropoffAddress)
    protected LinearLayout fourthDropOffLinearLayout;
    @BindView(R.id.linear3ndDropoffAddress)
    protected LinearLayout thirdDropOffLinearLayout;
    @BindView(R.id.lbl4ndDropoffAddress)
    protected TextView fourthDropOffTV;
    @BindView(R.id.lbl3ndDropoffAddress)
    protected TextView thirdDropOffTV;

    @BindView(R.id.linear_pickup)
    protected LinearLayout linear_pickup;

    @BindView(R.id.lblwaitingtime)
    protected TextView lblwaitingtime;
    @BindView(R.id.linear_referencePickup)
    protected LinearLayout linear_referencePickup;
    @BindView(R.id.lblPickupAddress)
    protected TextView lblPickupAddress;
    @BindView(R.id.lblDropOff)
    protected TextView lblDropOff;

    @BindView(R.id.lblRidePayablePrice)
    protected TextView lblRidePayablePrice;
    @BindView(R.id.lblRideTotalPrice)
    protected TextView lblRideTotalPrice;
    @BindView(R.id.lbl2ndDropoffAddress)
    protected TextView lbl2ndDropoffAddress;
    @BindView(R.id.lblDropoffAddress)
    protected TextView lblDropoffAddress;
    @BindView(R.id.lblFirstName)
    protected TextView lblFirstName;
    @BindView(R.id.linear2ndDropoffAddress)
    protected LinearLayout linear2ndDropoffAddress;
    @BindView(R.id.imgPictureUser)
    protected ImageView imgPictureUser;

    @BindView(R.id.viewRatingReceived)
    protected View viewRatingReceived;
    @BindView(R.id.ratingBarReceived)
    protected RatingBar ratingBarReceived;
    @BindView(R.id.ratingBar)
    protected RatingBar ratingBar;
    @BindView(R.id.lblRatingReceived)
    protected TextView lblRatingReceived;
    @BindView(R.id.toolbar_back_press_iv)
    protected ImageView backPressIv;

    @BindView(R.id.lblRidesCompleted)
    protected TextView lblRidesCompleted;
    @BindView(R.id.lblRideTime)
    protected TextView lblRideTime;
    @BindView(R.id.lblRideDate)
    protected TextView lblRideDate;

    @BindView(R.id.scrollViewRideInfo)
    protected ScrollView scrollViewRideInfo;

    @BindView(R.id.lblPaymentType)
    protected TextView lblPaymentType;

    /**
     * Opens the details with the ride as a serializable extra. FLAG_ACTIVITY_CLEAR_TOP clears any
     * activities above an existing instance of this screen in the task.
     */
    public static void show(DefaultActivity activity, RideInfo rideInfo) {
        activity.startActivity(new Intent(activity, RideDetailsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("com.tornevo.carpino.intent.data.RIDE", rideInfo)
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ride_details);
        // setupReferences reads the intent ride that onResume then uses, so it must run inside
        // onCreate.
        initializeToolbarListener();
        setupReferences();
    }

    private void initializeToolbarListener() {
        // The toolbar back icon closes the screen.
        backPressIv.setOnClickListener(view -> finish());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes of this screen's subscriptions, including the picture download started in
        // setupReferences.
        mDisposables.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        String rideNumber;
        // The title uses the last seven characters of the ride id; for example, the
        // twelve-character id "abcde1234567" gives "1234567". A null id, or one of seven
        // characters or fewer, shows " - ".
        if (mRideInfo.getId() != null && mRideInfo.getId().length() > 7)
            rideNumber = mRideInfo.getId().substring(mRideInfo.getId().length() - 7);
        else rideNumber = " - ";
        String toolbarTitle = rideNumber + " " + getString(R.string.ride_code);
        toolbarTitleTv.setText(toolbarTitle);
        String paymentType = "";
        // Only these three payment types set a label; any other type leaves it empty.
        switch (mRideInfo.getPaymentInfo().getType()) {
            case CASH:
                paymentType = getString(R.string.cash_pay);
                break;
            case CREDIT:
                paymentType = getString(R.string.credit_pay);
                break;
            case CORPORATE:
                paymentType = getString(R.string.organization_pay);
                break;
        }
        lblPaymentType.setText(paymentType);
        mRideDetailMapFragment = (RideDetailMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapFragment);

        linear_pickup.setVisibility(View.VISIBLE);
        linear_referencePickup.setVisibility(View.VISIBLE);

        String wordTime;
        int waiting;
        waiting = mRideInfo.getWaitingTime();
        // A waiting time of zero or less shows the no-wait text instead of a formatted duration.
        if (waiting > 0) {
            wordTime = getWaitingTimeInStandardMode(waiting);
            wordTime = wordTime + " " + getString(R.string.wait_time);
        } else {
            wordTime = getString(R.string.no_wait_time);
        }
        lblwaitingtime.setText(wordTime);

        // The ride type decides which points go to the map and which address rows are visible.
        switch (mRideInfo.getRideType()) {
            case ROUND_TRIP:
                // A round trip draws only pickup to dropoff and reuses the second address row for
                // the round-trip label.
                mRideDetailMapFragment.setPickupDropOff(mRideInfo.getPickup().getGeolocation(), mRideInfo.getDropoff().getGeolocation());
                linear2ndDropoffAddress.setVisibility(View.VISIBLE);
                lbl2ndDropoffAddress.setText(R.string.round_trip);
                break;
            case SECOND_DESTINATION:
                // The first extra destination is drawn together with pickup and dropoff and its
                // address goes into the second row. When the list is empty, the map fragment
                // receives no points for this ride type.
                if (!mRideInfo.getExtraDestinations().isEmpty()) {
                    mRideDetailMapFragment.setPickupDropOffSecondDes(mRideInfo.getPickup().getGeolocation(),
                            mRideInfo.getDropoff().getGeolocation(),
                            mRideInfo.getExtraDestinations().get(0).getDestination().toGeolocation());
                    lbl2ndDropoffAddress.setText(mRideInfo.getExtraDestinations().get(0).getDestinationAddress());
                }
                // Index 0 is already handled above. Indexes 1 and 2 each redraw the map with every
                // point up to that index and reveal the third and fourth rows. For example, three
                // extras lead to the second-, third- and fourth-destination calls in turn, ending
                // with a five-point route. Entries past index 2 are never shown.
                for (int i = 0; i < mRideInfo.getExtraDestinations().size(); i++) {
                    if (i == 1) {
                        thirdDropOffLinearLayout.setVisibility(View.VISIBLE);
                        thirdDropOffTV.setText(mRideInfo.getExtraDestinations().get(1).getDestinationAddress());
                        mRideDetailMapFragment.setPickupDropOffThirdDes(mRideInfo.getPickup().getGeolocation(),
                                mRideInfo.getDropoff().getGeolocation(),
                                mRideInfo.getExtraDestinations().get(0).getDestination().toGeolocation(),
                                mRideInfo.getExtraDestinations().get(1).getDestination().toGeolocation());
                    } else if (i == 2) {
                        fourthDropOffLinearLayout.setVisibility(View.VISIBLE);
                        fourthDropOffTV.setText(mRideInfo.getExtraDestinations().get(2).getDestinationAddress());
                        mRideDetailMapFragment.setPickupDropOffFourthDes(mRideInfo.getPickup().getGeolocation(),
                                mRideInfo.getDropoff().getGeolocation(),
                                mRideInfo.getExtraDestinations().get(0).getDestination().toGeolocation(),
                                mRideInfo.getExtraDestinations().get(1).getDestination().toGeolocation(),
                                mRideInfo.getExtraDestinations().get(2).getDestination().toGeolocation());

                    }
                }
                linear2ndDropoffAddress.setVisibility(View.VISIBLE);
                // With extra stops, the main dropoff row is relabelled as the first dropoff.
                lblDropOff.setText(R.string.first_dropoff);
                break;
            case SINGLE:
                // A single-destination ride draws a plain route and hides the second address row.
                mRideDetailMapFragment.setPickupDropOff(mRideInfo.getPickup().getGeolocation(), mRideInfo.getDropoff().getGeolocation());
                linear2ndDropoffAddress.setVisibility(View.GONE);


        }

        // When the map fragment reports a touch, the scroll view is told not to intercept the
        // gesture, so dragging pans the map instead of scrolling the page.
        mRideDetailMapFragment.setListener(() -> scrollViewRideInfo.requestDisallowInterceptTouchEvent(true));
    }

    /**
     * Reads the ride from the intent and fills the passenger, address, rating, date and price
     * views, then starts the picture download. onResume uses the ride afterwards.
     */
    public void setupReferences() {
        mRideInfo = (RideInfo) getIntent().getSerializableExtra("com.tornevo.carpino.intent.data.RIDE");
        setSessionNeeded();
        setDisplayHomeAsUpEnabled(true);
        viewRatingReceived.setVisibility(View.GONE);
        setRatingBarColor(ratingBarReceived);
        // Shows only the last space-separated word of the passenger's name; for example, "A B C"
        // shows "C". A name without spaces is shown whole.
        lblFirstName.setText(getActorInfo().getName().split(" ")[getActorInfo().getName().split(" ").length - 1]);
        lblPickupAddress.setText(mRideInfo.getPickup().getAddressName());
        lblDropoffAddress.setText(mRideInfo.getDropoff().getAddressName());
        // The passenger's rating for this ride sets the star count and picks a word from the rates
        // array at index rate minus one, so a rate of 5 uses the fifth entry. Without a rating,
        // the label reads unrated.
        RatingInfo ratingInfo = mRideInfo.getRatingInfo("passenger");
        if (ratingInfo != null) {
            ratingBarReceived.setRating(ratingInfo.getRate());
            lblRatingReceived.setText(this.getResources().getStringArray(R.array.rates)[((int) ratingInfo.getRate()) - 1]);
        } else {
            lblRatingReceived.setText(R.string.unrated);
        }

        // The creation time is in epoch milliseconds and is shown as local time and as a Persian
        // short date. Any failure is printed and leaves both labels with their layout text.
        try {
            PersianCalendar persianCalendar = new PersianCalendar(mRideInfo.getCreated());
            lblRideTime.setText(TIME_FORMAT.format(new Date(mRideInfo.getCreated())));
            lblRideDate.setText(persianCalendar.getPersianShortDate());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both prices go through the format_price resource together with the currency string.
        lblRidePayablePrice.setText(getString(R.string.format_price, getString(R.string.currency), mRideInfo.getPriceInfo().getPayable()));
        lblRideTotalPrice.setText(getString(R.string.format_price, getString(R.string.currency), mRideInfo.getPriceInfo().getTotal()));

        // Loads the passenger picture, rounded, into imgPictureUser. Results arrive on the main
        // thread, and a failure is only logged, leaving the image unchanged.
        mDisposables.add(Constants.BUSINESS_DELEGATE.getImageBI().downloadRounded(this, getActorInfo().getPicture(), ImageBI.Size.SMALL, imgPictureUser)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean b) {
                        Log.i(TAG, "setupReferences => onNext: " + b);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "setupReferences => onError: " + e.toString());
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                }));

        // The rides-completed label and the overall rating bar are hidden, although their values
        // are still filled in below.
        lblRidesCompleted.setVisibility(View.GONE);
        ratingBar.setVisibility(View.GONE);
        setRatingBarColor(ratingBar);
        ratingBar.setRating(getActorInfo().getRatingInfo().getRate());
        // The completed-rides text is set only when the count is positive.
        if (getActorInfo().getRatingInfo().getRidesCompleted() > 0) {
            lblRidesCompleted.setText(String.format(getString(R.string.format_rides_completed), getActorInfo().getRatingInfo().getRidesCompleted()));
        }
    }

    /**
     * On this screen, every actor reference means the ride's passenger.
     */
    private ActorInfo getActorInfo() {
        return mRideInfo.getPassengerInfo();
    }

}
