/*
 * Shows the details of one ride held in mRideInfo together with the actor supplied by
 * getActorInfo: name, picture, rating, date, time, prices, payment type, addresses, waiting time
 * and the route on a map fragment. setupReferences fills the labels that depend only on the ride
 * and starts the picture download. onResume sets the title and payment text, picks markers and
 * address rows by ride type, and calls drowRoute once or twice to draw route legs. drowRoute turns
 * a fetched route into a polyline and adds it to the map once both the route and the map are
 * ready, caching the last polyline in mPolyline.
 */
package com.tornevo.carpino.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;

import com.google.android.gms.maps.model.PolylineOptions;
import com.tornevo.carpino.Constants;
import com.tornevo.carpino.R;
import com.tornevo.carpino.business.ImageBI;
import com.tornevo.carpino.fragments.RideDetailMapFragment;
import com.tornevo.carpino.models.ActorInfo;
import com.tornevo.carpino.models.Geolocation;
import com.tornevo.carpino.models.RatingInfo;
import com.tornevo.carpino.models.RideInfo;
import com.tornevo.carpino.models.RideType;
import com.tornevo.carpino.models.Route;
import com.tornevo.carpino.utils.Functions;
import com.tornevo.carpino.utils.RxHelper;

import ir.smartlab.persindatepicker.util.PersianCalendar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class DefaultRideDetailsActivity extends DefaultActivity {

    /**
     * The ride being shown. Nothing in this class assigns it, so it must be non-null before
     * setupReferences and onResume run, because both dereference it without a check.
     */
    protected RideInfo mRideInfo;
    @Bind(R.id.imgPictureUser)
    protected ImageView imgPictureUser;
    @Bind(R.id.lblFirstName)
    protected TextView lblFirstName;
    @Bind(R.id.lblRideDate)
    protected TextView lblRideDate;
    @Bind(R.id.lblRideTime)
    protected TextView lblRideTime;
    @Bind(R.id.lblRideTotalPrice)
    protected TextView lblRideTotalPrice;
    @Bind(R.id.lblRidePayablePrice)
    protected TextView lblRidePayablePrice;
    @Bind(R.id.lblPaymentType)
    protected TextView lblPaymentType;
    @Bind(R.id.scrollViewRideInfo)
    protected ScrollView scrollViewRideInfo;
    @Bind(R.id.viewRatingReceived)
    protected View viewRatingReceived;
    @Bind(R.id.ratingBarReceived)
    protected RatingBar ratingBarReceived;
    @Bind(R.id.lblRatingReceived)
    protected TextView lblRatingReceived;
    @Bind(R.id.lblPickupAddress)
    protected TextView lblPickupAddress;
    @Bind(R.id.lblDropoffAddress)
    protected TextView lblDropoffAddress;
    @Bind(R.id.lblReferencePoint)
    protected TextView lblReferencePoint;
    @Bind(R.id.lblwaitingtime)
    protected TextView lblwaitingtime;
    @Bind(R.id.lbl2ndDropoffAddress)
    protected TextView lbl2ndDropoffAddress;
    @Bind(R.id.linear2ndDropoffAddress)
    protected LinearLayout linear2ndDropoffAddress;
    @Bind(R.id.linear_referencePickup)
    protected LinearLayout linear_referencePickup;
    @Bind(R.id.linear_pickup)
    protected LinearLayout linear_pickup;
    @Bind(R.id.linearRideInfo)
    protected LinearLayout linearRideInfo;
    @Bind(R.id.lblDropOff)
    protected TextView lblDropOff;
    @Bind(R.id.toolbar_back_press_iv)
    protected ImageView backPressIv;
    @Bind(R.id.toolbar_title_tv)
    protected TextView toolbarTitleTv;
    public final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yy", Locale.getDefault());
    /**
     * Static, so shared across instances. The pattern pads the hour and minute with a space on
     * each side, so 14:05 appears as " 14:05 ".
     */
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat(" HH:mm ", Locale.getDefault());
    /**
     * Kept so onDestroy can unsubscribe the picture download started in setupReferences.
     */
    private Subscription mImageSubscription;
    /**
     * The last polyline built by drowRoute. While it is null, each drowRoute call requests a
     * route; once it is set, later calls redraw this line without a new request.
     */
    private PolylineOptions mPolyline = null;
    /**
     * Looked up in onResume from R.id.mapFragment. It receives the markers and the touch listener,
     * and through onMapReady it receives the polylines.
     */
    protected RideDetailMapFragment mRideDetailMapFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ride_details);
        initializeToolbar();
        // Only the two price labels get the light typeface; the other labels keep the layout's
        // font.
        lblRidePayablePrice.setTypeface(Functions.getTypeFace("fonts/iran_sans_light.ttf"));
        lblRideTotalPrice.setTypeface(Functions.getTypeFace("fonts/iran_sans_light.ttf"));
    }

    private void initializeToolbar() {
        backPressIv.setOnClickListener(view -> finish());
    }

    @Override
    protected String getScreenName() {
        return "Ride Details";
    }

    @Override
    protected void onDestroy() {
        // The download may still be running when the activity goes away. Unsubscribing stops it
        // from delivering into imgPictureUser after destruction.
        RxHelper.unsubscribeIfNotNull(mImageSubscription);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Everything below reruns on each resume, so the fragment is looked up again and drowRoute
        // is called again, and by then a cached mPolyline is redrawn instead of fetched. In the
        // title, a null id or one of 7 characters or fewer shows " - ", while "A1B2C3D4E5" shows
        // "2C3D4E5".
        super.onResume();

        // Title shows the last 7 characters of the ride id
        toolbarTitleTv.setText(
                (mRideInfo.getId() != null && mRideInfo.getId().length() > 7 ? mRideInfo.getId().substring(mRideInfo.getId().length() - 7) : " - ")
                        + " " + getString(R.string.ride_code));

        // A type outside the three cases leaves the label empty.
        String paymentType = "";
        switch (mRideInfo.getPaymentInfo().getType()) {
            case CORPORATE:
                paymentType = getString(R.string.organization_pay);
                break;
            case CREDIT:
                paymentType = getString(R.string.credit_pay);
                break;
            case CASH:
                paymentType = getString(R.string.cash_pay);
                break;
        }
        lblPaymentType.setText(paymentType);

        // Must be assigned before drowRoute and the ride-type switch, because both use it.
        mRideDetailMapFragment = (RideDetailMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapFragment);
        // The pickup-to-dropoff leg is always requested as RideType.SINGLE, whatever the ride's
        // own type; the switch below may add a second leg.
        drowRoute(mRideInfo.getPickup().getGeolocation(), mRideInfo.getDropoff().getGeolocation(), RideType.SINGLE);
        linear_pickup.setVisibility(View.VISIBLE);
        linear_referencePickup.setVisibility(View.VISIBLE);

        String waitingStr;
        // Only a positive waiting time is formatted; zero or a negative value shows the no-wait
        // text.
        if (mRideInfo.getWaitingTime() > 0)
            waitingStr = getWaitingTimeInStandardMode(mRideInfo.getWaitingTime()) + " " + getString(R.string.lbl_wait);
        else
            waitingStr = getString(R.string.lbl_no_wait_time);
        lblwaitingtime.setText(waitingStr);

        // The ride type decides the markers and the second address row. SINGLE hides the row.
        // SECOND_DESTINATION shows the first extra destination and draws a dropoff-to-extra leg.
        // ROUND_TRIP fills the row with the round-trip label and draws a dropoff-to-pickup return
        // leg.
        switch (mRideInfo.getRideType()) {
            case SINGLE:
                mRideDetailMapFragment.setPickupDropOff(mRideInfo.getPickup().getGeolocation(), mRideInfo.getDropoff().getGeolocation());
                linear2ndDropoffAddress.setVisibility(View.GONE);
                break;
            case SECOND_DESTINATION:
                // Only the first extra destination is read, so for this ride type the list must
                // hold at least one entry.
                mRideDetailMapFragment.setPickupDropOffSecondDes(mRideInfo.getPickup().getGeolocation(), mRideInfo.getDropoff().getGeolocation(),
                        mRideInfo.getExtraDestinations().get(0).getDestination().toGeolocation());
                drowRoute(mRideInfo.getDropoff().getGeolocation(), mRideInfo.getExtraDestinations().get(0).getDestination().toGeolocation(), RideType.SECOND_DESTINATION);
                linear2ndDropoffAddress.setVisibility(View.VISIBLE);
                // With a second stop, the dropoff row is relabelled as the first dropoff.
                lblDropOff.setText(R.string.lbl_fst_dropoff);
                lbl2ndDropoffAddress.setText(mRideInfo.getExtraDestinations().get(0).getDestinationAddress());
                break;
            case ROUND_TRIP:
                mRideDetailMapFragment.setPickupDropOff(mRideInfo.getPickup().getGeolocation(), mRideInfo.getDropoff().getGeolocation());
                linear2ndDropoffAddress.setVisibility(View.VISIBLE);
                lbl2ndDropoffAddress.setText(R.string.lbl_ride_ROUND_TRIP);
                drowRoute(mRideInfo.getDropoff().getGeolocation(), mRideInfo.getPickup().getGeolocation(), RideType.ROUND_TRIP);
                break;
        }
        // Keep the scroll view from stealing touches meant for the map
        mRideDetailMapFragment.setListener(() -> scrollViewRideInfo.requestDisallowInterceptTouchEvent(true));

    }

    @Override
    protected void setupReferences() {
        setSessionNeeded();
        setDisplayHomeAsUpEnabled(true);
        // Rating
        viewRatingReceived.setVisibility(View.GONE);
        setRatingBarColor(ratingBarReceived);

        // Shows the last space-separated word of the actor's name, so "first middle last" gives
        // "last"; a name without spaces is shown whole.
        lblFirstName.setText(getActorInfo().getName().split(" ")[getActorInfo().getName().split(" ").length - 1]);

        lblPickupAddress.setText(mRideInfo.getPickup().getAddressName());
        lblDropoffAddress.setText(mRideInfo.getDropoff().getAddressName());

        // Reads the rating stored under "passenger". Without one, the bar keeps its default value
        // and the label reads unrated.
        RatingInfo ratingInfo = mRideInfo.getRatingInfo("passenger");
        if (ratingInfo != null) {
            ratingBarReceived.setRating(ratingInfo.getRate());
            // The rate is truncated to an int and shifted to a zero-based index into
            // R.array.rates. So 4.0 picks index 3, and 3.5 picks index 2.
            lblRatingReceived.setText(getResources().getStringArray(R.array.rates)[(int) ratingInfo.getRate() - 1]);
        } else
            lblRatingReceived.setText(R.string.unrated);
        // getCreated is read as epoch milliseconds for both the Persian date and the local time.
        // Any exception is printed and leaves whichever labels were not yet set unchanged.
        try {
            PersianCalendar pCal = new PersianCalendar(mRideInfo.getCreated());
            lblRideTime.setText(TIME_FORMAT.format(new Date(mRideInfo.getCreated())));
            lblRideDate.setText(pCal.getPersianShortDate());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both prices use the format_price string, with the currency text as the first argument
        // and the amount as the second.
        lblRidePayablePrice.setText(getString(R.string.format_price, getString(R.string.currency), mRideInfo.getPriceInfo().getPayable()));
        lblRideTotalPrice.setText(getString(R.string.format_price, getString(R.string.currency), mRideInfo.getPriceInfo().getTotal()));

        // Failures go to RxHelper.onFail with this activity.
        mImageSubscription = Constants.BUSINESS_DELEGATE.getImageBI().downloadRounded(this, getActorInfo().getPicture(), ImageBI.Size.SMALL, imgPictureUser)
                .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this));
    }


    /**
     * Supplies the actor whose name and picture are shown; setupReferences calls it three times.
     */
    protected abstract ActorInfo getActorInfo();

    //********** handling path... **********//

    private void drowRoute(Geolocation source, Geolocation destination, RideType rideType) {
        // The cache check runs at call time, but mPolyline is written only later on the main
        // thread. So the two calls onResume can make in one pass both take this fetching branch.
        // The last known location only gates the request: flatMap ignores it and asks for the
        // source-to-destination route. onErrorResumeNext swaps a failed request for
        // RxHelper.errorEmpty() instead of failing the chain.
        if (mPolyline == null)
            addSubscription(
                    Observable.combineLatest(
                            getAppContext().getGeocodingHelper().getLastCurrentLocation()
                                    .subscribeOn(Schedulers.io())
                                    .flatMap(location -> Constants.BUSINESS_DELEGATE.getGeoComponentBI().getRoute(source, destination)
                                            .onErrorResumeNext(RxHelper.errorEmpty())
                                    )
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .map(Route::getPath)
                                    .map(Functions::decodePoly)
                                    .map((path) -> {
                                        // This runs on the main thread because of the observeOn
                                        // above, so writing mPolyline here does not race with the
                                        // cache check. Each leg gets width 5 and geodesic
                                        // segments. SINGLE has one colour, while ROUND_TRIP and
                                        // SECOND_DESTINATION share another, so extra legs stand
                                        // out from the main one.
                                        PolylineOptions polyLineTemp = null;
                                        switch (rideType) {
                                            case ROUND_TRIP:
                                                polyLineTemp = new PolylineOptions()
                                                        .width(5)
                                                        .color(Color.rgb(180, 10, 176))
                                                        .geodesic(true)
                                                        .addAll(path);
                                                break;
                                            case SECOND_DESTINATION:
                                                polyLineTemp = new PolylineOptions()
                                                        .width(5)
                                                        .color(Color.rgb(180, 10, 176))
                                                        .geodesic(true)
                                                        .addAll(path);
                                                break;
                                            case SINGLE:
                                                polyLineTemp = new PolylineOptions()
                                                        .width(5)
                                                        .color(Color.rgb(0, 164, 176))
                                                        .geodesic(true)
                                                        .addAll(path);
                                                break;
                                        }
                                        // Each completed fetch overwrites the cache, so with two
                                        // legs, the one that finishes last is what a later resume
                                        // redraws.
                                        mPolyline = polyLineTemp;
                                        // combineLatest emits only after both this polyline and
                                        // onMapReady have produced a value, and only then adds the
                                        // line to the map.
                                        return polyLineTemp;
                                    }),
                            mRideDetailMapFragment.onMapReady(),
                            (path, googleMap) -> googleMap.addPolyline(path)
                    ).subscribe(RxHelper.emptyResult(), RxHelper.onFail(this))
            );
        else {
            Log.e("setup_rout: ", mPolyline.getPoints().toString() + "");
            Log.e("setup_rout: ", "null");
            // This branch still waits for a last known location and for the map, but it draws
            // mPolyline without requesting a route; source, destination and rideType go unused
            // here.
            addSubscription(
                    Observable.combineLatest(
                            getAppContext().getGeocodingHelper().getLastCurrentLocation()
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread()),
                            mRideDetailMapFragment.onMapReady(),
                            (location, googleMap) -> googleMap.addPolyline(mPolyline)
                    ). //handling for error
                            subscribe(RxHelper.emptyResult(), RxHelper.onFail(this))
            );

        }
    }


}
