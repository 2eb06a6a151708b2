/*
 * Runs the driver's in-ride billing screen. It shows a map with pickup, dropoff and driver markers
 * and a route that is redrawn on a timer, labels for the ride cost and the amount the passenger
 * pays, and dialogs for passenger mid-ride requests (extra waiting, second destination, round
 * trip) that arrive as broadcasts. The ride object stored in shared preferences is the shared
 * state: methods reread it, change some fields and write it back. onCreate loads the config,
 * creates the subscription composites, binds OngoingService and wires the map. onResume registers
 * the receivers and the route timer, and onPause/onStop remove them. Ending the ride needs a
 * press-and-hold that creates a payment, asks the server about the ride's ongoing state and then
 * opens the rating screen.
 */
package com.tornevo.carpino.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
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

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnTouch;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.tornevo.carpino.Constants;
import com.tornevo.carpino.NeksoApplication;
import com.tornevo.carpino.R;
import com.tornevo.carpino.exceptions.CancelRideException;
import com.tornevo.carpino.exceptions.NeksoException;
import com.tornevo.carpino.exceptions.NotFoundException;
import com.tornevo.carpino.fragments.OngoingMapFragment;
import com.tornevo.carpino.managers.DriverProfileManager;
import com.tornevo.carpino.managers.SessionManager;
import com.tornevo.carpino.models.Config;
import com.tornevo.carpino.models.DriverProfile;
import com.tornevo.carpino.models.EventMessage;
import com.tornevo.carpino.models.ExtraDestination;
import com.tornevo.carpino.models.Geolocation;
import com.tornevo.carpino.models.PaymentResultInfo;
import com.tornevo.carpino.models.PaymentType;
import com.tornevo.carpino.models.PriceInfo;
import com.tornevo.carpino.models.RideInfo;
import com.tornevo.carpino.models.RideStatus;
import com.tornevo.carpino.models.RideType;
import com.tornevo.carpino.models.ongoing_manager.OngoingRequest;
import com.tornevo.carpino.models.ongoing_manager.RoundTrip;
import com.tornevo.carpino.models.ongoing_manager.SecondDestination;
import com.tornevo.carpino.models.ongoing_manager.Waiting;
import com.tornevo.carpino.notifications.OngoingServiceNotifications;
import com.tornevo.carpino.notifications.PaymentNotification;
import com.tornevo.carpino.services.OngoingService;
import com.tornevo.carpino.services.RideMatchingService;
import com.tornevo.carpino.util.ConverterUtil;
import com.tornevo.carpino.utils.Functions;
import com.tornevo.carpino.utils.RxHelper;
import com.tornevo.carpino.utils.SharedPreferencesHelper;
import com.tornevo.carpino.views.OngoingPassengerRequestDialog;
import com.tornevo.carpino.views.OngoingRequestDialogListener;
import com.tornevo.rx.android.content.ContentObservable;

