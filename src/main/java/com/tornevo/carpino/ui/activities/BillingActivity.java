/*
 * Runs the driver's screen for the last part of a ride, from the drop-off stops through payment.
 * It reads the current ride from shared preferences and shows its total and payable prices, its
 * waiting time and up to four drop-off addresses, with matching markers on an OngoingMapFragment.
 * Broadcast listeners registered in onResume handle four kinds of event: ride updates, driver
 * locations, auto-completion and passenger change requests for waiting time, an extra destination
 * or a round trip. Change requests open an OngoingPassengerRequestDialog, and the driver's answer
 * goes to the bound OngoingService. The arrive and close-ride buttons act only after a press held
 * for at least 1500 ms. Closing creates a payment at the driver's location, saves the new price
 * into the stored ride, then asks the server about the ride and opens RatingActivity when that
 * call succeeds.
 */
package com.tornevo.carpino.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.tornevo.carpino.Constants;
import com.tornevo.carpino.NeksoApplication;
import com.tornevo.carpino.R;
import com.tornevo.carpino.managers.SessionManager;
import com.tornevo.carpino.models.ongoing_manager.OngoingRequest;
import com.tornevo.carpino.notifications.OngoingServiceNotifications;
import com.tornevo.carpino.notifications.PaymentNotification;
import com.tornevo.carpino.repository.LocalModel.ActorLocation;
import com.tornevo.carpino.repository.LocalModel.Config;
import com.tornevo.carpino.repository.LocalModel.DriverProfile;
import com.tornevo.carpino.repository.LocalModel.EventMessage;
import com.tornevo.carpino.repository.LocalModel.Geolocation;
import com.tornevo.carpino.repository.LocalModel.PaymentResultInfo;
import com.tornevo.carpino.repository.LocalModel.PaymentType;
import com.tornevo.carpino.repository.LocalModel.PriceInfo;
import com.tornevo.carpino.repository.LocalModel.RideInfo;
import com.tornevo.carpino.repository.LocalModel.RideStatus;
import com.tornevo.carpino.repository.LocalModel.RideType;
import com.tornevo.carpino.repository.LocalModel.Route;
import com.tornevo.carpino.repository.LocalModel.ongoing_manager.RoundTrip;
import com.tornevo.carpino.repository.LocalModel.ongoing_manager.SecondDestination;
import com.tornevo.carpino.repository.LocalModel.ongoing_manager.Waiting;
import com.tornevo.carpino.repository.remote.HttpExceptions.CancelRideException;
import com.tornevo.carpino.repository.remote.HttpExceptions.NeksoException;
import com.tornevo.carpino.repository.remote.HttpExceptions.NotFoundException;
import com.tornevo.carpino.services.OngoingService;
import com.tornevo.carpino.services.RideMatchingService;
import com.tornevo.carpino.tools.Functions;
import com.tornevo.carpino.tools.RxTools.ContentObservable;
import com.tornevo.carpino.tools.RxTools.DisposableManager;
import com.tornevo.carpino.tools.RxTools.RetryWithDelay;
import com.tornevo.carpino.tools.RxTools.RxHelper;
import com.tornevo.carpino.tools.SharedPreferencesHelper;
import com.tornevo.carpino.tools.geo.ThreeDMapHandler;
import com.tornevo.carpino.ui.fragments.OngoingMapFragment;
import com.tornevo.carpino.views.OngoingPassengerRequestDialog;
import com.tornevo.carpino.views.OngoingRequestDialogListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.HttpException;

public class BillingActivity extends DefaultActivity implements View.OnClickListener {

    /*********
     * Variable
     **********/

    private static String TAG = BillingActivity.class.getName();

    /**
     * A new Timer is created on every ACTION_DOWN of a hold button and cancelled on the matching
     * ACTION_UP. While it runs, it refreshes billingButtonProgressBar every 50 ms.
     */
    private Timer progressBarTimer;
    /**
     * The task run by progressBarTimer. Timer threads cannot touch views, so the task only posts a
     * Runnable to timerHandler, and the view work happens there.
     */
    private TimerTask updateProgressTimerTask;

    /**
     * Time of the last ACTION_DOWN in epoch milliseconds. The hold length is measured as the
     * current time minus this value, both while the finger is down and at release.
     */
    private Long buttonClickedTime;
    /**
     * This handler is created when the activity is constructed, so it is bound to that thread's
     * looper, which is the main thread. The progress updates posted from the Timer therefore run
     * where views can be changed.
     */
    private Handler timerHandler = new Handler();

    /**
     * Set to false on ACTION_DOWN and to true on ACTION_UP. A timer tick that runs after release
     * reads true and hides the bar again, so a late tick cannot leave the bar on screen.
     */
    private boolean isActionUp = false;

    /**
     * Looked up in initializeMapFragment during onCreate. That call must come before
     * create3DMapHandler, because create3DMapHandler subscribes to this fragment's onMapReady.
     */
    protected OngoingMapFragment mOngoingMapFragment;


    // subscriptions
    private Disposable routeDisposable;
    /**
     * Holds the payment creation request started by closeRideAndDoItsJobs, so that onDestroy can
     * dispose it if the response has not arrived yet.
     */
    private Disposable createPaymentDisposable;
    /**
     * Holds the latest server call made by checkIfNotInOngoingStateGoToRating. Each call
     * overwrites this field, and onDestroy disposes whatever it holds at that point.
     */
    private Disposable isOngoingDisposable;

    // object
    protected RideInfo mRideInfo;
    /**
     * Filled in onCreate from the stored CONFIG entry. A new empty Config is used when nothing is
     * stored, so the field is not null once onCreate has run.
     */
    protected Config mConfig;
    /**
     * Set by drawDriverToDropOffRoute to 12-px geodesic options built from the most recently
     * decoded route points.
     */
    private PolylineOptions pickupToDropOffPolylineOptions = null;
    private PolylineOptions dropOffToDropOffTwoPolylineOptions = null;

    /**
     * The route line currently on the map. Both route-drawing methods remove it before adding a
     * new line, so old routes do not pile up on the map.
     */
    private Polyline pickupToDropOffPolyline = null;
    /**
     * The line drawn by drawDriverToDropOffTwoOrRoundTripRoute. It is removed and replaced each
     * time that method receives a new route.
     */
    private Polyline dropOffToDropOffTwoPolyline = null;

    /**
     * Starts as true, but create3DMapHandler sets it to false during onCreate. After that, only
     * the 3D button flips it, and its value is passed to m3DMapHandler on every location update.
     */
    private boolean isThreeDModeEnabled = true;
    /**
     * Built only after the map is ready and one driver location has been received, so it stays
     * null for a while after onCreate. The location listener checks for null before using it.
     */
    private ThreeDMapHandler m3DMapHandler;
    private boolean driverArrivedToFirstDropOff = true;

    /**
     * The auto-complete dialog. showAutoCompleteDialog dismisses any copy that is still showing
     * before it builds a new one, so only one is on screen.
     */
    SweetAlertDialog sweetAlertDialog;

    // location
    private Geolocation lastDriverLocation;
    /**
     * The stop the driver is currently heading to. setCurrentDestinationFromRideObject recomputes
     * it on every location broadcast and every ride-update broadcast. shareRouteWithOtherApps and
     * the 3D map handler both read it.
     */
    private Geolocation currentDestination;

    // subscriptions
    private CompositeDisposable broadCastCompositeSubscription;
    /**
     * Created only when the OngoingService is already started at onCreate time. It holds the
     * service binding subscription.
     */
    private CompositeDisposable mServiceSubscription;

    /**
     * Rebuilt on every onResume and disposed in onPause. As a result, the three passenger-request
     * listeners are attached only while the activity is in the foreground.
     */
    private CompositeDisposable ongoingBroadcastComposition;

    // dialog
    private OngoingPassengerRequestDialog globalOngoingPassengerRequestDialog;

    // service
    private OngoingService mOngoingService;
    /**
     * Created in onCreate and disposed in both onStop and onDestroy.
     */
    private CompositeDisposable timerCompositeSubscription;

    /*********
     * View
     **********/
    @BindView(R.id.close_ride_tv_billing_activity)
    protected TextView closeRideTv;

    /**
     * Shows the amount the passenger pays. It is the payable price for a cash ride and 0 for any
     * other payment type.
     */
    @BindView(R.id.passenger_payable_tv_billing_activity)
    protected TextView passengerPayableTv;

    /**
     * Shows the ride's total price, formatted with grouping separators by showPayableAndCostPrice.
     */
    @BindView(R.id.ride_cost_tv_billing_activity)
    protected TextView rideCostTv;

    /**
     * Row made visible only when the ride's waiting time is greater than 0.
     */
    @BindView(R.id.waiting_time_ll_billing_activity)
    protected LinearLayout waitingTimeLinearLayout;

    @BindView(R.id.waiting_time_tv_billing_activity)
    protected TextView waitingTimeTv;

    /**
     * Hold button shown while the first extra destination is still in WAIT status. A hold of 1500
     * ms or more reports arrival at the first drop-off.
     */
    @BindView(R.id.arrived_to_first_dropoff_tv_billing_activity)
    protected TextView driverArrivedToFirstDropOffTv;

    /**
     * Hold button shown once the first extra destination is ONGOING and the ride has two or three
     * extra destinations.
     */
    @BindView(R.id.arrived_to_second_dropoff_tv_billing_activity)
    protected TextView driverArrivedToSecondDropOffTv;

    /**
     * Hold button for the third stop. It is shown only for rides with three extra destinations,
     * once the second one is ONGOING.
     */
    @BindView(R.id.arrived_to_third_dropoff_tv_billing_activity)
    protected TextView driverArrivedToThirdDestion;

    /**
     * Action bar that turns dark gray while an arrival or close request is pending. It returns to
     * App_primary when a close fails or when the RIDE_MUST_BE_PULL broadcast arrives.
     */
    @BindView(R.id.ride_actions_state_rl_billing_activity)
    protected RelativeLayout rideActionsStateRl;

    /**
     * Label above the main drop-off address. When the ride has extra destinations, it is replaced
     * with the first-drop-off label.
     */
    @BindView(R.id.dropoff_address_text_tv_billling_activity)
    protected TextView dropOffAddressTextTv;

    @BindView(R.id.dropoff_address_tv_billling_activity)
    protected TextView dropOffAddressTv;

    /**
     * Gets the address of extra destination 0. For a round trip with one extra destination, fixed
     * text is written over that address.
     */
    @BindView(R.id.dropoff_two_address_tv_billing_activity)
    protected TextView dropOffTwoAddressTv;

    /**
     * Gets the address of extra destination 1, when the ride has two or three extra destinations.
     */
    @BindView(R.id.dropoff_three_address_tv_billing_activity)
    protected TextView dropOffThreeAddressTV;

    /**
     * Gets the address of extra destination 2, and is filled only when the ride has exactly three
     * extra destinations.
     */
    @BindView(R.id.dropoff_four_address_tv_billing_activity)
    protected TextView dropOffFourAddressTV;

    /**
     * Row for the second stop. checkAndVisibleWhichBtnTvShouldBeVisible shows it once the first
     * drop-off is passed and hides it after the second.
     */
    @BindView(R.id.dropoff_two_ll_billing_activity)
    protected LinearLayout dropoffTwoLL;

