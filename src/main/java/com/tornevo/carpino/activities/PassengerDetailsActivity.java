/*
 * Shows an incoming ride request to a driver: the passenger's name, rating and ride counts, the
 * addresses, price and waiting time, map markers with a drawn route, and a countdown for
 * answering. Launch data decides the mode: the RIDE_REQUEST extra carries the request, the
 * DRIVER_PREFERRED category (added only by the Service variant of show) blocks back and changes
 * what timeout does, and the WAITING_FOR_PASSENGER category skips the countdown. setupReferences
 * reads the intent, fills the static labels, binds RideMatchingService into mService and starts
 * the timer, and onResume then draws markers, routes and waiting text from mRideRequest. Accepting
 * cancels the timer and, when the service is bound, posts a passenger-selected notification
 * through it.
 */
package com.tornevo.carpino.activities;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.android.gms.maps.model.PolylineOptions;
import com.tornevo.carpino.Constants;
import com.tornevo.carpino.R;
import com.tornevo.carpino.business.ImageBI;
import com.tornevo.carpino.fragments.OngoingMapFragment;
import com.tornevo.carpino.models.Geolocation;
import com.tornevo.carpino.models.PassengerInfo;
import com.tornevo.carpino.models.RideRequest;
import com.tornevo.carpino.models.RideType;
import com.tornevo.carpino.notifications.RideMatchingNotification;
import com.tornevo.carpino.services.RideMatchingService;
import com.tornevo.carpino.utils.Functions;
import com.tornevo.carpino.utils.RxHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

final public class PassengerDetailsActivity extends DefaultActivity implements View.OnClickListener {

    //region VARIABLES *******************************************************************************
    // Views ***************************************************************************************
    @Bind(R.id.progressTimeout) protected ProgressBar progressTimeout;
    @Bind(R.id.lblFirstName) protected TextView lblFirstName;
    @Bind(R.id.lblPassengerName) protected TextView lblPassengerName;
    @Bind(R.id.ratingBar) protected RatingBar ratingBar;
    @Bind(R.id.lblRidesCompleted) protected TextView lblRidesCompleted;
    @Bind(R.id.lblCommonRides) protected TextView lblCommonRides;
    @Bind(R.id.lblReferencePoint) protected TextView lblReferencePoint;
    @Bind(R.id.lblPrice) protected TextView lblPrice;
    @Bind(R.id.lblTimer) protected TextView lblTimer;
    @Bind(R.id.imgPictureUser) protected ImageView imgPictureUser;
    @Bind(R.id.ImageViewMap) protected ImageView ImageViewMap;

    @Bind(R.id.lblwaitingtime) protected TextView lblwaitingtime;
    @Bind(R.id.lblPickupAddress) protected TextView lblPickupAddress;
    @Bind(R.id.linear2ndDropoffAddress) protected LinearLayout linear2ndDropoffAddress;
    @Bind(R.id.lbl2ndDropoffAddress) protected TextView lbl2ndDropoffAddress;
    @Bind(R.id.lblDropoffAddress) protected TextView lblDropoffAddress;

    @Bind(R.id.lblDropOff) protected TextView lblDropOff;
    // *********************************************************************************************

    // Data ****************************************************************************************
    private boolean isPreferred;

    /**
     * Read from the intent in setupReferences; onResume, the timer callbacks and the click
     * handlers all read it afterwards.
     */
    private RideRequest mRideRequest;
    /**
     * Holds the photo download and is replaced on each setupSubscriptions call after the old one
     * is unsubscribed.
     */
    private CompositeSubscription mServiceSubscription;
    /**
     * Holds the service binding from setupReferences; onDestroy unsubscribes it.
     */
    private Subscription mSubscription;
    /**
     * Stays null until the binding emits, and choosePassenger sends nothing while it is null.
     */
    private RideMatchingService mService;
    private CountDownTimer mCountDownTimer;
    /**
     * Makes the hurry-up text style switch in onTick happen only once per timer.
     */
    private AtomicBoolean mHurryUp = new AtomicBoolean(false);

    public OngoingMapFragment mMapFragment;
    /**
     * Cached route line: the first drowRoute result is kept here, and later calls re-add it
     * instead of fetching a new route.
     */
    private PolylineOptions mPolyline = null;
    @Bind(R.id.lbl_accept) protected TextView lbl_accept;
    @Bind(R.id.viewReject) protected View viewReject;
    // *********************************************************************************************
    //endregion -----------------------------------------------------------------------------------