import es.dmoral.toasty.Toasty;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class BillingActivity extends DefaultActivity implements View.OnClickListener
    , GoogleMap.OnCameraIdleListener {

  protected Subscription mSubscription;
  private static String TAG = BillingActivity.class.getName();

  /* UI bindings */
  @Bind(R.id.loading_animation_progress_billing_activity)
  protected View loadingAnimationProgress;
  @Bind(R.id.passenger_payable_tv_billing_activity)
  protected TextView passengerPayableTv;
  @Bind(R.id.show_traffic_Iv_billing_activity)
  protected ImageView showTrafficIv;
  @Bind(R.id.go_to_current_location_iv_billing_activity)
  protected ImageView goToCurrentLocationIv;
  /**
   * Hold-to-confirm label that ends the ride. For multi-leg rides it is visible only after the
   * driver has reached the first dropoff, and it is hidden while a close request is in flight.
   */
  @Bind(R.id.close_ride_tv_billing_activity)
  protected TextView closeRideTv;
  /**
   * Hold-to-confirm label for reaching the first dropoff. checkAndVisibleWhichBtnTvShouldBeVisible
   * shows it only for round-trip and second-destination rides whose arrival flag is still false.
   */
  @Bind(R.id.arrived_to_first_dropoff_tv_billing_activity)
  protected TextView driverArrivedToFirstDropOffTv;
  @Bind(R.id.ride_cost_tv_billing_activity)
  protected TextView rideCostTv;
  @Bind(R.id.pickup_address_tv_billing_activity)
  protected TextView pickupAddressTv;
  @Bind(R.id.dropoff_address_tv_billling_activity)
  protected TextView dropOffAddressTv;
  @Bind(R.id.dropoff_two_address_tv_billing_activity)
  protected TextView dropOffTwoAddressTv;
  @Bind(R.id.dropoff_two_ll_billing_activity)
  protected LinearLayout dropoffTwoLL;
  /**
   * Container whose background turns dark gray while an arrival or close action is pending and
   * goes back to the primary color when the action finishes or fails.
   */
  @Bind(R.id.ride_actions_state_rl_billing_activity)
  protected RelativeLayout rideActionsStateRl;
  @Bind(R.id.waiting_time_tv_billing_activity)
  protected TextView waitingTimeTv;
  @Bind(R.id.waiting_time_ll_billing_activity)
  protected LinearLayout waitingTimeLinearLayout;
  /**
   * Progress bar for the hold gesture. Its value is the elapsed press time in milliseconds divided
   * by 15, so a 1500 ms hold reaches 100.
   */
  @Bind(R.id.billing_button_actions_pb_ongoing_activity)
  protected ProgressBar billingButtonProgressBar;

  /* Activity bindings */
  protected OngoingMapFragment mOngoingMapFragment;

  /* Variables */
  protected Config mConfig;
  /**
   * Working copy of the ride. It stays null until onResume or setUIElementsOfBillingActivity reads
   * it from shared preferences, and many methods dereference it without checking, so it must be
   * loaded before they run.
   */
  protected RideInfo mRideInfo;

  /* Services */
  private OngoingService mOngoingService;
  /**
   * Holds the subscription that binds OngoingService. bindOngoingServiceToActivity replaces it,
   * and closeRideAndGoToMainMapActivity unsubscribes it.
   */
  private CompositeSubscription mServiceSubscription;

  private double mPrice;

  /* broadCast */
  private CompositeSubscription broadCastCompositeSubscription;
  /**
   * Created once in onCreate and holds the periodic route-refresh interval. onStop unsubscribes
   * it.
   */
  private CompositeSubscription timerCompositeSubscription;
  /**
   * Recreated in every onResume and unsubscribed in onPause. The three passenger-request receivers
   * it holds therefore listen only while the screen is in the foreground.
   */
  private CompositeSubscription ongoingBroadcastComposition;

  /**
   * Created on the main thread together with the activity, so Runnables posted to it from the
   * progress Timer's background thread run on the UI thread.
   */
  private Handler timerHandler = new Handler();
  /**
   * Timer that drives progress updates during a hold. A new one is created on each ACTION_DOWN and
   * cancelled on ACTION_UP.
   */
  private Timer progressBarTimer;
  private TimerTask updateProgressTimerTask;
  /**
   * Time in milliseconds of the last ACTION_DOWN on a hold button. Both the progress ticks and the
   * release check measure elapsed time from it.
   */
  private Long buttonClickedTime;
  /**
   * Set on ACTION_UP. A progress tick that was already queued then hides the bar instead of
   * leaving it drawn.
   */
  private boolean isActionUp = false;

  /* ongoingPassengerRequestDialog */
  private OngoingPassengerRequestDialog globalOngoingPassengerRequestDialog;

  /* Maps */
  private PolylineOptions pickupToDropOffPolylineOptions = null;
  /**
   * Polyline currently drawn for the first leg (driver to first dropoff). The reference is kept so
   * each redraw removes the old line before adding the new one.
   */
  private Polyline pickupToDropOffPolyline = null;

  private PolylineOptions dropOffToDropOffTwoPolylineOptions = null;
  /**
   * Polyline for the onward leg, which goes to the second destination or back to the pickup on a
   * round trip. It is kept for the same replace-on-redraw reason.
   */
  private Polyline dropOffToDropOffTwoPolyline = null;

  /* Sweet-alert Dialog */
  SweetAlertDialog sweetAlertDialog;

  /*****************************************************************************************/

  /**
   * Show BillingActivity and finish the given activity, starting OngoingService if it is stopped.
   */
  public static void showAndFinish(DefaultActivity activity, RideInfo rideInfo) {
    // Static entry point. It starts OngoingService before launching the screen when the service is
    // stopped, because this activity's onCreate binds to the service only when
    // OngoingService.isStarted() reports true.
    Log.i(TAG, "FUNCTION : showAndFinish");
    if (OngoingService.isStopped()) {
      Log.i(TAG, "FUNCTION : showAndFinish => OngoingService isStopped");
      OngoingService.startService(activity, rideInfo);
    }
    // The ride goes along as an intent extra, and the calling activity is finished so it does not
    // stay on the back stack under this screen.
    activity.startActivity(new Intent(activity, BillingActivity.class).putExtra("com.tornevo.carpino.intent.data.RIDE", rideInfo));
    activity.finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    Log.i(TAG, "FUNCTION : onCreate");
    super.onCreate(savedInstanceState);
    // The layout must be set before the steps below, because initializeMapFragment looks up the
    // map fragment by id inside it.
    setContentView(R.layout.activity_billing);

    // get Config form sharedPreference
    getConfigIfNotNull();

    // The two long-lived composites are created here, before onResume adds the auto-complete
    // receiver and the route timer to them.
    initializeSubscriptions();

    // Binds the running OngoingService. If the service is not started, mOngoingService stays null
    // and the request API calls that use it cannot run.
    bindOngoingServiceToActivity();

    // Sets mOngoingMapFragment, which setUIElementsOfBillingActivity in onResume uses right away
    // for markers and routes, so this call has to come first.
    initializeMapFragment();

  }

  @Override
  protected void onResume() {
    Log.i(TAG, "FUNCTION : onResume");
    super.onResume();
    // The shared visibility flag is set to true here and back to false in onPause.
    isActivityShowing.set(true);
    setSessionNeeded();
    // The composite is recreated before the three request handlers below add their receivers,
    // because onPause unsubscribed the previous one.
    initializeOngoingSubscriptions();
    // Loads the stored ride into mRideInfo and fills in prices, addresses, markers and routes.
    // handleNotificationJobs below relies on mRideInfo having been set here.
    setUIElementsOfBillingActivity();
    handleRideObjUpdateBroadCastIntent();
    handleActorLocationBroadCastIntent();
    handleAutoCompleteBroadCastIntent();
    handleNotificationJobs();
    handleSecondDestinationIntent();
    handleRoundTripIntent();
    handleWaitingTimeIntent();
    // Starts the periodic route redraw, so the route follows the driver while the screen is shown.
    setUpdateRouteEachNSecond();

    //check if rideInfo is in SharedPreference or not (payed or not payed)
    if (!SharedPreferencesHelper.has(this, SharedPreferencesHelper.Property.RIDE)) {
      // With no stored ride there is nothing to bill, so the config and ride keys are cleared, the
      // service is stopped and the driver goes back to the main map.
      goToMainMap();
    } else {
      // When the stored ride is already marked PAYED, the server is asked whether the ride is
      // still ongoing, and the rating screen opens on success.
      mRideInfo = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.RIDE, RideInfo.class);
      if (mRideInfo.getStatus() == RideStatus.PAYED) {
        checkIfNotInOngoingStateGoToRating();
      }
    }
    // cancel onGoing notifications
    OngoingServiceNotifications.cancelNotifications(this, 555);

  }

  @Override
  protected void onPause() {
    super.onPause();
    // Paired with the true in onResume, and with the ongoing composite so request broadcasts are
    // ignored while the screen is paused.
    isActivityShowing.set(false);
    removeOngoingSubscriptions();
  }

  @Override
  protected void onStop() {
    Log.e(TAG, "FUNCTION : onStop");
    // Only the route timer stops here. The auto-complete receiver in
    // broadCastCompositeSubscription stays registered until onDestroy, so a system auto-complete
    // is still handled while the screen is stopped.
    removeSubscriptions();
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    // Releases the auto-complete receiver that outlives onStop.
    RxHelper.unsubscribeIfNotNull(broadCastCompositeSubscription);
    super.onDestroy();
  }

  /**
   * do Jobs about payment and ongoing notifications.
   */
  private void handleNotificationJobs() {
    // Clears the payment notification for the current ride and the ongoing-service notifications,
    // since this screen now shows that information itself.
    Log.i(TAG, "FUNCTION : handleNotificationJobs");
    // remove payment notification of this ride
    PaymentNotification.remove(this, mRideInfo);

    // remove ongoing service notifications
    OngoingServiceNotifications.remove(this);
  }

  /**
   * setUI Elements of  BillingActivity.
   * 1- set cost and payable prices
   * 2- set pickup and dropOff addresses and markers
   * 3- set waiting time
   * 4- draw route and show dropOff two info according to ride type
   */
  private void setUIElementsOfBillingActivity() {
    // Rebuilds the whole screen from the stored ride. It is called from onResume, after a ride
    // refresh from the server, and after the arrival delay, so it has to be safe to run
    // repeatedly: markers and polylines are replaced, not added again.
    Log.i(TAG, "FUNCTION : setUIElementsOfBillingActivity");


    // First, set iranSans Font to some Elements
    setViewElementsTypeFaceIranSans(Arrays.asList(passengerPayableTv, rideCostTv, pickupAddressTv, dropOffAddressTv));


    // get RideObject from SharedPreference if not null
    if (SharedPreferencesHelper.has(this, SharedPreferencesHelper.Property.RIDE)) {
      // The stored copy wins over the in-memory one, so fields written by the service or by
      // pullRideObjAndUpdateUI show up here.
      mRideInfo = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.RIDE, RideInfo.class);
    }

    // With no ride available, only a log entry is written and the screen keeps whatever it showed
    // before.
    if (mRideInfo != null) {

      // Set RideCost And Payable Tv
      showPayableAndCostPrice();

      // set Address Texts
      pickupAddressTv.setText(mRideInfo.getPickup().getFullAddress());
      // Dropoff here is the first destination. A second destination comes from the extra
      // destinations list further down.
      dropOffAddressTv.setText(mRideInfo.getDropoff().getFullAddress());

      // set pickup marker, dropoff marker and driver Marker (driver Geolocation)
      mOngoingMapFragment.setPickupMarker(mRideInfo.getPickup().getGeolocation());
      mOngoingMapFragment.setDropOffMarker(mRideInfo.getDropoff().getGeolocation());
      // Fetches one current location asynchronously, so the driver marker may appear after the
      // rest of the screen.
      setDriverLocationOnMap();

      // set waiting text
      if (mRideInfo.getWaitingTime() > 0) {
        Log.i(TAG, "FUNCTION : setUIElementsOfBillingActivity => waitingTime = " + mRideInfo.getWaitingTime());
        // The waiting row appears only for a positive waiting time. Its text is the value
        // formatted by getWaitingTimeInStandardMode followed by the waiting label.
        waitingTimeLinearLayout.setVisibility(View.VISIBLE);
        String showMinute = "";
        if (mRideInfo.getWaitingTime() > 0) {
          showMinute = getWaitingTimeInStandardMode(mRideInfo.getWaitingTime()) + getString(R.string.lbl_wait);
        } else {
          showMinute = getString(R.string.lbl_no_wait_time);
        }
        waitingTimeTv.setText(showMinute);
      } else {
        Log.i(TAG, "FUNCTION : setUIElementsOfBillingActivity => waitingTime => no waitingTime");
        // With no waiting time the row is removed from the layout entirely (GONE, not INVISIBLE).
        waitingTimeLinearLayout.setVisibility(View.GONE);
      }


      // The ride type decides which route is drawn and whether the second-destination row and the
      // arrival/close buttons are switched.
      switch (mRideInfo.getRideType()) {
        case SINGLE:
          Log.i(TAG, "FUNCTION : setUIElementsOfBillingActivity => rideType => SINGLE");
          checkAndDrawWhichRouteMustBeShowedInState();
          // A single ride has no second leg, so its row is hidden. The close button visibility is
          // not changed in this branch.
          dropoffTwoLL.setVisibility(View.GONE);
          break;
        case ROUND_TRIP:
          Log.i(TAG, "FUNCTION : setUIElementsOfBillingActivity => rideType => ROUND_TRIP");
          checkAndDrawWhichRouteMustBeShowedInState();
          // Round-trip and second-destination rides need the arrival step first, so the visible
          // hold button depends on the driver's arrival flag.
          checkAndVisibleWhichBtnTvShouldBeVisible();
          dropoffTwoLL.setVisibility(View.VISIBLE);
          // A round trip returns to the pickup, so the second row shows fixed text instead of a
          // looked-up address.
          dropOffTwoAddressTv.setText("سفر رفت و برگشت -> مبدا");
          break;
        case SECOND_DESTINATION:
          Log.i(TAG, "FUNCTION : setUIElementsOfBillingActivity => rideType => SECOND_DESTINATION");
          dropoffTwoLL.setVisibility(View.VISIBLE);
          checkAndDrawWhichRouteMustBeShowedInState();
          checkAndVisibleWhichBtnTvShouldBeVisible();
          // Only the first entry of the extra destinations list is used, which assumes that a
          // second-destination ride has at least one entry.
          mOngoingMapFragment.setDropOffTwoMarker(mRideInfo.getExtraDestinations().get(0).getDestination().toGeolocation());
          dropOffTwoAddressTv.setText(mRideInfo.getExtraDestinations().get(0).getDestinationAddress());
          break;
      }

    } else {
      Log.e(TAG, "FUNCTION : setUIElementsOfBillingActivity => rideInfo => NULL");
    }


  }

  /**
   * set DriverMarker on Map
   */
  private void setDriverLocationOnMap() {
    // first() takes a single location and completes. The work is subscribed on the io scheduler,
    // and results are delivered on the main thread because the marker has to be changed there.
    Log.i(TAG, "FUNCTION : setDriverLocationOnMap");
    ((NeksoApplication) getApplication()).getGeocodingHelper()
            .getUpdatedLocation()
            .first()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<Geolocation>() {
              @Override
              public void onCompleted() {

              }

              @Override
              public void onError(Throwable throwable) {
                Log.e(TAG, "FUNCTION : setDriverLocationOnMap => ERROR => " + throwable.toString());
                throwable.printStackTrace();
              }

              @Override
              public void onNext(Geolocation geolocation) {
                Log.i(TAG, "FUNCTION : setDriverLocationOnMap => location received");
                mOngoingMapFragment.setDriverMarker(geolocation);
              }
            });
  }

  /**
   * check RideType if is SINGLE so drawDriverToDrop off route ,and if rideType is SECOND_DESTINATION or ROUND_TRIP so if DriverArrived to first DropOff
   * will draw driver to dropoff two (or pickup for round trip) else will draw driver to dropOff route.
   */
  private void checkAndDrawWhichRouteMustBeShowedInState() {
    // Round trip and second destination use the same rule. Before arrival at the first dropoff,
    // the route goes to that dropoff. After arrival, it goes to the onward target (the pickup for
    // a round trip, the first extra destination otherwise).
    Log.i(TAG, "FUNCTION : checkAndDrawWhichRouteMustBeShowedInState");
    switch (mRideInfo.getRideType()) {
      case SINGLE:
        drawDriverToDropOffRoute();
        break;
      case ROUND_TRIP:
        if (OngoingService.isDriverArrivedToDropOffOne()) {
          drawDriverToDropOffTwoOrRoundTripRoute();
        } else {
          drawDriverToDropOffRoute();
        }
        break;
      case SECOND_DESTINATION:
        if (OngoingService.isDriverArrivedToDropOffOne()) {
          drawDriverToDropOffTwoOrRoundTripRoute();
        } else {
          drawDriverToDropOffRoute();
        }
        break;
    }
  }

  /**
   * check Which Btn Or Tv Should Be Visible , if driver arrived to first dropoff make close-Ride Tv visible,
   * else make arrived-to-first-dropoff Tv visible.
   */
  private void checkAndVisibleWhichBtnTvShouldBeVisible() {
    // The two buttons are kept mutually exclusive: arrival is shown before the first dropoff is
    // reached, and close is shown after.
    Log.i(TAG, "FUNCTION : checkAndVisibleWhichBtnTvShouldBeVisible");
    if (OngoingService.isDriverArrivedToDropOffOne()) {
      Log.i(TAG, "FUNCTION : checkAndVisibleWhichBtnTvShouldBeVisible => driver arrived to drop off one");
      driverArrivedToFirstDropOffTv.setVisibility(View.GONE);
      closeRideTv.setVisibility(View.VISIBLE);
    } else {
      Log.i(TAG, "FUNCTION : checkAndVisibleWhichBtnTvShouldBeVisible => driver not arrived");
      driverArrivedToFirstDropOffTv.setVisibility(View.VISIBLE);
      closeRideTv.setVisibility(View.GONE);

    }
  }

  /**
   * get Config from SharedPreferences if it exists, else create a new Config.
   */
  private void getConfigIfNotNull() {
    // A default Config is used when none is stored, so mConfig is never null after onCreate.
    Log.i(TAG, "FUNCTION : getConfigIfNotNull");
    if (SharedPreferencesHelper.has(this, SharedPreferencesHelper.Property.CONFIG)) {
      Log.i(TAG, "FUNCTION : getConfigIfNotNull => has config in sharedPreference");
      mConfig = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.CONFIG, Config.class);
    } else {
      Log.e(TAG, "FUNCTION : getConfigIfNotNull => null config");
      mConfig = new Config();
    }
  }

  /**
   * initializes map fragment and getMap Instance if it is not null.
   */
  private void initializeMapFragment() {
    // Finds the map fragment, clears anything left on the map and subscribes for the GoogleMap
    // once it is ready.
    Log.i(TAG, "FUNCTION : initializeMapFragment");
    // initializes map fragment and get it on ready callback
    mOngoingMapFragment = (OngoingMapFragment) getSupportFragmentManager().findFragmentById(R.id.billing_map_fragment_billing_activity);
    mOngoingMapFragment.clearMap();
    if (mOngoingMapFragment != null) {
      Log.i(TAG, "FUNCTION : onCreate => onMapReady is NOT null");
      // get map on ready callback
      mOngoingMapFragment.onMapReady()
              .subscribe(new Subscriber<GoogleMap>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable throwable) {
                  Log.e(TAG, "FUNCTION : onCreate => onMapReady => ERROR => " + throwable.toString());
                  throwable.printStackTrace();
                }

                @Override
                public void onNext(GoogleMap googleMap) {
                  Log.i(TAG, "FUNCTION : onCreate => onMapReady => onNext");
                  // get map on ready callback data
                  mOngoingMapFragment.mMap = googleMap;
                  // Registers this activity so camera-idle events reach onCameraIdle, which passes
                  // them on to the fragment.
                  mOngoingMapFragment.mMap.setOnCameraIdleListener(BillingActivity.this);
                }
              });
    } else {
      Log.i(TAG, "FUNCTION : onCreate => onMapReady is null");
    }


  }

  /**
   * initialize BroadcastCompositeSubscription and TimerCompositeSubscription.
   */
  private void initializeSubscriptions() {
    Log.i(TAG, "FUNCTION : initializeSubscriptions");
    // Both composites are created only here, so they exist once per activity instance.
    broadCastCompositeSubscription = new CompositeSubscription();
    timerCompositeSubscription = new CompositeSubscription();
  }

  /**
   * initialize ongoingBroadcastSubscription.
   */
  private void initializeOngoingSubscriptions() {
    Log.i(TAG, "FUNCTION : initializeOngoingSubscriptions");
    // A fresh composite is needed on every resume because the one from the last pause has already
    // been unsubscribed.
    ongoingBroadcastComposition = new CompositeSubscription();
  }

  /**
   * remove timerSubscription.
   */
  private void removeSubscriptions() {
    Log.i(TAG, "FUNCTION : removeSubscriptions");
    RxHelper.unsubscribeIfNotNull(timerCompositeSubscription);
  }

  /**
   * remove ongoingBroadcastSubscription.
   */
  private void removeOngoingSubscriptions() {
    Log.i(TAG, "FUNCTION : removeOngoingSubscriptions");
    RxHelper.unsubscribeIfNotNull(ongoingBroadcastComposition);
  }

  /**
   * Draw route from driver location to dropOff on map.
   */
  private void drawDriverToDropOffRoute() {
    // Asynchronous chain: one driver location, then a route request from it to the first dropoff,
    // parsed and decoded into LatLng points, then the map-ready callback, and finally the old
    // polyline is swapped for a new one.
    Log.i(TAG, "FUNCTION : drawDriverToDropOffRoute");

    // get current location
    ((NeksoApplication) getApplication()).getGeocodingHelper()
            .getUpdatedLocation()
            .first()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<Geolocation>() {
              @Override
              public void onCompleted() {

              }

              @Override
              public void onError(Throwable throwable) {
                Log.e(TAG, "FUNCTION : drawDriverToDropOffRoute => ERROR => " + throwable.toString());
                throwable.printStackTrace();
              }

              @Override
              public void onNext(Geolocation geolocation) {
                Log.i(TAG, "FUNCTION : drawDriverToDropOffRoute => location received");
                // Because observeOn comes before the map steps, route parsing, polyline decoding
                // and the subscriber run on the main thread, while the network request runs on io.
                Constants.BUSINESS_DELEGATE.getGeoComponentBI().getRoute(geolocation, mRideInfo.getDropoff().getGeolocation())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(ContentParser::parseRoute)
                        .map(geoRoute -> decodePolyline(geoRoute.polyline))
                        .subscribe(new Subscriber<List<LatLng>>() {
                          @Override
                          public void onCompleted() {

                          }

                          @Override
                          public void onError(Throwable throwable) {
                            Log.e(TAG, "FUNCTION : drawDriverToDropOffRoute => getRoute => ERROR => " + throwable.toString());
                            throwable.printStackTrace();
                          }

                          @Override
                          public void onNext(List<LatLng> latLngs) {
                            Log.i(TAG, "FUNCTION : drawPickUpToDropOffRoute => getRoute => onNext");
                            // The options are kept in a field so the map-ready callback below can
                            // read them. The line is 12 px wide and geodesic, in the app's blue.
                            pickupToDropOffPolylineOptions = new PolylineOptions()
                                    .width(12)
                                    .color(Color.rgb(0, 153, 228))
                                    .geodesic(true)
                                    .addAll(latLngs);

                            // Waits for the map on every draw, so a route that arrives before the
                            // map is ready is still drawn once the map appears.
                            mOngoingMapFragment.onMapReady().subscribe(new Subscriber<GoogleMap>() {
                              @Override
                              public void onCompleted() {

                              }

                              @Override
                              public void onError(Throwable throwable) {
                                Log.e(TAG, "FUNCTION : drawDriverToDropOffRoute => onMapReady => ERROR => " + throwable.toString());
                                throwable.printStackTrace();
                              }

                              @Override
                              public void onNext(GoogleMap googleMap) {
                                Log.i(TAG, "FUNCTION : drawDriverToDropOffRoute => onMapReady => onNext");

                                // Removing the previous line first keeps exactly one first-leg
                                // route on the map across the 30-second redraws.
                                if (pickupToDropOffPolyline != null) {
                                  pickupToDropOffPolyline.remove();
                                  pickupToDropOffPolyline = null;
                                }
                                pickupToDropOffPolyline = googleMap.addPolyline(pickupToDropOffPolylineOptions);
                              }
                            });
                          }
                        });
              }
            });
  }

  /**
   * Draw route from driver location to dropOff two (or to pickup for Round Trip) on map.
   */
  private void drawDriverToDropOffTwoOrRoundTripRoute() {
    Log.i(TAG, "FUNCTION : drawDriverToDropOffTwoOrRoundTripRoute");

    // get current location
    ((NeksoApplication) getApplication()).getGeocodingHelper()
            .getUpdatedLocation()
            .first()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<Geolocation>() {
              @Override
              public void onCompleted() {

              }

              @Override
              public void onError(Throwable throwable) {
                Log.e(TAG, "FUNCTION : drawDriverToDropOffTwoOrRoundTripRoute => ERROR => " + throwable.toString());
                throwable.printStackTrace();
              }

              @Override
              public void onNext(Geolocation geolocation) {
                // Same chain as drawDriverToDropOffRoute, but the destination depends on the ride
                // type.
                Log.i(TAG, "FUNCTION : drawDriverToDropOffTwoOrRoundTripRoute => location received");

                // check RideType if it is ROUND_TRIP we will get start point else if it is SECOND_DESTINATION we will get dropOffTwo location
                Geolocation destinationGeo;
                // A round trip returns to where the ride started, so the pickup is the target.
                // Every other type uses the first extra destination.
                if (mRideInfo.getRideType().equals(RideType.ROUND_TRIP)) {
                  destinationGeo = mRideInfo.getPickup().getGeolocation();
                } else {
                  destinationGeo = mRideInfo.getExtraDestinations().get(0).getDestination().toGeolocation();
                }
                Constants.BUSINESS_DELEGATE.getGeoComponentBI().getRoute(geolocation, destinationGeo)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(ContentParser::parseRoute)
                        .map(geoRoute -> decodePolyline(geoRoute.polyline))
                        .subscribe(new Subscriber<List<LatLng>>() {
                          @Override
                          public void onCompleted() {

                          }

                          @Override
                          public void onError(Throwable throwable) {
                            Log.e(TAG, "FUNCTION : drawDriverToDropOffTwoOrRoundTripRoute => getRouteCedar => ERROR => " + throwable.toString());
                            throwable.printStackTrace();
                          }

                          @Override
                          public void onNext(List<LatLng> latLngs) {
                            Log.i(TAG, "FUNCTION : drawDriverToDropOffTwoOrRoundTripRoute => getRouteCedar => onNext");
                            dropOffToDropOffTwoPolylineOptions = new PolylineOptions()
                                    .width(12)
                                    .color(Color.rgb(0, 153, 228))
                                    .geodesic(true)
                                    .addAll(latLngs);

                            mOngoingMapFragment.onMapReady().subscribe(new Subscriber<GoogleMap>() {
                              @Override
                              public void onCompleted() {

                              }

                              @Override
                              public void onError(Throwable throwable) {
                                Log.e(TAG, "FUNCTION : drawDriverToDropOffTwoOrRoundTripRoute => onMapReady => ERROR => " + throwable.toString());
                                throwable.printStackTrace();
                              }

                              @Override
                              public void onNext(GoogleMap googleMap) {
                                Log.i(TAG, "FUNCTION : drawDriverToDropOffTwoOrRoundTripRoute => onMapReady => onNext");

                                // Replaces any earlier onward-leg line, as the first-leg method
                                // does.
                                if (dropOffToDropOffTwoPolyline != null) {
                                  dropOffToDropOffTwoPolyline.remove();
                                  dropOffToDropOffTwoPolyline = null;
                                }

                                // The first-leg line is also removed, so after arrival only the
                                // route to the next target is shown.
                                if (pickupToDropOffPolyline != null) {
                                  pickupToDropOffPolyline.remove();
                                  pickupToDropOffPolyline = null;
                                }

                                dropOffToDropOffTwoPolyline = googleMap.addPolyline(dropOffToDropOffTwoPolylineOptions);
                              }
                            });
                          }
                        });
              }
            });
  }


  private void bindOngoingServiceToActivity() {
    // Binds only when the service is running. Any earlier bind subscription is dropped first, so
    // repeated calls do not keep several bindings alive.
    Log.i(TAG, "FUNCTION : bindOngoingServiceToActivity");
    if (OngoingService.isStarted()) {
      Log.i(TAG, "FUNCTION : bindOngoingServiceToActivity => OngoingService STARTED");

      RxHelper.unsubscribeIfNotNull(mServiceSubscription);
      mServiceSubscription = new CompositeSubscription();

      mServiceSubscription.add(OngoingService.bindService(this)
              .subscribe(new Subscriber<OngoingService>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable throwable) {
                  Log.e(TAG, "FUNCTION : bindOngoingServiceToActivity => ERROR => " + throwable.toString());
                  throwable.printStackTrace();
                }

                @Override
                public void onNext(OngoingService ongoingService) {
                  Log.i(TAG, "FUNCTION : bindOngoingServiceToActivity => bounded");
                  // The bound service is kept for the request API calls, the pull of pending
                  // requests and the MQTT events.
                  mOngoingService = ongoingService;
                }
              }));
    }
  }

  /**
   * handle WaitingTime Intent.
   * <p>
   * serialize waiting intent to waiting object and then call show waitingTime dialog.
   */
  private void handleWaitingTimeIntent() {
    // Listens for waiting-time request broadcasts and opens a dialog for each one. The receiver
    // lives in the ongoing composite, so it is active only between onResume and onPause.
    Log.i(TAG, "FUNCTION : handleWaitingTimeIntent");
    ongoingBroadcastComposition.add(ContentObservable.fromBroadcast(this, Functions.getIntentFilter("com.tornevo.carpino.driver.intent.action.WAITING_TIME_ACTIVITY"))
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribe(new Subscriber<Intent>() {
              @Override
              public void onCompleted() {
              }

              @Override
              public void onError(Throwable e) {
                Log.i(TAG, "FUNCTION : handleWaitingTimeIntent => onError => " + e.toString());
                e.printStackTrace();
              }

              @Override
              public void onNext(Intent intent) {
                Log.i(TAG, "FUNCTION : handleWaitingTimeIntent => intent received");
                // The request arrives as a Serializable extra and is cast to Waiting, so the
                // sender must put a Waiting under this key.
                Waiting waiting = (Waiting) intent.getSerializableExtra("com.tornevo.carpino.driver.intent.action.WAITING_TIME_OBJ");
                showWaitingTimeRequestDialog(waiting);

              }
            }));
  }

  /**
   * handle RoundTrip Intent.
   * <p>
   * serialize roundTrip intent to roundTrip object and then call showRoundTrip dialog.
   */
  private void handleRoundTripIntent() {
    // Same receiver pattern as handleWaitingTimeIntent, for round-trip requests.
    Log.i(TAG, "FUNCTION : handleRoundTripIntent");
    ongoingBroadcastComposition.add(ContentObservable.fromBroadcast(this, Functions.getIntentFilter("com.tornevo.carpino.driver.intent.action.ROUND_TRIP_ACTIVITY"))
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribe(new Subscriber<Intent>() {
              @Override
              public void onCompleted() {
              }

              @Override
              public void onError(Throwable e) {
                Log.i(TAG, "FUNCTION : handleRoundTripIntent => onError => " + e.toString());
                e.printStackTrace();
              }

              @Override
              public void onNext(Intent intent) {
                Log.i(TAG, "FUNCTION : handleRoundTripIntent => intent received");
                RoundTrip roundTrip = (RoundTrip) intent.getSerializableExtra("com.tornevo.carpino.driver.intent.action.ROUND_TRIP_OBJ");
                showRoundTripRequestDialog(roundTrip);

              }
            }));
  }

  /**
   * handle SecondDestinationIntent Intent.
   * <p>
   * serialize secondDestination intent to secondDestination object and then call showSecondDestinationRequestDialog dialog.
   */
  private void handleSecondDestinationIntent() {
    // Same receiver pattern as handleWaitingTimeIntent, for second-destination requests.
    Log.i(TAG, "FUNCTION : handleSecondDestinationIntent");
    ongoingBroadcastComposition.add(ContentObservable.fromBroadcast(this, Functions.getIntentFilter("com.tornevo.carpino.driver.intent.action.SECOND_DESTINATION_ACTIVITY"))
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribe(new Subscriber<Intent>() {
              @Override
              public void onCompleted() {
              }

              @Override
              public void onError(Throwable e) {
                Log.i(TAG, "FUNCTION : handleSecondDestinationIntent => onError => " + e.toString());
                e.printStackTrace();
              }

              @Override
              public void onNext(Intent intent) {
                Log.i(TAG, "FUNCTION : handleSecondDestinationIntent => intent received");
                SecondDestination secondDestination = (SecondDestination) intent.getSerializableExtra("com.tornevo.carpino.driver.intent.action.SECOND_DESTINATION_OBJ");
                showSecondDestinationRequestDialog(secondDestination);
              }
            }));
  }


  /**
   * show waitingTimeRequestDialog with messages such as
   * - form requestMessageBuilder
   * - total waiting time
   * - total payable
   *
   * @param waiting - Waiting Object
   */
  @SuppressLint("DefaultLocale")
  private void showWaitingTimeRequestDialog(Waiting waiting) {

    // Only one passenger request dialog is on screen at a time. A newer request dismisses the one
    // currently showing.
    if (globalOngoingPassengerRequestDialog != null) {
      if (globalOngoingPassengerRequestDialog.isShowing()) {
        globalOngoingPassengerRequestDialog.dismiss();
        globalOngoingPassengerRequestDialog = null;
      }
    }

    // set description message via requestMessageBuilder
    StringBuilder requestMessageBuilder = new StringBuilder();
    // The message is built with HTML font tags so the requested duration shows in color. The
    // duration is converted to Persian digits.
    requestMessageBuilder.append("مسافر درخواست اضافه کردن توقف به مدت ");
    requestMessageBuilder.append("<font color=\"#9d0e55\">" + ConverterUtil.convertToPersianNumber(getWaitingTimeInStandardMode(waiting.getWaitingTime())) + "</font>");
    requestMessageBuilder.append(" را دارد.");

    // if previous waiting time > 0 so new message form need to add
    // previous waiting + new waiting = total
    if (mRideInfo.getWaitingTime() > 0) {
      requestMessageBuilder.append("\n کل زمان توقف : ");
      requestMessageBuilder.append("<font color=\"#9d0e55\">" + ConverterUtil.convertToPersianNumber(getWaitingTimeInStandardMode(mRideInfo.getWaitingTime() + waiting.getWaitingTime())) + "</font>");
    }

    globalOngoingPassengerRequestDialog = new OngoingPassengerRequestDialog(
            this,
            OngoingRequest.ONGOING_REQUEST_TYPE.waitingTime,
            requestMessageBuilder.toString(),
            /* priceValue */String.format("%,d", waiting.getExtraPrice()) + " ریال",
            /* totalPriceValue */String.format("%,d", (long) (waiting.getExtraPrice() + mRideInfo.getPriceInfo().getTotal())) + " ریال",
            new OngoingRequestDialogListener() {
              @Override
              public void onAccept() {
                // Accept and decline both set the status on the received request and send it
                // through the same API call. Only the status differs.
                waiting.setStatus(OngoingRequest.ONGOING_REQUEST_STATUS.accepted.toString());
                BillingActivity.this.callWaitingTimeApi(waiting);
              }

              @Override
              public void onDecline() {
                waiting.setStatus(OngoingRequest.ONGOING_REQUEST_STATUS.rejected.toString());
                BillingActivity.this.callWaitingTimeApi(waiting);
              }
            }
    );

    globalOngoingPassengerRequestDialog.show();
  }

  /**
   * show secondDestinationRequestDialog with messages such as
   * - address of second destination
   * - total payable
   *
   * @param secondDestination - secondDestination Object
   */
  private void showSecondDestinationRequestDialog(SecondDestination secondDestination) {

    if (globalOngoingPassengerRequestDialog != null) {
      if (globalOngoingPassengerRequestDialog.isShowing()) {
        globalOngoingPassengerRequestDialog.dismiss();
        globalOngoingPassengerRequestDialog = null;
      }
    }

    // The requested address is wrapped in quotes and a colored font tag for the dialog message.
    String clickableRedPartOfMessage = "<font color=\"#9d0e55\"> \"" + secondDestination.getAddress() + "\"</font>";
    globalOngoingPassengerRequestDialog = new OngoingPassengerRequestDialog(
            this,
            OngoingRequest.ONGOING_REQUEST_TYPE.secondDestination,
            "مسافر درخواست مقصد دوم به آدرس " + clickableRedPartOfMessage + " را دارد.",
            /* priceValue */String.format("%,d", secondDestination.getExtraPrice()) + " ریال",
            /* totalPriceValue */String.format("%,d", (long) (secondDestination.getExtraPrice() + mRideInfo.getPriceInfo().getTotal())) + " ریال",
            new OngoingRequestDialogListener() {
              @Override
              public void onAccept() {
                secondDestination.setStatus(OngoingRequest.ONGOING_REQUEST_STATUS.accepted.toString());
                BillingActivity.this.callSecondDestinationApi(secondDestination);
              }

              @Override
              public void onDecline() {
                secondDestination.setStatus(OngoingRequest.ONGOING_REQUEST_STATUS.rejected.toString());
                BillingActivity.this.callSecondDestinationApi(secondDestination);
              }
            }
    );
    globalOngoingPassengerRequestDialog.show();
  }

  /**
   * show roundTripDialog with messages such as
   * - description
   * - total payable
   *
   * @param roundTrip - roundTrip Object
   */
  private void showRoundTripRequestDialog(RoundTrip roundTrip) {

    if (globalOngoingPassengerRequestDialog != null) {
      if (globalOngoingPassengerRequestDialog.isShowing()) {
        globalOngoingPassengerRequestDialog.dismiss();
        globalOngoingPassengerRequestDialog = null;
      }
    }

    // Unlike the other two dialogs, the round-trip message is fixed text with no variable part.
    String requestMessage = "مسافر درخواست سفر رفت و برگشت را دارد.";
    globalOngoingPassengerRequestDialog = new OngoingPassengerRequestDialog(
            this,
            OngoingRequest.ONGOING_REQUEST_TYPE.roundTrip,
            /* message */requestMessage,
            /* priceValue */String.format("%,d", roundTrip.getExtraPrice()) + " ریال",
            /* totalPriceValue */String.format("%,d", (long) (roundTrip.getExtraPrice() + mRideInfo.getPriceInfo().getTotal())) + " ریال",
            new OngoingRequestDialogListener() {
              @Override
              public void onAccept() {
                roundTrip.setStatus(OngoingRequest.ONGOING_REQUEST_STATUS.accepted.toString());
                BillingActivity.this.callRoundTripApi(roundTrip);
              }

              @Override
              public void onDecline() {
                roundTrip.setStatus(OngoingRequest.ONGOING_REQUEST_STATUS.rejected.toString());
                BillingActivity.this.callRoundTripApi(roundTrip);
              }
            }
    );
    globalOngoingPassengerRequestDialog.show();
  }


  /**
   * call accept or reject waitingTime Api.
   *
   * @param toSend - waitingTime object which contains accept or reject waitingTime status.
   */
  public void callWaitingTimeApi(Waiting toSend) {
    Log.i(TAG, "FUNCTION : callWaitingTimeApi");
    // The request is rebuilt with only the ride id, status and waiting time, so no other field of
    // the broadcast object is sent.
    Waiting waitingRequest = new Waiting();
    waitingRequest.setRideId(toSend.getRideId());
    waitingRequest.setStatus(toSend.getStatus());
    waitingRequest.setWaitingTime(toSend.getWaitingTime());

    mOngoingService.respondToWaiting(waitingRequest).subscribe(new Subscriber<Waiting>() {
      @Override
      public void onCompleted() {
      }

      @Override
      public void onError(Throwable e) {
        Log.e(TAG, "FUNCTION : callWaitingTimeApi => onError => " + e.toString());
        e.printStackTrace();
        // Only HTTP errors give user feedback: a 404 shows the expired-request message and any
        // other code shows a generic toast. Errors of other kinds are only logged.
        if (e instanceof HttpException) {
          HttpException httpException = (HttpException) e;
          if (httpException.code() == 404) {
            expiredRequestMessage();
          } else {
            Toasty.info(BillingActivity.this, "خطا در برقراری ارتباط").show();
          }
        }
      }

      @Override
      public void onNext(Waiting waiting) {
        Log.i(TAG, "FUNCTION : callWaitingTimeApi => onNext");
        if (waiting != null) {
          // An accepted response refreshes the ride from the server, since price and waiting time
          // have changed, and sends an accepted event. A rejected response only sends the rejected
          // event. Any other status does nothing.
          if (waiting.getStatus().equals(OngoingRequest.ONGOING_REQUEST_STATUS.accepted.toString())) {
            pullRideObjAndUpdateUI();
            BillingActivity.this.sendEventViaMQTT(EventMessage.EVENT_TYPE.REQUEST_ACCEPTED_BY_DRIVER);
          } else if (waiting.getStatus().equals(OngoingRequest.ONGOING_REQUEST_STATUS.rejected.toString())) {
            BillingActivity.this.sendEventViaMQTT(EventMessage.EVENT_TYPE.REQUEST_REJECTED_BY_DRIVER);
          }
        }
      }
    });
  }

  /**
   * call accept or reject Second Destination Api.
   *
   * @param toSend - SecondDestination object which contains accept or reject SecondDestination status.
   */
  public void callSecondDestinationApi(SecondDestination toSend) {
    Log.i(TAG, "FUNCTION : callSecondDestinationApi");
    // Only the ride id, status and coordinates are sent. The address and price from the broadcast
    // are not part of the request.
    SecondDestination secondDestinationRequest = new SecondDestination();
    secondDestinationRequest.setRideId(toSend.getRideId());
    secondDestinationRequest.setStatus(toSend.getStatus());
    secondDestinationRequest.setLat(toSend.getLat());
    secondDestinationRequest.setLng(toSend.getLng());
    mOngoingService.respondToSecondDestination(secondDestinationRequest).subscribe(new Subscriber<SecondDestination>() {

      @Override
      public void onCompleted() {
      }

      @Override
      public void onError(Throwable e) {
        Log.e(TAG, "FUNCTION : callSecondDestinationApi => onError => " + e.toString());
        e.printStackTrace();
        if (e instanceof HttpException) {
          HttpException httpException = (HttpException) e;
          if (httpException.code() == 404) {
            expiredRequestMessage();

          } else {
            Toasty.info(BillingActivity.this, "خطا در برقراری ارتباط").show();
          }
        }
      }

      @Override
      public void onNext(SecondDestination secondDestination) {
        Log.i(TAG, "FUNCTION : callSecondDestinationApi => onNext");
        if (secondDestination != null) {
          // Handles the response in the same way as callWaitingTimeApi: a refresh plus an accepted
          // event, or only a rejected event.
          if (secondDestination.getStatus().equals(OngoingRequest.ONGOING_REQUEST_STATUS.accepted.toString())) {
            pullRideObjAndUpdateUI();
            BillingActivity.this.sendEventViaMQTT(EventMessage.EVENT_TYPE.REQUEST_ACCEPTED_BY_DRIVER);
          } else if (secondDestination.getStatus().equals(OngoingRequest.ONGOING_REQUEST_STATUS.rejected.toString())) {
            BillingActivity.this.sendEventViaMQTT(EventMessage.EVENT_TYPE.REQUEST_REJECTED_BY_DRIVER);
          }
        }
      }
    });
  }

  /**
   * call accept or reject RoundTrip Api.
   *
   * @param toSend - RoundTrip object which contains accept or reject RoundTrip status.
   */
  public void callRoundTripApi(RoundTrip toSend) {
    Log.i(TAG, "FUNCTION : callRoundTripApi");
    // The round-trip response is built and handled with the same fields and rules as the
    // second-destination one.
    RoundTrip roundTripRequest = new RoundTrip();
    roundTripRequest.setRideId(toSend.getRideId());
    roundTripRequest.setStatus(toSend.getStatus());
    roundTripRequest.setLat(toSend.getLat());
    roundTripRequest.setLng(toSend.getLng());
    mOngoingService.respondToRoundTrip(roundTripRequest).subscribe(new Subscriber<RoundTrip>() {
      @Override
      public void onCompleted() {
      }

      @Override
      public void onError(Throwable e) {
        Log.e(TAG, "FUNCTION : callRoundTripApi => onError => " + e.toString());
        e.printStackTrace();
        if (e instanceof HttpException) {
          HttpException httpException = (HttpException) e;
          if (httpException.code() == 404) {
            expiredRequestMessage();
          } else {
            Toasty.info(BillingActivity.this, "خطا در برقراری ارتباط").show();
          }
        }
      }

      @Override
      public void onNext(RoundTrip roundTrip) {
        Log.i(TAG, "FUNCTION : callRoundTripApi => onNext");
        if (roundTrip != null) {
          if (roundTrip.getStatus().equals(OngoingRequest.ONGOING_REQUEST_STATUS.accepted.toString())) {
            pullRideObjAndUpdateUI();
            BillingActivity.this.sendEventViaMQTT(EventMessage.EVENT_TYPE.REQUEST_ACCEPTED_BY_DRIVER);
          } else if (roundTrip.getStatus().equals(OngoingRequest.ONGOING_REQUEST_STATUS.rejected.toString())) {
            BillingActivity.this.sendEventViaMQTT(EventMessage.EVENT_TYPE.REQUEST_REJECTED_BY_DRIVER);
          }
        }
      }
    });
  }

  /**
   * pull rideObj and then update UI
   * - Note that also update rideObject SharedPreference.
   */
  private void pullRideObjAndUpdateUI() {
    Log.i(TAG, "FUNCTION : pullRideObjAndUpdateUI");
    // Fetches the ride by id, merges selected server fields into the stored ride, saves it and
    // redraws the screen.
    pullRideObject(mRideInfo.getId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<RideInfo>() {
              @Override
              public void onCompleted() {

              }

              @Override
              public void onError(Throwable e) {
                Log.e(TAG, "FUNCTION : pullRideObjAndUpdateUI => onError => " + e.toString());
                e.printStackTrace();
              }

              @Override
              public void onNext(RideInfo rideInfo) {
                Log.i(TAG, "FUNCTION : pullRideObjAndUpdateUI => onNext");
                if (rideInfo != null) {

                  // update rideObj and its variables
                  mRideInfo = SharedPreferencesHelper.get(BillingActivity.this, SharedPreferencesHelper.Property.RIDE, RideInfo.class);
                  mRideInfo.getPriceInfo().setCouponDiscount(rideInfo.getPriceInfo().getCouponDiscount());
                  mRideInfo.getPriceInfo().setPayable(rideInfo.getPriceInfo().getPayable());
                  mRideInfo.getPriceInfo().setPromotionDiscount(rideInfo.getPriceInfo().getPromotionDiscount());
                  mRideInfo.getPriceInfo().setTotal(rideInfo.getPriceInfo().getTotal());
                  mRideInfo.getPaymentInfo().setStatus(rideInfo.getPaymentInfo().getStatus());
                  mRideInfo.getPaymentInfo().setType(rideInfo.getPaymentInfo().getType());
                  mRideInfo.setStatus(rideInfo.getStatus());
                  mRideInfo.setWaitingTime(rideInfo.getWaitingTime());
                  mRideInfo.setRideType(rideInfo.getRideType());
                  // The extra destinations are replaced as a whole, which is how an accepted
                  // second destination becomes visible to the route and marker code.
                  mRideInfo.setExtraDestinations(rideInfo.getExtraDestinations());
                  SharedPreferencesHelper.put(BillingActivity.this, SharedPreferencesHelper.Property.RIDE, mRideInfo);
                  // Redraws everything, so new prices, waiting time and ride type take effect
                  // right away.
                  setUIElementsOfBillingActivity();
                }
              }
            });
  }

  /**
   * redraw the route 5 seconds after start and then every 30 seconds.
   */
  private void setUpdateRouteEachNSecond() {
    Log.i(TAG, "FUNCTION : setUpdateRouteEachNSecond");
    // interval(5, 30) emits first after 5 seconds and then every 30, that is at about 5 s, 35 s,
    // 65 s and so on. Each tick recomputes which leg to draw.
    timerCompositeSubscription.add(
            Observable.interval(5, 30, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<Long>() {
                      @Override
                      public void onCompleted() {

                      }

                      @Override
                      public void onError(Throwable throwable) {
                        Log.e(TAG, "FUNCTION : setUpdateRouteEachNSecond => ERROR => " + throwable.toString());
                        throwable.printStackTrace();
                      }

                      @Override
                      public void onNext(Long aLong) {
                        Log.i(TAG, "FUNCTION : setUpdateRouteEachNSecond => Seconds Passed => will draw route");
                        // Each tick starts a new location and route request. The map changes still
                        // happen on the main thread because of observeOn inside the draw methods.
                        checkAndDrawWhichRouteMustBeShowedInState();

                      }
                    })
    );
  }

  /**
   * handle ActorLocation BroadCast Intent Then
   * 1- Serialize Location
   * 2- Update driver Location
   * 3- Move Camera to driver location.
   */
  private void handleActorLocationBroadCastIntent() {
    Log.i(TAG, "FUNCTION : handleActorLocationBroadCastIntent");
    // Turns each actor-location broadcast into a Geolocation in two steps: the intent is mapped to
    // an actor-location payload, then the geolocation is extracted from it.
    addSubscription(ContentObservable.fromBroadcast(this, new IntentFilter("com.tornevo.carpino.driver.intent.action.ACTOR_LOCATION"))
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .map(RxHelper.applyIntentToActorLocation())
            .map(RxBus::getDataActor)
            .subscribe(new Subscriber<Geolocation>() {
              @Override
              public void onCompleted() {
              }

              @Override
              public void onError(Throwable throwable) {
                Log.e(TAG, "FUNCTION : handleActorLocationBroadCastIntent => ERROR => " + throwable.toString());
                throwable.printStackTrace();
              }

              @Override
              public void onNext(Geolocation geolocation) {
                Log.i(TAG, "FUNCTION : handleActorLocationBroadCastIntent => geolocation received => " + geolocation.toString());
                // Moves the driver marker and also recenters the camera on the driver.
                mOngoingMapFragment.updateDriverLocationAndMoveCameraToDriverLocation(geolocation);
              }
            }));
  }

  /**
   * back button is ignored on this screen.
   */
  @Override
  public void onBackPressed() {
  }

  @Override
  protected void setupReferences() {
  }


  /**
   * show ride cost and passenger payable price.
   */
  private void showPayableAndCostPrice() {
    // Fills the cost and payable labels from the ride's price info without touching the map, so a
    // broadcast can refresh prices cheaply.
    Log.i(TAG, "FUNCTION : showPayableAndCostPrice");
    PriceInfo priceInfo = mRideInfo.getPriceInfo();

    //show ride cost
    String costPrice = String.format("%,d", Long.parseLong("" + (long) mRideInfo.getPriceInfo().getTotal()));
    rideCostTv.setText(costPrice);

    String payablePrice;
    // For cash rides the payable amount is shown. For any other payment type, 0 is shown, because
    // nothing is collected from the passenger.
    if (mRideInfo.getPaymentInfo().getType().equals(PaymentType.CASH)) {
      Log.i(TAG, "FUNCTION : showPayableAndCostPrice => CASH");
      payablePrice = String.format("%,d", Long.parseLong("" + (long) priceInfo.getPayable()));
    } else {
      Log.i(TAG, "FUNCTION : showPayableAndCostPrice => CREDIT");
      payablePrice = String.format("%,d", Long.parseLong("0"));
    }

    // passenger payable is zero when payment is not cash
    passengerPayableTv.setText(payablePrice);
  }

  @Override
  @OnClick({R.id.go_to_current_location_iv_billing_activity
          , R.id.show_traffic_Iv_billing_activity
          , R.id.check_passenger_ongoing_requests_btn
          , R.id.share_route_with_other_apps_ib_billing_activity
          , R.id.call_to_support_ib_billing_activity
          , R.id.close_ride_tv_billing_activity
  })
  public void onClick(View view) {
    // Rapid repeated taps are dropped by isDoubleClick before any action runs.
    if (!isDoubleClick()) {
      switch (view.getId()) {
        case R.id.call_to_support_ib_billing_activity:
          // Dials the support number from getSOSPhoneNumber.
          Functions.launchDialer(this, getSOSPhoneNumber());
          break;
        case R.id.share_route_with_other_apps_ib_billing_activity:
          shareRouteWithOtherApps();
          break;
        case R.id.check_passenger_ongoing_requests_btn:
          // Asks the service to fetch pending passenger requests, which come back through the
          // request broadcasts, and refreshes the ride in case one was already accepted.
          mOngoingService.pullAllOngoingRequestEvents();
          pullRideObjAndUpdateUI();
          break;
        case R.id.show_traffic_Iv_billing_activity:
          // The traffic toggle does nothing until the map-ready callback has set the map field.
          if (mOngoingMapFragment.mMap != null) {
            if (mOngoingMapFragment.mMap.isTrafficEnabled()) {
              mOngoingMapFragment.mMap.setTrafficEnabled(false);
            } else {
              mOngoingMapFragment.mMap.setTrafficEnabled(true);
            }
          }
          break;
        case R.id.go_to_current_location_iv_billing_activity:
          // Recenters the map on the driver through the fragment.
          mOngoingMapFragment.moveToCurrentLocation();
          break;
        case R.id.close_ride_tv_billing_activity:
          closeRideAndDoItsJobs();
          break;
      }
    }
  }

  /**
   * show loading for 2 seconds, then mark driver as arrived to first dropOff and update UI.
   */
  private void doArrivedToFirstDropOffClickedActions() {
    // Shows a busy state for 2 seconds, then marks the first dropoff as reached and redraws the
    // screen.
    Log.i(TAG, "FUNCTION : doArrivedToFirstDropOffClickedActions");
    rideActionsStateRl.setBackgroundColor(getResources().getColor(R.color.dark_gray));
    loadingAnimationProgress.setVisibility(View.VISIBLE);
    driverArrivedToFirstDropOffTv.setVisibility(View.GONE);
    Handler handler = new Handler();
    // The 2000 ms delay runs on a Handler created here on the main thread, so the UI changes
    // inside run() happen there.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        // set DriverArrivedToFirstDropTo True
        OngoingService.setDriverArrivedToFirstDropOff(true);
        // With the arrival flag now true, the redraw switches the route to the onward leg and
        // swaps the visible hold button to close.
        setUIElementsOfBillingActivity();
        rideActionsStateRl.setBackgroundColor(getResources().getColor(R.color.App_primary));
        loadingAnimationProgress.setVisibility(View.GONE);
        closeRideTv.setVisibility(View.VISIBLE);
      }
    }, 2000);
  }

  /**
   * launch any app that support google map intent.
   */
  private void shareRouteWithOtherApps() {
    // Opens a chooser for a map app with the destination. The pickup coordinates are only used by
    // the web fallback.
    Log.i(TAG, "FUNCTION : shareRouteWithOtherApps");
    String srcLat = "";
    String srcLong = "";
    srcLat = srcLat + mRideInfo.getPickup().getLatitude();
    srcLong = srcLong + mRideInfo.getPickup().getLongitude();

    String dstLat = "";
    String dstLong = "";
    dstLat = dstLat + mRideInfo.getDropoff().getLatitude();
    dstLong = dstLong + mRideInfo.getDropoff().getLongitude();

    try {
      // if driver arrived to drop off so should share dropOff two route
      if (OngoingService.isDriverArrivedToFirstDropOff()) {
        dstLat = "" + mRideInfo.getExtraDestinations().get(0).getDestination().toGeolocation().getLatitude();
        dstLong = "" + mRideInfo.getExtraDestinations().get(0).getDestination().toGeolocation().getLongitude();
      }

      // Builds a geo URI for the destination. For example, a destination of 35.7,51.4 gives
      // "geo:35.7,51.4?q=35.7,51.4".
      String temp = "geo:" + dstLat + "," + dstLong + "?q=" + dstLat + "," + dstLong;
      final Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(temp));
      startActivity(Intent.createChooser(intent, "Select an application1"));
    } catch (Exception e) {
      // Fallback directions URL with the source (saddr) and destination (daddr) as lat,lng pairs.
      String temp2 = "http://maps.google.com/maps?f=d&hl=en&saddr=" + srcLat + "," + srcLong + "&daddr=" + dstLat + "," + dstLong;
      final Intent intent2 = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(temp2));
      startActivity(Intent.createChooser(intent2, "Select an application"));
    }

  }

  /**
   * do some action when clicking on close ride.
   */
  private void closeRideAndDoItsJobs() {
    // Shows the busy state, gets one current location and asks the payment service to create a
    // payment for this ride with the location as a "lat,lng" string.
    Log.i(TAG, "FUNCTION : closeRideAndDoItsJobs");

    rideActionsStateRl.setBackgroundColor(getResources().getColor(R.color.dark_gray));
    loadingAnimationProgress.setVisibility(View.VISIBLE);
    closeRideTv.setVisibility(View.GONE);

    // get current location
    ((NeksoApplication) getApplication()).getGeocodingHelper()
            .getUpdatedLocation()
            .first()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<Geolocation>() {
              @Override
              public void onCompleted() {
                // Nothing
              }

              @Override
              public void onError(Throwable throwable) {
                Log.e(TAG, "FUNCTION : closeRideAndDoItsJobs => ERROR => " + throwable.toString());
                throwable.printStackTrace();
              }

              @Override
              public void onNext(Geolocation geolocation) {

                addSubscription(
                        Constants.BUSINESS_DELEGATE.getPaymentBI()
                                .create(mRideInfo.getId(), null, geolocation.getLatitude() + "," + geolocation.getLongitude())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<PaymentResultInfo>() {
                                  @Override
                                  public void onCompleted() {

                                  }

                                  @Override
                                  public void onError(Throwable throwable) {
                                    Log.e(TAG, "FUNCTION : closeRideAndDoItsJobs => ERROR => " + throwable.toString());
                                    throwable.printStackTrace();

                                    // A ride cancelled by the system restores the buttons, shows a
                                    // notice and goes on to the ongoing check and rating. Any
                                    // other error only restores the buttons and asks the driver to
                                    // try again.
                                    if ((NeksoException) throwable instanceof CancelRideException) {
                                      // SHow and set Message of Canceled Ride
                                      closeRideTv.setVisibility(View.VISIBLE);
                                      loadingAnimationProgress.setVisibility(View.GONE);
                                      rideActionsStateRl.setBackgroundColor(getResources().getColor(R.color.App_primary));
                                      Toasty.info(BillingActivity.this, "سفر شما توسط سیستم پایان یافته است").show();

                                      BillingActivity.this.checkIfNotInOngoingStateGoToRating();

                                    } else {
                                      // hide and set loader visibility to gone and closeRideBtn to visible
                                      closeRideTv.setVisibility(View.VISIBLE);
                                      loadingAnimationProgress.setVisibility(View.GONE);
                                      rideActionsStateRl.setBackgroundColor(getResources().getColor(R.color.App_primary));
                                      Toasty.info(BillingActivity.this, "خطا در انجام پایان سفر. دوباره تلاش کنید").show();
                                    }
                                  }

                                  @Override
                                  public void onNext(PaymentResultInfo paymentResultInfo) {
                                    Log.i(TAG, "FUNCTION : closeRideAndDoItsJobs => onNext");
                                    // store payment result in ride and go to rating state
                                    PriceInfo priceInfo = mRideInfo.getPriceInfo();
                                    priceInfo.setPaymentResultInfo(paymentResultInfo);
                                    priceInfo.setTotal(paymentResultInfo.getData().getPaymentResult().getTotal());
                                    priceInfo.setPayable(paymentResultInfo.getData().getPaymentResult().getCashShare());
                                    mRideInfo.setPriceInfo(priceInfo);
                                    mRideInfo.getPaymentInfo().setType(paymentResultInfo.getData().getPaymentResult().getType());
                                    SharedPreferencesHelper.put(BillingActivity.this, SharedPreferencesHelper.Property.RIDE, mRideInfo);
                                    checkIfNotInOngoingStateGoToRating();
                                  }
                                })
                );

              }
            });
  }

  /**
   * get current ride info.
   */
  protected RideInfo getRide() {
    // Gives subclasses the current in-memory ride, which may be null before onResume.
    return mRideInfo;
  }

  /**
   * get SOS phone number.
   */
  protected String getSOSPhoneNumber() {
    // Uses the controller's phone from the ride's driver info, with a fixed fallback number when
    // it is null. A null driver or controller info object would throw here.
    String sosPhone = mRideInfo.getDriverInfo().getControllerInfo().getPhone();
    if (sosPhone == null) {
      sosPhone = "1800";
    }
    return sosPhone;
  }

  /**
   * go to MainMapActivity.
   */
  protected void goToMainMap() {
    // Removes the stored config and ride so this screen's onResume does not come back here, stops
    // the service if it is running, and opens the main map.
    SharedPreferencesHelper.remove(this, SharedPreferencesHelper.Property.CONFIG);
    SharedPreferencesHelper.remove(this, SharedPreferencesHelper.Property.RIDE);
    if (OngoingService.isStarted()) {
      OngoingService.stopService(this);
    }
    MainMapActivity.showAndFinish(this);
  }

  /**
   * handle RideObj Updated Broadcast Intent.
   * <p>
   * 1- pull RideObj from sharedPreference if not null
   * 2- show prices
   */
  private void handleRideObjUpdateBroadCastIntent() {
    // On a ride-updated broadcast, only the price labels are refreshed. Addresses, markers and
    // routes wait for the next full redraw.
    Log.i(TAG, "FUNCTION : handleRideObjUpdateBroadCastIntent");
    addSubscription(ContentObservable.fromBroadcast(this, new IntentFilter("com.tornevo.carpino.driver.intent.action.RIDE_INFO_OBJECT_UPDATED_IN_SHARED_PREFERENCES"))
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<Intent>() {
              @Override
              public void onCompleted() {
              }

              @Override
              public void onError(Throwable throwable) {
                Log.e(TAG, "FUNCTION : handleRideObjUpdateBroadCastIntent => ERROR => " + throwable.toString());
                throwable.printStackTrace();
              }

              @Override
              public void onNext(Intent intent) {
                Log.i(TAG, "FUNCTION : handleRideObjUpdateBroadCastIntent => intent received");
                // pull ride object from sharedPreferences and show prices
                if (SharedPreferencesHelper.has(BillingActivity.this, SharedPreferencesHelper.Property.RIDE)) {
                  // If the stored ride has been removed, the previous mRideInfo is kept and its
                  // prices are shown again.
                  mRideInfo = SharedPreferencesHelper.get(BillingActivity.this, SharedPreferencesHelper.Property.RIDE, RideInfo.class);
                }

                showPayableAndCostPrice();
              }
            }));
  }

  /**
   * update payment type from stored ride, then check with server whether ride is still ongoing;
   * on success send ride completed event, stop ongoing service, store ride and go to RatingActivity.
   */
  private void checkIfNotInOngoingStateGoToRating() {
    // Copies the payment type from the stored ride into the in-memory one, then asks the server
    // about the user's ongoing ride. The stored ride must exist, because its payment info is read
    // without a check.
    Log.i(TAG, "FUNCTION : checkIfNotInOngoingStateGoToRating");

    // update payment type from ride stored in sharedPreference
    if (mRideInfo != null) {
      if (mRideInfo.getPaymentInfo() != null) {
        mRideInfo.getPaymentInfo().setType(SharedPreferencesHelper.get(BillingActivity.this, SharedPreferencesHelper.Property.RIDE, RideInfo.class).getPaymentInfo().getType());
      }
    }

    // The call is keyed by the session's user id, not the ride id.
    addSubscription(Constants.BUSINESS_DELEGATE.getRidesBI().isOngoing(SessionManager.getUserId(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<RideInfo>() {
              @Override
              public void onCompleted() {

              }

              @Override
              public void onError(Throwable throwable) {
                Log.i(TAG, "FUNCTION : checkIfNotInOngoingStateGoToRating => ERROR => " + throwable.toString());
                throwable.printStackTrace();
                // Only a NotFoundException with code 603 leads to the main map. Every other error,
                // including other NotFoundException codes, is only logged and the driver stays on
                // this screen.
                NeksoException error = (NeksoException) throwable;
                if (error instanceof NotFoundException) {
                  Log.e(TAG, "FUNCTION : checkIfNotInOngoingStateGoToRating => ERROR => NotFoundException");
                  switch (((NotFoundException) error).getCode()) {
                    case 603:
                      Log.e(TAG, "FUNCTION : checkIfNotInOngoingStateGoToRating => ERROR => NotFoundException => ENTITY_NOT_VALID");
                      MainMapActivity.showAndFinish(BillingActivity.this);
                      break;
                    default:
                      Log.e(TAG, "FUNCTION : checkIfNotInOngoingStateGoToRating => ERROR => NotFoundException => " + ((NotFoundException) error).getCode());
                      break;
                  }
                }
              }

              @Override
              public void onNext(RideInfo rideInfo) {
                // On success the completion event goes out while the service is still bound, then
                // the service stops, and the server's ride replaces the stored one before the
                // rating screen opens with it.
                Log.i(TAG, "FUNCTION : checkIfNotInOngoingStateGoToRating => onNext");
                // send ride completed event
                BillingActivity.this.sendEventViaMQTT(EventMessage.EVENT_TYPE.RIDE_COMPLETED);
                // then stopping on Going service
                OngoingService.stopService(BillingActivity.this);

                SharedPreferencesHelper.put(BillingActivity.this, SharedPreferencesHelper.Property.RIDE, rideInfo);

                // after updating rideInfo go to RatingActivity
                RatingActivity.showAndFinish(BillingActivity.this, rideInfo);
              }
            }));
  }

  /**
   * handle AutoComplete Broadcast Intent.
   * <p>
   * 1- stop ongoingService if it is started
   * 2- delete ride and show AutoComplete Dialog
   */
  private void handleAutoCompleteBroadCastIntent() {
    // Handles the system's auto-complete broadcast for the ride. The receiver is in the long-lived
    // composite, so it keeps working after onStop until onDestroy.
    Log.i(TAG, "FUNCTION : handleAutoCompleteBroadCastIntent");
    broadCastCompositeSubscription.add(
            ContentObservable.fromBroadcast(this, Functions.getIntentFilter("com.tornevo.carpino.driver.intent.action.AUTO_COMPLETE_ACTIVITY"))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .map(RxHelper.applyIntentToAction())
                    .subscribe(new Subscriber<String>() {
                      @Override
                      public void onCompleted() {
                      }

                      @Override
                      public void onError(Throwable throwable) {
                        Log.i(TAG, "FUNCTION : handleAutoCompleteBroadCastIntent => ERROR => " + throwable.toString());
                        throwable.printStackTrace();
                      }

                      @Override
                      public void onNext(String action) {
                        Log.i(TAG, "FUNCTION : handleAutoCompleteBroadCastIntent => intent received");
                        // stop ongoing service if it is started
                        if (OngoingService.isStarted()) {
                          Log.i(TAG, "FUNCTION : handleAutoCompleteBroadCastIntent => ongoing service is started and will be stopped");
                          // The service is stopped and the ride deleted before the dialog appears,
                          // so the ride is already closed locally when the driver sees the notice.
                          OngoingService.stopService(BillingActivity.this);
                        }
                        SessionManager.deleteRide(BillingActivity.this);
                        showAutoCompleteDialog();

                      }
                    })
    );
  }

  /**
   * show autoComplete sweetAlertDialog for driver.
   */
  protected void showAutoCompleteDialog() {
    Log.i(TAG, "FUNCTION : showAutoCompleteDialog");
    // Any auto-complete dialog still showing is dismissed and dropped first, so repeated
    // broadcasts leave a single dialog.
    if (sweetAlertDialog != null) {
      if (sweetAlertDialog.isShowing()) {
        Log.i(TAG, "FUNCTION : showAutoCompleteDialog => is showing and will be dismiss");
        sweetAlertDialog.dismiss();
        sweetAlertDialog.cancel();
        sweetAlertDialog = null;
      }
    }
    sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
    sweetAlertDialog.setCustomImage(R.drawable.error_center_x);
    sweetAlertDialog.setTitleText("سفر به پایان رسید");
    sweetAlertDialog.setContentText("سفر شما توسط سیستم به پایان رسید!");
    sweetAlertDialog.setConfirmText("باشه");
    sweetAlertDialog.show();
    // The dialog cannot be dismissed with back or an outside tap. Confirming is the only way to
    // leave, and it goes to closeRideAndGoToMainMapActivity.
    sweetAlertDialog.setCancelable(false);
    sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
      @Override
      public void onClick(SweetAlertDialog sweetAlertDialog) {
        BillingActivity.this.closeRideAndGoToMainMapActivity();
      }
    });
  }


  /**
   * close ride and stopping onGoing service and its subscriptions and remove ride object from sharedPreference,
   * start ride matching service and go to MainMapActivity.
   */
  protected void closeRideAndGoToMainMapActivity() {
    Log.i(TAG, "FUNCTION : closeRideAndGoToMainMapActivity");
    // Drops the service binding first, then clears the stored ride and stops the service if it is
    // running.
    RxHelper.unsubscribeIfNotNull(mServiceSubscription);
    SharedPreferencesHelper.remove(this, SharedPreferencesHelper.Property.RIDE);
    if (OngoingService.isStarted()) {
      OngoingService.stopService(this);
    }
    // toBlocking().first() blocks the calling thread, here the main thread, until the driver
    // profile is emitted. The profile is needed to restart ride matching.
    DriverProfile driverProfile = DriverProfileManager.getDriverProfile(this).toBlocking().first();
    RideMatchingService.startService(this, driverProfile.toDriverInfo());
    MainMapActivity.showAndFinish(this);
  }

  /**
   * send event via MQTT by ongoing service using its unique function.
   *
   * @param eventType
   */
  protected void sendEventViaMQTT(EventMessage.EVENT_TYPE eventType) {
    // Does nothing when the service is not bound, so events from this screen are silently skipped
    // in that case.
    if (mOngoingService != null) {
      EventMessage eventMessage = new EventMessage();
      eventMessage.setMessageCategory(EventMessage.MESSAGE_CATEGORY.EVENT);
      eventMessage.setEventType(eventType);
      mOngoingService.sendEventViaMQTT(eventMessage);
    }
  }

  /**
   * show and start Progress Bar for buttons dialog.
   */
  private void showAndStartButtonProgressBar(int time) {
    // The value passed in is the elapsed press time divided by 15. For example, 750 ms gives 50.
    Log.i(TAG, "FUNCTION : showAndStartButtonProgressBar");
    billingButtonProgressBar.setVisibility(View.VISIBLE);
    billingButtonProgressBar.setProgress(time);
  }

  /**
   * hide and end Progress Bar.
   */
  private void hideAndEndProgressBar() {
    Log.i(TAG, "FUNCTION : hideAndEndProgressBar");
    // The progress is reset to 0 before hiding, so the next press starts from empty.
    billingButtonProgressBar.setProgress(0);
    billingButtonProgressBar.setVisibility(View.GONE);

  }

  /**
   * Handles hold-to-confirm buttons - shows progress while pressed and runs the action if held long enough.
   */
  private void handleButtonsTouchEventAndViewUpdates(MotionEvent motionEvent, int id) {
    // Press-and-hold gesture. Only ACTION_DOWN and ACTION_UP are handled: down starts a progress
    // timer, and up stops it and runs the action if the press lasted long enough.
    switch (motionEvent.getAction()) {
      case MotionEvent.ACTION_DOWN:

        Log.i(TAG, "FUNCTION : handleButtonsTouchEventAndViewUpdates => motionEvent => ACTION DOWN");
        isActionUp = false;
        // Wall-clock time of the press. Both the progress ticks and the release check measure from
        // it.
        buttonClickedTime = Calendar.getInstance().getTimeInMillis();
        Log.i(TAG, "FUNCTION : handleButtonsTouchEventAndViewUpdates => motionEvent => ACTION DOWN => => update progress => " + buttonClickedTime);

        // save the task to a member variable so we can cancel it later
        progressBarTimer = new java.util.Timer();
        updateProgressTimerTask = new TimerTask() {
          @Override
          public void run() {
            // TimerTask runs on the Timer's own thread, so each tick posts to the main-thread
            // handler before changing the view.
            timerHandler.post(new Runnable() {
              @Override
              public void run() {
                Log.i(TAG, "FUNCTION : handleButtonsTouchEventAndViewUpdates => motionEvent => ACTION DOWN => => current time => " + Calendar.getInstance().getTimeInMillis());
                // For example, 600 ms after the press gives 600 / 15 = 40.
                Long updatedProgress = (Calendar.getInstance().getTimeInMillis() - buttonClickedTime) / 15;
                Log.i(TAG, "FUNCTION : handleButtonsTouchEventAndViewUpdates => motionEvent => ACTION DOWN => => update progress => " + updatedProgress);
                showAndStartButtonProgressBar(updatedProgress.intValue());
                // A tick that was queued before the release still runs after ACTION_UP, so it
                // hides the bar again instead of leaving it shown.
                if (BillingActivity.this.isActionUp) {
                  hideAndEndProgressBar();
                }
              }
            });
          }
        };
        // The first tick runs immediately, then one every 50 ms while the finger is down.
        progressBarTimer.scheduleAtFixedRate(updateProgressTimerTask, 0, 50);
        break;
      case MotionEvent.ACTION_UP:
        Log.i(TAG, "FUNCTION : handleButtonsTouchEventAndViewUpdates => motionEvent => ACTION UP");
        isActionUp = true;
        Long fingerTouchedButtonTime = (Calendar.getInstance().getTimeInMillis() - buttonClickedTime);
        Log.i(TAG, "FUNCTION : handleButtonsTouchEventAndViewUpdates => motionEvent => ACTION UP => touch time => " + fingerTouchedButtonTime);
        // cancel stops further ticks, and purge removes the cancelled task from the timer's queue.
        progressBarTimer.cancel();
        progressBarTimer.purge();
        hideAndEndProgressBar();
        // The threshold is 1500 ms. For example, a 900 ms press only shows the hold hint, while a
        // 1600 ms press runs the action for the touched view.
        if (fingerTouchedButtonTime < 1500) {
          // button released too early
          Toasty.info(this, "لطفا 2 ثانیه دکمه را نگه دارید").show();
          hideAndEndProgressBar();
        } else {
          hideAndEndProgressBar();
          // Dispatches on the id passed by onTouch: close starts the payment flow, arrival starts
          // the 2-second arrival step.
          if (id == R.id.close_ride_tv_billing_activity) {
            // close ride and do its jobs
            closeRideAndDoItsJobs();
          } else if (id == R.id.arrived_to_first_dropoff_tv_billing_activity) {
            doArrivedToFirstDropOffClickedActions();
          }
        }

        break;
    }
  }

  /**
   * Define hold-to-confirm Buttons OnTouchEvent.
   */
  @OnTouch({R.id.close_ride_tv_billing_activity, R.id.arrived_to_first_dropoff_tv_billing_activity})
  public boolean onTouch(View view, MotionEvent motionEvent) {
    // Returns true for the two hold buttons so they consume ACTION_DOWN and also receive the
    // matching ACTION_UP. Any other view is passed to the activity's onTouchEvent and reports
    // false.
    boolean result = false;
    switch (view.getId()) {
      case R.id.close_ride_tv_billing_activity:
        result = true;
        handleButtonsTouchEventAndViewUpdates(motionEvent, R.id.close_ride_tv_billing_activity);
        break;
      case R.id.arrived_to_first_dropoff_tv_billing_activity:
        result = true;
        handleButtonsTouchEventAndViewUpdates(motionEvent, R.id.arrived_to_first_dropoff_tv_billing_activity);
        break;
      default:
        super.onTouchEvent(motionEvent);
        break;
    }
    return result;
  }

  @Override
  public void onCameraIdle() {
    // Passes camera-idle events from the map to the fragment, which has its own handling for them.
    mOngoingMapFragment.onCameraIdle();
  }
}