    /**
     * Row for the third stop. It is made visible as the driver moves past the second stop.
     */
    @BindView(R.id.dropoff_three_ll_billing_activity)
    protected LinearLayout dropOffThreeLL;

    /**
     * Row for the fourth stop. It is shown only in the last state of a ride with three extra
     * destinations.
     */
    @BindView(R.id.dropoff_four_ll_billing_activity)
    protected LinearLayout dropOffFourLL;

    /**
     * Loading indicator shown together with the dark-gray bar while a request is pending.
     */
    @BindView(R.id.loading_animation_progress_billing_activity)
    protected View loadingAnimationProgress;

    /**
     * Row for the main drop-off. It is hidden once the first extra destination is no longer in
     * WAIT status.
     */
    @BindView(R.id.dropoff_one_ll_billing_activity)
    protected LinearLayout firstDropOffLinearLayout;

    /**
     * Toggle button between 2D and 3D map modes. create3DMapHandler hides it during onCreate.
     */
    @BindView(R.id.threed_map_iv_billing_activity)
    protected ImageView threeDMapIv;

    /**
     * Hold-progress bar. Its progress is the number of milliseconds held divided by 15, so it
     * reaches 100 at the 1500 ms threshold.
     */
    @BindView(R.id.billing_button_actions_pb_ongoing_activity)
    protected ProgressBar billingButtonProgressBar;

    private MapFragment mapFragment;


    /**
     * Static entry point that replaces the calling activity with this screen. It passes the ride
     * as a serializable extra and finishes the caller, so the caller does not stay on the back
     * stack.
     */
    public static void showAndFinish(DefaultActivity activity, RideInfo rideInfo) {
        Log.i(TAG, "FUNCTION : showAndFinish");
        // Starting the service before this activity launches matters because
        // bindOngoingServiceToActivity in onCreate binds only when OngoingService.isStarted()
        // returns true.
        if (OngoingService.isStopped()) {
            Log.i(TAG, "FUNCTION : showAndFinish => OngoingService isStopped");
            OngoingService.startService(activity, rideInfo);
        }
        activity.startActivity(new Intent(activity, BillingActivity.class).putExtra("com.tornevo.carpino.intent.data.RIDE", rideInfo));
        activity.finish();
    }


    /**
     * The setup steps in onCreate depend on their order. The composite disposables must exist
     * before onResume adds listeners to them. The map fragment must be assigned before
     * create3DMapHandler subscribes to its onMapReady.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "FUNCTION : onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);
        getConfigIfNotNull();
        initializeSubscriptions();
        bindOngoingServiceToActivity();
        initializeMapFragment();
        create3DMapHandler();


    }

    /**
     * onResume requests location permissions, rebuilds the foreground-only listeners, redraws the
     * UI from the stored ride, and then chooses where to go. With no stored ride it returns to the
     * main map; with a PAYED ride it checks whether the ride is still ongoing.
     */
    @Override
    protected void onResume() {
        Log.i(TAG, "FUNCTION : onResume");
        super.onResume();
        isActivityShowing.set(true);
        // ACCESS_BACKGROUND_LOCATION exists as a separate permission only from Android Q (API 29),
        // so it is requested only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            checkPermission(R.string.permission_location, false,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION);
        } else {

            checkPermission(R.string.permission_location, false,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION);
        }
        setSessionNeeded();
        // Must run before the handle...Intent calls below, because they add their listeners to
        // ongoingBroadcastComposition. It has to be recreated here because onPause disposed the
        // previous one, and a disposed CompositeDisposable immediately disposes anything added to
        // it later.
        initializeOngoingSubscriptions();
        // Loads mRideInfo from preferences and draws it. handleNotificationJobs, on the next
        // lines, relies on mRideInfo already holding the current ride.
        setUIElementsOfBillingActivity();
        handleRideObjUpdateBroadCastIntent();
        handleActorLocationBroadCastIntent();
        handleAutoCompleteBroadCastIntent();
        handleNotificationJobs();
        handleSecondDestinationIntent();
        handleRoundTripIntent();
        handleWaitingTimeIntent();
        handleBrocastIntentFromServiceToPullRideObj();