    //region SHOW ************************************************************************************
    public static void show(DefaultActivity activity, RideRequest rideRequest) {
        // CLEAR_TOP removes activities above an existing instance of this screen; no
        // DRIVER_PREFERRED category is added, so a launch from here is never in preferred mode.
        activity.startActivity(new Intent(activity, PassengerDetailsActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("com.tornevo.carpino.intent.data.RIDE_REQUEST", rideRequest));
    }

    /**
     * Launch from a Service: the intent always carries DRIVER_PREFERRED, so the screen opens in
     * preferred mode.
     */
    public static void show(@NonNull Service service, @NonNull RideRequest rideRequest) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // From Jelly Bean on, TaskStackBuilder places the parent activities declared for this
            // screen beneath it, so leaving it lands on its parent; startActivities launches that
            // whole stack at once.
            service.startActivities(TaskStackBuilder.create(service)
                    .addNextIntentWithParentStack(new Intent(service, PassengerDetailsActivity.class)
                            .putExtra("com.tornevo.carpino.intent.data.RIDE_REQUEST", rideRequest)
                            .addCategory("com.tornevo.carpino.intent.data.DRIVER_PREFERRED"))
                    .getIntents());
        } else {
            // Older releases get a single intent; FLAG_ACTIVITY_NEW_TASK is required when an
            // activity is started from a non-activity context such as a Service.
            service.startActivity(new Intent(service, PassengerDetailsActivity.class)
                    .addCategory("com.tornevo.carpino.intent.data.DRIVER_PREFERRED")
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra("com.tornevo.carpino.intent.data.RIDE_REQUEST", rideRequest));
        }
    }
    //endregion -----------------------------------------------------------------------------------

    //region OVERRIDE(Activity) **********************************************************************
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passenger_details);
    }

    /**
     * Relies on setupReferences having set mMapFragment and mRideRequest before the first resume,
     * or these calls throw. It runs on every resume, so the photo download restarts and markers
     * and routes are added again each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setupSubscriptions();
         mMapFragment.setPickupMarker(mRideRequest.getPickup().getGeolocation());
        // The pickup-to-dropoff leg is drawn for every ride type; once mPolyline is cached, this
        // call and the later ones re-add that cached line whatever their arguments.
        drowRoute(mRideRequest.getPickup().getGeolocation(),
                mRideRequest.getDropoff().getGeolocation(), RideType.SINGLE);

        String waitingStr;
        // The raw waiting time is turned into a string and must match one of the keys in
        // getWaitingTime; zero or below shows the no-wait label instead.
        if (mRideRequest.getWaitingTime() > 0)
            waitingStr = getWaitingTime("" + (mRideRequest.getWaitingTime())) + " " + getString(R.string.lbl_wait);
        else waitingStr = getString(R.string.lbl_no_wait_time);
        lblwaitingtime.setText(waitingStr);
        switch ((mRideRequest.getRideType())) {

            // A round trip shows the second-address row with a fixed label and draws the return
            // leg from dropoff back to pickup.
            case ROUND_TRIP:
                linear2ndDropoffAddress.setVisibility(View.VISIBLE);
                lbl2ndDropoffAddress.setText(R.string.lbl_ride_ROUND_TRIP);
                mMapFragment.setDropOffMarker(mRideRequest.getDropoff().getGeolocation());
                drowRoute(mRideRequest.getDropoff().getGeolocation(),
                        mRideRequest.getPickup().getGeolocation(), RideType.ROUND_TRIP);
                break;

            // Only the first extra destination is used, and an empty list throws at get(0); the
            // first dropoff label is renamed and the second row shows the extra address.
            case SECOND_DESTINATION:
                mMapFragment.setDropOffTwoMarker(mRideRequest.getExtraDestination().get(0).getDestination().toGeolocation());

                drowRoute(mRideRequest.getDropoff().getGeolocation(),
                        mRideRequest.getExtraDestination().get(0).getDestination().toGeolocation(),
                        RideType.SECOND_DESTINATION);
                linear2ndDropoffAddress.setVisibility(View.VISIBLE);

                lblDropOff.setText(R.string.lbl_fst_dropoff);
                lbl2ndDropoffAddress.setText(mRideRequest.getExtraDestination().get(0).getDestinationAddress());
                break;

            // A single ride hides the second-address row entirely.
            case SINGLE:
                mMapFragment.setDropOffMarker(mRideRequest.getDropoff().getGeolocation());
                linear2ndDropoffAddress.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Lets the request screen appear over the lock screen, dismiss a non-secure keyguard and
        // wake the display, so it can be answered on a locked phone.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls then see the newest launch intent's extras and categories instead
        // of the first one.
        setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing and cancelling the countdown first keeps onTick, onFinish and the photo
        // download from touching a destroyed screen.
        RxHelper.unsubscribeIfNotNull(mSubscription);
        RxHelper.unsubscribeIfNotNull(mServiceSubscription);

        if (mCountDownTimer != null)
            mCountDownTimer.cancel();

        if (mService != null)
            ; //TODO: How to disconnect from mService???

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            // The toolbar up arrow acts like back, so it obeys the same preferred-mode rule.
            case android.R.id.home:
                onBackPressed();
                ret = true;
                break;

            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    public void onBackPressed() {
        // Back does nothing for a preferred request; only non-preferred requests are closed by it.
        if (!isPreferred)
            finish();
    }
    //endregion -----------------------------------------------------------------------------------

    //region OVERRIDE(DefaultActivity) ***************************************************************
    @Override
    protected void setupReferences() {
        // Reads the launch intent and fills the static labels before onResume uses them; the
        // RIDE_REQUEST extra must be present and its actor must be a PassengerInfo, or the cast
        // and later calls throw.
        setGpsNeeded(true);
        setSessionNeeded();

        setRatingBarColor(ratingBar);

        // Get map reference
        mMapFragment = (OngoingMapFragment) super.getSupportFragmentManager().findFragmentById(R.id.mapFragment);

        // Obtain params
        mRideRequest = (RideRequest) getIntent().getSerializableExtra("com.tornevo.carpino.intent.data.RIDE_REQUEST");
        // The preferred flag comes from an intent category rather than an extra, and it also hides
        // the up arrow on the next line.
        isPreferred = getIntent().hasCategory("com.tornevo.carpino.intent.data.DRIVER_PREFERRED");

        setDisplayHomeAsUpEnabled(!isPreferred);

        PassengerInfo actor = (PassengerInfo) mRideRequest.getActorInfo();

        // Set info of passenger

        if (actor.isCorporate()) {
            // Corporate passengers: the company name fills the main label and the first
            // space-separated word of the passenger's name goes into the formatted secondary
            // label; rating and rides completed come from the company's rating info and are both
            // hidden when the rate is not above zero.
            lblFirstName.setText(actor.getCorporateInfo().getName());
            lblPassengerName.setText(String.format(getString(R.string.format_corporate_passenger), actor.getName().split(" ")[0]));
            lblPassengerName.setVisibility(View.VISIBLE);
            if (actor.getCorporateInfo().getRatingInfo().getRate() > 0.0F) {
                ratingBar.setRating(actor.getCorporateInfo().getRatingInfo().getRate());

                if (actor.getCorporateInfo().getRatingInfo().getRidesCompleted() > 0) {
                    lblRidesCompleted.setText(String.format(getString(R.string.format_rides_completed), actor.getCorporateInfo().getRatingInfo().getRidesCompleted()));
                }
            } else {
                ratingBar.setVisibility(View.GONE);
                lblRidesCompleted.setVisibility(View.GONE);
            }
        } else {
            // Otherwise the last space-separated word of the name is shown, so a three-word name
            // shows its third word; the rating is set even when zero, and the rides label is
            // filled only above zero.
            lblFirstName.setText(actor.getName().split(" ")[actor.getName().split(" ").length - 1]);
            ratingBar.setRating(actor.getRatingInfo().getRate());

            if (actor.getRatingInfo().getRidesCompleted() > 0) {
                lblRidesCompleted.setText(String.format(getString(R.string.format_rides_completed),
                        actor.getRatingInfo().getRidesCompleted()));
            }
        }

        // Common rides appear only when above zero; otherwise the label is removed from the
        // layout.
        if (mRideRequest.getCommonRides() > 0) {
            lblCommonRides.setText(String.format(getString(R.string.format_common_rides), mRideRequest.getCommonRides()));
        } else {
            lblCommonRides.setVisibility(View.GONE);
        }

        lblReferencePoint.setText(mRideRequest.getPickup().getReferencePoint());
        lblPickupAddress.setText(mRideRequest.getPickup().getOriginFullAddress());
        lblDropoffAddress.setText(mRideRequest.getDropoff().getFullAddress());
        // The total is made non-negative and converted to long, then printed with the default
        // locale's grouping separators plus a currency suffix; for example 125000 becomes
        // "125,000" in an English locale.
        long cost = (long)Math.abs(mRideRequest.getPriceInfo().getTotal());

        lblPrice.setText(String.format("%,d", Long.parseLong(""+cost)) + " ریال");
        // Unless waiting for the passenger, setup timer
        if (!getIntent().hasCategory("com.tornevo.carpino.driver.intent.data.WAITING_FOR_PASSENGER")) {
            // In countdown mode the response time is the timer length; a negative value closes the
            // screen at once, with no service binding and no timer.
            long timeOut = mRideRequest.getTimeResponse();
            if (timeOut < 0) {
                finish();
            } else {
                // Bind to the service
                mSubscription = RideMatchingService.bindService(this)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(service -> {
                            // The binding is observed on the main thread, so mService is written
                            // on the same thread that later reads it in clicks and onFinish.
                            mService = service;
                        }, RxHelper.onFail(this));

                // Max and starting progress are both the response time in whole seconds, so the
                // bar starts full; for example 30000 ms gives 30 of 30, and each one-second tick
                // takes one off.
                progressTimeout.setMax((int) TimeUnit.MILLISECONDS.toSeconds(mRideRequest.getTimeResponse()));
                progressTimeout.setProgress((int) TimeUnit.MILLISECONDS.toSeconds(timeOut));

                // Ticks every 1000 ms across timeOut milliseconds, and each tick shows the
                // remaining whole seconds in lblTimer.
                mCountDownTimer = new CountDownTimer(timeOut, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Hurry up
                        if ((millisUntilFinished < 10) & !mHurryUp.get()) {
                            mHurryUp.set(true);
                            lblTimer.setTextAppearance(PassengerDetailsActivity.this, R.style.TextView_CountTimer_HurryUp);
                        }

                        lblTimer.setText("" + TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished));
                       lbl_accept.setText(R.string.accept);
                        progressTimeout.incrementProgressBy(-1);
                    }

                    @Override
                    public void onFinish() {

                        // At the end the timer reads 0 and the bar is emptied, whatever the ticks
                        // left behind.
                        lblTimer.setText("0");
                        progressTimeout.setProgress(0);
                            lbl_accept.setText(R.string.accept);
                        // A non-preferred request closes at timeout; a preferred one stays open
                        // while the service is bound and the request exists, and closes only if
                        // either is missing.
                        if (isPreferred) {
                            mCountDownTimer.cancel();
                            if (mService != null && mRideRequest != null) {
                            } else
                                finish();
                        } else {
                            finish();
                        }
                    }
                };
                mCountDownTimer.start();
            }
        } else {
            // Waiting-for-passenger mode starts no countdown and only binds the service, setting
            // mService in doOnNext.
            mSubscription = RideMatchingService.bindService(this)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(service -> mService = service)
                    .subscribe(service -> {
                    }, RxHelper.onFail(this));
        }

        // The map thumbnail comes from a fixed static-map URL that does not depend on this
        // request; Picasso loads it into ImageViewMap asynchronously.
        String urls = "https://maps.googleapis.com/maps/api/staticmap?size=512x512&maptype=roadmap&center=35.8035573,51.4204603&zoom=12&markers=size:large%7Ccolor:green%7C35.8035573,51.4204603&markers=size:large%7Ccolor:green%7C35.7938808,51.4091736&key=YOUR_API_KEY";
        Picasso.with(this).load(urls).into(ImageViewMap);

    }

    /**
     * Also receives btnAccept clicks through the binder's debouncing listener, and acts only when
     * isDoubleClick returns false.
     */
    @Override
    @OnClick(R.id.btnAccept)
    public void onClick(View view) {
        if (!isDoubleClick()) {
            hideKeyboard();

            switch (view.getId()) {
                // Cancel stops the countdown, so it needs countdown mode because mCountDownTimer
                // stays null otherwise; as at preferred timeout, the screen closes only when the
                // service or the request is missing.
                case R.id.btnCancel:
                    mCountDownTimer.cancel();
                    if (mService != null && mRideRequest != null) {
                    } else
                      finish();
                    break;

                case R.id.btnAccept:
                    // Accept passes the shown request on as a manual choice, with isAutoAcceptance
                    // false.
                    choosePassenger(mRideRequest, false);
                    break;
            }
        }
    }

    /**
     * Unsubscribing the previous set first keeps repeated resumes from stacking downloads of the
     * same photo.
     */
    public void setupSubscriptions() {
        RxHelper.unsubscribeIfNotNull(mServiceSubscription);
        mServiceSubscription = new CompositeSubscription();

        // Download image to fill passenger photo
        mServiceSubscription
                .add(Constants.BUSINESS_DELEGATE
                        .getImageBI()
                        .downloadRounded(this, mRideRequest.getActorInfo().getPicture(), ImageBI.Size.NORMAL,
                                imgPictureUser)
                        .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this)));


    }
    //endregion -----------------------------------------------------------------------------------

    //region HELPERS *********************************************************************************
    public synchronized void choosePassenger(@NonNull RideRequest request, boolean isAutoAcceptance) {
        // Synchronized on the activity, so concurrent callers run one at a time. Cancelling the
        // timer first keeps onFinish from closing the screen after the choice; with no bound
        // service nothing is sent and the screen stays open.
        if (mCountDownTimer != null)
            mCountDownTimer.cancel();

        if (mService != null) {
            // The notification is raised with the service as its context and names this activity
            // class.
            RideMatchingNotification.notifyPassengerSelected(mService, request, PassengerDetailsActivity.class);
        }
    }

    /**
     * Maps a waiting time to display text by position: value is looked up in the fixed key list,
     * and the string at the same index of waiting_time_item is returned, so "15" is index 2. The
     * resource array must list its items in this order. A value not in the list gives index -1,
     * and the array access then throws ArrayIndexOutOfBoundsException.
     */
    private String getWaitingTime(String value) {
        final String[] list = getResources().getStringArray(R.array.waiting_time_item);
        List<String> waitingTimeValue = new ArrayList<String>();
        waitingTimeValue.add("0");
        waitingTimeValue.add("5");
        waitingTimeValue.add("15");
        waitingTimeValue.add("25");
        waitingTimeValue.add("37");
        waitingTimeValue.add("52");
        waitingTimeValue.add("75");
        waitingTimeValue.add("105");
        waitingTimeValue.add("135");
        waitingTimeValue.add("165");
        waitingTimeValue.add("195");
        waitingTimeValue.add("225");

        int index = waitingTimeValue.indexOf(value);
        return list[index];

    }

    /**
     * Draws one leg on the map. With no cached line, a current-location value triggers a route
     * request for the given points; the path is decoded into points, styled by ride type, cached
     * in mPolyline and added once the map is ready, since combineLatest waits for both sources.
     * With a cached line, the arguments are ignored and that line is re-added once location and
     * map are available.
     */
    private void drowRoute(Geolocation fromGeolocation, Geolocation toGeolocation, RideType rideType) {
        if (mPolyline == null) {

            addSubscription(Observable.combineLatest(
                    getAppContext().getGeocodingHelper()
                            .getLastCurrentLocation()
                            .subscribeOn(Schedulers.io())
                            .flatMap(f -> {
                                // The location value is unused; a route error switches to the
                                // observable from RxHelper.errorEmpty instead of travelling on to
                                // onFail.
                                return Constants.BUSINESS_DELEGATE
                                        .getMapsCedarBI()
                                        .getRouteCedar(fromGeolocation, toGeolocation)
                                        .onErrorResumeNext(RxHelper.errorEmpty());
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(r -> r.getCedarPath())
                            .map(p -> Functions.decodeCedarPoly(p))
                            .map(l -> {
                                // Single rides get one colour, and round trips and second
                                // destinations share another; every line is 5 px wide and
                                // geodesic.
                                PolylineOptions pp = null;
                                switch (rideType) {

                                    case SINGLE:
                                        pp = new PolylineOptions()
                                                .width(5).color(Color.rgb(0, 164, 176)).geodesic(true).addAll(l);
                                        break;
                                    case ROUND_TRIP:
                                        pp = new PolylineOptions()
                                                .width(5).color(Color.rgb(180, 10, 176)).geodesic(true).addAll(l);
                                        break;
                                    case SECOND_DESTINATION:
                                        pp = new PolylineOptions()
                                                .width(5).color(Color.rgb(180, 10, 176)).geodesic(true).addAll(l);
                                        break;
                                }
                                // The line is cached only when a route arrives, so a second call
                                // made before then still fetches its own route.
                                mPolyline = pp;
                                return pp;
                            }),
                    mMapFragment.onMapReady(),
                    (polyline, map) -> {
                        // combineLatest emits again whenever either source emits, so each further
                        // location value adds another line to the map.
                        return map.addPolyline((PolylineOptions) polyline);

                    })
                    .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this)));

        } else {
            {
                // Logs the cached points at error level before redrawing.
                Log.e("setup_rout: ", "" + mPolyline.getPoints().toString());

                Log.e("setup_rout: ", "" + null);
                // Here the location value only gates the redraw, together with map readiness.
                addSubscription(Observable.combineLatest(
                        getAppContext().getGeocodingHelper()
                                .getLastCurrentLocation()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread()),

                        mMapFragment.onMapReady(),
                        (geolocation, map) -> map.addPolyline(mPolyline)).subscribe(RxHelper.emptyResult(), RxHelper.onFail(this)));

            }
        }
    }

    //endregion -----------------------------------------------------------------------------------
}
