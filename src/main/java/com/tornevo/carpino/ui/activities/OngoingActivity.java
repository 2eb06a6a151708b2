/*
 * Runs the driver's screen for a ride in progress, from accepting a passenger up to the pickup. On
 * resume it checks that the ongoing service is running; if it is not, it returns to the main map.
 * Otherwise it creates fresh disposable groups, listens for local broadcasts (actor location, talk
 * messages, passenger requests, ride refresh), binds to the service and starts ETA polling. The
 * ride lives in mRideInfo and is mirrored in shared preferences, which several handlers reload or
 * overwrite. Arrival and pickup are confirmed by holding a button until a progress bar fills,
 * after which the service or the rides API is called and the screen moves on to billing.
 */
package com.tornevo.carpino.ui.activities;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.Toast;

import androidx.core.app.TaskStackBuilder;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.tornevo.carpino.Constants;
import com.tornevo.carpino.NeksoApplication;
import com.tornevo.carpino.R;
import com.tornevo.carpino.activities.DefaultOngoingActivity;
import com.tornevo.carpino.managers.SessionManager;
import com.tornevo.carpino.models.ongoing_manager.OngoingRequest;
import com.tornevo.carpino.notifications.OngoingServiceNotifications;
import com.tornevo.carpino.repository.LocalModel.ActorInfo;
import com.tornevo.carpino.repository.LocalModel.ActorLocation;
import com.tornevo.carpino.repository.LocalModel.CancellationReason;
import com.tornevo.carpino.repository.LocalModel.DriverProfile;
import com.tornevo.carpino.repository.LocalModel.EtaDuration;
import com.tornevo.carpino.repository.LocalModel.EventMessage;
import com.tornevo.carpino.repository.LocalModel.Geolocation;
import com.tornevo.carpino.repository.LocalModel.OngoingMessageType;
import com.tornevo.carpino.repository.LocalModel.PassengerInfo;
import com.tornevo.carpino.repository.LocalModel.RideInfo;
import com.tornevo.carpino.repository.LocalModel.RideStatus;
import com.tornevo.carpino.repository.LocalModel.TalkMessage;
import com.tornevo.carpino.repository.remote.HttpExceptions.CancelRideException;
import com.tornevo.carpino.repository.remote.HttpExceptions.NeksoException;
import com.tornevo.carpino.repository.remote.HttpExceptions.NotFoundException;
import com.tornevo.carpino.services.OngoingService;
import com.tornevo.carpino.services.RideMatchingService;
import com.tornevo.carpino.tools.DialogHelper;
import com.tornevo.carpino.tools.Functions;
import com.tornevo.carpino.tools.RxTools.ContentObservable;
import com.tornevo.carpino.tools.RxTools.DisposableManager;
import com.tornevo.carpino.tools.RxTools.RxHelper;
import com.tornevo.carpino.tools.SharedPreferencesHelper;
import com.tornevo.carpino.tools.geo.ThreeDMapHandler;
import com.tornevo.carpino.views.OngoingPassengerRequestDialog;
import com.tornevo.carpino.views.OngoingRequestDialogListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Also a View.OnTouchListener, so the two hold-to-confirm buttons can measure how long they are
 * pressed. The base class supplies the map fragment, mRideInfo, the message dialogs and the
 * permission checks used here.
 */
public final class OngoingActivity extends DefaultOngoingActivity implements View.OnTouchListener {

    /**
     * Quick-message types offered to the driver; the base class reads them through
     * getOngoingMessageTypes.
     */
    private final static OngoingMessageType[] ONGOING_MESSAGE_TYPES = {
            OngoingMessageType.ARRIVAL_DELAYED,
            OngoingMessageType.PLEASE_WAIT,
            OngoingMessageType.IN_LOCATION,
            OngoingMessageType.CUSTOM_MESSAGE
    };
    private static String TAG = OngoingActivity.class.getName();
    /**
     * Holds the actor-location, talk-message and ride-refresh broadcast observers; it is recreated
     * in initializeSubscriptions and disposed in removeSubscriptions.
     */
    private CompositeDisposable broadCastCompositeSubscription;
    /**
     * mCompositeSubscription holds the pickup API call, and etaTimerCompositeSubscription holds
     * the periodic ETA timer, which is disposed as soon as the driver has arrived.
     */
    private CompositeDisposable mCompositeSubscription;    private CompositeDisposable etaTimerCompositeSubscription;    @BindView(R.id.dropoff_address_ll_ongoing_activity)
    protected LinearLayout dropOffAddressLl;
    /**
     * Holds the three passenger-request broadcast observers. It is disposed in onPause rather than
     * onStop, so those dialogs stop arriving as soon as the screen loses focus.
     */
    private CompositeDisposable ongoingBroadcastComposition;
    /**
     * Holds the ride refresh call made by pullRideObjAndUpdateUI; it is disposed with the other
     * groups in removeSubscriptions.
     */
    private CompositeDisposable ongoingApiComposition;    @BindView(R.id.eta_duration_tv_ongoing_activity)
    protected TextView etaDurationTv;
    @BindView(R.id.passenger_get_in_tv_ongoing_activity)
    protected TextView passengerGetInTv;
    @BindView(R.id.driver_arrived_tv_ongoing_activity)
    protected TextView driverArrivedTv;
    private PolylineOptions driverToPickupRoutePolylineOptions = null;
    private Polyline driverToPickupRoutePolyline = null;
    /**
     * Single slot for the driver-arrived call or the no-show cancellation; each writer disposes
     * the previous value before replacing it.
     */
    private Disposable mSubscription;
    /**
     * Created while the activity is being constructed, so it posts to the main thread; the
     * progress TimerTask uses it to reach the progress bar from the Timer thread.
     */
    private Handler timerHandler = new Handler();
    private TimerTask updateProgressTimerTask;
    private CompositeDisposable mServiceSubscription;
    private Timer progressBarTimer;
    /**
     * Time in milliseconds when the current hold began, set on ACTION_DOWN and read by the timer
     * task and on ACTION_UP.
     */
    private Long buttonClickedTime;
    @BindView(R.id.ongoing_button_actions_pb_ongoing_activity)
    protected ProgressBar ongoingButtonProgressBar;
    /**
     * Set on ACTION_UP so that a timer tick still queued on the handler hides the bar instead of
     * leaving it drawn.
     */
    private boolean isActionUp = false;
    private CompositeDisposable timerCompositeSubscription;    @BindView(R.id.threed_map_iv_ongoing_activity)
    protected ImageView threeDMapIv;
    /**
     * Starts as true, but create3DMapHandler sets it to false before any map callback, so the map
     * begins in 2D mode.
     */
    private boolean isThreeDModeEnabled = true;
    /**
     * Stays null until the map is ready and a first location has been received; the location
     * handler checks for null, while the 3D toggle click does not.
     */
    private ThreeDMapHandler m3DMapHandler;
    @BindView(R.id.pickup_address_tv_ongoing_activity)
    protected TextView pickupAddressTv;    @BindView(R.id.pickup_address_ll_ongoing_activity)
    protected LinearLayout pickUpAddressLL;    @BindView(R.id.dropoff_address_tv_ongoing_activity)
    protected TextView dropOffAddressTv;    @BindView(R.id.ride_actions_state_rl_ongoing_activity)
    protected RelativeLayout rideActionsStateRl;
    @BindView(R.id.loading_animation_progress_ongoing_activity)
    protected View loadingAnimationProgress;
    /**
     * At most one passenger-request dialog is kept; each show method dismisses a visible one
     * before building the next.
     */
    private OngoingPassengerRequestDialog globalOngoingPassengerRequestDialog;
    /**
     * Set only after bindService emits, so it is null early in a resume; the message senders and
     * getAndUpdateEtaInUI check for that.
     */
    private OngoingService mOngoingService;