        // No stored ride means there is nothing to bill. goToMainMap then clears the stored config
        // and ride, stops the service and leaves this screen.
        if (!SharedPreferencesHelper.has(this, SharedPreferencesHelper.Property.RIDE)) {
            // app has no ride and should return to main activity
            goToMainMap();

        } else {
            // app has ride
            mRideInfo = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.RIDE, RideInfo.class);
            // A ride already in PAYED status goes straight to the server check, which opens
            // RatingActivity when the call succeeds. Any other status simply stays on this screen.
            if (mRideInfo.getStatus() == RideStatus.PAYED) {
                // ride is payed and app should check for ride ongoing
                checkIfNotInOngoingStateGoToRating();
            } else {
                // ride is not payed. do nothing!

            }
        }
        // Also cancels the OngoingServiceNotifications entry with id 555, in addition to the
        // notifications removed in handleNotificationJobs.
        OngoingServiceNotifications.cancelNotifications(this, 555);
    }


    /**
     * Marks the activity as not showing and drops the passenger-request listeners. Requests that
     * arrive while the screen is paused therefore open no dialog.
     */
    @Override
    protected void onPause() {
        super.onPause();

        isActivityShowing.set(false);
        removeOngoingSubscriptions();

    }

    /**
     * Disposes the timer subscriptions when the activity leaves the screen. The broadcast and
     * request subscriptions are left in place here.
     */
    @Override
    protected void onStop() {
        Log.e(TAG, "FUNCTION : onStop");
        removeSubscriptions();
        super.onStop();
    }

    /**
     * Releases every remaining subscription, including requests still in flight, so that no
     * callback touches views after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        DisposableManager.dispose(routeDisposable);
        DisposableManager.dispose(createPaymentDisposable);
        DisposableManager.dispose(isOngoingDisposable);
        DisposableManager.dispose(broadCastCompositeSubscription);
        DisposableManager.dispose(ongoingBroadcastComposition);
        DisposableManager.dispose(timerCompositeSubscription);
        DisposableManager.dispose(mServiceSubscription);

        super.onDestroy();
    }


    /**
     * Dismisses the payment notification for the current ride and the OngoingService
     * notifications, because this screen now shows that information itself.
     */
    private void handleNotificationJobs() {
        Log.i(TAG, "FUNCTION : handleNotificationJobs");
        // close paymentNotification
        PaymentNotification.remove(this, mRideInfo);
        // close ongoingService Notifications
        OngoingServiceNotifications.remove(this);

    }

    /**
     * Rebuilds the whole billing UI from the ride. In order, it shows prices, the drop-off label
     * and address, the pickup and drop-off markers, the waiting-time row, and then the
     * extra-destination buttons and rows that match the ride type. It is called from onResume,
     * after each pull and after each ride-update broadcast.
     */
    private void setUIElementsOfBillingActivity() {
        Log.i(TAG, "FUNCTION : setUIElementsOfBillingActivity");
        // Reloading from preferences picks up changes that other code wrote there. When no ride is
        // stored, the previous mRideInfo is kept.
        if (SharedPreferencesHelper.has(BillingActivity.this, SharedPreferencesHelper.Property.RIDE)) {// rideInfo has in sharedPreferences
            mRideInfo = SharedPreferencesHelper.get(BillingActivity.this, SharedPreferencesHelper.Property.RIDE, RideInfo.class);
        }
        if (mRideInfo != null) {

            showPayableAndCostPrice();
            if (mRideInfo.getExtraDestinations().isEmpty()) {// ride is single

            } else { // ride has second destination
                // Rides with extra destinations relabel the main drop-off as the first drop-off.
                dropOffAddressTextTv.setText(R.string.first_dropoff_colon);
            }

            dropOffAddressTv.setText(mRideInfo.getDropoff().getFullAddress());

            mOngoingMapFragment.setPickupMarker(mRideInfo.getPickup().getGeolocation());
            mOngoingMapFragment.setDropOffMarker(mRideInfo.getDropoff().getGeolocation());

            // A waiting time of 0 or less hides the row. A positive value is formatted by
            // getWaitingTimeInStandardMode, and the wait_time string is added after it.
            if (mRideInfo.getWaitingTime() > 0) {
                Log.i(TAG, "FUNCTION : setUIElementsOfBillingActivity => waitingTime = " + mRideInfo.getWaitingTime());
                waitingTimeLinearLayout.setVisibility(View.VISIBLE);

                String waitTimeStr;
                if (mRideInfo.getWaitingTime() > 0) {
                    waitTimeStr = getWaitingTimeInStandardMode(mRideInfo.getWaitingTime()) + getString(R.string.wait_time);
                } else {
                    waitTimeStr = getString(R.string.no_wait_time);
                }

                waitingTimeTv.setText(waitTimeStr);

            } else {
                Log.i(TAG, "FUNCTION : setUIElementsOfBillingActivity => waitingTime => no waitingTime");
                waitingTimeLinearLayout.setVisibility(View.GONE);
            }

            // SECOND_DESTINATION and ROUND_TRIP are handled the same way: the button states are
            // set first, then the addresses and markers for the extra stops. Both paths expect at
            // least one extra destination.
            switch (mRideInfo.getRideType()) {
                case SINGLE:
                    Log.i(TAG, "FUNCTION : setUIElementsOfBillingActivity => rideType => SINGLE");
                    dropoffTwoLL.setVisibility(View.GONE);
                    break;
                case SECOND_DESTINATION:
                    Log.i(TAG, "FUNCTION : setUIElementsOfBillingActivity => rideType => SECOND_DESTINATION");
                    checkAndVisibleWhichBtnTvShouldBeVisible(mRideInfo);
                    setUIElementsOfSecondDestinations();
                    break;
                case ROUND_TRIP:
                    Log.i(TAG, "FUNCTION : setUIElementsOfBillingActivity => rideType => ROUND_TRIP");
                    checkAndVisibleWhichBtnTvShouldBeVisible(mRideInfo);
                    setUIElementsOfSecondDestinations();
                    break;
            }
        } else {
            Log.e(TAG, "FUNCTION : setUIElementsOfBillingActivity => rideInfo => NULL");
        }
    }

    /**
     * Fills the address views and map markers from the extra-destination list. Index i in the list
     * goes to the view for stop i + 2. A list with a size other than 1, 2 or 3 leaves every view
     * unchanged.
     */
    private void setUIElementsOfSecondDestinations() {
        Log.i(TAG, "setUIElementsOfSecondDestinations");
        switch (mRideInfo.getExtraDestinations().size()) {
            case 1:
                mOngoingMapFragment.setDropOffTwoMarker(mRideInfo.getExtraDestinations().get(0).getDestination().toGeolocation());
                dropOffTwoAddressTv.setText(mRideInfo.getExtraDestinations().get(0).getDestinationAddress());
                // For a round trip with one extra destination, the address text is replaced with
                // fixed text.
                if (mRideInfo.getRideType() == RideType.ROUND_TRIP)
                    dropOffTwoAddressTv.setText("سفر رفت و برگشت -> مبدا");
                break;
            case 2:
                mOngoingMapFragment.setDropOffTwoMarker(mRideInfo.getExtraDestinations().get(0).getDestination().toGeolocation());
                dropOffTwoAddressTv.setText(mRideInfo.getExtraDestinations().get(0).getDestinationAddress());
                dropOffThreeAddressTV.setText(mRideInfo.getExtraDestinations().get(1).getDestinationAddress());
                mOngoingMapFragment.setDropOffThreeMarker(mRideInfo.getExtraDestinations().get(1).getDestination().toGeolocation());
                break;
            case 3:
                mOngoingMapFragment.setDropOffTwoMarker(mRideInfo.getExtraDestinations().get(0).getDestination().toGeolocation());
                dropOffTwoAddressTv.setText(mRideInfo.getExtraDestinations().get(0).getDestinationAddress());
                dropOffThreeAddressTV.setText(mRideInfo.getExtraDestinations().get(1).getDestinationAddress());
                mOngoingMapFragment.setDropOffThreeMarker(mRideInfo.getExtraDestinations().get(1).getDestination().toGeolocation());
                dropOffFourAddressTV.setText(mRideInfo.getExtraDestinations().get(2).getDestinationAddress());
                mOngoingMapFragment.setDropOffFourMarker(mRideInfo.getExtraDestinations().get(2).getDestination().toGeolocation());

                break;

        }

    }

    /**
     * Takes only the first location from the geocoding helper's update stream. The lookup runs on
     * the io scheduler, and the driver marker is placed on the main thread.
     */
    private void setDriverLocationOnMap() {
        Log.i(TAG, "FUNCTION : setDriverLocationOnMap");
        ((NeksoApplication) getApplication()).getGeoCodingHelper().getUpdatedLocation()
                .firstOrError().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<Geolocation>() {
                    @Override
                    public void onSuccess(Geolocation location) {
                        Log.i(TAG, "FUNCTION : setDriverLocationOnMap => location received");
                        mOngoingMapFragment.setDriverMarker(location);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.e(TAG, "FUNCTION : setDriverLocationOnMap => ERROR => " + throwable.toString());
                        throwable.printStackTrace();
                    }
                });

    }

    /**
     * Starts in 2D with the toggle hidden. Once the map is ready and one location arrives, it
     * replaces the driver marker and builds the ThreeDMapHandler from that marker, the location,
     * the current ride and the fragment. Until then, location broadcasts skip the 3D update.
     */
    private void create3DMapHandler() {
        threeDMapIv.setVisibility(View.GONE);
        isThreeDModeEnabled = false;

        mOngoingMapFragment.onMapReady().subscribe(new DisposableObserver<GoogleMap>() {
            @Override
            public void onNext(GoogleMap mMap) {


                ((NeksoApplication) BillingActivity.this.getApplication()).getGeoCodingHelper().getUpdatedLocation().firstOrError().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableSingleObserver<Geolocation>() {
                    @Override
                    public void onSuccess(Geolocation driverGeoLocation) {
                        Log.i(TAG, "FUNCTION : create3DMapHandler => location received");
                        // Removes any driver marker that already exists, so the handler is built
                        // around a single freshly added marker.
                        if (mOngoingMapFragment.mMarkerDriver != null) {
                            Functions.removeMarker(mOngoingMapFragment.mMarkerDriver);
                            mOngoingMapFragment.mMarkerDriver = null;
                        }
                        Log.i(TAG, "FUNCTION : create3DMapHandler => mOngoingMapFragment.mMarkerDriver IS null.");
                        mOngoingMapFragment.mMarkerDriver = Functions.addMarker(mOngoingMapFragment.gMap, new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_driver_normal)).position(Functions.toLatLng(driverGeoLocation)));

                        m3DMapHandler = new ThreeDMapHandler(BillingActivity.this,
                                mOngoingMapFragment.mMarkerDriver,
                                driverGeoLocation,
                                mRideInfo,
                                mOngoingMapFragment);

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "FUNCTION : create3DMapHandler => ERROR => " + e.toString());
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "FUNCTION : create3DMapHandler => ERROR => " + e.toString());
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Chooses the stop the driver is heading to from the ride's type and the status strings of its
     * extra destinations. Every non-SINGLE case reads extra destination 0, so it needs a non-empty
     * list; an empty one throws IndexOutOfBoundsException.
     */
    private void setCurrentDestinationFromRideObject() {
        Log.i(TAG, "FUNCTION : setCurrentDestinationFromRideObject");
        switch (mRideInfo.getRideType()) {
            case SINGLE:
                currentDestination = mRideInfo.getDropoff().getGeolocation();
                break;
            case SECOND_DESTINATION:
                Log.i(TAG, "FUNCTION : setCurrentDestinationFromRideObject =>\u200c SECOND_DESTINATION\u200c\u200c");
                // While the first extra destination is still WAIT, the driver has not reached the
                // main drop-off yet, so the main drop-off is the target.
                if (mRideInfo.getExtraDestinations().get(0).getStatus().equals(RideStatus.WAIT.toString())) {
                    currentDestination = mRideInfo.getDropoff().getGeolocation();
                } else {
                    // Defaults to the last extra destination, and the loop below replaces it with
                    // the first one marked ONGOING. Example: statuses [ONGOING, WAIT] give index
                    // 0. If no status is ONGOING, the last extra destination is kept.
                    currentDestination = mRideInfo.getExtraDestinations().get(mRideInfo.getExtraDestinations().size() - 1).getDestination().toGeolocation();
                    for (int i = 0; i < mRideInfo.getExtraDestinations().size(); i++) {
                        if (mRideInfo.getExtraDestinations().get(i).getStatus().equals(RideStatus.ONGOING.toString())) {
                            currentDestination = mRideInfo.getExtraDestinations().get(i).getDestination().toGeolocation();
                            Log.i(TAG, "setCurrentDestinationFromRideObject => extra destination " + i + " selected.");
                            break;
                        }
                    }
                }
                break;
            case ROUND_TRIP:
                // For a round trip there is only one extra destination to consider. It becomes the
                // target once its status is no longer WAIT; before that, the main drop-off is the
                // target.
                if (mRideInfo.getExtraDestinations().get(0).getStatus().equals(RideStatus.WAIT.toString())) {
                    // driver is not arrived to first drop off
                    currentDestination = mRideInfo.getDropoff().getGeolocation();
                } else {
                    // driver is arrived to first drop off
                    currentDestination = mRideInfo.getExtraDestinations().get(0).getDestination().toGeolocation();
                }
                break;
        }
    }

    /**
     * Two-state form of the button logic. An ONGOING first extra destination shows the close
     * button; any other status shows the first-arrival button.
     */
    private void checkAndVisibleWhichBtnTvShouldBeVisible() {
        Log.i(TAG, "FUNCTION : checkAndVisibleWhichBtnTvShouldBeVisible");
        if (mRideInfo.getExtraDestinations().get(0).getStatus().equals(RideStatus.ONGOING.toString())) {
            // driver is arrived to drop off one
            Log.i(TAG, "FUNCTION : checkAndVisibleWhichBtnTvShouldBeVisible => driver arrived to drop off one");
            driverArrivedToFirstDropOffTv.setVisibility(View.GONE);
            closeRideTv.setVisibility(View.VISIBLE);
        } else {
            // driver is not arrived
            Log.i(TAG, "FUNCTION : checkAndVisibleWhichBtnTvShouldBeVisible => driver not arrived");
            driverArrivedToFirstDropOffTv.setVisibility(View.VISIBLE);
            closeRideTv.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses which hold button and which stop row to show by walking the extra-destination
     * statuses. WAIT at index 0 shows the first-arrival button. ONGOING at index 0 shows the
     * second-arrival button and row two. For three stops, ONGOING at index 1 shows the
     * third-arrival button and row three. Any later state shows the close button and the last row.
     * Views not named in a branch keep their earlier visibility.
     */
    private void checkAndVisibleWhichBtnTvShouldBeVisible(RideInfo rideInfo) {
        Log.i(TAG, "checkAndVisibleWhichBtnTvShouldBeVisible");
        switch (rideInfo.getExtraDestinations().size()) {
            case 1:
                Log.i(TAG, "checkAndVisibleWhichBtnTvShouldBeVisible => one second destinations");
                // With one extra destination there are only two states: waiting for the first
                // drop-off, or heading to the extra stop. In the second state, the ride can be
                // closed right away.
                if (rideInfo.getExtraDestinations().get(0).getStatus().equals(RideStatus.WAIT.toString())) {
                    // driver is not arrived
                    driverArrivedToFirstDropOffTv.setVisibility(View.VISIBLE);
                    closeRideTv.setVisibility(View.GONE);
                } else {
                    // driver is arrived to drop off one
                    Log.i(TAG, "checkAndVisibleWhichBtnTvShouldBeVisible => one second destinations => else");
                    driverArrivedToFirstDropOffTv.setVisibility(View.GONE);
                    closeRideTv.setVisibility(View.VISIBLE);
                    firstDropOffLinearLayout.setVisibility(View.GONE);
                    dropoffTwoLL.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                Log.i(TAG, "checkAndVisibleWhichBtnTvShouldBeVisible => two second destinations");
                // Example with two extras and statuses [ONGOING, WAIT]: the middle branch runs,
                // hiding the close button and showing the second-arrival button with row two.
                if (rideInfo.getExtraDestinations().get(0).getStatus().equals(RideStatus.WAIT.toString())) {
                    // driver is not arrived
                    driverArrivedToFirstDropOffTv.setVisibility(View.VISIBLE);
                    closeRideTv.setVisibility(View.GONE);
                } else if (rideInfo.getExtraDestinations().get(0).getStatus().equals(RideStatus.ONGOING.toString())) {
                    //driver arrived to first destiations
                    driverArrivedToFirstDropOffTv.setVisibility(View.GONE);
                    closeRideTv.setVisibility(View.GONE);
                    driverArrivedToSecondDropOffTv.setVisibility(View.VISIBLE);
                    firstDropOffLinearLayout.setVisibility(View.GONE);
                    dropoffTwoLL.setVisibility(View.VISIBLE);
                } else {
                    // driver is arrived to drop off one / second destinations
                    Log.i(TAG, "checkAndVisibleWhichBtnTvShouldBeVisible => two second destinations => else ");
                    // The first extra destination is neither WAIT nor ONGOING here, so the driver
                    // is past it. The close button appears together with row three.
                    driverArrivedToSecondDropOffTv.setVisibility(View.GONE);
                    closeRideTv.setVisibility(View.VISIBLE);
                    dropoffTwoLL.setVisibility(View.GONE);
                    dropOffThreeLL.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                if (rideInfo.getExtraDestinations().get(0).getStatus().equals(RideStatus.WAIT.toString())) {
                    // driver is not arrived
                    driverArrivedToFirstDropOffTv.setVisibility(View.VISIBLE);
                    closeRideTv.setVisibility(View.GONE);
                } else {
                    // driver is arrived to drop off one
                    Log.i(TAG, "checkAndVisibleWhichBtnTvShouldBeVisible => three second destinations");
                    if (rideInfo.getExtraDestinations().get(0).getStatus().equals(RideStatus.ONGOING.toString())) {
                        //driver arrived to first destiations
                        driverArrivedToFirstDropOffTv.setVisibility(View.GONE);
                        closeRideTv.setVisibility(View.GONE);
                        driverArrivedToSecondDropOffTv.setVisibility(View.VISIBLE);
                        firstDropOffLinearLayout.setVisibility(View.GONE);
                        dropoffTwoLL.setVisibility(View.VISIBLE);
                    } else {
                        Log.i(TAG, "checkAndVisibleWhichBtnTvShouldBeVisible => three second destinations => else ");

                        // The second extra destination's status decides between going on to stop
                        // three and ending the ride. Example: [X, ONGOING, WAIT], where X is any
                        // other status, shows the third-arrival button and row three.
                        if (rideInfo.getExtraDestinations().get(1).getStatus().equals(RideStatus.ONGOING.toString())) {
                            //driver arrived to second destiations
                            driverArrivedToSecondDropOffTv.setVisibility(View.GONE);
                            driverArrivedToThirdDestion.setVisibility(View.VISIBLE);
                            closeRideTv.setVisibility(View.GONE);
                            dropoffTwoLL.setVisibility(View.GONE);
                            dropOffThreeLL.setVisibility(View.VISIBLE);
                        } else {
                            // driver is arrived to drop off one / second / third destinations
                            driverArrivedToThirdDestion.setVisibility(View.GONE);
                            closeRideTv.setVisibility(View.VISIBLE);
                            dropOffThreeLL.setVisibility(View.GONE);
                            dropOffFourLL.setVisibility(View.VISIBLE);
                        }
                    }
                }

        }
    }

    /**
     * Loads the stored config into mConfig. A new empty Config is used when nothing is stored.
     */
    private void getConfigIfNotNull() {
        Log.i(TAG, "FUNCTION : getConfigIfNotNull");
        if (SharedPreferencesHelper.has(this, SharedPreferencesHelper.Property.CONFIG)) {
            Log.i(TAG, "FUNCTION : getConfigIfNotNull => has config in sharedPreference");
            mConfig = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.CONFIG, Config.class);
            mConfig = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.CONFIG, Config.class);
        } else {
            Log.e(TAG, "FUNCTION : getConfigIfNotNull => null config");
            mConfig = new Config();
        }
    }

    /**
     * Finds the map fragment in the layout and clears it. When the map is ready, the GoogleMap is
     * saved into the fragment's gMap field, which later code reads directly to add polylines and
     * move the camera.
     */
    private void initializeMapFragment() {
        Log.i(TAG, "FUNCTION : initializeMapFragment");
        mOngoingMapFragment = (OngoingMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.billing_map_fragment_billing_activity);
        mOngoingMapFragment.clearMap();

        if (mOngoingMapFragment != null) {
            Log.i(TAG, "FUNCTION : onCreate => onMapReady is NOT null");
            mOngoingMapFragment.onMapReady().subscribe(new DisposableObserver<GoogleMap>() {
                @Override
                public void onError(Throwable throwable) {
                    Log.e(TAG, "FUNCTION : onCreate => onMapReady => ERROR => " + throwable.toString());
                    throwable.printStackTrace();
                }

                @Override
                public void onNext(GoogleMap gMap) {
                    Log.i(TAG, "FUNCTION : onCreate => onMapReady => onNext");
                    // The drawing methods and the 3D toggle use mOngoingMapFragment.gMap instead
                    // of the map their own onMapReady emits, so they depend on this assignment.
                    mOngoingMapFragment.gMap = gMap;
                }

                @Override
                public void onComplete() {

                }
            });

        } else {
            Log.i(TAG, "FUNCTION : onCreate => onMapReady is null");
        }
    }

    /**
     * Creates the containers used for the whole life of the activity. onResume later adds
     * broadcast listeners to broadCastCompositeSubscription.
     */
    private void initializeSubscriptions() {
        Log.i(TAG, "FUNCTION : initializeSubscriptions");
        broadCastCompositeSubscription = new CompositeDisposable();
        timerCompositeSubscription = new CompositeDisposable();
    }

    /**
     * Gives each onResume a new container, because the one from the previous pause has already
     * been disposed.
     */
    private void initializeOngoingSubscriptions() {
        Log.i(TAG, "FUNCTION : initializeOngoingSubscriptions");
        ongoingBroadcastComposition = new CompositeDisposable();
    }

    /**
     * Disposes only the timer container. The broadcast listeners stay attached until onDestroy.
     */
    private void removeSubscriptions() {
        Log.i(TAG, "FUNCTION : removeSubscriptions");
        DisposableManager.dispose(timerCompositeSubscription);
    }

    /**
     * Pairs with initializeOngoingSubscriptions, so the request listeners exist only between
     * onResume and onPause.
     */
    private void removeOngoingSubscriptions() {
        Log.i(TAG, "FUNCTION : removeOngoingSubscriptions");
        DisposableManager.dispose(ongoingBroadcastComposition);
    }

    /**
     * Draws a route from the driver's current location to the main drop-off. The steps are: one
     * location, a route request, the encoded path decoded into LatLngs by Functions.decodePoly,
     * and then a 5-px blue polyline once the map is ready. Only the latest route request is kept
     * in routeDisposable.
     */
    private void drawDriverToDropOffRoute() {
        Log.i(TAG, "FUNCTION : drawDriverToDropOffRoute");
        ((NeksoApplication) getApplication()).getGeoCodingHelper().getUpdatedLocation()
                .firstOrError().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<Geolocation>() {
                    @Override
                    public void onSuccess(Geolocation pickUpLocation) {
                        Log.i(TAG, "FUNCTION : drawDriverToDropOffRoute => location received");
                        routeDisposable = Constants.BUSINESS_DELEGATE.getGeoComponentBI()
                                .getRoute(pickUpLocation, mRideInfo.getDropoff().getGeolocation())
                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(Route::getPath)
                                .map(Functions::decodePoly).subscribeWith(new DisposableSingleObserver<List<LatLng>>() {
                                    @Override
                                    public void onSuccess(List<LatLng> latLngs) {

                                        PolylineOptions directionPolyline = new PolylineOptions()
                                                .addAll(latLngs)
                                                .color(Color.rgb(0, 153, 228)).width(5);
                                        Log.i(TAG, "FUNCTION : drawPickUpToDropOffRoute => getRoute => onNext");
                                        pickupToDropOffPolylineOptions = new PolylineOptions()
                                                .width(12).color(Color.rgb(0, 153, 228))
                                                .geodesic(true)
                                                .addAll(latLngs);

                                        mOngoingMapFragment.onMapReady()
                                                .subscribe(new DisposableObserver<GoogleMap>() {
                                                    @Override
                                                    public void onError(Throwable e) {
                                                        Log.e(TAG, "FUNCTION : drawDriverToDropOffRoute => onMapReady => ERROR => " + e.toString());
                                                        e.printStackTrace();
                                                    }

                                                    @Override
                                                    public void onNext(GoogleMap googleMap) {
                                                        Log.i(TAG, "FUNCTION : drawDriverToDropOffRoute => onMapReady => onNext");
                                                        // Removes the previous route before adding the new
                                                        // one, so repeated calls leave a single line on the
                                                        // map.
                                                        if (pickupToDropOffPolyline != null) {
                                                            pickupToDropOffPolyline.remove();
                                                            pickupToDropOffPolyline = null;
                                                        }
                                                        pickupToDropOffPolyline = mOngoingMapFragment.gMap.addPolyline(directionPolyline);
                                                    }

                                                    @Override
                                                    public void onComplete() {
                                                    }
                                                });
                                    }

                                    @Override
                                    public void onError(Throwable throwable) {
                                        Log.e(TAG, "FUNCTION : drawDriverToDropOffRoute => getRoute => ERROR => " + throwable.toString());
                                        throwable.printStackTrace();
                                    }
                                });

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.e(TAG, "FUNCTION : drawDriverToDropOffRoute => ERROR => " + throwable.toString());
                        throwable.printStackTrace();
                    }
                });

    }

    /**
     * Draws the route from the driver to the next stop after the first drop-off. For a round trip
     * the route ends at the pickup; otherwise it ends at extra destination 0. Before drawing, it
     * removes both stored polylines so that only this route is visible.
     */
    private void drawDriverToDropOffTwoOrRoundTripRoute() {
        Log.i(TAG, "FUNCTION : drawDriverToDropOffTwoOrRoundTripRoute");
        ((NeksoApplication) getApplication()).getGeoCodingHelper().getUpdatedLocation()
                .firstOrError().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<Geolocation>() {
                    @Override
                    public void onSuccess(Geolocation driverLocation) {
                        Log.i(TAG, "FUNCTION : drawDriverToDropOffTwoOrRoundTripRoute => location received");
                        // routeOrigin is passed as the end point of the route. Outside round
                        // trips, this line needs at least one extra destination.
                        Geolocation routeOrigin = (mRideInfo.getRideType().equals(RideType.ROUND_TRIP)) ? mRideInfo.getPickup().getGeolocation() : mRideInfo.getExtraDestinations().get(0).getDestination().toGeolocation();
                        routeDisposable = Constants.BUSINESS_DELEGATE.getGeoComponentBI().getRoute(driverLocation, routeOrigin).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(Route::getPath).map(Functions::decodePoly).subscribeWith(new DisposableSingleObserver<List<LatLng>>() {
                            @Override
                            public void onSuccess(List<LatLng> latLngs) {
                                Log.i(TAG, "FUNCTION : drawDriverToDropOffTwoOrRoundTripRoute => getRouteCedar => onNext");
                                PolylineOptions directionPolyline = new PolylineOptions()
                                        .addAll(latLngs)
                                        .color(Color.rgb(0, 153, 228)).width(5);


                                mOngoingMapFragment.onMapReady().subscribe(new DisposableObserver<GoogleMap>() {
                                    @Override
                                    public void onError(Throwable e) {
                                        Log.e(TAG, "FUNCTION : drawDriverToDropOffTwoOrRoundTripRoute => onMapReady => ERROR => " + e.toString());
                                        e.printStackTrace();
                                    }

                                    @Override
                                    public void onNext(GoogleMap googleMap) {
                                        Log.i(TAG, "FUNCTION : drawDriverToDropOffTwoOrRoundTripRoute => onMapReady => onNext");
                                        if (dropOffToDropOffTwoPolyline != null) {
                                            dropOffToDropOffTwoPolyline.remove();
                                            dropOffToDropOffTwoPolyline = null;
                                        }
                                        if (pickupToDropOffPolyline != null) {
                                            pickupToDropOffPolyline.remove();
                                            pickupToDropOffPolyline = null;
                                        }
                                        // Stored in a field so that the next call can remove this
                                        // line.
                                        dropOffToDropOffTwoPolyline = mOngoingMapFragment.gMap.addPolyline(directionPolyline);
                                    }

                                    @Override
                                    public void onComplete() {
                                    }
                                });


                            }

                            @Override
                            public void onError(Throwable throwable) {
                                Log.e(TAG, "FUNCTION : drawDriverToDropOffTwoOrRoundTripRoute => getRouteCedar => ERROR => " + throwable.toString());
                                throwable.printStackTrace();
                            }
                        });

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.e(TAG, "FUNCTION : drawDriverToDropOffTwoOrRoundTripRoute => ERROR => " + throwable.toString());
                        throwable.printStackTrace();
                    }
                });

    }

    /**
     * Binds to OngoingService only when it is already started. If the bind fails it is retried
     * through RetryWithDelay(3, 500). mOngoingService stays null until onNext runs, and the dialog
     * callbacks and hold actions call it without checking.
     */
    private void bindOngoingServiceToActivity() {
        Log.i(TAG, "FUNCTION : bindOngoingServiceToActivity");
        if (OngoingService.isStarted()) {
            // OngoingService is started
            Log.i(TAG, "FUNCTION : bindOngoingServiceToActivity => OngoingService STARTED");
            mServiceSubscription = new CompositeDisposable();
            mServiceSubscription.add(OngoingService.bindService(this)
                    .retryWhen(new RetryWithDelay(3, 500))
                    .subscribeWith(new DisposableObserver<OngoingService>() {
                        @Override
                        public void onNext(OngoingService ongoingService) {
                            Log.i(TAG, "FUNCTION : bindOngoingServiceToActivity => bounded");
                            mOngoingService = ongoingService;
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            Log.e(TAG, "FUNCTION : bindOngoingServiceToActivity => ERROR => " + throwable.toString());
                            throwable.printStackTrace();
                        }

                        @Override
                        public void onComplete() {
                        }
                    }));
        }
    }

    /**
     * Listens for a waiting-time request from the passenger. It reads the OngoingRequest from the
     * intent's serializable extra and opens the matching dialog.
     */
    private void handleWaitingTimeIntent() {
        Log.i(TAG, "FUNCTION : handleWaitingTimeIntent");
        ongoingBroadcastComposition.add(ContentObservable
                .fromBroadcast(this, Functions.getIntentFilter("com.tornevo.carpino.carpino.intent.action.WAITING_TIME_ACTIVITY"))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribeWith(new DisposableObserver<Intent>() {
                    @Override
                    public void onError(Throwable throwable) {
                        Log.i(TAG, "FUNCTION : handleWaitingTimeIntent => onError => " + throwable.toString());
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onNext(Intent intent) {
                        Log.i(TAG, "FUNCTION : handleWaitingTimeIntent => intent received");
                        OngoingRequest request = (OngoingRequest) intent.getSerializableExtra("com.tornevo.carpino.carpino.intent.action.WAITING_TIME_OBJ");
                        showWaitingTimeRequestDialog(request);
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * Same pattern as handleWaitingTimeIntent, but for round-trip requests, with their own action
     * string and extra key.
     */
    private void handleRoundTripIntent() {
        Log.i(TAG, "FUNCTION : handleRoundTripIntent");
        ongoingBroadcastComposition.add(ContentObservable
                .fromBroadcast(this, Functions.getIntentFilter("com.tornevo.carpino.carpino.intent.action.ROUND_TRIP_ACTIVITY"))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribeWith(new DisposableObserver<Intent>() {
                    @Override
                    public void onError(Throwable throwable) {
                        Log.i(TAG, "FUNCTION : handleRoundTripIntent => onError => " + throwable.toString());
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onNext(Intent intent) {
                        Log.i(TAG, "FUNCTION : handleRoundTripIntent => intent received");
                        OngoingRequest request = (OngoingRequest) intent.getSerializableExtra("com.tornevo.carpino.carpino.intent.action.ROUND_TRIP_OBJ");
                        showRoundTripRequestDialog(request);
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * Same pattern again, for extra-destination requests. The listener is added to
     * ongoingBroadcastComposition, so it stops at onPause.
     */
    private void handleSecondDestinationIntent() {
        Log.i(TAG, "FUNCTION : handleSecondDestinationIntent");
        ongoingBroadcastComposition.add(ContentObservable
                .fromBroadcast(this, Functions.getIntentFilter("com.tornevo.carpino.carpino.intent.action.SECOND_DESTINATION_ACTIVITY"))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribeWith(new DisposableObserver<Intent>() {
                    @Override
                    public void onError(Throwable throwable) {
                        Log.i(TAG, "FUNCTION : handleSecondDestinationIntent => onError => " + throwable.toString());
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onNext(Intent intent) {
                        Log.i(TAG, "FUNCTION : handleSecondDestinationIntent => intent received");
                        OngoingRequest request = (OngoingRequest) intent.getSerializableExtra("com.tornevo.carpino.carpino.intent.action.SECOND_DESTINATION_OBJ");
                        showSecondDestinationRequestDialog(request);
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }


    /**
     * Replaces any request dialog that is still showing, so only one is on screen at a time. The
     * prices and waiting time are passed as int with intValue, which drops any fractional part.
     * The driver's answer is sent to the service as acceptOrRejectOngoingRequest(true or false).
     */
    private void showWaitingTimeRequestDialog(OngoingRequest request) {
        if (globalOngoingPassengerRequestDialog != null && globalOngoingPassengerRequestDialog.isShowing()) {
            globalOngoingPassengerRequestDialog.dismiss();
            globalOngoingPassengerRequestDialog = null;
        }
        globalOngoingPassengerRequestDialog = new OngoingPassengerRequestDialog(this,
                request.getWaitingTime().intValue(),
                request.getPendingPayablePrice().intValue(),
                request.getFinalPayablePrice().intValue(),
                new OngoingRequestDialogListener() {
                    @Override
                    public void onAccept() {
                        mOngoingService.acceptOrRejectOngoingRequest(true);
                    }

                    @Override
                    public void onDecline() {
                        mOngoingService.acceptOrRejectOngoingRequest(false);
                    }
                });
        globalOngoingPassengerRequestDialog.show();
    }

    private void showSecondDestinationRequestDialog(OngoingRequest request) {
        if (globalOngoingPassengerRequestDialog != null && globalOngoingPassengerRequestDialog.isShowing()) {
            globalOngoingPassengerRequestDialog.dismiss();
            globalOngoingPassengerRequestDialog = null;
        }
        // The requested destinations and the ride's current extra destinations are copied into new
        // ArrayLists before they are given to the dialog.
        globalOngoingPassengerRequestDialog = new OngoingPassengerRequestDialog(this,
                request.getRideType(),
                new ArrayList<>(request.getDestinations()),
                new ArrayList<>(mRideInfo.getExtraDestinations()),
                request.getWaitingTime().intValue(),
                request.getPendingPayablePrice().intValue(),
                request.getFinalPayablePrice().intValue(),
                new OngoingRequestDialogListener() {
                    @Override
                    public void onAccept() {
                        mOngoingService.acceptOrRejectOngoingRequest(true);

                    }

                    @Override
                    public void onDecline() {
                        mOngoingService.acceptOrRejectOngoingRequest(false);

                    }
                });
        if (globalOngoingPassengerRequestDialog != null)
            globalOngoingPassengerRequestDialog.show();
    }


    /**
     * Like the waiting-time dialog, but this constructor also takes the ride type of the request.
     */
    private void showRoundTripRequestDialog(OngoingRequest request) {

        if (globalOngoingPassengerRequestDialog != null && globalOngoingPassengerRequestDialog.isShowing()) {
            globalOngoingPassengerRequestDialog.dismiss();
            globalOngoingPassengerRequestDialog = null;
        }
        globalOngoingPassengerRequestDialog = new OngoingPassengerRequestDialog(this,
                request.getRideType(),
                request.getWaitingTime().intValue(),
                request.getPendingPayablePrice().intValue(),
                request.getFinalPayablePrice().intValue(),
                new OngoingRequestDialogListener() {
                    @Override
                    public void onAccept() {
                        mOngoingService.acceptOrRejectOngoingRequest(true);
                    }

                    @Override
                    public void onDecline() {
                        mOngoingService.acceptOrRejectOngoingRequest(false);

                    }
                });
        globalOngoingPassengerRequestDialog.show();


    }

    /**
     * Sends the driver's answer to a waiting-time request. Only the ride id, status and waiting
     * time are copied into a new Waiting. An HTTP 404 shows the expired-request message, and any
     * other HTTP error shows a toast. Errors that are not HTTP errors are only logged.
     */
    public void callWaitingTimeApi(Waiting waiting) {
        Log.i(TAG, "FUNCTION : callWaitingTimeApi");
        Waiting sendingWaiting = new Waiting();
        sendingWaiting.setRideId(waiting.getRideId());
        sendingWaiting.setStatus(waiting.getStatus());
        sendingWaiting.setWaitingTime(waiting.getWaitingTime());
        mOngoingService.respondToWaiting(sendingWaiting)
                .subscribe(new DisposableObserver<Waiting>() {
                    @Override
                    public void onError(Throwable throwable) {
                        Log.e(TAG, "FUNCTION : callWaitingTimeApi => onError => " + throwable.toString());
                        throwable.printStackTrace();
                        if (throwable instanceof HttpException) {
                            if (((HttpException) throwable).code() == 404) {
                                expiredRequestMessage();
                            } else {
                                Toasty.info(BillingActivity.this, "خطا در برقراری ارتباط").show();
                            }
                        }
                    }

                    @Override
                    public void onNext(Waiting acceptedWaiting) {
                        Log.i(TAG, "FUNCTION : callWaitingTimeApi => onNext");
                        if (acceptedWaiting != null) {
                            // When the status is accepted, the ride is pulled again so the screen
                            // shows the new prices and waiting time, and an acceptance event goes
                            // out through the service. A rejected status only sends the rejection
                            // event. Any other status does nothing.
                            if (acceptedWaiting.getStatus().equals(com.tornevo.carpino.repository.LocalModel.ongoing_manager.OngoingRequest.ONGOING_REQUEST_STATUS.accepted.toString())) {
                                // accepted waiting
                                pullRideObjAndUpdateUI();
                                sendEventViaMQTT(EventMessage.EVENT_TYPE.REQUEST_ACCEPTED_BY_DRIVER);
                            } else if (acceptedWaiting.getStatus().equals(com.tornevo.carpino.repository.LocalModel.ongoing_manager.OngoingRequest.ONGOING_REQUEST_STATUS.rejected.toString())) {
                                // rejected waiting
                                sendEventViaMQTT(EventMessage.EVENT_TYPE.REQUEST_REJECTED_BY_DRIVER);
                            }
                        }

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends the answer to an extra-destination request with only the ride id, status and
     * coordinates. The error handling and the accepted or rejected events match
     * callWaitingTimeApi.
     */
    public void callSecondDestinationApi(SecondDestination secondDestination) {
        Log.i(TAG, "FUNCTION : callSecondDestinationApi");
        SecondDestination sendingSecondDestination = new SecondDestination();
        sendingSecondDestination.setRideId(secondDestination.getRideId());
        sendingSecondDestination.setStatus(secondDestination.getStatus());
        sendingSecondDestination.setLat(secondDestination.getLat());
        sendingSecondDestination.setLng(secondDestination.getLng());
        mOngoingService.respondToSecondDestination(sendingSecondDestination)
                .subscribe(new DisposableObserver<SecondDestination>() {
                    @Override
                    public void onError(Throwable throwable) {
                        Log.e(TAG, "FUNCTION : callSecondDestinationApi => onError => " + throwable.toString());
                        throwable.printStackTrace();
                        if (throwable instanceof HttpException) {
                            if (((HttpException) throwable).code() == 404) {
                                expiredRequestMessage();
                            } else {
                                Toasty.info(BillingActivity.this, "خطا در برقراری ارتباط").show();
                            }
                        }

                    }

                    @Override
                    public void onNext(SecondDestination acceptedSecondDestination) {
                        Log.i(TAG, "FUNCTION : callSecondDestinationApi => onNext");
                        if (acceptedSecondDestination != null) {
                            // An accepted extra destination changes the ride's type and stop list,
                            // so pullRideObjAndUpdateUI redraws the rows and markers from the
                            // refreshed ride.
                            if (acceptedSecondDestination.getStatus().equals(com.tornevo.carpino.repository.LocalModel.ongoing_manager.OngoingRequest.ONGOING_REQUEST_STATUS.accepted.toString())) {
                                // accepted second destination
                                pullRideObjAndUpdateUI();
                                sendEventViaMQTT(EventMessage.EVENT_TYPE.REQUEST_ACCEPTED_BY_DRIVER);
                            } else if (acceptedSecondDestination.getStatus().equals(com.tornevo.carpino.repository.LocalModel.ongoing_manager.OngoingRequest.ONGOING_REQUEST_STATUS.rejected.toString())) {
                                // rejected second destination
                                sendEventViaMQTT(EventMessage.EVENT_TYPE.REQUEST_REJECTED_BY_DRIVER);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends the answer to a round-trip request, built from the ride id, status and coordinates.
     * 404 and other HTTP errors are handled the same way as the other two response methods.
     */
    public void callRoundTripApi(RoundTrip roundTrip) {
        Log.i(TAG, "FUNCTION : callRoundTripApi");
        RoundTrip sendingRoundTrip = new RoundTrip();
        sendingRoundTrip.setRideId(roundTrip.getRideId());
        sendingRoundTrip.setStatus(roundTrip.getStatus());
        sendingRoundTrip.setLat(roundTrip.getLat());
        sendingRoundTrip.setLng(roundTrip.getLng());
        mOngoingService.respondToRoundTrip(sendingRoundTrip)
                .subscribe(new DisposableObserver<RoundTrip>() {
                    @Override
                    public void onError(Throwable throwable) {
                        Log.e(TAG, "FUNCTION : callRoundTripApi => onError => " + throwable.toString());
                        throwable.printStackTrace();
                        if (throwable instanceof HttpException) {
                            if (((HttpException) throwable).code() == 404) {
                                expiredRequestMessage();
                            } else {
                                Toasty.info(BillingActivity.this, "خطا در برقراری ارتباط").show();
                            }
                        }
                    }

                    @Override
                    public void onNext(RoundTrip acceptedRoundTrip) {
                        Log.i(TAG, "FUNCTION : callRoundTripApi => onNext");
                        if (acceptedRoundTrip != null) {
                            // After an accepted round trip, the pull brings in the new ride type
                            // and return stop. A rejection only informs the other side through the
                            // service.
                            if (acceptedRoundTrip.getStatus().equals(com.tornevo.carpino.repository.LocalModel.ongoing_manager.OngoingRequest.ONGOING_REQUEST_STATUS.accepted.toString())) {
                                // accepted round-trip
                                pullRideObjAndUpdateUI();
                                sendEventViaMQTT(EventMessage.EVENT_TYPE.REQUEST_ACCEPTED_BY_DRIVER);

                            } else if (acceptedRoundTrip.getStatus().equals(com.tornevo.carpino.repository.LocalModel.ongoing_manager.OngoingRequest.ONGOING_REQUEST_STATUS.rejected.toString())) {
                                // rejected round-trip
                                sendEventViaMQTT(EventMessage.EVENT_TYPE.REQUEST_REJECTED_BY_DRIVER);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fetches the ride by the current id and merges selected fields into the stored copy. The
     * merged fields are prices, payment status and type, ride status, waiting time, ride type and
     * extra destinations. The result is saved back to preferences and the UI is rebuilt. mRideInfo
     * must be non-null, because getId is read before the request starts.
     */
    private void pullRideObjAndUpdateUI() {
        Log.i(TAG, "FUNCTION : pullRideObjAndUpdateUI");
        pullRideObject(mRideInfo.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<RideInfo>() {
                    @Override
                    public void onError(Throwable throwable) {
                        Log.e(TAG, "FUNCTION : pullRideObjAndUpdateUI => onError => " + throwable.toString());
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onNext(RideInfo pulledRideInfo) {
                        Log.i(TAG, "FUNCTION : pullRideObjAndUpdateUI => onNext");
                        if (pulledRideInfo != null) {
                            // The merge starts from the stored ride instead of the pulled object,
                            // so fields outside the copied list, such as pickup and drop-off, keep
                            // their stored values.
                            mRideInfo = SharedPreferencesHelper.get(BillingActivity.this, SharedPreferencesHelper.Property.RIDE, RideInfo.class);
                            mRideInfo.getPriceInfo().setCouponDiscount(pulledRideInfo.getPriceInfo().getCouponDiscount());
                            mRideInfo.getPriceInfo().setPayable(pulledRideInfo.getPriceInfo().getPayable());
                            mRideInfo.getPriceInfo().setPromotionDiscount(pulledRideInfo.getPriceInfo().getPromotionDiscount());
                            mRideInfo.getPriceInfo().setTotal(pulledRideInfo.getPriceInfo().getTotal());
                            mRideInfo.getPaymentInfo().setStatus(pulledRideInfo.getPaymentInfo().getStatus());
                            mRideInfo.getPaymentInfo().setType(pulledRideInfo.getPaymentInfo().getType());
                            mRideInfo.setStatus(pulledRideInfo.getStatus());
                            mRideInfo.setWaitingTime(pulledRideInfo.getWaitingTime());
                            mRideInfo.setRideType(pulledRideInfo.getRideType());
                            mRideInfo.setExtraDestinations(pulledRideInfo.getExtraDestinations());
                            SharedPreferencesHelper.put(BillingActivity.this, SharedPreferencesHelper.Property.RIDE, mRideInfo);

                            setUIElementsOfBillingActivity();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Converts each ACTOR_LOCATION broadcast into a Geolocation. For each one it saves the
     * position, recomputes the current destination and moves the driver marker through the 3D
     * handler. Before the handler exists, the update is only logged.
     */
    private void handleActorLocationBroadCastIntent() {
        Log.i(TAG, "FUNCTION : handleActorLocationBroadCastIntent");
        broadCastCompositeSubscription.add(ContentObservable
                .fromBroadcast(this, new IntentFilter("com.tornevo.carpino.carpino.intent.action.ACTOR_LOCATION"))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(RxHelper.applyIntentToActorLocation()).map(ActorLocation::getGeolocation)
                .subscribeWith(new DisposableObserver<Geolocation>() {
                    @Override
                    public void onError(Throwable throwable) {
                        Log.e(TAG, "FUNCTION : handleActorLocationBroadCastIntent => ERROR => " + throwable.toString());
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onNext(Geolocation location) {
                        Log.i(TAG, "FUNCTION : handleActorLocationBroadCastIntent => geolocation received => " + location.toString());
                        lastDriverLocation = location;
                        setCurrentDestinationFromRideObject();
                        if (m3DMapHandler != null && currentDestination != null) {
                            m3DMapHandler.addDriverMarkerToMap(location, currentDestination, isThreeDModeEnabled);
                        } else {
                            Log.e(TAG, "handleActorLocationBroadCastIntent => onNext => currentDestination = null");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * Formats prices with "%,d", which groups digits for the default locale. Example: a total of
     * 125000.7 is cast to 125000 and shown as 125,000 under an English locale. The payable amount
     * is the stored payable only for CASH; any other type shows 0.
     */
    private void showPayableAndCostPrice() {
        Log.i(TAG, "FUNCTION : showPayableAndCostPrice");
        PriceInfo priceInfoObj = this.mRideInfo.getPriceInfo();
        String ridePriceCost = String.format("%,d", Long.parseLong("" + (long) mRideInfo.getPriceInfo().getTotal()));
        rideCostTv.setText(ridePriceCost);
        String payablePrice;
        if (mRideInfo.getPaymentInfo().getType().equals(PaymentType.CASH)) {
            Log.i(TAG, "FUNCTION : showPayableAndCostPrice => CASH");
            // passenger should pay in cash
            payablePrice = String.format("%,d", Long.parseLong("" + (long) priceInfoObj.getPayable()));
        } else {
            Log.i(TAG, "FUNCTION : showPayableAndCostPrice => CREDIT");
            // passenger paid by credit
            payablePrice = String.format("%,d", Long.parseLong("" + 0));
        }
        passengerPayableTv.setText(payablePrice);

    }

    /**
     * Every click first passes the isDoubleClick guard. The cases cover sharing the route, calling
     * support, closing the ride, centering the map, checking passenger requests and switching
     * between 2D and 3D.
     */
    @OnClick({R.id.share_route_with_other_apps_ib_billing_activity,
            R.id.call_to_support_ib_billing_activity,
            R.id.close_ride_tv_billing_activity,
            R.id.go_to_current_location_iv_billing_activity,
            R.id.check_passenger_ongoing_requests_btn_billing_activity,
            R.id.threed_map_iv_billing_activity})
    @Override
    public void onClick(View v) {
        if (!isDoubleClick()) {
            switch (v.getId()) {
                case R.id.share_route_with_other_apps_ib_billing_activity:
                    shareRouteWithOtherApps();
                    break;
                case R.id.call_to_support_ib_billing_activity:
                    Functions.launchDialer(this, getSOSPhoneNumber());
                    break;
                case R.id.close_ride_tv_billing_activity:
                    closeRideAndDoItsJobs();
                    break;
                case R.id.go_to_current_location_iv_billing_activity:
                    mOngoingMapFragment.moveToCurrentLocation();
                    break;
                case R.id.check_passenger_ongoing_requests_btn_billing_activity:
                    // Asks the service for any pending passenger request, and refreshes the ride
                    // from the server at the same time.
                    mOngoingService.getOngoingRequest();
                    pullRideObjAndUpdateUI();
                    break;
                case R.id.threed_map_iv_billing_activity:
                    Log.i(TAG, "onClick: threed_map_iv_billing_activity");
                    // Flips the mode and passes it to the handler, then moves the camera to the
                    // driver marker. Zoom is 17F when switching to 3D and 15F when switching back
                    // to 2D; the other arguments are the same. The icon then shows the mode the
                    // next tap will switch to.
                    isThreeDModeEnabled = !isThreeDModeEnabled;
                    m3DMapHandler.setIsThreeDModeEnabled(isThreeDModeEnabled);
                    if (isThreeDModeEnabled) {
                        threeDMapIv.setImageResource(R.drawable.twod_map_icon);
                        m3DMapHandler.updateCameraPositionAndAnglesAndZoom(mOngoingMapFragment.gMap, mOngoingMapFragment.mMarkerDriver.getPosition(), 0f, 100, 17F);
                    } else {
                        threeDMapIv.setImageResource(R.drawable.threed_map_icon);
                        m3DMapHandler.updateCameraPositionAndAnglesAndZoom(mOngoingMapFragment.gMap, mOngoingMapFragment.mMarkerDriver.getPosition(), 0f, 100, 15F);
                    }
                    break;
            }
        }
    }

    /**
     * Reports arrival to the service, and then hides every action button behind the gray bar and
     * loading indicator. The RIDE_MUST_BE_PULL broadcast restores the bar, and the pull that
     * follows redraws the right button.
     */
    private void doArrivedToFirstDropOffClickedActions() {
        Log.i(TAG, "FUNCTION : doArrivedToFirstDropOffClickedActions");
        mOngoingService.getDriverArrived();
        rideActionsStateRl.setBackgroundColor(getResources().getColor(R.color.dark_gray));
        loadingAnimationProgress.setVisibility(View.VISIBLE);
        driverArrivedToFirstDropOffTv.setVisibility(View.GONE);
        driverArrivedToSecondDropOffTv.setVisibility(View.GONE);
        driverArrivedToThirdDestion.setVisibility(View.GONE);
        closeRideTv.setVisibility(View.GONE);

    }

    /**
     * Same steps as for the first drop-off. It is used for both the second and the third arrival
     * buttons.
     */
    private void doArrivedToOtherDropOffClickedActions() {
        Log.i(TAG, "FUNCTION : doArrivedToOtherDropOffClickedActions");
        mOngoingService.getDriverArrived();
        rideActionsStateRl.setBackgroundColor(getResources().getColor(R.color.dark_gray));
        loadingAnimationProgress.setVisibility(View.VISIBLE);
        driverArrivedToFirstDropOffTv.setVisibility(View.GONE);
        driverArrivedToSecondDropOffTv.setVisibility(View.GONE);
        driverArrivedToThirdDestion.setVisibility(View.GONE);
        closeRideTv.setVisibility(View.GONE);

    }

    /**
     * Opens an app chooser with a geo URI that uses the current destination both as the location
     * and as the query. Example: 35.7, 51.4 gives "geo:35.7,51.4?q=35.7,51.4". A null destination,
     * which happens before the first location broadcast, or a failure while starting the chooser
     * shows a toast.
     */
    private void shareRouteWithOtherApps() {
        Log.i(TAG, "FUNCTION : shareRouteWithOtherApps");
        if (currentDestination != null) {
            try {
                String currentDestinationStrLatitude = "" + currentDestination.getLatitude();
                String currentDestinationStrLongitude = "" + currentDestination.getLongitude();
                String uriBegin = "geo:" + currentDestinationStrLatitude + "," + currentDestinationStrLongitude;
                String query = currentDestinationStrLatitude + "," + currentDestinationStrLongitude;
                String uriString = uriBegin + "?q=" + query;
                Uri uri = Uri.parse(uriString);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                Intent chooserIntent = Intent.createChooser(intent, "لطفا برنامه ای را جهت مسیریابی انتخاب کنید");
                startActivity(chooserIntent);
            } catch (Exception e) {
                Log.i(TAG, "FUNCTION : shareRouteWithOtherApps => CATCH => ERROR => " + e.toString());
                e.printStackTrace();
                Toasty.info(this, "خطا در دریافت آدرس. دوباره امتحان کنید").show();
            }


        } else {
            Toasty.info(this, "خطا در دریافت آدرس. دوباره امتحان کنید").show();
        }

    }

    /**
     * Locks the UI, then creates the payment with the ride id, a null second argument and the
     * driver's position as a "lat,lng" string. On success it saves the payment result into the
     * stored ride and runs the ongoing check that leads to rating.
     */
    private void closeRideAndDoItsJobs() {
        Log.i(TAG, "FUNCTION : closeRideAndDoItsJobs");
        rideActionsStateRl.setBackgroundColor(getResources().getColor(R.color.dark_gray));
        loadingAnimationProgress.setVisibility(View.VISIBLE);
        closeRideTv.setVisibility(View.GONE);
        ((NeksoApplication) getApplication()).getGeoCodingHelper().getUpdatedLocation()
                .firstOrError().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<Geolocation>() {
                    @Override
                    public void onSuccess(Geolocation driverLocation) {
                        // create the payment at the driver's current location
                        createPaymentDisposable = Constants.BUSINESS_DELEGATE.getPaymentBI()
                                .create(mRideInfo.getId(), null,
                                        driverLocation.getLatitude() + "," + driverLocation.getLongitude())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(new DisposableSingleObserver<PaymentResultInfo>() {
                                    @Override
                                    public void onSuccess(PaymentResultInfo paymentResultInfo) {
                                        Log.i(TAG, "FUNCTION : closeRideAndDoItsJobs => onNext");
                                        PriceInfo priceInfo = mRideInfo.getPriceInfo();
                                        priceInfo.setPaymentResultInfo(paymentResultInfo);
                                        // The server's total becomes the ride total, and its cash
                                        // share becomes the payable amount.
                                        // showPayableAndCostPrice shows exactly these two values.
                                        priceInfo.setTotal(paymentResultInfo.getData().getPaymentResult().getTotal());
                                        priceInfo.setPayable(paymentResultInfo.getData().getPaymentResult().getCashShare());
                                        mRideInfo.setPriceInfo(priceInfo);
                                        mRideInfo.getPaymentInfo().setType(paymentResultInfo.getData().getPaymentResult().getType());
                                        SharedPreferencesHelper.put(BillingActivity.this, SharedPreferencesHelper.Property.RIDE, mRideInfo);
                                        checkIfNotInOngoingStateGoToRating();
                                    }

                                    @Override
                                    public void onError(Throwable throwable) {
                                        Log.e(TAG, "FUNCTION : closeRideAndDoItsJobs => ERROR => " + throwable.toString());
                                        throwable.printStackTrace();
                                        if ((NeksoException) throwable instanceof CancelRideException) {
                                            // For a CancelRideException, the UI is unlocked, a
                                            // toast is shown, and the ongoing check still runs, so
                                            // the flow can still reach rating. Any other error
                                            // only unlocks the close button so the driver can
                                            // retry.
                                            closeRideTv.setVisibility(View.VISIBLE);
                                            loadingAnimationProgress.setVisibility(View.GONE);
                                            rideActionsStateRl.setBackgroundColor(getResources().getColor(R.color.App_primary));
                                            Toasty.info(BillingActivity.this, "سفر شما توسط سیستم پایان یافته است").show();
                                            checkIfNotInOngoingStateGoToRating();
                                        } else {
                                            closeRideTv.setVisibility(View.VISIBLE);
                                            loadingAnimationProgress.setVisibility(View.GONE);
                                            rideActionsStateRl.setBackgroundColor(getResources().getColor(R.color.App_primary));
                                            Toasty.info(BillingActivity.this, "خطا در انجام پایان سفر. دوباره تلاش کنید").show();
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.e(TAG, "FUNCTION : closeRideAndDoItsJobs => ERROR => " + throwable.toString());
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Returns a fixed number string, which onClick hands to Functions.launchDialer.
     */
    protected String getSOSPhoneNumber() {
        Log.i(TAG, "getSOSPhoneNumber");
        String sosPhoneNumber = "02100000000";
        return sosPhoneNumber;
    }

    /**
     * Back presses are ignored here. The screen is left only through closing the ride, an
     * auto-complete, or the redirects in onResume.
     */
    @Override
    public void onBackPressed() {
        // back navigation is disabled on this screen
    }

    /**
     * Clears both the stored config and the stored ride and stops the service if it is running,
     * before opening the main map. Nothing from this ride is left behind.
     */
    protected void goToMainMap() {
        SharedPreferencesHelper.remove(this, SharedPreferencesHelper.Property.CONFIG);
        SharedPreferencesHelper.remove(this, SharedPreferencesHelper.Property.RIDE);
        if (OngoingService.isStarted())
            OngoingService.stopService(this);
        MainMapActivity.showAndFinish(this);
    }

    protected RideInfo getRide() {
        return mRideInfo;
    }

    /**
     * Reacts to a broadcast saying the stored ride has changed. It reloads the ride, redraws
     * prices and views, and recomputes the current destination, all on the main thread.
     */
    private void handleRideObjUpdateBroadCastIntent() {
        Log.i(TAG, "FUNCTION : handleRideObjUpdateBroadCastIntent");
        broadCastCompositeSubscription.add(ContentObservable
                .fromBroadcast(this, new IntentFilter("com.tornevo.carpino.carpino.intent.action.RIDE_INFO_OBJECT_UPDATED_IN_SHARED_PREFERENCES"))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Intent>() {
                    @Override
                    public void onError(Throwable throwable) {
                        Log.e(TAG, "FUNCTION : handleRideObjUpdateBroadCastIntent => ERROR => " + throwable.toString());
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onNext(Intent intent) {
                        Log.i(TAG, "FUNCTION : handleRideObjUpdateBroadCastIntent => intent received");
                        if (SharedPreferencesHelper.has(BillingActivity.this, SharedPreferencesHelper.Property.RIDE)) {// rideInfo has in sharedPreferences
                            mRideInfo = SharedPreferencesHelper.get(BillingActivity.this, SharedPreferencesHelper.Property.RIDE, RideInfo.class);
                        }
                        showPayableAndCostPrice();
                        setUIElementsOfBillingActivity();
                        setCurrentDestinationFromRideObject();

                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * Handles the broadcast telling this screen to pull the ride. After starting the pull, it
     * restores the bar color and hides the loading indicator that the arrival actions turned on.
     */
    private void handleBrocastIntentFromServiceToPullRideObj() {
        Log.i(TAG, "FUNCTION : handleBrocastIntentFromServiceToPullRideObj");
        broadCastCompositeSubscription.add(ContentObservable.fromBroadcast(this,
                new IntentFilter("com.tornevo.carpino.carpino.intent.action.RIDE_MUST_BE_PULL"))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Intent>() {
                    @Override
                    public void onError(Throwable throwable) {
                        Log.e(TAG, "FUNCTION : handleBrocastIntentFromServiceToPullRideObj => ERROR => " + throwable.toString());
                        throwable.printStackTrace();

                    }

                    @Override
                    public void onNext(Intent intent) {
                        Log.i(TAG, "FUNCTION : handleBrocastIntentFromServiceToPullRideObj => intent received");
                        Log.i(TAG, "FUNCTION : handleBrocastIntentFromServiceToPullRideObj => intent received => pull ride object");
                        pullRideObjAndUpdateUI();
                        rideActionsStateRl.setBackgroundColor(getResources().getColor(R.color.App_primary));
                        loadingAnimationProgress.setVisibility(View.GONE);

                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * First copies the payment type from the stored ride into mRideInfo; this needs a stored ride.
     * It then calls isOngoing for the session user. On success it sends RIDE_COMPLETED, stops the
     * service, saves the returned ride and opens RatingActivity. Errors open the main map only for
     * a NotFoundException with code ENTITY_NOT_VALID; all other errors are only logged.
     */
    private void checkIfNotInOngoingStateGoToRating() {
        Log.i(TAG, "FUNCTION : checkIfNotInOngoingStateGoToRating");
        if (mRideInfo != null && mRideInfo.getPaymentInfo() != null) {
            mRideInfo.getPaymentInfo().setType(SharedPreferencesHelper.get(BillingActivity.this, SharedPreferencesHelper.Property.RIDE, RideInfo.class).getPaymentInfo().getType());
        }
        isOngoingDisposable = Constants.BUSINESS_DELEGATE.getRidesBI().isOngoing(SessionManager.getUserId(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<RideInfo>() {
                    @Override
                    public void onSuccess(RideInfo responseBody) {
                        Log.i(TAG, "FUNCTION : checkIfNotInOngoingStateGoToRating => onNext");
                        // The event is sent before the service is stopped, because
                        // sendEventViaMQTT goes through mOngoingService.
                        sendEventViaMQTT(EventMessage.EVENT_TYPE.RIDE_COMPLETED);
                        OngoingService.stopService(BillingActivity.this);
                        SharedPreferencesHelper.put(BillingActivity.this, SharedPreferencesHelper.Property.RIDE, responseBody);
                        RatingActivity.showAndFinish(BillingActivity.this, responseBody);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.i(TAG, "FUNCTION : checkIfNotInOngoingStateGoToRating => ERROR => " + throwable.toString());
                        throwable.printStackTrace();
                        NeksoException neksoException = (NeksoException) throwable;
                        if (neksoException instanceof NotFoundException) {
                            Log.e(TAG, "FUNCTION : checkIfNotInOngoingStateGoToRating => ERROR => NotFoundException");
                            NotFoundException ex = (NotFoundException) neksoException;
                            if (ex.getCode() != NeksoException.ENTITY_NOT_VALID) {
                                Log.e(TAG, "FUNCTION : checkIfNotInOngoingStateGoToRating => ERROR => NotFoundException => " + ex.getCode());
                            } else {
                                Log.e(TAG, "FUNCTION : checkIfNotInOngoingStateGoToRating => ERROR => NotFoundException => ENTITY_NOT_VALID");
                                MainMapActivity.showAndFinish(BillingActivity.this);
                            }
                        }
                    }
                });
    }

    /**
     * Handles a broadcast saying the ride was ended by the system. It stops the service if it is
     * running, deletes the ride from the session, and shows a dialog that cannot be cancelled.
     */
    private void handleAutoCompleteBroadCastIntent() {
        Log.i(TAG, "FUNCTION : handleAutoCompleteBroadCastIntent");
        broadCastCompositeSubscription.add(ContentObservable
                .fromBroadcast(this, Functions.getIntentFilter("com.tornevo.carpino.carpino.intent.action.AUTO_COMPLETE_ACTIVITY"))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(RxHelper.applyIntentToAction())
                .subscribeWith(new DisposableObserver<String>() {
                    @Override
                    public void onError(Throwable throwable) {
                        Log.i(TAG, "FUNCTION : handleAutoCompleteBroadCastIntent => ERROR => " + throwable.toString());
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onNext(String action) {
                        Log.i(TAG, "FUNCTION : handleAutoCompleteBroadCastIntent => intent received");
                        if (OngoingService.isStarted()) {
                            Log.i(TAG, "FUNCTION : handleAutoCompleteBroadCastIntent => ongoing service is started and will be stopped");
                            OngoingService.stopService(BillingActivity.this);
                        }
                        SessionManager.deleteRide(BillingActivity.this);
                        showAutoCompleteDialog();
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * Replaces any auto-complete dialog that is still showing. Confirming is the only way out,
     * because the dialog cannot be cancelled, and it leads to closeRideAndGoToMainMapActivity.
     */
    protected void showAutoCompleteDialog() {
        Log.i(TAG, "FUNCTION : showAutoCompleteDialog");
        if (this.sweetAlertDialog != null && this.sweetAlertDialog.isShowing()) {
            Log.i(TAG, "FUNCTION : showAutoCompleteDialog => is showing and will be dismiss");
            this.sweetAlertDialog.dismiss();
            this.sweetAlertDialog.cancel();
            this.sweetAlertDialog = null;
        }
        sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
        sweetAlertDialog.setCustomImage(R.drawable.error_center_x);
        sweetAlertDialog.setTitleText("سفر به پایان رسید");
        sweetAlertDialog.setContentText("سفر شما توسط سیستم به پایان رسید!");
        sweetAlertDialog.setConfirmText("باشه");
        sweetAlertDialog.show();
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.setConfirmClickListener(dialog -> {
            closeRideAndGoToMainMapActivity();
        });
    }


    /**
     * Unlike goToMainMap, this keeps the stored config. It also restarts RideMatchingService with
     * the driver info built from the stored DRIVER_PROFILE, so that profile must be stored.
     */
    protected void closeRideAndGoToMainMapActivity() {
        Log.i(TAG, "FUNCTION : closeRideAndGoToMainMapActivity");
        SharedPreferencesHelper.remove(this, SharedPreferencesHelper.Property.RIDE);
        if (OngoingService.isStarted())
            OngoingService.stopService(this);
        RideMatchingService.startService(this, SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.DRIVER_PROFILE, DriverProfile.class).toDriverInfo());
        MainMapActivity.showAndFinish(this);
    }

    /**
     * Wraps the event type in an EventMessage with the EVENT category. When the service is not
     * bound, the event is dropped without any notice.
     */
    protected void sendEventViaMQTT(EventMessage.EVENT_TYPE eventType) {
        if (mOngoingService != null) {
            EventMessage eventMessage = new EventMessage();
            eventMessage.setMessageCategory(EventMessage.MESSAGE_CATEGORY.EVENT);
            eventMessage.setEventType(eventType);
            mOngoingService.sendEventViaMQTT(eventMessage);
        }
    }

    /**
     * Returns true for the four hold buttons, so their touches stay in the hold logic. Other views
     * go to the activity's onTouchEvent and return false.
     */
    @OnTouch({R.id.arrived_to_first_dropoff_tv_billing_activity, R.id.close_ride_tv_billing_activity, R.id.arrived_to_second_dropoff_tv_billing_activity, R.id.arrived_to_third_dropoff_tv_billing_activity})
    public boolean onTouch(View v, MotionEvent motionEvent) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.close_ride_tv_billing_activity:
                handleButtonsTouchEventAndViewUpdates(motionEvent, R.id.close_ride_tv_billing_activity);
                return true;
            case R.id.arrived_to_first_dropoff_tv_billing_activity:
                handleButtonsTouchEventAndViewUpdates(motionEvent, R.id.arrived_to_first_dropoff_tv_billing_activity);
                return true;
            case R.id.arrived_to_second_dropoff_tv_billing_activity:
                handleButtonsTouchEventAndViewUpdates(motionEvent, R.id.arrived_to_second_dropoff_tv_billing_activity);
                return true;
            case R.id.arrived_to_third_dropoff_tv_billing_activity:
                handleButtonsTouchEventAndViewUpdates(motionEvent, R.id.arrived_to_third_dropoff_tv_billing_activity);
                return true;
            default:
                super.onTouchEvent(motionEvent);
                return false;
        }
    }
    /**
     * Implements hold-to-confirm. ACTION_DOWN starts a 50 ms timer that fills the bar. ACTION_UP
     * stops the timer and acts only if the hold lasted at least 1500 ms. Any other action, such as
     * ACTION_MOVE, matches no case and is ignored.
     */
    private void handleButtonsTouchEventAndViewUpdates(MotionEvent motionEvent, int viewClickedId) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // reset some variables
                Log.i(TAG, "FUNCTION : handleButtonsTouchEventAndViewUpdates => motionEvent => ACTION DOWN");
                isActionUp = false;
                buttonClickedTime = Calendar.getInstance().getTimeInMillis();
                Log.i(TAG, "FUNCTION : handleButtonsTouchEventAndViewUpdates => motionEvent => ACTION DOWN => => update progress => " + buttonClickedTime);
                // start timer task
                progressBarTimer = new Timer();
                updateProgressTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        timerHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Log.i(TAG, "FUNCTION : handleButtonsTouchEventAndViewUpdates => motionEvent => ACTION DOWN => => current time => " + Calendar.getInstance().getTimeInMillis());
                                // Progress is the elapsed time divided by 15. Example: 750 ms held
                                // gives 50, and the 1500 ms threshold gives 100.
                                Long clickTime = Calendar.getInstance().getTimeInMillis() - buttonClickedTime;
                                clickTime = clickTime / 15;
                                Log.i(TAG, "FUNCTION : handleButtonsTouchEventAndViewUpdates => motionEvent => ACTION DOWN => => update progress => " + clickTime);
                                showAndStartButtonProgressBar(clickTime.intValue());
                                // A tick posted just before release can run after it and show the
                                // bar again. This check hides the bar in that case.
                                if (isActionUp)
                                    hideAndEndProgressBar();
                            }
                        });
                    }
                };
                // Runs the first tick at once, then one every 50 ms, until ACTION_UP cancels the
                // timer.
                progressBarTimer.scheduleAtFixedRate(updateProgressTimerTask, 0, 50);
                break;
            case MotionEvent.ACTION_UP:
                // cancel timer
                Log.i(TAG, "FUNCTION : handleButtonsTouchEventAndViewUpdates => motionEvent => ACTION UP");
                isActionUp = true;
                Long clickTime = Calendar.getInstance().getTimeInMillis() - buttonClickedTime;
                Log.i(TAG, "FUNCTION : handleButtonsTouchEventAndViewUpdates => motionEvent => ACTION UP => touch time => " + clickTime);
                // cancel stops future ticks, and purge removes the cancelled task from the timer's
                // queue.
                progressBarTimer.cancel();
                progressBarTimer.purge();
                hideAndEndProgressBar();
                // Example: a 1200 ms press only shows the hold-longer toast. A 1800 ms press runs
                // the action for the pressed view.
                if (clickTime < 1500) {
                    Toasty.info(this, "لطفا 2 ثانیه دکمه را نگه دارید").show();
                    hideAndEndProgressBar();
                }else{
                    hideAndEndProgressBar();
                    // Closing reports arrival to the service first, then creates the payment
                    // through closeRideAndDoItsJobs.
                    if (viewClickedId == R.id.close_ride_tv_billing_activity) {
                        mOngoingService.getDriverArrived();
                        closeRideAndDoItsJobs();
                    } else if (viewClickedId == R.id.arrived_to_first_dropoff_tv_billing_activity) {
                        doArrivedToFirstDropOffClickedActions();
                    } else if (viewClickedId == R.id.arrived_to_second_dropoff_tv_billing_activity) {
                        doArrivedToOtherDropOffClickedActions();
                    } else if (viewClickedId == R.id.arrived_to_third_dropoff_tv_billing_activity) {
                        doArrivedToOtherDropOffClickedActions();
                    }
                }

        }
    }

    /**
     * Shows the bar and sets its progress to the value computed from the hold time.
     */
    private void showAndStartButtonProgressBar(int progress) {
        Log.i(TAG, "FUNCTION : showAndStartButtonProgressBar");
        billingButtonProgressBar.setVisibility(View.VISIBLE);
        billingButtonProgressBar.setProgress(progress);
    }

    /**
     * Resets the progress to 0 before hiding the bar, so the next press starts from an empty bar.
     */
    private void hideAndEndProgressBar() {
        Log.i(TAG, "FUNCTION : hideAndEndProgressBar");
        billingButtonProgressBar.setProgress(0);
        billingButtonProgressBar.setVisibility(View.GONE);
    }
}
