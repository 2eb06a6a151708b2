/*
 * Shows one incoming ride request to a driver, who can accept it before a response deadline or let
 * it lapse or reject it. The request arrives as a serializable intent extra. setupReferences fills
 * the passenger, rating and address views, binds the ride matching service, and starts a countdown
 * sized to the time left before the deadline. Accepting goes through choosePassenger, which hands
 * the request to the service; showWaitDialog then waits on the matching result. Rejecting or
 * timing out tells the service to reject and may open the list of available passengers. Intent
 * categories switch behaviour: the preferred category locks the back and up actions and
 * auto-rejects on timeout, and the waiting category skips the countdown and resumes waiting.
 */
package com.teldania.nekso.activities;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.TaskStackBuilder;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.teldania.nekso.Constants;
import com.teldania.nekso.R;
import com.teldania.nekso.business.ImageBI;
import com.teldania.nekso.fragments.PickupDropoffMapFragment;
import com.teldania.nekso.models.PassengerInfo;
import com.teldania.nekso.models.RideRequest;
import com.teldania.nekso.notifications.RideMatchingNotification;
import com.teldania.nekso.services.RideMatchingService;
import com.teldania.nekso.utils.DialogHelper;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.RxHelper;
import com.teldania.rx.android.content.ContentObservable;
import com.google.android.gms.maps.model.PolylineOptions;
import com.squareup.picasso.Picasso;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public final class PassengerDetailsActivity extends DefaultActivity
        implements View.OnClickListener {
    //Intent related
    public static void show(DefaultActivity activity, RideRequest rideRequest) {
        // The activity-based launcher adds no preferred category, so the screen opens as a
        // non-preferred request with up and back enabled.
        activity.startActivity(new Intent(activity,
                PassengerDetailsActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("com.teldania.nekso.intent.data.RIDE_REQUEST", rideRequest));
    }

    /**
     * The service launcher always adds the preferred category. On Jelly Bean and later,
     * TaskStackBuilder adds the parent activities so navigating away lands inside the app. Older
     * versions need FLAG_ACTIVITY_NEW_TASK because a service has no task of its own.
     */
    public static void show(@NonNull Service service, @NonNull RideRequest rideRequest) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            service.startActivities(TaskStackBuilder.create(service)
                    .addNextIntentWithParentStack(new Intent(
                            service,
                            PassengerDetailsActivity.class)
                            .putExtra("com.teldania.nekso.intent.data.RIDE_REQUEST", rideRequest)
                            .addCategory("com.teldania.nekso.intent.data.DRIVER_PREFERRED")).getIntents());
        else
            service.startActivity(new Intent(
                    service, PassengerDetailsActivity.class)
                    .addCategory("com.teldania.nekso.intent.data.DRIVER_PREFERRED")
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra("com.teldania.nekso.intent.data.RIDE_REQUEST", rideRequest));
    }

    //Boolean
    AtomicBoolean mHurryUp = new AtomicBoolean(false);
    //Subscriptions
    private Subscription mSubscription;
    /**
     * Holds the picture download and the pause-broadcast listener. It is rebuilt on every resume
     * and released when the wait dialog takes over or the activity is destroyed.
     */
    private CompositeSubscription mServiceSubscription;
    //View
    @Bind(R.id.lblFirstName)
    protected TextView lblFirstName;
    @Bind(R.id.lblPassengerName)
    protected TextView lblPassengerName;
    @Bind(R.id.ratingBar)
    protected RatingBar ratingBar;
    @Bind(R.id.lblRidesCompleted)
    protected TextView lblRidesCompleted;
    @Bind(R.id.lblCommonRides)
    protected TextView lblCommonRides;
    @Bind(R.id.viewReject)
    protected TextView lblRemindTime;
    @Bind(R.id.appBarLayout)
    protected TextView lbl_accept;
    @Bind(R.id.progressTimeout)
    protected View viewReject;
    @Bind(R.id.cancel_action)
    protected TextView lblReferencePoint;
    @Bind(R.id.action0)
    protected TextView lblPickupAddress;
    @Bind(R.id.media_actions)
    protected TextView lblDropoffAddress;
    @Bind(R.id.lbl_accept)
    protected TextView lblTimer;
    @Bind(R.id.ratingBarUser)
    protected ImageView imgPictureUser;
    @Bind(R.id.lblTimer)
    protected ProgressBar progressTimeout;
    @Bind(R.id.ll_rideInfo)
    protected ImageView ImageViewMap;
    //Utils
    CountDownTimer mCountDownTimer;
    //Objects
    public PickupDropoffMapFragment mMapFragment;
    /**
     * Null until the bind subscription delivers the service, so most callers check it before use.
     */
    RideMatchingService mService;
    /**
     * Read from the launching intent in setupReferences. The code below dereferences it without a
     * null check, so the extra must be present.
     */
    RideRequest mRideRequest;

    /**
     * True when the launching intent carries the driver-preferred category. It decides the back
     * and up behaviour, which showed flag is set and cleared on the service, and what happens when
     * the countdown ends.
     */
    boolean isPreferred;

    //Activity methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passenger_details);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. setupSubscriptions disposes the previous set first, so repeated
        // resumes do not stack listeners.
        setupSubscriptions();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // These flags let the request appear over the lock screen and wake the display, so a
        // request launched from the service is visible on a locked phone.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls read its extras and categories
        // rather than the first launch's.
        setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        RxHelper.unsubscribeIfNotNull(mSubscription);
        RxHelper.unsubscribeIfNotNull(mServiceSubscription);
        if (mCountDownTimer != null)
            mCountDownTimer.cancel();
        // Clears the same showed flag on the service that was set for this screen's mode:
        // preferred or broadcast. This lets the service show the screen again.
        if (mService != null) {
            if (isPreferred)
                mService.setPreferredShowed(false);
            else
                mService.setBroadcastShowed(false);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                retValue = true;
                break;

            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }

    @Override
    public void onBackPressed() {
        // Back only closes a non-preferred request. A preferred one stays until the driver answers
        // or the countdown ends.
        if (!isPreferred)
            finish();
    }

    //Listener methods
    @Override
    @OnClick(R.id.lblCreditLabel)
    public void onClick(View view) {
        // The double-click guard runs first, so a second tap within the guard window is ignored
        // entirely.
        if (!isDoubleClick()) {
            hideKeyboard();
            switch (view.getId()) {
                //region visibility
                case R.id.btnVisibility:
                    // Reject path: stops the countdown, rejects through the service, then counts
                    // the remaining requests. If at least one remains and this request was
                    // preferred, it opens the available passengers list before finishing. For
                    // example, a count of 3 opens the list, and a count of 0 just finishes. A
                    // failed count becomes 0 through onErrorReturn, so the screen still closes.
                    sendGAEvent(R.string.ga_label_auto_rate, R.string.ga_label_edit_car, R.string.ga_label_log_out);
                    mCountDownTimer.cancel();
                    if (mService != null && mRideRequest != null) {
                        mService.rejectPassenger(mRideRequest);
                        addSubscription(mService.getRequests()
                                .count()
                                .onErrorReturn(ex -> 0)
                                .subscribe(counter -> {
                                            if (counter > 0 && mRideRequest.wasPreferred()) {
                                                AvailablePassengersActivity.show(PassengerDetailsActivity.this);
                                                mService.setBroadcastShowed(true);
                                            }
                                            finish();
                                        },
                                        RxHelper.onFail(this)));
                    }
                    else
                        finish();
                    break;
                //endregion

                case R.id.lblCreditLabel:
                    // Accept path. The request is chosen manually, so autoAcceptance is false.
                    sendGAEvent(R.string.ga_label_auto_rate, R.string.ga_label_edit_car, R.string.ga_label_edit_profile);
                    choosePassenger(mRideRequest, false);
                    break;
            }
        }
    }

    //Overridden methods
    @Override
    protected void setupReferences() {
        // Everything below reads the views and the intent, so it relies on the layout being set
        // and the fields bound first.
        setGpsNeeded(true);
        setSessionNeeded();
        setRatingBarColor(ratingBar);
        mRideRequest = (RideRequest) getIntent().getSerializableExtra("com.teldania.nekso.intent.data.RIDE_REQUEST");
        // The category, not an extra, marks a preferred request. Only the service launcher adds
        // it.
        isPreferred = getIntent().hasCategory("com.teldania.nekso.intent.data.DRIVER_PREFERRED");
        setDisplayHomeAsUpEnabled(!isPreferred);
        PassengerInfo passengerInfo = (PassengerInfo) mRideRequest.getActorInfo();

        // For corporate passengers, the company name fills the title and the passenger's first
        // word fills a greeting. The rating comes from the corporate rating info, and a rate of 0
        // or below hides both the rating bar and the rides count.
        if (passengerInfo.isCorporate()) {
            lblFirstName.setText(passengerInfo.getCorporateInfo().getName());
            // Takes the first space-separated word of the name: "Ana Maria Lopez" gives "Ana".
            lblPassengerName.setText(String.format(getString(R.string.good),
                    passengerInfo.getName().split(" ")[0]));
            lblPassengerName.setVisibility(View.VISIBLE);

            if (passengerInfo.getCorporateInfo().getRatingInfo().getRate() > 0.0f) {
                ratingBar.setRating(passengerInfo.getCorporateInfo().getRatingInfo().getRate());
                if (passengerInfo.getCorporateInfo().getRatingInfo().getRidesCompleted() > 0)
                    lblRidesCompleted.setText(String.format(getString(R.string.hint_car_model),
                            passengerInfo.getCorporateInfo().getRatingInfo().getRidesCompleted()));
            }
            else {
                ratingBar.setVisibility(View.GONE);
                lblRidesCompleted.setVisibility(View.GONE);
            }
        }
        else {
            // Takes the last space-separated word of the name: "Ana Maria Lopez" gives "Lopez".
            lblFirstName.setText(passengerInfo.getName().split(" ")[passengerInfo.getName().split(" ").length - 1]);
            ratingBar.setRating(passengerInfo.getRatingInfo().getRate());
            // The rides count is only written when positive; otherwise the label keeps its layout
            // text and stays visible.
            if (passengerInfo.getRatingInfo().getRidesCompleted() > 0)
                lblRidesCompleted.setText(String.format(getString(R.string.hint_car_model),
                        passengerInfo.getRatingInfo().getRidesCompleted()));
        }

        // The common-rides label is shown only when the driver and passenger share at least one
        // ride; otherwise it is hidden.
        if (mRideRequest.getCommonRides() > 0)
            lblCommonRides.setText(String.format(getString(R.string.gold),
                    mRideRequest.getCommonRides()));
        else
            lblCommonRides.setVisibility(View.GONE);

        lblReferencePoint.setText(mRideRequest.getPickup().getReferencePoint());
        lblPickupAddress.setText(mRideRequest.getPickup().getFullAddress());
        lblDropoffAddress.setText(mRideRequest.getDropoff().getFullAddress());

        // Without the waiting category, this is a fresh request with a running deadline.
        if (!getIntent().hasCategory("com.teldania.nekso.driver.intent.data.WAITING_FOR_PASSENGER")) {
            // Time left equals the response window minus the request's age. For example, a 30000
            // ms window on a request 12000 ms old leaves 18000 ms.
            long timeout = mRideRequest.getTimeResponse() -
                    (System.currentTimeMillis() - mRideRequest.getTimestamp());
            // An already expired request closes the screen and skips the bind and the countdown.
            if (timeout < 0) finish();
            else {
                // The bind runs on the io scheduler and delivers on the main thread, where
                // mService is stored. Only a non-preferred screen marks the broadcast as shown.
                mSubscription = RideMatchingService.bindService(this)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(service -> {
                            mService = service;
                            mService.setBroadcastShowed(!isPreferred);
                        }, RxHelper.onFail(this));

                // The bar works in whole seconds: 30000 ms gives a max of 30 and 18000 ms left
                // gives a progress of 18. Each tick then removes one.
                progressTimeout.setMax((int) TimeUnit.MILLISECONDS.toSeconds(mRideRequest.getTimeResponse()));
                progressTimeout.setProgress((int) TimeUnit.MILLISECONDS.toSeconds(timeout));

                // Ticks every 1000 ms, so one tick matches one progress step.
                mCountDownTimer = new CountDownTimer(timeout, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // mHurryUp makes the style switch happen only once, on the first tick with
                        // under 10 ms left.
                        if (millisUntilFinished < 10 & !mHurryUp.get()) {
                            mHurryUp.set(true);
                            lblTimer.setTextAppearance(PassengerDetailsActivity.this, R.style.TextView_CountTimer_HurryUp);
                        }
                        // toSeconds truncates, so 17400 ms shows as "17".
                        lblTimer.setText("" + TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished));
                        lbl_accept.setText(R.string.accept);
                        progressTimeout.incrementProgressBy(-1);
                    }

                    @Override
                    public void onFinish() {
                        // On expiry the display is forced to zero. A preferred request is then
                        // rejected through the same flow as the reject button, and a non-preferred
                        // one simply closes.
                        lblTimer.setText("0");
                        progressTimeout.setProgress(0);
                        lbl_accept.setText(R.string.accept);
                        if (isPreferred) {
                            sendGAEvent(R.string.ga_label_auto_rate, R.string.ga_label_edit_car, R.string.ga_label_log_out);
                            mCountDownTimer.cancel();
                            if (mService != null && mRideRequest != null) {
                                mService.rejectPassenger(mRideRequest);
                                addSubscription(mService.getRequests()
                                        .count()
                                        .onErrorReturn(ex -> 0)
                                        .subscribe(counter -> {
                                                    if (counter > 0 && mRideRequest.wasPreferred()) {
                                                        AvailablePassengersActivity.show(PassengerDetailsActivity.this);
                                                        mService.setBroadcastShowed(true);
                                                    }
                                                    finish();
                                                },
                                                RxHelper.onFail(PassengerDetailsActivity.this)));
                            }
                            else
                                finish();
                        }
                        else
                            finish();
                    }
                };
                mCountDownTimer.start();
            }
        }
        else
            mSubscription = RideMatchingService.bindService(this)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(service -> mService = service)
                    .subscribe(service -> {
                        // Waiting mode has no countdown. doOnNext stores the service before the
                        // subscriber runs, so showWaitDialog can use mService. If the service is
                        // no longer waiting, the screen closes.
                        if (service.isWaiting()) {
                            showWaitDialog();
                        }
                        else {
                            finish();
                        }
                    }, RxHelper.onFail(this));


        // Loads a fixed static map image into ImageViewMap with Picasso.
        final String url = "https://maps.googleapis.com/maps/api/staticmap?size=512x512&maptype=roadmap&center=35.8035573,51.4204603&zoom=12&markers=size:large%7Ccolor:green%7C35.8035573,51.4204603&markers=size:large%7Ccolor:green%7C35.7938808,51.4091736&key=YOUR_API_KEY";
        Picasso.with(this).load(url).into(ImageViewMap);

        //region set map
        mMapFragment = (PickupDropoffMapFragment) super.getSupportFragmentManager()
                .findFragmentById(R.id.mapFragment);
        // combineLatest waits until both the route polyline and the ready map have emitted. It
        // then passes the pickup and dropoff to the fragment and draws the route. Route failures
        // are routed through RxHelper.errorEmpty rather than the onFail handler.
        addSubscription(
                Observable
                        .combineLatest(
                                Constants.BUSINESS_DELEGATE.getMapsBI().getRoute(
                                        mRideRequest.getPickup().getGeolocation(),
                                        mRideRequest.getDropoff().getGeolocation())
                                        .onErrorResumeNext(RxHelper.errorEmpty())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .map((route) -> route.getPath())
                                        .map((strings) -> Functions.decodePoly(strings))
                                        .map((latLngs) -> new PolylineOptions()
                                                        .width(5)
                                                        .color(getColorResource(R.color.Blue_Dark))
                                                        .geodesic(true)
                                                        .addAll(latLngs)
                                        ),
                                mMapFragment.onMapReady(),
                                (polylineOptions, googleMap) -> {
                                    // Runs on each combined emission, after the map is ready, so
                                    // the fragment can place the pickup and dropoff.
                                    mMapFragment.setPickupDropoff(mRideRequest.getPickup(), mRideRequest.getDropoff());
                                    return googleMap.addPolyline(polylineOptions);
                                }
                        )
                        .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this)));

        //endregion
    }

    //Other methods
    public void setupSubscriptions() {
        // An unsubscribed CompositeSubscription immediately unsubscribes anything added to it, so
        // a fresh instance is needed after disposing the old one.
        RxHelper.unsubscribeIfNotNull(mServiceSubscription);
        mServiceSubscription = new CompositeSubscription();

        // Downloads the passenger's picture in rounded form into imgPictureUser. Only failures are
        // acted on.
        mServiceSubscription.add(
                Constants.BUSINESS_DELEGATE.getImageBI().downloadRounded(
                        this, mRideRequest.getActorInfo().getPicture(), ImageBI.Size.NORMAL, imgPictureUser)
                        .subscribe(
                                RxHelper.emptyResult(),
                                RxHelper.onFail(this)));
        // A PAUSE_SERVICE broadcast closes the screen through RxHelper.finishActivity, observed on
        // the main thread.
        mServiceSubscription.add(
                ContentObservable.fromBroadcast(this,
                        new IntentFilter("com.teldania.nekso.driver.intent.action.PAUSE_SERVICE"))
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(RxHelper.finishActivity(this),
                                RxHelper.onFail(this)));
    }

    /**
     * Cancelling the countdown first stops a timeout from rejecting a request the driver has just
     * accepted. If the service is not bound yet, nothing is sent and the screen stays open.
     */
    public synchronized void choosePassenger(@NonNull RideRequest rideRequest, boolean autoAcceptance) {
        if (mCountDownTimer != null)
            mCountDownTimer.cancel();
        if (mService != null) {
            RideMatchingNotification.notifyPassengerSelected(mService, rideRequest,
                    PassengerDetailsActivity.class);
            mService.choosePassenger(rideRequest, autoAcceptance);
            showWaitDialog();
        }
    }

    /**
     * Drops the picture and pause listeners and the bind subscription, then reuses mSubscription
     * for the matching result. mService must be bound by this point.
     */
    private void showWaitDialog() {
        RxHelper.unsubscribeIfNotNull(mServiceSubscription);
        RxHelper.unsubscribeIfNotNull(mSubscription);
        mSubscription = RxHelper.OngoingWait(
                this, mService.getMatchingObserver())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(action -> {
                    // A rejected match, compared case-insensitively, shows a dialog and then
                    // counts the requests still pending, with 0 on error. Any other action maps
                    // straight to 0.
                    if ("com.teldania.nekso.driver.intent.action.RIDE_REJECTED".equalsIgnoreCase(action))
                        return DialogHelper
                                .showOkDialog(this,
                                        R.string.dlg_title_low_credit,
                                        R.string.dlg_msg_user_status_in_review,
                                        R.string.dlg_btn_edit)
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .flatMap(response ->
                                        mService.getRequests()
                                                .count()
                                                .onErrorReturn(ex -> 0));
                    else
                        return Observable.just(0);
                })
                .subscribe(result -> {
                            // A positive count, for example 2 pending requests after a rejection,
                            // opens the available passengers list and finishes. A count of 0 just
                            // closes the screen.
                            if (result > 0)
                                AvailablePassengersActivity.showAndFinish(PassengerDetailsActivity.this);
                            else
                                finish();
                        },
                        RxHelper.onFail(this));
    }
}