    /**
     * Waits for the map to be ready, then takes the first location from the geocoding helper. It
     * replaces any existing driver marker with a fresh one at that point and wraps the marker in a
     * ThreeDMapHandler. Both steps are asynchronous, so m3DMapHandler remains null until they
     * finish.
     */
    private void create3DMapHandler() {
        Log.i(TAG, "FUNCTION : create3DMapHandler");
        {
            // The 3D toggle icon is hidden and 3D mode switched off before the handler exists, so
            // the map starts flat.
            threeDMapIv.setVisibility(View.GONE);
            isThreeDModeEnabled = false;
            mOngoingMapFragment.onMapReady().subscribe(new DisposableObserver<GoogleMap>() {
                @Override
                public void onNext(GoogleMap googleMap) {
                    ((NeksoApplication) getApplication()).getGeoCodingHelper().getUpdatedLocation()
                            .firstOrError()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new DisposableSingleObserver<Geolocation>() {
                                @Override
                                public void onSuccess(Geolocation geolocation) {
                                    Log.i(TAG, "FUNCTION : create3DMapHandler => location received => " + geolocation.toString());
                                    // The old marker is removed first, so a second map-ready
                                    // emission does not leave two driver markers on the map.
                                    if (mOngoingMapFragment.mMarkerDriver != null) {
                                        Functions.removeMarker(mOngoingMapFragment.mMarkerDriver);
                                        mOngoingMapFragment.mMarkerDriver = null;
                                    }
                                    Log.i(TAG, "FUNCTION : create3DMapHandler => mOngoingMapFragment.mMarkerDriver IS null.");
                                    mOngoingMapFragment.mMarkerDriver = Functions.addMarker(mOngoingMapFragment.gMap, new MarkerOptions()
                                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_driver_normal))
                                            .position(Functions.toLatLng(geolocation)));
                                    Log.i(TAG, "FUNCTION : create3DMapHandler => want to create");
                                    // The handler receives the marker itself, so its later updates
                                    // move this marker and not a copy.
                                    m3DMapHandler = new ThreeDMapHandler(
                                            OngoingActivity.this,
                                            mOngoingMapFragment.mMarkerDriver,
                                            geolocation,
                                            mRideInfo,
                                            mOngoingMapFragment
                                    );
                                    if (m3DMapHandler != null)
                                        Log.i(TAG, "FUNCTION : create3DMapHandler => created");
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
    }

    /**
     * Opens this screen through show, then finishes the calling activity so back navigation does
     * not return to it.
     */
    public static void showAndFinish(DefaultActivity activity) {
        Log.i(TAG, "FUNCTION : showAndFinish");
        show(activity);
        activity.finish();
    }

    /**
     * NEW_TASK together with CLEAR_TASK clears the whole task, so this screen becomes the only
     * activity in it.
     */
    public static void showAndFinishAllActivities(DefaultActivity activity) {
        Log.i(TAG, "FUNCTION : showAndFinishAllActivities");
        Intent intent = new Intent(activity, OngoingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * CLEAR_TOP brings an existing instance of this activity forward and closes the activities
     * above it, instead of stacking a duplicate.
     */
    public static void show(DefaultActivity activity) {
        Log.i(TAG, "FUNCTION : show");
        Intent intent = new Intent(activity, OngoingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Started from a Service, which has no task of its own, so the intent needs NEW_TASK or a
     * built task stack. It starts the activity unconditionally; the log text does not reflect any
     * check.
     */
    public static void showActivityIfNotShowing(Service activity) {
        Log.i(TAG, "FUNCTION : showActivityIfNotShowing");
        Log.i(TAG, "FUNCTION : showActivityIfNotShowing => activity is not showing and will be showed");
        // Below Jelly Bean the intent is started directly. From Jelly Bean on, TaskStackBuilder
        // adds the parent activities declared in the manifest, so back navigation has somewhere to
        // go.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            Intent intent = new Intent(activity, OngoingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } else {
            activity.startActivities(TaskStackBuilder.create(activity)
                    .addNextIntentWithParentStack(new Intent(activity, OngoingActivity.class))
                    .getIntents());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "FUNCTION : onCreate");
        super.onCreate(savedInstanceState);
        // Tells the base class that this screen needs GPS before the map handler is created.
        setGpsNeeded(true);
        create3DMapHandler();
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "FUNCTION : onResume");
        super.onResume();
        // isActivityShowing is shared with the base class; it is set here and cleared in onPause.
        isActivityShowing.set(true);
        // From Android Q onward, background location is a separate permission, so it is requested
        // together with coarse and fine location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            checkPermission(R.string.permission_location, false, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            checkPermission(R.string.permission_location, false, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        }
        // The whole screen depends on the running ongoing service; without it, nothing is
        // subscribed and the driver is sent back to the main map.
        if (OngoingService.isStarted()) {
            Log.i(TAG, "onResume: OngoingService.isStarted() = ture");
            // This must come first, because every handler below adds to the composites created
            // here; adding to a group disposed in onStop or onPause would dispose the new observer
            // immediately.
            initializeSubscriptions();
            handleActorLocationBroadCastIntent();
            handleTalkMessage();
            bindOngoingServiceToActivity();
            handleSecondDestinationIntent();
            handleRoundTripIntent();
            handleWaitingTimeIntent();
            handleBrocastIntentFromServiceToPullRideObj();
            setUpdateETAEachNSecond();
            // Replays an action that was stored in the session while the screen was not visible,
            // but only if the service is already bound and agrees it may be shown. On a fresh
            // resume mOngoingService may still be null, and then nothing is replayed.
            if (SessionManager.hasAction(this)) {
                String action = SessionManager.getAction(this);
                storedAndNotShowedAction(action);
            }
            // Clears the service's notifications once the screen is on view; the id must match the
            // one the service uses.
            OngoingServiceNotifications.cancelNotifications(this, 555);
        } else {
            MainMapActivity.showAndFinish(this);
        }
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "FUNCTION : onPause");
        // The service binding and the passenger-request listeners are dropped on pause. The other
        // broadcast and timer groups remain until onStop.
        isActivityShowing.set(false);
        DisposableManager.dispose(mServiceSubscription);
        DisposableManager.dispose(ongoingBroadcastComposition);
        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.e(TAG, "FUNCTION : onStop");
        // Disposes the broadcast, progress timer, ETA timer and API groups; onResume then rebuilds
        // them through initializeSubscriptions.
        removeSubscriptions();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "FUNCTION : onDestroy");
        // Disposes the single-call slots together with every group, because onPause and onStop
        // cover only some of them.
        DisposableManager.dispose(mSubscription);
        DisposableManager.dispose(mCompositeSubscription);
        DisposableManager.dispose(broadCastCompositeSubscription);
        DisposableManager.dispose(mServiceSubscription);
        DisposableManager.dispose(ongoingBroadcastComposition);
        removeSubscriptions();
        super.onDestroy();
    }

    /**
     * Called from onResume with an action saved in the session. The bound service decides whether
     * it may still be shown before onNewAction handles it.
     */
    public void storedAndNotShowedAction(String action) {
        if (mOngoingService != null && mOngoingService.canIShowEventMessageActionToUser(action))
            onNewAction(action);
    }

    /**
     * Maps a stored message-type string to its enum. "NONE" is shown as a custom message, and any
     * other unknown string, for example "X", returns NONE.
     */
    private OngoingMessageType detectMessageType(String type) {
        switch (type) {
            case "OK_WAIT":
                return OngoingMessageType.OK_WAIT;
            case "ONGOING":
                return OngoingMessageType.ONGOING;
            case "IN_LOCATION":
                return OngoingMessageType.IN_LOCATION;
            case "CUSTOM_MESSAGE":
            case "NONE":
                return OngoingMessageType.CUSTOM_MESSAGE;
        }
        return OngoingMessageType.NONE;
    }

    /**
     * removeSubscriptions runs first, so repeated resumes dispose the previous groups before
     * creating new ones. ongoingBroadcastComposition is not part of that method and is simply
     * replaced here.
     */
    private void initializeSubscriptions() {
        Log.i(TAG, "FUNCTION : initializeSubscriptions");
        removeSubscriptions();
        timerCompositeSubscription = new CompositeDisposable();
        etaTimerCompositeSubscription = new CompositeDisposable();
        broadCastCompositeSubscription = new CompositeDisposable();
        ongoingBroadcastComposition = new CompositeDisposable();
        ongoingApiComposition = new CompositeDisposable();
    }

    /**
     * Disposes four of the groups; ongoingBroadcastComposition, mServiceSubscription and the
     * single-call slots are handled in onPause and onDestroy.
     */
    private void removeSubscriptions() {
        Log.i(TAG, "FUNCTION : removeSubscriptions");
        DisposableManager.dispose(broadCastCompositeSubscription);
        DisposableManager.dispose(timerCompositeSubscription);
        DisposableManager.dispose(etaTimerCompositeSubscription);
        DisposableManager.dispose(ongoingApiComposition);
    }

    /**
     * Binds to the running service and, on each emission, refreshes the UI from the service's ride
     * before storing the service reference. Request dialogs and the message senders depend on that
     * reference.
     */
    private void bindOngoingServiceToActivity() {
        Log.i(TAG, "FUNCTION : bindOngoingServiceToActivity");
        if (OngoingService.isStarted()) {
            Log.i(TAG, "FUNCTION : bindOngoingServiceToActivity => OngoingService STARTED");

            mServiceSubscription = new CompositeDisposable();
            mServiceSubscription.add(OngoingService.bindService(this)
                    .subscribeWith(new DisposableObserver<OngoingService>() {
                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "FUNCTION : bindOngoingServiceToActivity => ERROR => " + e.toString());
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(OngoingService service) {
                            Log.i(TAG, "FUNCTION : bindOngoingServiceToActivity => bounded");
                            // The ride comes from the service rather than from preferences, so
                            // after binding the screen shows the service's view of the ride.
                            setUIElementsOfOngoingActivity(service.getRide());
                            mOngoingService = service;
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        }
    }

    /**
     * Listens for the service's waiting-time request broadcast, reads the serialized
     * OngoingRequest from the intent and shows the accept/decline dialog.
     */
    private void handleWaitingTimeIntent() {
        Log.i(TAG, "FUNCTION : handleWaitingTimeIntent");
        // There is no observeOn here, so whether the dialog runs on the main thread depends on the
        // thread that ContentObservable delivers broadcasts on.
        ongoingBroadcastComposition.add(ContentObservable.fromBroadcast(this, Functions.getIntentFilter("com.tornevo.carpino.carpino.intent.action.WAITING_TIME_ACTIVITY"))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribeWith(new DisposableObserver<Intent>() {
                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "FUNCTION : handleWaitingTimeIntent => onError => " + e.toString());
                        e.printStackTrace();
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
     * Same shape as the waiting-time listener, but it handles the round-trip request broadcast and
     * its own extra key.
     */
    private void handleRoundTripIntent() {
        Log.i(TAG, "FUNCTION : handleRoundTripIntent");
        ongoingBroadcastComposition.add(ContentObservable.fromBroadcast(this, Functions.getIntentFilter("com.tornevo.carpino.carpino.intent.action.ROUND_TRIP_ACTIVITY"))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribeWith(new DisposableObserver<Intent>() {
                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "FUNCTION : handleRoundTripIntent => onError => " + e.toString());
                        e.printStackTrace();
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
     * Same shape again, for a passenger asking to add a second destination.
     */
    private void handleSecondDestinationIntent() {
        Log.i(TAG, "FUNCTION : handleSecondDestinationIntent");
        ongoingBroadcastComposition.add(ContentObservable.fromBroadcast(this, Functions.getIntentFilter("com.tornevo.carpino.carpino.intent.action.SECOND_DESTINATION_ACTIVITY"))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribeWith(new DisposableObserver<Intent>() {
                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "FUNCTION : handleSecondDestinationIntent => onError => " + e.toString());
                        e.printStackTrace();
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
     * Delivers talk messages broadcast by the service to the main thread and shows them in the
     * base class dialog. Intents without extras are ignored.
     */
    private void handleTalkMessage() {
        Log.i(TAG, "FUNCTION : handleTalkMessage");
        broadCastCompositeSubscription.add(ContentObservable.fromBroadcast(this, Functions.getIntentFilter("com.tornevo.carpino.carpino.intent.action.TALK_MESSAGE"))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Intent>() {
                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "FUNCTION : handleTalkMessage => ERROR IN TALK MESSAGE OBSERVER=> " + e.toString());
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Intent intent) {
                        Log.i(TAG, "FUNCTION : handleTalkMessage => onNext => Intent Received");
                        Bundle bundle = intent.getExtras();
                        // A missing or wrongly typed TalkMessage extra throws inside the try; the
                        // exception is only logged, and the stream stays alive for the next
                        // message.
                        if (bundle != null)
                            try {
                                TalkMessage mTalkMessage =
                                        (TalkMessage) bundle.getSerializable("com.tornevo.carpino.intent.data.TALK_MESSAGE_OBJECT");
                                Log.i(TAG, "FUNCTION : handleTalkMessage => ON NEXT => " + mTalkMessage.toString());
                                showTalkMessageDialog(mTalkMessage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * Moves the driver marker each time the service broadcasts an actor location. Before arrival
     * the marker is aimed at the pickup; after arrival it is aimed at the dropoff.
     */
    private void handleActorLocationBroadCastIntent() {
        Log.i(TAG, "FUNCTION : handleActorLocationBroadCastIntent");
        broadCastCompositeSubscription.add(ContentObservable.fromBroadcast(this, new IntentFilter("com.tornevo.carpino.carpino.intent.action.ACTOR_LOCATION"))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(RxHelper.applyIntentToActorLocation())
                .map(ActorLocation::getGeolocation)
                .subscribeWith(new DisposableObserver<Geolocation>() {
                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "FUNCTION : handleActorLocationBroadCastIntent => ERROR => " + e.toString());
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Geolocation geolocation) {
                        Log.i(TAG, "FUNCTION : handleActorLocationBroadCastIntent => geolocation received => " + geolocation.toString());
                        // Locations that arrive before create3DMapHandler has finished, or before
                        // a ride is known, are logged and dropped.
                        if (m3DMapHandler != null) {
                            Log.i(TAG, "FUNCTION : handleActorLocationBroadCastIntent => 3DMapHandler not null");
                            if (mRideInfo != null) {
                                Log.i(TAG, "FUNCTION : handleActorLocationBroadCastIntent => rideInfo not null");
                                // Once the driver has arrived, the next target is the dropoff;
                                // before that it is the pickup. The current 2D/3D flag is passed
                                // along each time.
                                if (mRideInfo.getStatus() == RideStatus.DRIVER_ARRIVED) {
                                    Log.i(TAG, "FUNCTION : handleActorLocationBroadCastIntent => DRIVER_ARRIVED");
                                    m3DMapHandler.addDriverMarkerToMap(geolocation, mRideInfo.getDropoff().getGeolocation(), isThreeDModeEnabled);
                                } else {
                                    Log.i(TAG, "FUNCTION : handleActorLocationBroadCastIntent => DRIVER_NOT_ARRIVED");
                                    m3DMapHandler.addDriverMarkerToMap(geolocation, mRideInfo.getPickup().getGeolocation(), isThreeDModeEnabled);
                                }
                            } else
                                Log.e(TAG, "handleActorLocationBroadCastIntent => onNext => mRideInfo = null.");

                        } else
                            Log.e(TAG, "FUNCTION : handleActorLocationBroadCastIntent => 3DMapHandler is null");
                    }

                    @Override
                    public void onComplete() {

                    }
                })
        );
    }

    /**
     * When the service broadcasts that the ride changed on the server, this fetches it again and
     * redraws the screen on the main thread.
     */
    private void handleBrocastIntentFromServiceToPullRideObj() {
        Log.i(TAG, "FUNCTION : handleBrocastIntentFromServiceToPullRideObj");
        broadCastCompositeSubscription.add(ContentObservable.fromBroadcast(this, new IntentFilter("com.tornevo.carpino.carpino.intent.action.RIDE_MUST_BE_PULL"))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Intent>() {
                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "FUNCTION : handleBrocastIntentFromServiceToPullRideObj => ERROR => " + e.toString());
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Intent intent) {
                        Log.i(TAG, "FUNCTION : handleBrocastIntentFromServiceToPullRideObj => intent received");
                        Log.i(TAG, "FUNCTION : handleBrocastIntentFromServiceToPullRideObj => intent received => pull ride object");
                        pullRideObjAndUpdateUI();
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * Builds the second-destination dialog from the requested destinations and the ride's current
     * extra destinations; both lists are copied into new ArrayLists. Accept or decline is
     * forwarded to the bound service as true or false.
     */
    private void showSecondDestinationRequestDialog(OngoingRequest request) {
        if (globalOngoingPassengerRequestDialog != null && globalOngoingPassengerRequestDialog.isShowing()) {
            globalOngoingPassengerRequestDialog.dismiss();
            globalOngoingPassengerRequestDialog = null;
        }
        // Reads mRideInfo and, inside the listener, mOngoingService; both must be set by the time
        // the request arrives.
        globalOngoingPassengerRequestDialog = new OngoingPassengerRequestDialog(this, request.getRideType(), new ArrayList<>(request.getDestinations()), new ArrayList<>(mRideInfo.getExtraDestinations()), request.getWaitingTime(), request.getPendingPayablePrice(), request.getFinalPayablePrice(), new OngoingRequestDialogListener() {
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
     * Round-trip variant: the dialog is built from the ride type, waiting time and the pending and
     * final payable prices, without destinations.
     */
    private void showRoundTripRequestDialog(OngoingRequest request) {
        Log.i(TAG, "showRoundTripRequestDialog => rideType => " + request.getRideType());
        if (globalOngoingPassengerRequestDialog != null && globalOngoingPassengerRequestDialog.isShowing()) {
            globalOngoingPassengerRequestDialog.dismiss();
            globalOngoingPassengerRequestDialog = null;
        }
        globalOngoingPassengerRequestDialog = new OngoingPassengerRequestDialog(this, request.getRideType(), request.getWaitingTime(), request.getPendingPayablePrice(), request.getFinalPayablePrice(), new OngoingRequestDialogListener() {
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
     * Waiting-time variant: only the waiting time and the two prices are passed. The log label is
     * shared with the round-trip method.
     */
    private void showWaitingTimeRequestDialog(OngoingRequest request) {
        Log.i(TAG, "showRoundTripRequestDialog => rideType => ");
        if (globalOngoingPassengerRequestDialog != null && globalOngoingPassengerRequestDialog.isShowing()) {
            globalOngoingPassengerRequestDialog.dismiss();
            globalOngoingPassengerRequestDialog = null;
        }
        globalOngoingPassengerRequestDialog = new OngoingPassengerRequestDialog(this, request.getWaitingTime(), request.getPendingPayablePrice(), request.getFinalPayablePrice(), new OngoingRequestDialogListener() {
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
     * Fetches the ride by its current id, then merges selected server fields (prices, payment,
     * status, waiting time, ride type, extra destinations) into the stored copy. The merged copy
     * is saved back to preferences before the screen is redrawn.
     */
    private void pullRideObjAndUpdateUI() {
        ongoingApiComposition.add(pullRideObject(mRideInfo.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<RideInfo>() {
                    @Override
                    public void onNext(RideInfo rideInfo) {
                        if (rideInfo != null) {
                            // The base object is read from preferences rather than taken from the
                            // response, so locally stored fields that are not listed below survive
                            // the refresh.
                            mRideInfo = SharedPreferencesHelper.get(OngoingActivity.this, SharedPreferencesHelper.Property.RIDE, RideInfo.class);

                            mRideInfo.getPriceInfo().setCouponDiscount(rideInfo.getPriceInfo().getCouponDiscount());
                            mRideInfo.getPriceInfo().setPayable(rideInfo.getPriceInfo().getPayable());
                            mRideInfo.getPriceInfo().setPromotionDiscount(rideInfo.getPriceInfo().getPromotionDiscount());
                            mRideInfo.getPriceInfo().setTotal(rideInfo.getPriceInfo().getTotal());

                            mRideInfo.getPaymentInfo().setStatus(rideInfo.getPaymentInfo().getStatus());
                            mRideInfo.getPaymentInfo().setType(rideInfo.getPaymentInfo().getType());
                            mRideInfo.setStatus(rideInfo.getStatus());

                            mRideInfo.setWaitingTime(rideInfo.getWaitingTime());
                            mRideInfo.setRideType(rideInfo.getRideType());
                            mRideInfo.setExtraDestinations(rideInfo.getExtraDestinations());
                            SharedPreferencesHelper.put(OngoingActivity.this, SharedPreferencesHelper.Property.RIDE, mRideInfo);
                            // The redraw receives the fetched object, and
                            // setUIElementsOfOngoingActivity assigns it to mRideInfo. After this,
                            // mRideInfo is the server copy while preferences hold the merged one.
                            setUIElementsOfOngoingActivity(rideInfo);
                        }
                    }

                    // Fetch errors are swallowed; the screen keeps showing the last ride it had.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                })
        );
    }

    @Override
    protected OngoingMessageType[] getOngoingMessageTypes() {
        return ONGOING_MESSAGE_TYPES;
    }

    /**
     * Runs only for actions the base class did not handle, and always reports the action as
     * handled. A talk message is rebuilt from session fields; a pickup action leaves for billing.
     */
    @Override
    protected boolean onNewAction(String action) {
        if (!super.onNewAction(action)) {
            // Falls back to the stored ride when the screen has none yet, for example when an
            // action is replayed right after a resume.
            mRideInfo = mRideInfo != null ? mRideInfo : SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.RIDE, RideInfo.class);
            if (action.equalsIgnoreCase("com.tornevo.carpino.carpino.intent.action.TALK_MESSAGE")) {
                // The actor name keeps only the last space-separated word of the counterpart's
                // name: for "A B C", "C" is used.
                if (SessionManager.getTalkMessageShouldToShow(this))
                    showTalkMessageDialog(new TalkMessage.Builder()
                            .setActorId(getCounterPart().getId())
                            .setActorName(getCounterPart().getName().split(" ")[getCounterPart().getName().split(" ").length - 1])
                            .setMessageType(detectMessageType(SessionManager.getMessageType(this)))
                            .setMessage(SessionManager.getTalkMessage(this))
                            .setTimestamp(System.currentTimeMillis())
                            .build());
            } else if (action.equalsIgnoreCase("com.tornevo.carpino.carpino.intent.action.PICKUP")) {
                // Any pending driver-arrived or cancellation call is disposed before leaving, so
                // its callbacks cannot touch this finished screen.
                DisposableManager.dispose(mSubscription);
                showToast(R.string.toast_message_passenger_onboard);
                BillingActivity.showAndFinish(this, mRideInfo);
            }
        }
        return true;
    }

    @Override
    protected RideInfo getRide() {
        return mRideInfo;
    }

    /**
     * On this driver screen the counterpart is the ride's passenger.
     */
    @Override
    protected ActorInfo getCounterPart() {
        return mRideInfo.getPassengerInfo();
    }

    /**
     * Only the two no-show reasons trigger anything; every other reason is ignored. For a no-show,
     * the cancellation API is called behind a wait dialog, and then the ride is closed locally and
     * the service binding dropped.
     */
    @Override
    protected void cancel(CancellationReason cancellationReason) {
        switch (cancellationReason) {
            case COUNTERPART_NO_SHOW:
            case NO_SHOW:
                DisposableManager.dispose(mSubscription);
                mSubscription = showCancellationDialog(mRideInfo.getId(), cancellationReason)
                        .subscribe(result -> {
                            cancel();
                            DisposableManager.dispose(mServiceSubscription);
                        }, RxHelper.onFail(this));
                break;
            default:
                break;
        }
    }

    /**
     * Closes the ride on this device: it deletes the stored ride, stops the ongoing service,
     * starts ride matching again with the stored driver profile and returns to the main map.
     */
    @Override
    protected void cancel() {
        Log.i(TAG, "FUNCTION : cancel");
        SharedPreferencesHelper.remove(this, SharedPreferencesHelper.Property.RIDE);
        if (OngoingService.isStarted()) {
            OngoingService.stopService(this);
        }
        // Needs the driver profile to be present in preferences; it is turned into the driver info
        // that matching starts with.
        RideMatchingService.startService(this, SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.DRIVER_PROFILE, DriverProfile.class).toDriverInfo());
        MainMapActivity.showAndFinish(this);
    }

    /**
     * Shows a wait dialog, calls the cancellation API and, once that completes, emits the dialog's
     * disposable so the caller can close it. A failed API call reaches the caller's error handler
     * instead.
     */
    protected Observable<Disposable> showCancellationDialog(String rideId, CancellationReason cancellationReason) {
        DisposableManager.dispose(mDialogSubscription);
        return DialogHelper.showWaitDialog(this, R.string.please_wait)
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(observable -> Constants.BUSINESS_DELEGATE.getRidesBI().cancel(rideId, cancellationReason.name()).andThen(Observable.just(observable)));
    }

    /**
     * Marks the ride as picked up and saves it before stopping the service, so any screen that
     * reads preferences after this sees PICKUP_CONFIRMED.
     */
    @Override
    protected void goToNextView() {
        mRideInfo.setStatus(RideStatus.PICKUP_CONFIRMED);
        SharedPreferencesHelper.put(this, SharedPreferencesHelper.Property.RIDE, mRideInfo);

        //отключиться от сервиса
        //остановить сервис
        DisposableManager.dispose(mServiceSubscription);
        OngoingService.stopService(this);

        BillingActivity.showAndFinish(this, mRideInfo);
    }

    @Override
    protected String getPhoneNumber() {
        return mRideInfo.getPassengerInfo().getPhone();
    }

    /**
     * Returns a fixed emergency number; it does not depend on the ride.
     */
    @Override
    protected String getSOSPhoneNumber() {
        Log.i(TAG, "getSOSPhoneNumber");
        String sosPhone = "02155550123";
        Log.i(TAG, "getSOSPhoneNumber => sosPhone => " + sosPhone);
        return sosPhone;
    }

    /**
     * Sends a quick message through the service's API path, tagged with the driver's id and name.
     * Nothing is sent while the service is unbound.
     */
    @Override
    protected void sendTalkMessage(OngoingMessageType messageType) {
        if (mOngoingService != null)
            mOngoingService.sendMessageViaApi(new TalkMessage.Builder()
                    .setActorId(mRideInfo.getDriverInfo().getId())
                    .setActorName(mRideInfo.getDriverInfo().getName())
                    .setMessageType(messageType)
                    .build());
    }

    /**
     * Sends a message event over MQTT; its text comes from the base dialog's custom-message field,
     * and the actor set on it is the passenger.
     */
    @Override
    protected void sendMessageViaMQTT(OngoingMessageType messageType) {
        if (mOngoingService != null) {
            EventMessage messageEvent = new EventMessage();
            messageEvent.setMessageCategory(EventMessage.MESSAGE_CATEGORY.MESSAGE);
            messageEvent.setTalkMessage(new TalkMessage.Builder()
                    .setActorId(mRideInfo.getPassengerInfo().getId())
                    .setActorName(mRideInfo.getPassengerInfo().getName())
                    .setMessage(DialogHelper.getCustomMsg())
                    .setMessageType(messageType)
                    .build());
            mOngoingService.sendMessageViaMQTT(messageEvent);
        }
    }

    /**
     * Sends a bare event with no message body, such as arrival, pickup or cancellation, over the
     * service's MQTT link.
     */
    @Override
    protected void sendEventViaMQTT(EventMessage.EVENT_TYPE eventType) {
        if (mOngoingService != null) {
            EventMessage messageEvent = new EventMessage();
            messageEvent.setMessageCategory(EventMessage.MESSAGE_CATEGORY.EVENT);
            messageEvent.setEventType(eventType);
            mOngoingService.sendEventViaMQTT(messageEvent);
        }
    }

    private void sendCancellationEventViaMQTT() {
        sendEventViaMQTT(EventMessage.EVENT_TYPE.CANCEL_RIDE);
    }

    /**
     * Returns the fixed text for three message types; every other type, including CUSTOM_MESSAGE,
     * gets an empty string.
     */
    public String getOngoingMessageByType(OngoingMessageType messageType) {
        switch (messageType) {
            case ARRIVAL_DELAYED: {
                return "در کمتر از 10 دقیقه نزد شما خواهم بود.";
            }
            case PLEASE_WAIT: {
                return "لطفا منتظر بمانید، پشت ترافیک هستم.";
            }
            case IN_LOCATION: {
                return "من در موقعیت سوار کردن شما هستم، شما کجایید؟";
            }
            default: {
                return "";
            }
        }
    }

    /**
     * One click handler for the bound buttons. Each click first reloads mRideInfo from
     * preferences, so the handlers below act on the stored ride rather than the in-memory one.
     */
    @Override
    @OnClick({
            R.id.message_to_passenger_ll_btn_ongoing_activity,
            R.id.call_to_passenger_ll_btn_ongoing_activity,
            R.id.driver_arrived_tv_ongoing_activity,
            R.id.passenger_get_in_tv_ongoing_activity,
            R.id.cancel_ride_tv_ongoing_activity,
            R.id.ongoing_call_to_btn_iv_ongoing_activity,
            R.id.threed_map_iv_ongoing_activity,
            R.id.check_passenger_ongoing_requests_btn_ongoing_activity})
    public void onClick(View view) {
        Log.i(TAG, "FUNCTION : onClick => id => " + view.getResources().getResourceName(view.getId()));
        mRideInfo = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.RIDE, RideInfo.class);
        switch (view.getId()) {
            case R.id.cancel_ride_tv_ongoing_activity:
                cancelRideRequestDialog();
                break;
            // Arrival and pickup are not done by a plain click; the driver gets a hint, and the
            // real action runs in the hold handler behind onTouch.
            case R.id.driver_arrived_tv_ongoing_activity:
                Toasty.info(this, "برای انجام عملیات من رسیدم دکمه را3 ثانیه لمس کنید").show();
                break;
            case R.id.passenger_get_in_tv_ongoing_activity:
                Toasty.info(this, "برای انجام عملیات مسافر سوار شد دکمه را3 ثانیه لمس کنید").show();
                break;
            case R.id.call_to_passenger_ll_btn_ongoing_activity:
                Functions.launchDialer(this, getPhoneNumber());
                break;
            case R.id.message_to_passenger_ll_btn_ongoing_activity:
                showMessageDialog();
                break;
            case R.id.threed_map_iv_ongoing_activity:
                Log.i(TAG, "onClick: threed_map_iv_ongoing_activity");
                // Flips the mode and moves the camera to the driver marker: 3D uses zoom 17 and 2D
                // uses zoom 15, both with a tilt argument of 100. This needs m3DMapHandler and the
                // driver marker to exist already.
                isThreeDModeEnabled = !isThreeDModeEnabled;
                m3DMapHandler.setIsThreeDModeEnabled(isThreeDModeEnabled);
                if (isThreeDModeEnabled) {
                    threeDMapIv.setImageResource(R.drawable.twod_map_icon);
                    m3DMapHandler.updateCameraPositionAndAnglesAndZoom(mOngoingMapFragment.gMap, mOngoingMapFragment.mMarkerDriver.getPosition(), 0.0f, 100, 17.0f);
                } else {
                    threeDMapIv.setImageResource(R.drawable.threed_map_icon);
                    m3DMapHandler.updateCameraPositionAndAnglesAndZoom(mOngoingMapFragment.gMap, mOngoingMapFragment.mMarkerDriver.getPosition(), 0.0f, 100, 15.0f);
                }
                break;
            case R.id.check_passenger_ongoing_requests_btn_ongoing_activity:
                // Asks the bound service for any pending passenger request; an answer arrives
                // later as one of the request broadcasts.
                mOngoingService.getOngoingRequest();
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    /**
     * Asks the driver to confirm the cancellation and, if confirmed, cancels through the rides
     * API. Until the result comes back, the visible action button is swapped for a spinner.
     * Nothing is shown once the ride is PICKUP_CONFIRMED or when no ride is known.
     */
    protected void cancelRideRequestDialog() {
        Log.i(TAG, "FUNCTION => cancelRideRequestDialog");
        DisposableManager.dispose(mDialogSubscription);
        if (mRideInfo == null) {
            Log.e(TAG, "FUNCTION : cancelRideRequestDialog => ERROR => rideInfo NULL");
            return;
        }
        // A one-element array, so the anonymous listeners below can record which action button was
        // showing and restore the same one on failure.
        Boolean[] driverArrivedIsVisible = {true};
        if (mRideInfo.getStatus() != RideStatus.PICKUP_CONFIRMED) {
            final SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            dialog.setContentText("آیا می خواهید سفر را کنسل کنید ؟");
            dialog.setTitleText("اخطار");
            dialog.setConfirmText("خیر");
            dialog.setCancelText("بله");
            dialog.show();
            // The cancellation runs from the dialog's cancel-button listener; no listener is set
            // here for the confirm button.
            dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    Log.i(TAG, "FUNCTION => cancelRideRequestDialog => cancel clicked");
                    if (driverArrivedTv.getVisibility() == View.VISIBLE) {
                        driverArrivedIsVisible[0] = true;
                        rideActionsStateRl.setBackgroundColor(getResources().getColor(R.color.dark_gray));
                        loadingAnimationProgress.setVisibility(View.VISIBLE);
                        driverArrivedTv.setVisibility(View.GONE);
                    } else {
                        driverArrivedIsVisible[0] = false;
                        rideActionsStateRl.setBackgroundColor(getResources().getColor(R.color.dark_gray));
                        loadingAnimationProgress.setVisibility(View.VISIBLE);
                        passengerGetInTv.setVisibility(View.GONE);
                    }
                    // Cancels with reason NONE. On success it tells the counterpart over MQTT,
                    // deletes the stored ride, stops the service, restarts matching and returns to
                    // the main map.
                    Constants.BUSINESS_DELEGATE.getRidesBI().cancel(mRideInfo.getId(), CancellationReason.NONE.name()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableCompletableObserver() {
                        @Override
                        public void onComplete() {
                            sendCancellationEventViaMQTT();
                            SharedPreferencesHelper.remove(OngoingActivity.this, SharedPreferencesHelper.Property.RIDE);
                            if (OngoingService.isStarted()) {
                                OngoingService.stopService(OngoingActivity.this);
                                DriverProfile driverProfile = SharedPreferencesHelper.get(OngoingActivity.this, SharedPreferencesHelper.Property.DRIVER_PROFILE, DriverProfile.class);
                                RideMatchingService.startService(OngoingActivity.this, driverProfile.toDriverInfo());
                            }
                            MainMapActivity.showAndFinish(OngoingActivity.this);
                            if (driverArrivedIsVisible[0]) {
                                rideActionsStateRl.setBackgroundColor(getResources().getColor(R.color.dark_gray));
                                loadingAnimationProgress.setVisibility(View.VISIBLE);
                                driverArrivedTv.setVisibility(View.GONE);
                            } else {
                                rideActionsStateRl.setBackgroundColor(getResources().getColor(R.color.dark_gray));
                                loadingAnimationProgress.setVisibility(View.VISIBLE);
                                passengerGetInTv.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "FUNCTION => cancelRideRequestDialog => cancel API => ERROR => " + e.toString());
                            e.printStackTrace();
                            // A CancelRideException means the server already treats the ride as
                            // cancelled, so the ride is closed locally as well. Any other error
                            // brings back the action button the driver had pressed.
                            if ((NeksoException) e instanceof CancelRideException) {
                                cancel();
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (driverArrivedIsVisible[0]) {
                                            rideActionsStateRl.setBackgroundColor(getResources().getColor(R.color.App_primary));
                                            loadingAnimationProgress.setVisibility(View.INVISIBLE);
                                            driverArrivedTv.setVisibility(View.VISIBLE);
                                        } else {
                                            rideActionsStateRl.setBackgroundColor(getResources().getColor(R.color.App_primary));
                                            loadingAnimationProgress.setVisibility(View.INVISIBLE);
                                            passengerGetInTv.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                            }
                        }
                    });
                    sweetAlertDialog.cancel();
                }
            });
        }
    }

    /**
     * Shows the dropoff row and puts the dropoff marker on the map; it is used once the driver has
     * reached the pickup.
     */
    private void visibleDropOffAddressAndMarker() {
        Log.i(TAG, "FUNCTION : visibleDropOffAddressAndMarker");
        dropOffAddressLl.setVisibility(View.VISIBLE);
        mOngoingMapFragment.setDropOffMarker(mRideInfo.getDropoff().getGeolocation());
    }

    /**
     * Hides the arrived button behind a spinner and reports arrival through the service. On
     * success it notifies the counterpart, switches to the passenger-on-board button, stops ETA
     * polling and moves the focus to the dropoff. On failure the arrived button comes back with an
     * error toast.
     */
    private void doDriverArrivedClickActions() {
        Log.i(TAG, "FUNCTION : doDriverArrivedClickActions");
        rideActionsStateRl.setBackgroundColor(getResources().getColor(R.color.dark_gray));
        loadingAnimationProgress.setVisibility(View.VISIBLE);
        driverArrivedTv.setVisibility(View.GONE);
        DisposableManager.dispose(mSubscription);
        mSubscription = mOngoingService.driverArrived()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "FUNCTION : doDriverArrivedClickActions => driverArrived => ERROR => " + e.toString());
                        e.printStackTrace();
                        rideActionsStateRl.setBackgroundColor(getResources().getColor(R.color.App_primary));
                        loadingAnimationProgress.setVisibility(View.GONE);
                        driverArrivedTv.setVisibility(View.VISIBLE);
                        Toasty.info(OngoingActivity.this, "خطا در ارسال درخواست به سرور", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "FUNCTION : doDriverArrivedClickActions => driver arrived => onNext");
                        sendEventViaMQTT(EventMessage.EVENT_TYPE.TAXI_ARRIVED);
                        visiblePassengerGetInTvAndInvisibleDriverArrivedTv();
                        // ETA to the pickup means nothing after arrival, so the timer is disposed
                        // and its label hidden.
                        DisposableManager.dispose(etaTimerCompositeSubscription);
                        etaDurationTv.setVisibility(View.GONE);
                        pickUpAddressLL.setVisibility(View.GONE);
                        visibleDropOffAddressAndMarker();
                        OngoingServiceNotifications.notifyDriverArrived(OngoingActivity.this, mRideInfo);
                    }
                });
    }

    /**
     * Confirms pickup through the rides API while the button is swapped for a spinner. Success
     * saves PICKUP_CONFIRMED and opens billing; failure restores the button, and if the server has
     * cancelled the ride it first lets the service close it.
     */
    private void doPassengerGetInClickedActions() {
        Log.i(TAG, "FUNCTION : doPassengerGetInClickedActions");
        Log.i(TAG, "FUNCTION : doPassengerGetInClickedActions => slide complete");
        rideActionsStateRl.setBackgroundColor(getResources().getColor(R.color.dark_gray));
        loadingAnimationProgress.setVisibility(View.VISIBLE);
        passengerGetInTv.setVisibility(View.GONE);
        // The helper is given the current group so that a disposed or missing one does not swallow
        // the new call.
        mCompositeSubscription = RxHelper.getNewCompositeSubIfUnsubscribed(mCompositeSubscription);
        mCompositeSubscription.add(Constants.BUSINESS_DELEGATE.getRidesBI().pickup(mRideInfo.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        Log.i(TAG, "FUNCTION : doPassengerGetInClickedActions => pickup confirmed");
                        sendEventViaMQTT(EventMessage.EVENT_TYPE.PICKUP);
                        mRideInfo.setStatus(RideStatus.PICKUP_CONFIRMED);
                        SharedPreferencesHelper.put(OngoingActivity.this, SharedPreferencesHelper.Property.RIDE, mRideInfo);
                        BillingActivity.showAndFinish(OngoingActivity.this, mRideInfo);
                        OngoingServiceNotifications.notifyPickup(OngoingActivity.this, mRideInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "FUNCTION : doPassengerGetInClickedActions => ERROR => " + e.toString());
                        e.printStackTrace();
                        if (e instanceof CancelRideException) {
                            mOngoingService.cancelRide(e);
                        }
                        passengerGetInTv.setVisibility(View.VISIBLE);
                        loadingAnimationProgress.setVisibility(View.GONE);
                        rideActionsStateRl.setBackgroundColor(getResources().getColor(R.color.App_primary));
                        Toasty.info(OngoingActivity.this, "خطا در انجام مسافر سوار شد. دوباره تلاش کنید").show();
                    }
                })
        );
    }

    /**
     * Fills the screen from a ride and makes it the current mRideInfo: it places the pickup
     * marker, fills the name and both addresses, and after arrival shows the passenger-on-board
     * button and the dropoff marker. Any missing field throws inside the try, is only logged, and
     * leaves the rest of the screen unfilled.
     */
    private void setUIElementsOfOngoingActivity(RideInfo rideInfo) {
        Log.i(TAG, "FUNCTION : setUIElementsOfOngoingActivity");
        try {
            // The passenger-on-board button is hidden by default and shown again below only when
            // the status is DRIVER_ARRIVED.
            passengerGetInTv.setVisibility(View.GONE);
            mRideInfo = rideInfo;
            mOngoingMapFragment.setPickupMarker(mRideInfo.getPickup().getGeolocation());
            mOngoingMapFragment.moveToCurrentLocation(17f);
            PassengerInfo passengerInfo = mRideInfo.getPassengerInfo();
            passengerNameTv.setText(passengerInfo.getName());
            pickupAddressTv.setText(mRideInfo.getPickup().getOriginFullAddress());
            dropOffAddressTv.setText(mRideInfo.getDropoff().getOriginFullAddress());
            if (mRideInfo.getStatus().equals(RideStatus.DRIVER_ARRIVED)) {
                visiblePassengerGetInTvAndInvisibleDriverArrivedTv();
                mOngoingMapFragment.setDropOffMarker(mRideInfo.getDropoff().getGeolocation());
            }
        } catch (Exception e) {
            Log.e(TAG, "FUNCTION : setUIElementsOfOngoingActivity => ERROR => " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Takes the first location from the geocoding helper and places the driver marker through the
     * map fragment.
     */
    private void setDriverLocationOnMap() {
        Log.i(TAG, "FUNCTION : setDriverLocationOnMap");
        ((NeksoApplication) this.getApplication()).getGeoCodingHelper().getUpdatedLocation()
                .firstOrError()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<Geolocation>() {
                    @Override
                    public void onSuccess(Geolocation geolocation) {
                        Log.i(TAG, "FUNCTION : setDriverLocationOnMap => location received");
                        mOngoingMapFragment.setDriverMarker(geolocation);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "FUNCTION : setDriverLocationOnMap => ERROR => " + e.toString());
                        e.printStackTrace();
                    }
                });

    }

    /**
     * Swaps the arrived button for the passenger-on-board button and restores the active colour.
     * runOnUiThread makes this usable from background callbacks.
     */
    private void visiblePassengerGetInTvAndInvisibleDriverArrivedTv() {
        Log.i(TAG, "FUNCTION : visiblePassengerGetInTvAndInvisibleDriverArrivedTv");
        runOnUiThread(() -> {
            passengerGetInTv.setVisibility(View.VISIBLE);
            driverArrivedTv.setVisibility(View.GONE);
            loadingAnimationProgress.setVisibility(View.GONE);
            rideActionsStateRl.setBackgroundColor(getResources().getColor(R.color.App_primary));
        });
    }

    /**
     * Starts a timer whose first tick comes after 5 seconds and later ones every 60 seconds. On
     * each tick it shows the pickup or dropoff row to match the status and refreshes the ETA. The
     * timer lives in etaTimerCompositeSubscription until arrival or onStop.
     */
    private void setUpdateETAEachNSecond() {
        Log.i(TAG, "FUNCTION : setUpdateETAEachNSecond");
        etaTimerCompositeSubscription.add(Observable.interval(5,         // DELAY
                60, // PERIOD
                TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Long>() {
                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "FUNCTION : setUpdateETAEachNSecond => ERROR => " + e.toString());
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Long tick) {
                        Log.i(TAG, "FUNCTION : setUpdateETAEachNSecond => Seconds Passed => route will be updated");
                        // The row choice uses mRideInfo, while the ETA request below reads the
                        // service's ride, so the two follow different copies.
                        if (mRideInfo.getStatus().equals(RideStatus.DRIVER_ARRIVED)) {
                            pickUpAddressLL.setVisibility(View.GONE);
                            dropOffAddressLl.setVisibility(View.VISIBLE);
                        } else
                            pickUpAddressLL.setVisibility(View.VISIBLE);
                        getAndUpdateEtaInUI();
                    }

                    @Override
                    public void onComplete() {

                    }
                })
        );
    }

    /**
     * Before arrival, asks the geo component for the travel time from the current location to the
     * pickup and writes it into the ETA label. Once the service's ride shows DRIVER_ARRIVED, it
     * stops the timer and hides the label instead.
     */
    private void getAndUpdateEtaInUI() {
        Log.i(TAG, "FUNCTION : getAndUpdateEtaInUI");
        if (mOngoingService != null) {
            RideInfo rideInfo = mOngoingService.getRide();
            if (rideInfo != null) {
                if (!rideInfo.getStatus().equals(RideStatus.DRIVER_ARRIVED)) {
                    etaDurationTv.setVisibility(View.VISIBLE);
                    ((NeksoApplication) OngoingActivity.this.getApplication()).getGeoCodingHelper().getUpdatedLocation()
                            .firstOrError()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new DisposableSingleObserver<Geolocation>() {
                                @Override
                                public void onSuccess(Geolocation geolocation) {
                                    Log.i(TAG, "FUNCTION : getAndUpdateEtaInUI => location received");
                                    Constants.BUSINESS_DELEGATE.
                                            getGeoComponentBI()
                                            .getETADuration(geolocation, rideInfo.getPickup().getGeolocation())
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new DisposableSingleObserver<EtaDuration>() {
                                                @Override
                                                public void onSuccess(EtaDuration eta) {
                                                    Log.i(TAG, "FUNCTION : getAndUpdateEtaInUI => eta => onNext");
                                                    // Integer division by 60 with no rounding: 59 gives
                                                    // 0, which shows the under-a-minute text, and 150
                                                    // gives 2.
                                                    int duration = (eta.getDuration().getValue().intValue()) / 60;
                                                    if (duration < 1) {
                                                        Log.i(TAG, "FUNCTION : getAndUpdateEtaInUI => eta => " + duration);
                                                        etaDurationTv.setText(" کمتر از ۱ دقیقه");
                                                    } else {
                                                        // "%,d" adds grouping separators from the default
                                                        // locale, so 1234 would print as 1,234.
                                                        etaDurationTv.setText(" تا مبدا " +
                                                                String.format("%,d",
                                                                        Long.parseLong(duration + "")) +
                                                                " دقیقه "
                                                        );
                                                        Log.i(TAG, "FUNCTION : getAndUpdateEtaInUI => eta => " + duration);
                                                    }

                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    Log.e(TAG, "FUNCTION : getAndUpdateEtaInUI => getRoute => ERROR => " + e.toString());
                                                    e.printStackTrace();
                                                }
                                            });
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Log.e(TAG, "FUNCTION : getAndUpdateEtaInUI => ERROR => " + e.toString());
                                    e.printStackTrace();
                                }
                            });
                } else {
                    Log.e(TAG, "FUNCTION : getAndUpdateEtaInUI => driver arrived and eta shouldn't called");
                    DisposableManager.dispose(etaTimerCompositeSubscription);
                    etaDurationTv.setVisibility(View.GONE);
                }
            } else Log.e(TAG, "FUNCTION : getAndUpdateEtaInUI => ongoing service ride obj => null");
        } else Log.e(TAG, "FUNCTION : getAndUpdateEtaInUI => ongoing service => null");
    }

    /**
     * Routes to the screen that matches the ride state and reports whether any ride state exists.
     * With both a running service and a stored ride, it routes at once by status: ONGOING or
     * DRIVER_ARRIVED to this screen, PICKUP_CONFIRMED or CHARGED to billing, anything else to
     * rating. With only one of the two, it asks the server and routes later. With neither, it
     * returns false and navigates nowhere.
     */
    public static boolean is(DefaultActivity activity) {
        Log.i(TAG, "FUNCTION : is");
        if (OngoingService.isStarted() && SharedPreferencesHelper.has(activity, SharedPreferencesHelper.Property.RIDE)) {
            Log.i(TAG, "FUNCTION : is => ongoing service is started and we have ride obj in sharedPreferences ");
            RideInfo rideInfo = SharedPreferencesHelper.get(activity, SharedPreferencesHelper.Property.RIDE, RideInfo.class);
            // Reads the stored status twice in each condition; the stored object comes from
            // preferences, not from the service.
            if (RideStatus.ONGOING == rideInfo.getStatus() ||
                    RideStatus.DRIVER_ARRIVED == rideInfo.getStatus()) {
                Log.i(TAG, "FUNCTION : is => Ride Status => ONGOING OR DRIVER_ARRIVED ");
                Log.i(TAG, "FUNCTION : is => Ride Status => ONGOING OR DRIVER_ARRIVED => going to OngoingActivity");
                OngoingActivity.showAndFinish(activity);
            } else if (RideStatus.PICKUP_CONFIRMED == rideInfo.getStatus() ||
                    RideStatus.CHARGED == rideInfo.getStatus()) {
                Log.i(TAG, "FUNCTION : is => Ride Status => PICKUP_CONFIRMED OR CHARGED");
                Log.i(TAG, "FUNCTION : is => Ride Status => PICKUP_CONFIRMED OR CHARGED => going to BillingActivity");
                BillingActivity.showAndFinish(activity, rideInfo);
            } else {
                Log.i(TAG, "FUNCTION : is => Ride Status => " + rideInfo.getStatus());
                Log.i(TAG, "FUNCTION : is => Ride Status => " + rideInfo.getStatus() + " => going to RatingActivity ");
                RatingActivity.showAndFinish(activity, rideInfo);
            }
            Log.i(TAG, "FUNCTION : is => ongoing service is started OR we have ride obj in sharedPreferences => returned true");
            return true;
        } else {
            // Here state is partial: the service is running without a stored ride, or the reverse.
            // The server decides, and true is returned before its answer arrives.
            if (OngoingService.isStarted() || SharedPreferencesHelper.has(activity, SharedPreferencesHelper.Property.RIDE)) {
                Log.i(TAG, "FUNCTION : is => ongoing service is started OR we have ride obj in sharedPreferences ");
                Constants.BUSINESS_DELEGATE.
                        getRidesBI()
                        .isOngoing(SessionManager.getUserId(activity)).
                        subscribe(new DisposableSingleObserver<RideInfo>() {
                            @Override
                            public void onSuccess(RideInfo rideInfo) {
                                Log.i(TAG, "FUNCTION : is => isOngoing => OnNext");
                                // The server's ride is stored first and read back, so the routing
                                // below uses the same object that later screens load from
                                // preferences.
                                SharedPreferencesHelper.put(activity, SharedPreferencesHelper.Property.RIDE, rideInfo);
                                RideInfo storedRideInfo = SharedPreferencesHelper.get(activity, SharedPreferencesHelper.Property.RIDE, RideInfo.class);
                                if (RideStatus.ONGOING == storedRideInfo.getStatus() ||
                                        RideStatus.DRIVER_ARRIVED == storedRideInfo.getStatus()) {
                                    Log.i(TAG, "FUNCTION : is => isOngoing => RideStatus is ONGOING OR DRIVER ARRIVED");
                                    // The service is started before the ride screen opens, so
                                    // onResume finds it running and does not bounce back to the
                                    // main map.
                                    OngoingService.startService(activity, storedRideInfo);
                                    OngoingActivity.showAndFinish(activity);
                                } else if (RideStatus.PICKUP_CONFIRMED == storedRideInfo.getStatus() ||
                                        RideStatus.CHARGED == storedRideInfo.getStatus()) {
                                    Log.i(TAG, "FUNCTION : is => isOngoing => RideStatus is PICKUP_CONFIRMED");
                                    BillingActivity.showAndFinish(activity, storedRideInfo);
                                } else {
                                    Log.i(TAG, "FUNCTION : is => isOngoing => " + storedRideInfo.getStatus());
                                    Log.i(TAG, "FUNCTION : is => isOngoing => " + storedRideInfo.getStatus() + " => going to RatingActivity ");
                                    RatingActivity.showAndFinish(activity, storedRideInfo);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG, "FUNCTION : is => isOngoing => ERROR => " + e.toString());
                                e.printStackTrace();
                                // Only a NotFoundException with the ENTITY_NOT_VALID code clears
                                // the stored ride, stops the service and returns to the main map.
                                // Other errors leave the caller where it is.
                                NeksoException neksoException = (NeksoException) e;
                                if (neksoException instanceof NotFoundException) {
                                    Log.e(TAG, "FUNCTION : is => isOngoing => ERROR => NotFoundException");
                                    if (((NotFoundException) neksoException).getCode() == NeksoException.ENTITY_NOT_VALID) {
                                        Log.e(TAG, "FUNCTION : is => isOngoing => ERROR => NotFoundException => ENTITY NOT VALID");
                                        SharedPreferencesHelper.remove(activity, SharedPreferencesHelper.Property.RIDE);
                                        if (OngoingService.isStarted()) {
                                            Log.e(TAG, "FUNCTION : is => isOngoing => ERROR => NotFoundException => ENTITY NOT VALID => OngoingService is Started and will Stop");
                                            OngoingService.stopService(activity);
                                        }
                                        MainMapActivity.showAndFinish(activity);
                                    }
                                }
                            }
                        });
                Log.i(TAG, "FUNCTION : is => ongoing service is started OR we have ride obj in sharedPreferences => returned true");
                return true;
            } else {
                Log.i(TAG, "FUNCTION : is => ongoing service is started OR we have ride obj in sharedPreferences => returned false");
                return false;
            }

        }

    }


    /**
     * Hold-to-confirm handling for the arrived and passenger-on-board buttons. On press it starts
     * a 50 ms timer that fills the progress bar. On release it stops the timer and runs the
     * button's action only if the hold lasted at least 1500 ms. Other motion actions fall through
     * the switch without effect.
     */
    private void handleButtonsTouchEventAndViewUpdates(MotionEvent motionEvent, int viewId) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isActionUp = false;
                buttonClickedTime = Calendar.getInstance().getTimeInMillis();
                // A new Timer is made on each press; the release branch cancels it, so it runs
                // only while the finger is down.
                progressBarTimer = new Timer();
                updateProgressTimerTask = new TimerTask() {
                    public void run() {
                        timerHandler.post(new Runnable() {
                            public void run() {
                                Long passedTime = Calendar.getInstance().getTimeInMillis() - buttonClickedTime;
                                // The bar fills at one point per 15 ms: 750 ms held gives 50, and
                                // 1500 ms gives 100, the same moment the release check starts to
                                // accept the hold.
                                Long percent = passedTime / 15;
                                showAndStartButtonProgressBar(percent.intValue());
                                // A tick posted just before release can still run afterwards; this
                                // flag makes that late tick hide the bar again.
                                if (isActionUp) {
                                    hideAndEndProgressBar();
                                }
                            }
                        });
                    }
                };
                progressBarTimer.scheduleAtFixedRate(updateProgressTimerTask, 0, 50);
                break;
            case MotionEvent.ACTION_UP:
                Log.i(TAG, "FUNCTION : handleButtonsTouchEventAndViewUpdates => motionEvent => ACTION UP");
                isActionUp = true;
                // Measured from the press time set on ACTION_DOWN; a release without an earlier
                // press here would have no start time.
                Long passedTime = Calendar.getInstance().getTimeInMillis() - buttonClickedTime;
                Log.i(TAG, "FUNCTION : handleButtonsTouchEventAndViewUpdates => motionEvent => ACTION UP => touch time => " + passedTime);
                progressBarTimer.cancel();
                progressBarTimer.purge();
                hideAndEndProgressBar();
                // Releases under 1500 ms only show a hint toast; the bar is reset on both paths.
                if (passedTime < 1500) {
                    Toasty.info(this, "لطفا 2 ثانیه دکمه را نگه دارید").show();
                    hideAndEndProgressBar();
                } else {
                    hideAndEndProgressBar();
                    if (viewId == R.id.passenger_get_in_tv_ongoing_activity) {
                        doPassengerGetInClickedActions();
                    } else if (viewId == R.id.driver_arrived_tv_ongoing_activity) {
                        doDriverArrivedClickActions();
                    }
                }
        }
    }

    /**
     * Makes the bar visible and sets its value; it is called from the main thread through
     * timerHandler.
     */
    private void showAndStartButtonProgressBar(int percent) {
        Log.i(TAG, "FUNCTION : showAndStartButtonProgressBar");
        ongoingButtonProgressBar.setVisibility(View.VISIBLE);
        ongoingButtonProgressBar.setProgress(percent);
    }

    /**
     * Resets the bar to 0 before hiding it, so the next hold starts from empty.
     */
    private void hideAndEndProgressBar() {
        Log.i(TAG, "FUNCTION : hideAndEndProgressBar");
        ongoingButtonProgressBar.setProgress(0);
        ongoingButtonProgressBar.setVisibility(View.GONE);
    }


    /**
     * Left empty, so the back button does nothing on this screen; the driver leaves only through
     * the ride actions.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Returning true for the two hold buttons consumes the gesture from ACTION_DOWN on, which is
     * what lets the same view receive the matching ACTION_UP. Other bound views pass the event to
     * the activity and return false.
     */
    @Override
    @OnTouch({
            R.id.message_to_passenger_ll_btn_ongoing_activity,
            R.id.call_to_passenger_ll_btn_ongoing_activity,
            R.id.driver_arrived_tv_ongoing_activity,
            R.id.passenger_get_in_tv_ongoing_activity,
            R.id.cancel_ride_tv_ongoing_activity,
            R.id.ongoing_call_to_btn_iv_ongoing_activity})
    public boolean onTouch(View v, MotionEvent motionEvent) {
        switch (v.getId()) {
            case R.id.passenger_get_in_tv_ongoing_activity:
                handleButtonsTouchEventAndViewUpdates(motionEvent, R.id.passenger_get_in_tv_ongoing_activity);
                return true;
            case R.id.driver_arrived_tv_ongoing_activity:
                handleButtonsTouchEventAndViewUpdates(motionEvent, R.id.driver_arrived_tv_ongoing_activity);
                return true;
        }
        super.onTouchEvent(motionEvent);
        return false;
    }

    /**
     * Left empty; the subscriptions for this screen are built in onResume through
     * initializeSubscriptions and the handle methods.
     */
    @Override
    protected void setupSubscriptions() {

    }

}
