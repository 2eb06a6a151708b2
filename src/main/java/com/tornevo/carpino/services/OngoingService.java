/*
 * Runs a started and bindable Android service that keeps one accepted ride going for the driver.
 * It polls the ride from the server every 30 seconds, listens on the ride's MQTT message topic,
 * and turns MQTT, push and local broadcasts into de-duplicated actions. Those actions reach the UI
 * as further broadcasts, notifications and sound clips. Lifecycle state, the ride and an arrival
 * flag sit in static fields and SharedPreferences, so screens can read them without binding.
 * onStartCommand wires every receiver and stream, and onDestroy tears them down, releasing the
 * MQTT topic last.
 */
package com.tornevo.carpino.services;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.tornevo.carpino.Constants;
import com.tornevo.carpino.NeksoApplication;
import com.tornevo.carpino.R;
import com.tornevo.carpino.managers.SessionManager;
import com.tornevo.carpino.repository.LocalModel.RideType;
import com.tornevo.carpino.models.ongoing_manager.OngoingRequest;
import com.tornevo.carpino.notifications.AutoCompleteNotification;
import com.tornevo.carpino.notifications.OngoingServiceNotifications;
import com.tornevo.carpino.repository.LocalModel.ActorStatus;
import com.tornevo.carpino.repository.LocalModel.CancellationReason;
import com.tornevo.carpino.repository.LocalModel.Config;
import com.tornevo.carpino.repository.LocalModel.DriverProfile;
import com.tornevo.carpino.repository.LocalModel.EventMessage;
import com.tornevo.carpino.repository.LocalModel.Geolocation;
import com.tornevo.carpino.repository.LocalModel.OngoingMessageType;
import com.tornevo.carpino.repository.LocalModel.RideInfo;
import com.tornevo.carpino.repository.LocalModel.RideStatus;
import com.tornevo.carpino.repository.LocalModel.TalkMessage;
import com.tornevo.carpino.repository.LocalModel.ongoing_manager.AllOngoingEvents;
import com.tornevo.carpino.repository.LocalModel.ongoing_manager.OngoingRequest.ONGOING_REQUEST_STATUS;
import com.tornevo.carpino.repository.LocalModel.ongoing_manager.RoundTrip;
import com.tornevo.carpino.repository.LocalModel.ongoing_manager.SecondDestination;
import com.tornevo.carpino.repository.LocalModel.ongoing_manager.Waiting;
import com.tornevo.carpino.repository.remote.BI.OnObserverFailure;
import com.tornevo.carpino.repository.remote.BI.TopicsBI;
import com.tornevo.carpino.repository.remote.HttpExceptions.CancelRideException;
import com.tornevo.carpino.repository.remote.HttpExceptions.ServerUnavailableException;
import com.tornevo.carpino.repository.remote.MQTT.MqttManager;
import com.tornevo.carpino.tools.Functions;
import com.tornevo.carpino.tools.RxTools.ContentObservable;
import com.tornevo.carpino.tools.RxTools.DisposableManager;
import com.tornevo.carpino.tools.RxTools.RxHelper;
import com.tornevo.carpino.tools.SharedPreferencesHelper;
import com.tornevo.carpino.ui.activities.DefaultActivity;
import com.tornevo.carpino.ui.activities.OngoingActivity;

import es.dmoral.toasty.Toasty;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.ResponseBody;

/**
 * Implements OnObserverFailure so that API errors from the poll and from driverArrived pass
 * through one onFail method, which decides between cancelling the ride and counting a server
 * outage.
 */
public class OngoingService extends Service implements OnObserverFailure {

    /**
     * Log tag built from the class name, so every line this service writes is grouped under one
     * tag.
     */
    static String TAG = OngoingService.class.getName();
    /**
     * Lifecycle state shared across instances, held as one of three action strings. STOP holds
     * before the first start and after the MQTT topic has been released. START is set by
     * onStartCommand, and IS_STOPPING is set by onDestroy until that release finishes. While it is
     * IS_STOPPING, both isStarted and isStopped return false. The AtomicReference gives MQTT
     * callbacks on io threads and callers on the main thread a consistent view of the value.
     */
    private static AtomicReference<String> status = new AtomicReference<>("com.tornevo.carpino.carpino.intent.action.STOP_SERVICE");
    /**
     * The ride being served, kept static so getRideInfo can hand it out without a binding. It is
     * reloaded from SharedPreferences in onStartCommand and on every successful poll. A change
     * made only on this object is therefore lost at the next poll unless it was also written back
     * to preferences.
     */
    static RideInfo mRideInfo;
    /**
     * Last ongoing request fetched by getOngoingRequest. acceptOrRejectOngoingRequest reads its
     * id, so a successful fetch has to come before any answer is sent.
     */
    private OngoingRequest ongoingRequestFromApi;
    /**
     * Static composite disposed in onDestroy, and also when the poll sees a CHARGED or PAYED
     * status.
     */
    private static CompositeDisposable mServiceSubscription;
    /**
     * The 30-second ride poll. It is static so the cancellation paths can stop polling, and it is
     * disposed before a new poll is assigned, so restarting the poll replaces the old timer
     * instead of adding a second one.
     */
    private static Disposable mTimerSubscription;
    /**
     * Holds every MQTT connect, subscribe and publish stream. unsubscribeMessageEventTopic
     * disposes it and sets it to null once the topic is released, which is why the two send
     * methods rebuild it when they find it null.
     */
    private CompositeDisposable MQTTSubscriptions;
    /**
     * Broadcast receivers registered by the handle*Intent methods. All of them are dropped
     * together in onDestroy.
     */
    private CompositeDisposable intentSubscriptions;
    /**
     * Ride configuration. It is taken from SharedPreferences when cached; otherwise a network
     * callback fills it later, so it can still be null right after
     * getAndSaveConfigInSharedPreferences returns.
     */
    private Config mConfig;
    /**
     * Static arrival flag. onStartCommand resets it to false, the static setter changes it, and
     * the two static getters read it.
     */
    private static boolean driverArrivedToFirstDropOff = false;
    private TopicsBI mTopicsBI;
    /**
     * Single shared slot for the latest API call. Several API methods dispose what it holds before
     * replacing it, so starting one of those requests cancels the call still in flight. onCreate
     * gives it an empty CompositeDisposable as its starting value.
     */
    static Disposable apiDisposables;
    /**
     * Wall-clock time in milliseconds of the last action accepted by
     * doJobsWhenNewEventMessageActionReceived; the 10-second de-duplication window is measured
     * from it. It starts at 0, so the first repeated action always falls outside the window.
     */
    private long lastEventMessageActionTime;
    /**
     * Count of consecutive poll failures caused by ServerUnavailableException, kept by onFail and
     * reset to 0 on each successful poll.
     */
    private int mPullingFailCount;
    /**
     * toString of the most recent talk message's type. Handlers set it before forwarding so the
     * de-duplication gate can compare it with the type stored for the previous message. It starts
     * as an empty string.
     */
    private String lastMessageType;

    /**
     * Android builds the service through this no-argument constructor before a Context is
     * attached, so only context-free setup such as fetching the topics helper happens here; all
     * Context work waits for onCreate and onStartCommand.
     */
    public OngoingService() {
        mTopicsBI = Constants.BUSINESS_DELEGATE.getTopicsBI();
        mPullingFailCount = 0;
        lastMessageType = "";
    }


    /**
     * Starts the service, or delivers a new start to it if it is already running. The ride is put
     * into the intent, but onStartCommand reads the ride from SharedPreferences instead, so the
     * caller must already have stored it there.
     */
    public static void startService(Context context, RideInfo ride) {
        Log.i(TAG, "FUNCTION : startService");
        Intent intent = new Intent(context, OngoingService.class);
        intent.putExtra("com.tornevo.carpino.intent.data.RIDE", ride);
        context.startService(intent);
    }


    /**
     * Asks Android to stop the service; onDestroy then releases the MQTT topic and disposes the
     * streams.
     */
    public static void stopService(Context context) {
        Log.e(TAG, "FUNCTION : stopService");
        context.stopService(new Intent(context, OngoingService.class));
    }

    /**
     * Wraps a binding in an Observable that emits the running service once connected and errors if
     * the connection is lost. Flags 0 leaves out BIND_AUTO_CREATE, so binding never creates the
     * service: nothing is emitted until it has been started with startService.
     */
    public static Observable<OngoingService> bindService(Context context) {
        Log.i(TAG, "FUNCTION : bindService");
        return Observable.create(emitter -> {
            Intent servicepIntent = new Intent(context, OngoingService.class);
            final ServiceConnection serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    Log.i(TAG, "FUNCTION : bindService =>  onServiceConnected");
                    // The cast holds because onBind in this class always returns an OngoingBinder.
                    OngoingBinder binder = (OngoingBinder) iBinder;
                    emitter.onNext(binder.getService());
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    Log.e(TAG, "FUNCTION : bindService =>  onServiceDisconnected");
                    // Android calls onServiceDisconnected when the connection to the service is
                    // lost, so the stream ends with an error and subscribers must bind again.
                    emitter.onError(new Exception("SERVICE DISCONNECTED"));
                }
            };

            context.bindService(servicepIntent, serviceConnection, 0);

            // Disposing the subscription runs the disposable RxHelper builds from this same
            // context and connection, tying the binding's lifetime to the subscription.
            emitter.setDisposable(RxHelper.onUnsubscribeService(context, serviceConnection));
        });
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "FUNCTION : onCreate");
        Log.i(TAG, "FUNCTION : DeviceID Or ClientID => " + NeksoApplication.getDeviceID());
        // All four holders are created fresh for each instance. The static ones are overwritten
        // here, replacing whatever an earlier instance left in them.
        mServiceSubscription = new CompositeDisposable();
        MQTTSubscriptions = new CompositeDisposable();
        intentSubscriptions = new CompositeDisposable();
        // apiDisposables is typed as a plain Disposable; a CompositeDisposable is stored only as
        // its starting value, and later API calls replace it with their own observers.
        apiDisposables = new CompositeDisposable();

        // announce that the ride has been accepted
        playNarration("com.tornevo.carpino.carpino.intent.action.RIDE_ACCEPTED");

        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "FUNCTION : onStartCommand");
        // Marks the service as started before any stream is set up, so isStarted returns true even
        // while the streams below are still connecting.
        status.set("com.tornevo.carpino.carpino.intent.action.START_SERVICE");

        // Location publishing is started only when it is not already running. It uses the driver
        // profile stored in SharedPreferences and passes AVAILABLE for both actor statuses.
        if (!GeolocationPublisher.isStarted())
            GeolocationPublisher.startService(
                    this,
                    SharedPreferencesHelper.get(
                            this,
                            SharedPreferencesHelper.Property.DRIVER_PROFILE,
                            DriverProfile.class
                    ).toDriverInfo(),
                    ActorStatus.AVAILABLE,
                    ActorStatus.AVAILABLE
            );

        // Each start clears the arrival flag and removes the stored last action and message, so
        // neither the flag nor the de-duplication history carries over from an earlier ride.
        setDriverArrivedToFirstDropOff(false);
        // remove messages and actions from session before starting
        SessionManager.removeAction(this);
        SessionManager.removeMessage(this);
        // The ride must already exist in preferences, because the notification, the poll and the
        // MQTT topic name below all use its id.
        mRideInfo = SharedPreferencesHelper.get(
                this,
                SharedPreferencesHelper.Property.RIDE,
                RideInfo.class
        );
        // May return before the config arrives; nothing below waits for mConfig.
        getAndSaveConfigInSharedPreferences(); // get config and put it shared preferences
        // Turns this into a foreground service with notification id 4444, built from the ride.
        startForeground(4444, OngoingServiceNotifications.createNotification(this, mRideInfo));
        // The receivers are registered before the poll and the MQTT subscription start, because
        // those two produce the broadcasts the receivers consume: CANCELLATION_SERVICE and
        // SERVER_UNAVAILABLE_SERVICE from failures, and MQTT_EVENT_MESSAGE_SERVICE from the topic.
        handleReminderAndCancellationAlerts();
        handleAutoCompleteIntent();
        handleCancellationIntent(); // detect passenger's cancellation
        handleMqttEventMessages(); // MQTT event messages
        handleFcmEventMessages(); // FCM event messages
        handleSecondDestinationIntent();
        handleRoundTripIntent();
        handleWaitingTimeIntent();
        handleServerUnAvailableIntent();
        handleConnectivityIntent();
        // Polling starts at once, since the interval's first tick comes at 0 seconds.
        pullRideObjInEachNSeconds();
        subscribeToMessageTopic();
        // START_REDELIVER_INTENT makes Android restart the service with the last intent if the
        // process is killed. That runs this method again and reloads the ride from preferences.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "FUNCTION : onDestroy");
        // IS_STOPPING lasts until the asynchronous topic release below sets STOP.
        status.set("com.tornevo.carpino.carpino.intent.action.IS_STOPPING_SERVICE");
        // Runs first because it adds its stream to MQTTSubscriptions. That composite is disposed
        // and cleared by the release callbacks, not by the calls below.
        unsubscribeMessageEventTopic();
        // These disposals stop the poll timer, every broadcast receiver and any API call held in
        // the shared slot.
        DisposableManager.dispose(mServiceSubscription);
        DisposableManager.dispose(mTimerSubscription);
        DisposableManager.dispose(intentSubscriptions);
        DisposableManager.dispose(apiDisposables);
        // Clears the stored last action and message so the next ride starts with an empty
        // de-duplication history.
        SessionManager.removeAction(this);
        SessionManager.removeMessage(this);
        OngoingServiceNotifications.remove(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "FUNCTION : onBind");
        // Each bind gets a new binder, and every binder returns this same service instance.
        return new OngoingBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "FUNCTION : onUnbind");
        // Returns the default false, so Android does not call onRebind when clients bind again
        // later.
        return super.onUnbind(intent);
    }

    public static boolean isStarted() {
        Log.i(TAG, "FUNCTION : isStarted");
        // Case is ignored when comparing against the START action string.
        return "com.tornevo.carpino.carpino.intent.action.START_SERVICE".equalsIgnoreCase(status.get());
    }

    public static boolean isStopped() {
        Log.i(TAG, "FUNCTION : isStopped");
        // True before the first start and after the topic release completes; false during
        // IS_STOPPING.
        return "com.tornevo.carpino.carpino.intent.action.STOP_SERVICE".equalsIgnoreCase(status.get());
    }

    public static String getStatus() {
        Log.i(TAG, "FUNCTION : getStatus");
        return status.get();
    }

    /**
     * Reads the static arrival flag and logs it; isDriverArrivedToFirstDropOff returns the same
     * value without logging.
     */
    public static boolean isDriverArrivedToDropOffOne() {
        Log.i(TAG, "FUNCTION : isDriverArrivedToDropOffOne");
        Log.i(TAG, "FUNCTION : isDriverArrivedToDropOffOne => " + driverArrivedToFirstDropOff);
        return driverArrivedToFirstDropOff;
    }

    /**
     * Writes the static flag that all callers share.
     */
    public static void setDriverArrivedToFirstDropOff(boolean driverArrivedToFirstDropOff) {
        Log.i(TAG, "FUNCTION : setDriverArrivedToFirstDropOff");
        OngoingService.driverArrivedToFirstDropOff = driverArrivedToFirstDropOff;
    }

    /**
     * Reports arrival at the destinations for the current ride and delivers the result on the main
     * thread. On success it broadcasts RIDE_MUST_BE_PULL so listeners reload the ride; failures
     * are only logged.
     */
    public void getDriverArrived() {
        Log.i(TAG, "FUNCTION : getDriverArrived");
        apiDisposables = Constants.BUSINESS_DELEGATE.getRidesBI()
                .driverArrivedToDestinations(mRideInfo.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        Log.i(TAG, "FUNCTION : getDriverArrived => onComplete");
                        Intent intent = new Intent("com.tornevo.carpino.carpino.intent.action.RIDE_MUST_BE_PULL");
                        sendBroadcast(intent);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "FUNCTION :getDriverArrived => onError => " + e.toString());
                        e.printStackTrace();
                    }
                });
    }


    /**
     * Instance accessor for a bound client; it returns the same static ride as getRideInfo.
     */
    public RideInfo getRide() {
        Log.i(TAG, "FUNCTION : getRide");
        return mRideInfo;
    }

    /**
     * Static accessor for callers that have no binding; it is null until onStartCommand has loaded
     * the ride.
     */
    public static RideInfo getRideInfo() {
        Log.i(TAG, "FUNCTION : getRide in static method");
        return mRideInfo;
    }

    /**
     * Uses the cached config when SharedPreferences has one. Otherwise it fetches the config on an
     * io thread and caches it on success. The catch sees only exceptions thrown while reading the
     * cache or building the request. A network failure goes to onError instead, where mConfig
     * stays null until a later start fetches again.
     */
    private void getAndSaveConfigInSharedPreferences() {
        Log.i(TAG, "FUNCTION : getAndSaveConfigInSharedPreferences");
        try {
            if (SharedPreferencesHelper.has(this, SharedPreferencesHelper.Property.CONFIG)) {
                mConfig = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.CONFIG, Config.class);
            } else {
                Constants.BUSINESS_DELEGATE.getSessionBI().getConfig()
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .subscribe(new DisposableSingleObserver<Config>() {
                            @Override
                            public void onSuccess(Config config) {
                                Log.i(TAG, "FUNCTION : getAndSaveConfigInSharedPreferences => getConfig => config received");
                                mConfig = config;
                                // Caching here means the next start takes the preference branch
                                // and makes no network call.
                                SharedPreferencesHelper.put(OngoingService.this, SharedPreferencesHelper.Property.CONFIG, config);
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG, "FUNCTION : getAndSaveConfigInSharedPreferences => getConfig => ERROR => " + e.toString());
                                e.printStackTrace();
                            }
                        });
            }
        } catch (Exception e) {
            Log.e(TAG, "FUNCTION : getAndSaveConfigInSharedPreferences => CATCH => ERROR => " + e.toString());
            e.printStackTrace();
            // Falls back to an empty Config so later readers get a non-null object after a
            // synchronous failure.
            if (mConfig == null) {
                Log.e(TAG, "FUNCTION : getAndSaveConfigInSharedPreferences => CATCH => ERROR => mConfig null ");
                mConfig = new Config();
            }
        }
    }

    //in this method we send driver location to the server
    public Completable driverArrived() {
        // Completes only after both the location fix and the arrival call succeed. It takes the
        // first fix from the location stream and posts it as "lat,lng"; for example, 12.5 and
        // 34.25 become "12.5,34.25". It then marks the ride DRIVER_ARRIVED and saves it, until the
        // next poll overwrites the status with the server's. Errors from either step reach the
        // caller. Arrival errors also pass through onFail, which can cancel the ride or count a
        // server outage.
        Log.i(TAG, "FUNCTION : driverArrived");
        return Completable.create(
                emitter -> ((NeksoApplication) getApplication())
                        .getGeoCodingHelper()
                        .getUpdatedLocation()
                        .firstOrError()
                        .subscribeOn(Schedulers.io())
                        .subscribe(new DisposableSingleObserver<Geolocation>() {
                            @Override
                            public void onSuccess(Geolocation geolocation) {
                                Log.i(TAG, "FUNCTION : driverArrived => getUpdatedLocation => location got");
                                // Cancels any API call still held in the shared slot before
                                // storing this one.
                                DisposableManager.dispose(apiDisposables);
                                apiDisposables = Constants.BUSINESS_DELEGATE.getRidesBI()
                                        .arrivalTime(
                                                mRideInfo.getId(),
                                                geolocation.getLatitude() + "," + geolocation.getLongitude()
                                        )
                                        .subscribeWith(new DisposableCompletableObserver() {
                                            @Override
                                            public void onComplete() {
                                                Log.i(TAG, "FUNCTION : driverArrived => arrivalTime => onNext");
                                                mRideInfo.setStatus(RideStatus.DRIVER_ARRIVED);
                                                // Saving the ride to preferences is what lets the
                                                // DRIVER_ARRIVED status survive the poll's reload,
                                                // since the poll starts from the stored copy.
                                                SharedPreferencesHelper.put(
                                                        OngoingService.this,
                                                        SharedPreferencesHelper.Property.RIDE,
                                                        mRideInfo
                                                );
                                                emitter.onComplete();
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                Log.e(TAG, "FUNCTION : driverArrived => arrivalTime => ERROR => " + e.toString());
                                                e.printStackTrace();
                                                // onFail runs before the error is passed on, so a
                                                // cancellation reported by the server is handled
                                                // even if the caller ignores the error.
                                                onFail(e);
                                                emitter.onError(e);
                                            }
                                        });
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG, "FUNCTION : driverArrived => getUpdatedLocation => ERROR => " + e.toString());
                                e.printStackTrace();
                                emitter.onError(e);
                            }
                        })
        );
    }


    /**
     * Connects to the MQTT broker and subscribes to the message topic of the current ride.
     */
    public void subscribeToMessageTopic() {
        Log.i(TAG, "FUNCTION : subscribeToMessageTopic => called!");
        // Connects with up to three retries, four attempts in all. For each connected manager it
        // subscribes to the ride's subscribe topic. Every MESSAGE is re-broadcast as
        // MQTT_EVENT_MESSAGE_SERVICE with its TalkMessage under the MQTT_MESSAGE key. Every EVENT
        // goes out under the same action with its event type under MQTT_EVENT, and any other
        // category is dropped. handleMqttEventMessages tells the two apart by which key is
        // present.
        MQTTSubscriptions.add(MqttManager.connect(this, NeksoApplication.getDeviceID())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(3)
                .subscribeWith(new DisposableObserver<MqttManager>() {
                    @Override
                    public void onNext(MqttManager manager) {
                        Log.i(TAG, "FUNCTION : subscribeToMessageTopic => onNext");
                        // The topic stream is added to the same composite as the connection, so
                        // both end together when the composite is disposed.
                        MQTTSubscriptions.add(
                                manager.subscribeMQTTEventMessage(
                                        mTopicsBI.getSubsMessageTopic(getRide().getId())
                                )
                                        .subscribeOn(Schedulers.io())
                                        .unsubscribeOn(Schedulers.io())
                                        .subscribeWith(new DisposableObserver<EventMessage>() {
                                            @Override
                                            public void onNext(EventMessage eventMessage) {
                                                Log.i(TAG, "FUNCTION : subscribeToMessageTopic => onNext => EventMessage");
                                                if (eventMessage.getMessageCategory() == EventMessage.MESSAGE_CATEGORY.MESSAGE) {
                                                    sendBroadcast(
                                                            new Intent("com.tornevo.carpino.carpino.intent.action.MQTT_EVENT_MESSAGE_SERVICE")
                                                                    .putExtra(
                                                                            "com.tornevo.carpino.intent.data.MQTT_MESSAGE",
                                                                            eventMessage.getTalkMessage()
                                                                    )
                                                    );
                                                } else if (eventMessage.getMessageCategory() == EventMessage.MESSAGE_CATEGORY.EVENT) {
                                                    sendBroadcast(
                                                            new Intent("com.tornevo.carpino.carpino.intent.action.MQTT_EVENT_MESSAGE_SERVICE")
                                                                    .putExtra("com.tornevo.carpino.intent.data.MQTT_EVENT", eventMessage.getEventType())
                                                    );
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                Log.e(TAG, "FUNCTION : subscribeToMessageTopic => firstUnsubscribeLastTopic => onError => " + e.toString());
                                            }

                                            @Override
                                            public void onComplete() {
                                            }
                                        })
                        );
                        Log.i(TAG, "FUNCTION : subscribeToMessageTopic => onNext => MQTT TOPIC => " + mTopicsBI.getSubsMessageTopic(getRide().getId()));
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "FUNCTION : subscribeToMessageTopic => onError => " + e.toString());
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                })
        );
    }

    /**
     * Emits true whether releasing the last stored topic succeeds or fails, so anything chained
     * after it goes ahead either way. It never completes, and its inner stream is added to
     * MQTTSubscriptions, so it lives until that composite is disposed.
     */
    private Observable<Boolean> firstUnsubscribeLastTopic(MqttManager manager) {
        Log.i(TAG, "FUNCTION : firstUnsubscribeLastTopic => called!");
        return Observable.create(emitter -> {
            Log.i(TAG, "FUNCTION : firstUnsubscribeLastTopic => Going to unsubscribe topic => " + SessionManager.getLastTopic(this));

            MQTTSubscriptions.add(
                    manager.unSubscribeEventMessageMQTTtopic(
                            SessionManager.getLastTopic(this)
                    )
                            .subscribeOn(Schedulers.io())
                            .unsubscribeOn(Schedulers.io())
                            .subscribeWith(new DisposableObserver<Boolean>() {
                                @Override
                                public void onNext(Boolean aBoolean) {
                                    Log.i(TAG, "FUNCTION : firstUnsubscribeLastTopic => onNext => " + aBoolean);
                                    emitter.onNext(true);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Log.i(TAG, "FUNCTION : firstUnsubscribeLastTopic => onError => " + e.toString());
                                    e.printStackTrace();
                                    // An error is turned into a normal true so the caller is not
                                    // stopped by a failed release.
                                    emitter.onNext(true);
                                }

                                @Override
                                public void onComplete() {
                                }
                            })
            );
        });
    }

    /**
     * Publishes to the topic from getPubMessageTopic, not the subscribe topic used for receiving.
     * The composite is rebuilt if a topic release has already nulled it. Connect is retried 3
     * times and publish 5 times, so one send can attempt the publish up to 6 times on a given
     * connection; a final failure is only logged.
     */
    public void sendMessageViaMQTT(EventMessage eventMessage) {
        Log.i(TAG, "FUNCTION : sendMessageViaMQTT");
        if (MQTTSubscriptions == null) {
            MQTTSubscriptions = new CompositeDisposable();
        }
        MQTTSubscriptions.add(MqttManager.connect(this, NeksoApplication.getDeviceID())
                .subscribeOn(Schedulers.io())
                .retry(3)
                .subscribeWith(new DisposableObserver<MqttManager>() {
                    @Override
                    public void onNext(MqttManager manager) {
                        Log.i(TAG, "FUNCTION : sendMessageViaMQTT => onNext");
                        Log.i(TAG, "FUNCTION : sendMessageViaMQTT => MQTT TOPIC : " + mTopicsBI.getPubMessageTopic(getRide().getId()));
                        MQTTSubscriptions.add(
                                manager
                                        .publish(
                                                eventMessage,
                                                mTopicsBI.getPubMessageTopic(getRide().getId())
                                        )
                                        .subscribeOn(Schedulers.io())
                                        .retry(5)
                                        .subscribeWith(new DisposableObserver<Boolean>() {
                                            @Override
                                            public void onNext(Boolean aBoolean) {
                                                Log.e(TAG, "FUNCTION : sendMessageViaMQTT => publish message => onNext => " + aBoolean);
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                Log.e(TAG, "FUNCTION : sendMessageViaMQTT => publish message => onError => " + e.toString());
                                                e.printStackTrace();
                                            }

                                            @Override
                                            public void onComplete() {
                                            }
                                        })
                        );
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "FUNCTION : sendMessageViaMQTT => onError => " + e.toString());
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                })
        );
    }

    /**
     * Same connect-then-publish flow and topic as sendMessageViaMQTT. acceptOrRejectOngoingRequest
     * uses it to publish the driver's answer.
     */
    public void sendEventViaMQTT(EventMessage eventMessage) {
        Log.i(TAG, "FUNCTION : sendEventViaMQTT");
        if (MQTTSubscriptions == null) {
            MQTTSubscriptions = new CompositeDisposable();
        }
        MQTTSubscriptions.add(MqttManager.connect(this, NeksoApplication.getDeviceID())
                .subscribeOn(Schedulers.io())
                .retry(3)
                .subscribeWith(new DisposableObserver<MqttManager>() {
                    @Override
                    public void onNext(MqttManager manager) {
                        Log.i(TAG, "FUNCTION : sendEventViaMQTT => onNext");
                        Log.i(TAG, "FUNCTION : sendEventViaMQTT => MQTT TOPIC : " + mTopicsBI.getPubMessageTopic(getRide().getId()));
                        MQTTSubscriptions.add(
                                manager
                                        .publish(
                                                eventMessage,
                                                mTopicsBI.getPubMessageTopic(getRide().getId())
                                        )
                                        .subscribeOn(Schedulers.io())
                                        .retry(5)
                                        .subscribeWith(new DisposableObserver<Boolean>() {
                                            @Override
                                            public void onNext(Boolean aBoolean) {
                                                Log.e(TAG, "FUNCTION : sendEventViaMQTT => publish message => onNext => " + aBoolean);
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                Log.e(TAG, "FUNCTION : sendEventViaMQTT => publish message => onError => " + e.toString());
                                                e.printStackTrace();
                                            }

                                            @Override
                                            public void onComplete() {
                                                Log.i(TAG, "FUNCTION : onComplete");
                                            }
                                        })
                        );
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "FUNCTION : sendEventViaMQTT => onError => " + e.toString());
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "FUNCTION : onComplete");
                    }
                })
        );
    }

    /**
     * Connects and releases the ride's subscribe topic. Whether the release succeeds, the release
     * fails or the connection fails, it sets status to STOP, disposes MQTTSubscriptions (this very
     * stream included) and nulls the field. A send made after that rebuilds the composite.
     */
    private void unsubscribeMessageEventTopic() {
        Log.i(TAG, "FUNCTION : unsubscribeMessageEventTopic => called!");
        MQTTSubscriptions.add(
                MqttManager.connect(this, NeksoApplication.getDeviceID())
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .subscribeWith(new DisposableObserver<MqttManager>() {
                            @Override
                            public void onNext(MqttManager manager) {
                                Log.i(TAG, "FUNCTION : unsubscribeMessageEventTopic => onNext => MQTT CONNECTED");
                                // The topic is worked out from the static ride again, so the ride
                                // must still be set when onDestroy runs.
                                Log.i(TAG, "FUNCTION : unsubscribeMessageEventTopic => onNext => unsubscribe topic => " + mTopicsBI.getSubsMessageTopic(mRideInfo.getId()));
                                MQTTSubscriptions.add(manager.unSubscribeEventMessageMQTTtopic(mTopicsBI.getSubsMessageTopic(mRideInfo.getId()))
                                        .subscribeOn(Schedulers.io())
                                        .subscribeWith(new DisposableObserver<Boolean>() {
                                            @Override
                                            public void onNext(Boolean aBoolean) {
                                                Log.i(TAG, "FUNCTION : unsubscribeMessageEventTopic => onNext => UNSUBSCRIBE TOPIC MESSAGE => " + aBoolean);
                                                status.set("com.tornevo.carpino.carpino.intent.action.STOP_SERVICE");
                                                // Disposal happens inside this stream's own
                                                // callback; the STOP status is set first so it is in
                                                // place before the composite goes away.
                                                RxHelper.unsubscribeIfNotNull(MQTTSubscriptions);
                                                MQTTSubscriptions = null;
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                Log.e(TAG, "FUNCTION : unsubscribeMessageEventTopic => UNSUBSCRIBE topic=> ERROR => " + e.toString());
                                                e.printStackTrace();
                                                status.set("com.tornevo.carpino.carpino.intent.action.STOP_SERVICE");
                                                RxHelper.unsubscribeIfNotNull(MQTTSubscriptions);
                                                MQTTSubscriptions = null;
                                            }

                                            @Override
                                            public void onComplete() {

                                            }
                                        })
                                );
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG, "FUNCTION : unsubscribeMessageEventTopic => onError => MQTT CONNECT ERROR => " + e.toString());
                                e.printStackTrace();
                                status.set("com.tornevo.carpino.carpino.intent.action.STOP_SERVICE");
                                RxHelper.unsubscribeIfNotNull(MQTTSubscriptions);
                                MQTTSubscriptions = null;

                            }

                            @Override
                            public void onComplete() {

                            }
                        })
        );
    }


    /**
     * Routes event types that arrive over MQTT or push. Cancellation is handled directly. Request
     * types are re-broadcast as *_SERVICE intents for the matching handle*Intent receiver.
     * RIDE_COMPLETED does nothing here, since completion is detected by the poll. Any other type,
     * such as the driver's own accept and reject events, is ignored.
     */
    public void detectEventTypeAndDoAction(EventMessage.EVENT_TYPE eventType) {
        Log.i(TAG, "FUNCTION : detectEventTypeAndDoAction => EventType => " + eventType.toString());
        switch (eventType) {
            case CANCEL_RIDE:
                cancellationByMqttEvent();
                break;
            case RIDE_COMPLETED:
                rideCompletedEventMqtt();
                break;
            case PRICE_SUBMITTED:
                priceSubmittedEventMqtt();
                break;
            case ROUND_TRIP:
                roundTripByMqttEvent();
                break;
            case SECOND_DESTINATION:
                secondDestinationByMqttEvent();
                break;
            case WAITING_TIME:
                waitingTimeByMqttEvent();
                break;
            default:
                break;
        }
    }

    /**
     * Re-broadcasts as PRICE_SUBMITTED_SERVICE. The poll sends the same action with price info
     * attached when it sees CHARGED.
     */
    public void priceSubmittedEventMqtt() {
        sendBroadcast(
                new Intent("com.tornevo.carpino.carpino.intent.action.PRICE_SUBMITTED_SERVICE")
        );
    }

    public void rideCompletedEventMqtt() {
    }

    /**
     * An MQTT cancellation carries no reason, so NONE is used. The CANCELLATION_SERVICE broadcast
     * reaches handleCancellationIntent, which passes it through the gate to the UI. The poll timer
     * is stopped so no further ride updates are fetched.
     */
    public void cancellationByMqttEvent() {
        Log.i(TAG, "FUNCTION : cancellationByMqttEvent");
        CancellationReason cancellationReason = CancellationReason.NONE;
        OngoingServiceNotifications.notifyCancellation(
                this,
                "com.tornevo.carpino.carpino.intent.action.CANCELLATION",
                cancellationReason,
                mRideInfo
        );
        sendBroadcast(
                new Intent("com.tornevo.carpino.carpino.intent.action.CANCELLATION_SERVICE")
                        .putExtra("com.tornevo.carpino.intent.data.CANCEL_REASON", cancellationReason.name())
        );
        DisposableManager.dispose(mTimerSubscription);
    }

    /**
     * Hands off to handleSecondDestinationIntent, which de-duplicates and then refreshes the
     * ongoing request.
     */
    public void secondDestinationByMqttEvent() {
        sendBroadcast(new Intent("com.tornevo.carpino.carpino.intent.action.SECOND_DESTINATION_SERVICE"));
    }

    /**
     * Hands off to handleRoundTripIntent; the same path as a second destination after the gate.
     */
    public void roundTripByMqttEvent() {
        sendBroadcast(new Intent("com.tornevo.carpino.carpino.intent.action.ROUND_TRIP_SERVICE"));
    }

    /**
     * Hands off to handleWaitingTimeIntent; the same refresh path after the gate.
     */
    public void waitingTimeByMqttEvent() {
        sendBroadcast(new Intent("com.tornevo.carpino.carpino.intent.action.WAITING_TIME_SERVICE"));
    }

    /**
     * Sends only the message type to the API, not the message text. It cancels any API call in the
     * shared slot first, and failures are only logged.
     */
    public void sendMessageViaApi(TalkMessage message) {
        Log.i(TAG, "FUNCTION : sendMessage");
        DisposableManager.dispose(apiDisposables);
        apiDisposables = Constants.BUSINESS_DELEGATE.getRidesBI()
                .sendMessage(
                        mRideInfo.getId(),
                        message.getMessageType()
                )
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        Log.i(TAG, "FUNCTION : sendMessage => message sent");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "FUNCTION : sendMessage => ERROR => " + e.toString());
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Listens for CANCELLATION_SERVICE, sent by cancelRide and cancellationByMqttEvent, and
     * handles it on an io thread. The reason extra must be the name of a CancellationReason
     * constant, since valueOf rejects anything else. The cancellation notification and the timer
     * disposal run on every intent, even when the gate drops the UI forward.
     */
    private void handleCancellationIntent() {
        Log.i(TAG, "FUNCTION : handleCancellationIntent");
        intentSubscriptions.add(
                ContentObservable.fromBroadcast(
                        this,
                        new IntentFilter("com.tornevo.carpino.carpino.intent.action.CANCELLATION_SERVICE")
                )
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribeWith(new DisposableObserver<Intent>() {
                            @Override
                            public void onNext(Intent intent) {
                                Log.i(TAG, "FUNCTION : handleCancellationIntent => intent received");
                                CancellationReason cancellationReason = CancellationReason.valueOf(
                                        intent.getStringExtra("com.tornevo.carpino.intent.data.CANCEL_REASON")
                                );

                                // The reason is carried on into the CANCELLATION action because
                                // sendBroadcastToActivity reads it again with valueOf.
                                doJobsWhenNewEventMessageActionReceived(
                                        new Intent("com.tornevo.carpino.carpino.intent.action.CANCELLATION")
                                                .putExtra("com.tornevo.carpino.intent.data.CANCEL_REASON", cancellationReason.name())
                                );
                                OngoingServiceNotifications.notifyCancellation(
                                        OngoingService.this,
                                        "com.tornevo.carpino.carpino.intent.action.CANCELLATION",
                                        cancellationReason,
                                        mRideInfo
                                );
                                // Stopping the poll here also covers cancellations that did not
                                // come through cancelRide.
                                DisposableManager.dispose(mTimerSubscription);
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG, "FUNCTION : handleCancellationIntent => ERROR => " + e.toString());
                                e.printStackTrace();
                            }

                            @Override
                            public void onComplete() {
                            }
                        })
        );
    }

    /**
     * Listens for CANCELLATION_ALERT_SERVICE; after mapping, only the intent's action string is
     * passed on and then ignored. notifyAlert runs for every intent, even when the gate drops the
     * forward.
     */
    private void handleReminderAndCancellationAlerts() {
        Log.i(TAG, "FUNCTION : handleReminderAndCancellationAlerts");
        intentSubscriptions.add(
                ContentObservable.fromBroadcast(
                        this,
                        Functions.getIntentFilter("com.tornevo.carpino.carpino.intent.action.CANCELLATION_ALERT_SERVICE")
                )
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .map(RxHelper.applyIntentToAction())
                        .subscribeWith(new DisposableObserver<String>() {

                            @Override
                            public void onNext(String action) {
                                Log.i(TAG, "FUNCTION : handleReminderAndCancellationAlerts => intent received");
                                doJobsWhenNewEventMessageActionReceived(
                                        new Intent("com.tornevo.carpino.carpino.intent.action.CANCELLATION_ALERT")
                                );
                                OngoingServiceNotifications.notifyAlert(
                                        OngoingService.this,
                                        "com.tornevo.carpino.carpino.intent.action.CANCELLATION_ALERT",
                                        mRideInfo
                                );

                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG, "FUNCTION : handleReminderAndCancellationAlerts => ERROR => " + e.toString());
                                e.printStackTrace();
                            }

                            @Override
                            public void onComplete() {
                            }
                        })
        );
    }

    /**
     * Listens for AUTO_COMPLETE_SERVICE. It forwards AUTO_COMPLETE, shows the auto-completion
     * notification and stops the service, which leads to onDestroy and its teardown.
     */
    private void handleAutoCompleteIntent() { // stop ride
        Log.i(TAG, "FUNCTION : handleAutoCompleteIntent");
        intentSubscriptions.add(
                ContentObservable.fromBroadcast(
                        this,
                        Functions.getIntentFilter("com.tornevo.carpino.carpino.intent.action.AUTO_COMPLETE_SERVICE")
                )
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .map(RxHelper.applyIntentToAction())
                        .subscribeWith(new DisposableObserver<String>() {

                            @Override
                            public void onNext(String s) {
                                Log.i(TAG, "FUNCTION : handleAutoCompleteIntent => intent received");
                                doJobsWhenNewEventMessageActionReceived(
                                        new Intent("com.tornevo.carpino.carpino.intent.action.AUTO_COMPLETE")
                                );
                                AutoCompleteNotification.notify(
                                        OngoingService.this,
                                        getString(R.string.notify_title_ongoing_auto_cancellation),
                                        true
                                );
                                // stopSelf ends the service even if the gate dropped the forward
                                // as a repeat.
                                stopSelf();
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG, "FUNCTION : handleAutoCompleteIntent => ERROR => " + e.toString());
                                e.printStackTrace();
                            }

                            @Override
                            public void onComplete() {
                            }
                        })
        );
    }

    /**
     * Turns MQTT_EVENT_MESSAGE_SERVICE intents into UI actions. An intent that carries a
     * TalkMessage is treated as a chat message. Any other intent is treated as an event, and its
     * type, if present, is dispatched.
     */
    private void handleMqttEventMessages() {
        Log.i(TAG, "FUNCTION : handleMqttEventMessages");
        intentSubscriptions.add(
                ContentObservable.fromBroadcast(
                        this,
                        Functions.getIntentFilter("com.tornevo.carpino.carpino.intent.action.MQTT_EVENT_MESSAGE_SERVICE")
                )
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .subscribeWith(new DisposableObserver<Intent>() {
                            @Override
                            public void onNext(Intent intent) {
                                Log.i(TAG, "FUNCTION : handleMqttEventMessages => Intent received");
                                try {
                                    TalkMessage mqttMessage = (TalkMessage) intent.getSerializableExtra("com.tornevo.carpino.intent.data.MQTT_MESSAGE");
                                    if (mqttMessage != null) {
                                        Log.i(TAG, "FUNCTION : handleMqttEventMessages => It's a TalkMessage");
                                        // lastMessageType is set before the gate runs and the
                                        // session's stored type only after it, so the gate
                                        // compares the new type with the previous message's type.
                                        lastMessageType = mqttMessage.getMessageType().toString();

                                        doJobsWhenNewEventMessageActionReceived(
                                                new Intent("com.tornevo.carpino.carpino.intent.action.TALK_MESSAGE")
                                                        .putExtra("com.tornevo.carpino.intent.data.TALK_MESSAGE_OBJECT", mqttMessage)
                                        );
                                        // Stored type and text let a screen opened later show the
                                        // latest message.
                                        SessionManager.storeMessageType(OngoingService.this, mqttMessage.getMessageType().toString());
                                        SessionManager.storeTalkMessage(OngoingService.this, mqttMessage.getMessage());
                                    } else {
                                        Log.i(TAG, "FUNCTION : handleMqttEventMessages => It's a EventMessage");
                                        // The generic EVENT_MESSAGE action goes through the gate
                                        // and becomes the stored last action, but
                                        // sendBroadcastToActivity has no case for it. Its only
                                        // effect is on the de-duplication history and window.
                                        doJobsWhenNewEventMessageActionReceived(
                                                new Intent("com.tornevo.carpino.carpino.intent.action.EVENT_MESSAGE")
                                        );
                                        EventMessage.EVENT_TYPE eventType = (EventMessage.EVENT_TYPE) intent.getSerializableExtra("com.tornevo.carpino.intent.data.MQTT_EVENT");
                                        if (eventType != null) {
                                            Log.i(TAG, "FUNCTION : handleMqttEventMessages => Intent received => Event Type => " + eventType.toString());
                                            // The specific event is dispatched whether or not the
                                            // gate accepted EVENT_MESSAGE.
                                            detectEventTypeAndDoAction(eventType);
                                        }
                                    }
                                } catch (Exception e) {
                                    // A failure such as a wrong extra type in the cast is caught
                                    // here so the receiver stream keeps running for later intents.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG, "FUNCTION : handleMqttEventMessages => ERROR => " + e.toString());
                            }

                            @Override
                            public void onComplete() {
                            }
                        })
        );
    }

    /**
     * Same handling as handleMqttEventMessages for intents from push messaging. Talk messages are
     * read from the FCM_MESSAGE key, while the event type is still read from the MQTT_EVENT key.
     */
    private void handleFcmEventMessages() {
        Log.i(TAG, "handleFcmEventMessages");
        intentSubscriptions.add(
                ContentObservable.fromBroadcast(
                        this,
                        Functions.getIntentFilter("com.tornevo.carpino.carpino.intent.action.FCM_EVENT_MESSAGE_SERVICE")
                )
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .subscribeWith(new DisposableObserver<Intent>() {
                            @Override
                            public void onNext(Intent intent) {
                                Log.i(TAG, "FUNCTION : handleFcmEventMessages => Intent received");
                                try {
                                    TalkMessage mqttMessage = (TalkMessage) intent.getSerializableExtra("com.tornevo.carpino.intent.data.FCM_MESSAGE");
                                    if (mqttMessage != null) {
                                        lastMessageType = mqttMessage.getMessageType().toString();
                                        doJobsWhenNewEventMessageActionReceived(
                                                new Intent("com.tornevo.carpino.carpino.intent.action.TALK_MESSAGE")
                                                        .putExtra("com.tornevo.carpino.intent.data.TALK_MESSAGE_OBJECT", mqttMessage)
                                        );
                                        SessionManager.storeMessageType(OngoingService.this, mqttMessage.getMessageType().toString());
                                        SessionManager.storeTalkMessage(OngoingService.this, mqttMessage.getMessage());
                                    } else {
                                        doJobsWhenNewEventMessageActionReceived(
                                                new Intent("com.tornevo.carpino.carpino.intent.action.EVENT_MESSAGE")
                                        );
                                        EventMessage.EVENT_TYPE eventType = (EventMessage.EVENT_TYPE) intent.getSerializableExtra("com.tornevo.carpino.intent.data.MQTT_EVENT");
                                        if (eventType != null) {
                                            Log.i(TAG, "FUNCTION : handleFcmEventMessages => Intent received => Event Type => " + eventType.toString());
                                            detectEventTypeAndDoAction(eventType);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG, "FUNCTION : handleFcmEventMessages => ERROR => " + e.toString());
                            }

                            @Override
                            public void onComplete() {
                                Log.i(TAG, "FUNCTION : handleFcmEventMessages => onComplete");
                            }
                        })
        );
    }

    /**
     * Listens for WAITING_TIME_SERVICE and forwards WAITING_TIME through the gate;
     * sendBroadcastToActivity then refreshes the ongoing request.
     */
    private void handleWaitingTimeIntent() {
        Log.i(TAG, "FUNCTION : handleWaitingTimeIntent");
        intentSubscriptions.add(
                ContentObservable.fromBroadcast(
                        this,
                        Functions.getIntentFilter("com.tornevo.carpino.carpino.intent.action.WAITING_TIME_SERVICE")
                )
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .map(RxHelper.applyIntentToAction())
                        .subscribeWith(
                                new DisposableObserver<String>() {
                                    @Override
                                    public void onNext(String action) {
                                        Log.i(TAG, "FUNCTION : handleWaitingTimeIntent => intent received");
                                        doJobsWhenNewEventMessageActionReceived(
                                                new Intent("com.tornevo.carpino.carpino.intent.action.WAITING_TIME")
                                        );
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Log.i(TAG, "FUNCTION : handleWaitingTimeIntent => onError => " + e.toString());
                                        e.printStackTrace();
                                    }

                                    @Override
                                    public void onComplete() {
                                        Log.i(TAG, "FUNCTION : handleWaitingTimeIntent => onComplete");
                                    }
                                }
                        )
        );
    }

    /**
     * Listens for ROUND_TRIP_SERVICE and forwards ROUND_TRIP through the gate.
     */
    private void handleRoundTripIntent() {
        Log.i(TAG, "FUNCTION : handleRoundTripIntent");
        intentSubscriptions.add(
                ContentObservable.fromBroadcast(
                        this,
                        Functions.getIntentFilter("com.tornevo.carpino.carpino.intent.action.ROUND_TRIP_SERVICE")
                )
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .map(RxHelper.applyIntentToAction())
                        .subscribeWith(new DisposableObserver<String>() {
                            @Override
                            public void onNext(String action) {
                                Log.i(TAG, "FUNCTION : handleRoundTripIntent => intent received");
                                doJobsWhenNewEventMessageActionReceived(
                                        new Intent("com.tornevo.carpino.carpino.intent.action.ROUND_TRIP")
                                );
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.i(TAG, "FUNCTION : handleRoundTripIntent => onError => " + e.toString());
                                e.printStackTrace();
                            }

                            @Override
                            public void onComplete() {
                                Log.i(TAG, "FUNCTION : onComplete");
                            }
                        })
        );
    }

    /**
     * Listens for SECOND_DESTINATION_SERVICE and forwards SECOND_DESTINATION through the gate.
     */
    private void handleSecondDestinationIntent() {
        Log.i(TAG, "FUNCTION : handleSecondDestinationIntent");
        intentSubscriptions.add(
                ContentObservable.fromBroadcast(
                        this,
                        Functions.getIntentFilter("com.tornevo.carpino.carpino.intent.action.SECOND_DESTINATION_SERVICE")
                )
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .map(RxHelper.applyIntentToAction())
                        .subscribeWith(new DisposableObserver<String>() {
                            @Override
                            public void onNext(String action) {
                                Log.i(TAG, "FUNCTION : handleSecondDestinationIntent => intent received");
                                doJobsWhenNewEventMessageActionReceived(
                                        new Intent("com.tornevo.carpino.carpino.intent.action.SECOND_DESTINATION")
                                );
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.i(TAG, "FUNCTION : handleSecondDestinationIntent => onError => " + e.toString());
                                e.printStackTrace();
                            }

                            @Override
                            public void onComplete() {
                            }
                        })
        );
    }

    /**
     * Only logs connectivity on each change; nothing else reacts to it. getActiveNetworkInfo
     * returns null when there is no active network, which makes the next call throw, and the catch
     * keeps the receiver alive in that case.
     */
    private void handleConnectivityIntent() {
        Log.i(TAG, "handleConnectivityIntent");
        // The manager is fetched once and captured by the receiver.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        intentSubscriptions.add(
                ContentObservable.fromBroadcast(
                        this,
                        new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION)
                )
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .subscribeWith(new DisposableObserver<Intent>() {
                            @Override
                            public void onNext(Intent intent) {
                                Log.i(TAG, "handleConnectivityIntent => intent received");
                                try {
                                    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                                    boolean isWifiOrDataNetworkAvailable = networkInfo.isConnected();
                                    Log.i(TAG, "handleConnectivityIntent => network info => isWifiOrDataNetworkAvailable => " + isWifiOrDataNetworkAvailable);
                                    boolean isNetworkAvailable = networkInfo.isAvailable();
                                    Log.i(TAG, "handleConnectivityIntent => network info => isAvailable => " + isNetworkAvailable);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e(TAG, "handleConnectivityIntent => onNext: ", e);
                                }

                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG, "handleConnectivityIntent => ERROR => " + e.toString());
                                e.printStackTrace();
                            }

                            @Override
                            public void onComplete() {
                            }
                        })
        );
    }

    /**
     * Listens for SERVER_UNAVAILABLE_SERVICE, sent by onFail after repeated poll failures, and
     * forwards SERVER_UNAVAILABLE through the gate; that action plays the connection-lost clip.
     */
    private void handleServerUnAvailableIntent() {
        Log.i(TAG, "handleServerUnAvailableIntent");
        intentSubscriptions.add(
                ContentObservable.fromBroadcast(
                        this,
                        Functions.getIntentFilter("com.tornevo.carpino.carpino.intent.action.SERVER_UNAVAILABLE_SERVICE")
                )
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .subscribeWith(new DisposableObserver<Intent>() {
                            @Override
                            public void onNext(Intent intent) {
                                doJobsWhenNewEventMessageActionReceived(
                                        new Intent("com.tornevo.carpino.carpino.intent.action.SERVER_UNAVAILABLE")
                                );

                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG, "handleServerUnAvailableIntent => ERROR => " + e.toString());
                            }

                            @Override
                            public void onComplete() {

                            }
                        })
        );
    }

    /**
     * Single route to the UI for every handler. The action is forwarded only if the gate accepts
     * it, and acceptance restarts the 10-second window.
     */
    private void doJobsWhenNewEventMessageActionReceived(Intent intent) {
        Log.i(TAG, "FUNCTION : doJobsWhenNewEventMessageActionReceived => ACTION => " + intent.getAction());
        if (decideStoreOrIgnoreEventMessageAction(intent.getAction())) {
            Log.i(TAG, "FUNCTION : doJobsWhenNewEventMessageActionReceived => After decideOrStore condition => ACTION => " + intent.getAction());
            // The timestamp is taken only on acceptance, so a run of dropped repeats does not push
            // the window forward.
            lastEventMessageActionTime = System.currentTimeMillis();
            sendBroadcastToActivity(intent);
        }
    }

    /**
     * Records the action as shown, plays any matching clip, then sends the broadcast meant for the
     * activity. In the cases that check visibility, a notification is added when no activity is
     * visible. Actions without a case, such as EVENT_MESSAGE, are recorded and go no further.
     */
    private void sendBroadcastToActivity(Intent intent) {
        Log.i(TAG, "FUNCTION : sendBroadcastToActivity => ACTION => " + intent.getAction());
        SessionManager.storeShowedAction(this, intent.getAction());
        CancellationReason cancellationReason = CancellationReason.NONE;
        playNarration(intent.getAction());
        switch (intent.getAction()) {
            case "com.tornevo.carpino.carpino.intent.action.TALK_MESSAGE":
                if (!DefaultActivity.isActivityVisible()) {
                    OngoingServiceNotifications.notifyNewMessageFromPassenger(this);
                }
                // The flag is set before the broadcast so a screen that reads it while handling
                // the broadcast already sees true.
                SessionManager.setTalkMessageShouldToShow(this, true);
                sendBroadcast(intent);
                break;
            case "com.tornevo.carpino.carpino.intent.action.CANCELLATION":
                // Same rule as in handleCancellationIntent: the extra must name a
                // CancellationReason constant.
                cancellationReason = CancellationReason.valueOf(
                        intent.getStringExtra("com.tornevo.carpino.intent.data.CANCEL_REASON")
                );
                sendBroadcast(
                        new Intent("com.tornevo.carpino.carpino.intent.action.CANCELLATION_ACTIVITY")
                                .putExtra("com.tornevo.carpino.intent.data.CANCEL_REASON", cancellationReason.name())
                );
                if (!DefaultActivity.isActivityVisible()) {
                    Log.i(TAG, "FUNCTION : sendBroadcastToActivity => CANCELLATION => activity is not visible and notification will showed");
                    OngoingServiceNotifications.notifyPassengerCanceledRide(this);
                    // When no activity is visible, OngoingActivity is also asked to show itself so
                    // the driver sees the cancellation.
                    OngoingActivity.showActivityIfNotShowing(this);
                }
                break;
            case "com.tornevo.carpino.carpino.intent.action.CANCELLATION_ALERT":
                sendBroadcast(
                        new Intent("com.tornevo.carpino.carpino.intent.action.CANCELLATION_ALERT_ACTIVITY")
                );
                if (!DefaultActivity.isActivityVisible()) {
                    // The alert uses the same passenger-cancelled notification as a real
                    // cancellation, but it does not bring up the activity.
                    OngoingServiceNotifications.notifyPassengerCanceledRide(this);
                }
                break;
            case "com.tornevo.carpino.carpino.intent.action.AUTO_COMPLETE":
                sendBroadcast(
                        new Intent("com.tornevo.carpino.carpino.intent.action.AUTO_COMPLETE_ACTIVITY")
                );
                break;
            case "com.tornevo.carpino.carpino.intent.action.PRICE_SUBMITTED":
                sendBroadcast(new Intent("com.tornevo.carpino.carpino.intent.action.PRICE_SUBMITTED_ACTIVITY"));
                break;

            case "com.tornevo.carpino.carpino.intent.action.PAYMENT":
                sendBroadcast(new Intent("com.tornevo.carpino.carpino.intent.action.PAYMENT_ACTIVITY"));
                break;
            case "com.tornevo.carpino.carpino.intent.action.SERVER_UNAVAILABLE":
                sendBroadcast(new Intent("com.tornevo.carpino.carpino.intent.action.SERVER_UNAVAILABLE_ACTIVITY"));
                break;

            case "com.tornevo.carpino.carpino.intent.action.SECOND_DESTINATION":
            case "com.tornevo.carpino.carpino.intent.action.ROUND_TRIP":
            case "com.tornevo.carpino.carpino.intent.action.WAITING_TIME":
                // All three request kinds share one path: the current ongoing request is fetched,
                // and its type decides which activity broadcast goes out. A fixed notification
                // text is posted when no activity is visible.
                getOngoingRequest(); // refresh ongoing request object
                if (!DefaultActivity.isActivityVisible()) {
                    OngoingServiceNotifications.notifyPublicMessage(this,
                            "\u0634\u0645\u0627 \u062f\u0631\u062e\u0648\u0627\u0633\u062a \u062c\u062f\u06cc\u062f \u0627\u0632 \u0645\u0633\u0627\u0641\u0631 \u062f\u0627\u0631\u06cc\u062f.");
                }
                break;
        }

    }

    /**
     * Decides whether an action repeats the last stored one too soon. A different action is stored
     * and accepted. A repeated non-talk action is accepted and stored only after more than 10000
     * ms: a second CANCELLATION 4 s after the first returns false, while one 12 s after returns
     * true. A repeated TALK_MESSAGE is always accepted for a custom message. It is also accepted
     * when its type differs from the stored previous type; otherwise the same 10-second window
     * applies.
     */
    private boolean decideStoreOrIgnoreEventMessageAction(String action) {
        Log.i(TAG, "FUNCTION : decideStoreOrIgnoreEventMessageAction => ACTION => " + action);
        String lastActionOrEvent = SessionManager.getAction(this);
        if (action.equals(lastActionOrEvent)) { // e.g CANCELLATION == CANCELLATION
            Log.i(TAG, "FUNCTION : decideStoreOrIgnoreEventMessageAction => Actions or Events are equals");
            if (action.equals("com.tornevo.carpino.carpino.intent.action.TALK_MESSAGE")) {
                Log.i(TAG, "FUNCTION : decideStoreOrIgnoreEventMessageAction => EVENT IS TALK MESSAGE");
                // If Event is Talk Message
                if (lastMessageType.equals(OngoingMessageType.CUSTOM_MESSAGE.toString())) {
                    Log.i(TAG, "FUNCTION : decideStoreOrIgnoreEventMessageAction => EVENT IS CUSTOM TALK MESSAGE");
                    return true;
                } else {
                    Log.i(TAG, "FUNCTION : decideStoreOrIgnoreEventMessageAction => EVENT IS NOT CUSTOM TALK MESSAGE");
                    // The stored type belongs to the previous talk message, because handlers store
                    // the new type only after this gate returns.
                    String lastMessage = SessionManager.getMessageType(this);
                    if (lastMessageType.equals(lastMessage)) {
                        Log.i(TAG, "FUNCTION : decideStoreOrIgnoreEventMessageAction => TALK MESSAGES ARE EQUAL");
                        // Strictly greater: 10001 ms since the last accepted action passes, while
                        // exactly 10000 ms does not.
                        if (System.currentTimeMillis() - lastEventMessageActionTime > 10000L) {
                            Log.i(TAG, "FUNCTION : decideStoreOrIgnoreEventMessageAction => TALK MESSAGES ARE EQUAL and lastEventMessageActionTime is greater than 10 seconds");
                            return true;
                        } else {
                            Log.i(TAG, "FUNCTION : decideStoreOrIgnoreEventMessageAction => TALK MESSAGES ARE EQUAL and lastEventMessageActionTime is lower than 10 seconds");
                            return false;
                        }
                    } else {
                        Log.i(TAG, "FUNCTION : decideStoreOrIgnoreEventMessageAction => TALK MESSAGES ARE NOT EQUAL");
                        return true;
                    }
                }
            } else {
                Log.i(TAG, "FUNCTION : decideStoreOrIgnoreEventMessageAction => EVENT IS NOT TALK MESSAGE");
                if (System.currentTimeMillis() - lastEventMessageActionTime > 10000L) {
                    Log.i(TAG, "FUNCTION : decideStoreOrIgnoreEventMessageAction => Actions are equals and lastEventMessageActionTime is greater than 10 seconds");
                    // Storing the repeated action again keeps the history in place. The
                    // talk-message branches above skip this because the stored action is already
                    // TALK_MESSAGE.
                    SessionManager.storeAction(this, action);
                    return true;
                } else {
                    Log.i(TAG, "FUNCTION : decideStoreOrIgnoreEventMessageAction => Actions are equals and lastEventMessageActionTime is lower than 10 seconds");
                    return false;
                }
            }
        } else {
            Log.i(TAG, "FUNCTION : decideStoreOrIgnoreEventMessageAction => Actions are not equals");
            // Storing the new action here is what makes the next identical action count as a
            // repeat.
            SessionManager.storeAction(this, action);
            return true;
        }
    }

    /**
     * Lets a bound screen ask whether an action may be shown. An action different from the last
     * shown one is always allowed. A repeat is allowed for a talk message whose last type matches
     * any OngoingMessageType name, or for the custom message type. Otherwise it is allowed only
     * after more than 10 s since the last accepted action. Unlike the gate, it reads stored state
     * but never changes it.
     */
    public boolean canIShowEventMessageActionToUser(String action) {
        if (action.equals(SessionManager.getShowedAction(this))) {
            if (action.equals("com.tornevo.carpino.carpino.intent.action.TALK_MESSAGE")) {
                for (OngoingMessageType messages : OngoingMessageType.values()) {
                    if (lastMessageType.equals(messages.toString())) {
                        return true;
                    }
                }
            }
            if (lastMessageType.equals(OngoingMessageType.CUSTOM_MESSAGE.toString())) {
                return true;
            }
            // Uses the same timestamp and 10000 ms threshold as the gate.
            return System.currentTimeMillis() - lastEventMessageActionTime > 10000L;
        } else {
            return true;
        }
    }

    /**
     * Expects a CancelRideException; onFail calls it only after an instanceof check. It notifies
     * with the server's reason, then re-broadcasts CANCELLATION_SERVICE with that reason's name so
     * handleCancellationIntent forwards it. Finally it stops the poll.
     */
    public void cancelRide(Throwable e) {
        Log.i(TAG, "FUNCTION : cancelRide");
        CancellationReason cancellationReason = ((CancelRideException) e).getCancellationReason();
        Log.i(TAG, "FUNCTION : cancelRide => reason => " + cancellationReason.toString());
        OngoingServiceNotifications.notifyCancellation(
                this,
                "com.tornevo.carpino.carpino.intent.action.CANCELLATION",
                cancellationReason,
                mRideInfo
        );
        sendBroadcast(
                new Intent("com.tornevo.carpino.carpino.intent.action.CANCELLATION_SERVICE")
                        .putExtra("com.tornevo.carpino.intent.data.CANCEL_REASON", cancellationReason.name())
        );
        DisposableManager.dispose(mTimerSubscription);
    }

    /**
     * Plays a clip for an action unless narration has been turned off in preferences; narration is
     * on by default. Four actions map to clips through a priority number, and any other action
     * keeps -1 and plays nothing. Each clip gets its own MediaPlayer, released when playback ends.
     */
    private void playNarration(String action) {
        Boolean allowNarration = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.ENABLE_NARRATION, true);
        if (!allowNarration) {
            Log.i(TAG, "playNarrationForSpecificError => narration is disabled.");
            return;
        }
        // Action to clip: CANCELLATION is 0, SERVER_UNAVAILABLE 1, TALK_MESSAGE 2 and
        // RIDE_ACCEPTED 3.
        int priority = -1;
        switch (action) {
            case "com.tornevo.carpino.carpino.intent.action.CANCELLATION":
                priority = 0;
                break;
            case "com.tornevo.carpino.carpino.intent.action.SERVER_UNAVAILABLE":
                priority = 1;
                break;
            case "com.tornevo.carpino.carpino.intent.action.TALK_MESSAGE":
                priority = 2;
                break;
            case "com.tornevo.carpino.carpino.intent.action.RIDE_ACCEPTED":
                priority = 3;
                break;
        }
        MediaPlayer mediaPlayer = null;
        switch (priority) {
            case 0:
                mediaPlayer = MediaPlayer.create(OngoingService.this, R.raw.ride_cancelled_by_passenger);
                break;
            case 1:
                mediaPlayer = MediaPlayer.create(OngoingService.this, R.raw.connection_lost);
                break;
            case 2:
                mediaPlayer = MediaPlayer.create(OngoingService.this, R.raw.new_message_arrived_from_passenger);
                break;
            case 3:
                mediaPlayer = MediaPlayer.create(OngoingService.this, R.raw.ride_accepted);
                break;
        }
        // MediaPlayer.create returns null when the clip cannot be prepared, so that case plays
        // nothing.
        if (mediaPlayer != null) {
            mediaPlayer.start();
            // Releasing on completion frees the player, since the local variable is the only
            // reference the method keeps.
            mediaPlayer.setOnCompletionListener(MediaPlayer::release);
        }
    }

    /**
     * Wraps the Single API call in an Observable that emits the server's answer once on the main
     * thread and never calls onComplete, so subscribers should expect exactly one item or an
     * error. Subscribing cancels whatever API call is in the shared slot.
     */
    public Observable<Waiting> respondToWaiting(Waiting waiting) {
        Log.i(TAG, "FUNCTION : respondToWaiting");
        return Observable.create(emitter -> {
            DisposableManager.dispose(apiDisposables);
            apiDisposables = Constants.BUSINESS_DELEGATE.getOngoingManagerBI().respondingToWaitingRequest(waiting)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<Waiting>() {
                        @Override
                        public void onSuccess(Waiting waiting) {
                            Log.i(TAG, "FUNCTION : respondToWaiting => onNext");
                            emitter.onNext(waiting);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.i(TAG, "FUNCTION : respondToWaiting => onError => " + e.toString());
                            e.printStackTrace();
                            emitter.onError(e);
                        }
                    });

        });
    }

    /**
     * Same single-emission pattern as respondToWaiting, for the answer to a second-destination
     * request.
     */
    public Observable<SecondDestination> respondToSecondDestination(SecondDestination destination) {
        Log.i(TAG, "FUNCTION : respondToSecondDestination");
        return Observable.create(emitter -> {
            DisposableManager.dispose(apiDisposables);
            apiDisposables = Constants.BUSINESS_DELEGATE.getOngoingManagerBI().respondingToSecondDestinationRequest(destination)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<SecondDestination>() {
                        @Override
                        public void onSuccess(SecondDestination secondDestination) {
                            Log.i(TAG, "FUNCTION : respondToSecondDestination => onNext");
                            emitter.onNext(secondDestination);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.i(TAG, "FUNCTION : respondToSecondDestination => onError => " + e.toString());
                            e.printStackTrace();
                            emitter.onError(e);
                        }
                    });
        });
    }

    /**
     * Same single-emission pattern as respondToWaiting, for the answer to a round-trip request.
     */
    public Observable<RoundTrip> respondToRoundTrip(RoundTrip trip) {
        Log.i(TAG, "FUNCTION : respondToRoundTrip");
        return Observable.create(emitter -> {
            DisposableManager.dispose(apiDisposables);
            apiDisposables = Constants.BUSINESS_DELEGATE.getOngoingManagerBI().respondingToRoundTripRequest(trip)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<RoundTrip>() {
                        @Override
                        public void onSuccess(RoundTrip trip) {
                            Log.i(TAG, "FUNCTION : respondToRoundTrip => onNext");
                            emitter.onNext(trip);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.i(TAG, "FUNCTION : respondToRoundTrip => onError => " + e.toString());
                            e.printStackTrace();
                            emitter.onError(e);
                        }
                    });
        });
    }

    /**
     * Fetches all three ongoing request kinds and broadcasts the first still in requested state,
     * in the order waiting, second destination, round trip. Only one broadcast goes out even if
     * several are pending. When none is requested, a fixed info toast is shown. Each status string
     * must be a valid ONGOING_REQUEST_STATUS name for valueOf.
     */
    public void pullAllOngoingRequestEvents() {
        Log.i(TAG, "FUNCTION : pullAllOngoingRequestEvents");
        DisposableManager.dispose(apiDisposables);
        apiDisposables = Constants.BUSINESS_DELEGATE.getOngoingManagerBI().getAllEvents(mRideInfo.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(
                        new DisposableSingleObserver<AllOngoingEvents>() {
                            @Override
                            public void onSuccess(AllOngoingEvents allOngoingEvents) {
                                Log.i(TAG, "FUNCTION : pullAllOngoingRequestEvents => onNext");
                                // A null body sends nothing and shows nothing.
                                if (allOngoingEvents != null) {
                                    ONGOING_REQUEST_STATUS waitingStatus = ONGOING_REQUEST_STATUS.valueOf(
                                            allOngoingEvents.getWaiting().getStatus()
                                    );
                                    ONGOING_REQUEST_STATUS secondDestinationStatus = ONGOING_REQUEST_STATUS.valueOf(
                                            allOngoingEvents.getSecondDestination().getStatus()
                                    );
                                    ONGOING_REQUEST_STATUS roundTripStatus = ONGOING_REQUEST_STATUS.valueOf(
                                            allOngoingEvents.getRoundTrip().getStatus()
                                    );
                                    if (waitingStatus.equals(ONGOING_REQUEST_STATUS.requested)) {
                                        Intent intent = new Intent("com.tornevo.carpino.carpino.intent.action.WAITING_TIME_ACTIVITY");
                                        intent.putExtra("com.tornevo.carpino.carpino.intent.action.WAITING_TIME_OBJ", allOngoingEvents.getWaiting());
                                        sendBroadcast(intent);
                                    } else if (secondDestinationStatus.equals(ONGOING_REQUEST_STATUS.requested)) {
                                        Intent intent = new Intent("com.tornevo.carpino.carpino.intent.action.SECOND_DESTINATION_ACTIVITY");
                                        intent.putExtra("com.tornevo.carpino.carpino.intent.action.SECOND_DESTINATION_OBJ", allOngoingEvents.getSecondDestination());
                                        sendBroadcast(intent);
                                    } else if (roundTripStatus.equals(ONGOING_REQUEST_STATUS.requested)) {
                                        Intent intent = new Intent("com.tornevo.carpino.carpino.intent.action.ROUND_TRIP_ACTIVITY");
                                        intent.putExtra("com.tornevo.carpino.carpino.intent.action.ROUND_TRIP_OBJ", allOngoingEvents.getRoundTrip());
                                        sendBroadcast(intent);
                                    } else {
                                        Toasty.info(
                                                OngoingService.this,
                                                "\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0628\u0647 \u0631\u0648\u0632 \u0631\u0633\u0627\u0646\u06cc \u0634\u062f"
                                        ).show();
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG, "FUNCTION : pullAllOngoingRequestEvents => onError => " + e.toString());
                                e.printStackTrace();
                            }
                        }
                );

    }

    /**
     * Fetches the current ongoing request and keeps it for acceptOrRejectOngoingRequest. Its ride
     * type, compared without regard to case, selects the activity broadcast for SECOND_DESTINATION
     * or ROUND_TRIP. An empty type means a waiting-time request. Any other type is stored but not
     * broadcast.
     */
    public void getOngoingRequest() {
        Log.i(TAG, "getOngoingRequest");
        apiDisposables =
                Constants.BUSINESS_DELEGATE.getRidesBI().getOngoingRequests(mRideInfo.getId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(
                                new DisposableSingleObserver<OngoingRequest>() {
                                    @Override
                                    public void onSuccess(OngoingRequest t) {
                                        Log.i(TAG, "getOngoingRequest => onSuccess");
                                        Log.i(TAG, "getOngoingRequest => onSuccess => data => " + t.toString());
                                        Log.i(TAG, "getOngoingRequest => onSuccess => data => " + t.getRideType());
                                        // Stored before the type check, so a later accept or
                                        // reject always refers to the latest fetched request.
                                        ongoingRequestFromApi = t;

                                        if (t.getRideType().equalsIgnoreCase(RideType.SECOND_DESTINATION.toString())) {
                                            Intent intent = new Intent("com.tornevo.carpino.carpino.intent.action.SECOND_DESTINATION_ACTIVITY");
                                            intent.putExtra("com.tornevo.carpino.carpino.intent.action.SECOND_DESTINATION_OBJ", t);
                                            sendBroadcast(intent);
                                        } else if (t.getRideType().equalsIgnoreCase(RideType.ROUND_TRIP.toString())) {
                                            Intent intent = new Intent("com.tornevo.carpino.carpino.intent.action.ROUND_TRIP_ACTIVITY");
                                            intent.putExtra("com.tornevo.carpino.carpino.intent.action.ROUND_TRIP_OBJ", t);
                                            sendBroadcast(intent);
                                        } else if (t.getRideType().equals("")) {
                                            Log.i(TAG, "getOngoingRequest => onSuccess => just waiting time =>");
                                            Intent intent = new Intent("com.tornevo.carpino.carpino.intent.action.WAITING_TIME_ACTIVITY");
                                            intent.putExtra("com.tornevo.carpino.carpino.intent.action.WAITING_TIME_OBJ", t);
                                            sendBroadcast(intent);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Log.e(TAG, "getOngoingRequest => onError => " + e.toString());
                                        e.printStackTrace();
                                    }
                                }
                        );
    }

    /**
     * Sends the driver's answer for the request kept by getOngoingRequest, so that fetch must have
     * succeeded first. On success the answer is also published over MQTT:
     * REQUEST_ACCEPTED_BY_DRIVER when state is true, REQUEST_REJECTED_BY_DRIVER when false.
     * RIDE_MUST_BE_PULL then asks listeners to reload the ride.
     */
    public void acceptOrRejectOngoingRequest(Boolean state) {
        Log.i(TAG, "acceptOrRejectOngoingRequest");
        apiDisposables =
                Constants.BUSINESS_DELEGATE.getRidesBI().acceptOngoingRide(mRideInfo.getId(), ongoingRequestFromApi.getId(), state)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(
                                new DisposableSingleObserver<ResponseBody>() {
                                    @Override
                                    public void onSuccess(ResponseBody body) {

                                        EventMessage eventMessage = new EventMessage();
                                        eventMessage.setMessageCategory(EventMessage.MESSAGE_CATEGORY.EVENT);
                                        if (state) {
                                            eventMessage.setEventType(EventMessage.EVENT_TYPE.REQUEST_ACCEPTED_BY_DRIVER);
                                        } else {
                                            eventMessage.setEventType(EventMessage.EVENT_TYPE.REQUEST_REJECTED_BY_DRIVER);
                                        }

                                        sendEventViaMQTT(eventMessage);
                                        Log.i(TAG, "acceptOrRejectOngoingRequest => onSuccess");
                                        Intent intent = new Intent("com.tornevo.carpino.carpino.intent.action.RIDE_MUST_BE_PULL");
                                        sendBroadcast(intent);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Log.e(TAG, "acceptOrRejectOngoingRequest => onError");
                                        e.printStackTrace();
                                    }
                                }
                        );
    }

    /**
     * Polls the full ride every 30 seconds, starting at once. Each success reloads the stored ride
     * and copies over the server's price, payment, status, waiting time, extra destinations and
     * ride type. It then saves the ride and broadcasts that preferences changed. The status switch
     * runs only when the status differs from the stored one, so a terminal status is acted on
     * once. Each failure goes to onFail.
     */
    private void pullRideObjInEachNSeconds() {
        Log.i(TAG, "FUNCTION : pullRideObjInEachNSeconds");
        DisposableManager.dispose(mTimerSubscription);
        mTimerSubscription = Observable.interval(0, 30, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribeWith(new DisposableObserver<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        Log.i(TAG, "FUNCTION : pullRideObjInEachNSeconds => onNext");
                        // Each tick starts its own request that is not added to any composite, so
                        // a response can still arrive after the timer has been disposed.
                        Constants.BUSINESS_DELEGATE.getRidesBI().getFull(mRideInfo.getId())
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io())
                                .subscribe(new DisposableSingleObserver<RideInfo>() {
                                    @Override
                                    public void onSuccess(RideInfo rideInfo) {
                                        Log.i(TAG, "FUNCTION : pullRideObjInEachNSeconds => getRide => successful ");

                                        // Any success resets the outage counter, so only
                                        // consecutive failures count toward the server-unavailable
                                        // broadcast.
                                        mPullingFailCount = 0;

                                        // Starting from the stored copy keeps every field this
                                        // update does not copy, such as the ride id and
                                        // destinations.
                                        mRideInfo = SharedPreferencesHelper.get(
                                                OngoingService.this,
                                                SharedPreferencesHelper.Property.RIDE,
                                                RideInfo.class
                                        );
                                        // status stored before this update, used to detect a change
                                        RideStatus previousStatus = mRideInfo.getStatus();
                                        mRideInfo.getPriceInfo().setCouponDiscount(rideInfo.getPriceInfo().getCouponDiscount());
                                        mRideInfo.getPriceInfo().setPayable(rideInfo.getPriceInfo().getPayable());
                                        mRideInfo.getPriceInfo().setPromotionDiscount(rideInfo.getPriceInfo().getPromotionDiscount());
                                        mRideInfo.getPriceInfo().setTotal(rideInfo.getPriceInfo().getTotal());

                                        mRideInfo.getPaymentInfo().setStatus(rideInfo.getPaymentInfo().getStatus());
                                        mRideInfo.getPaymentInfo().setType(rideInfo.getPaymentInfo().getType());

                                        mRideInfo.setStatus(rideInfo.getStatus());
                                        mRideInfo.setWaitingTime(rideInfo.getWaitingTime());
                                        mRideInfo.setExtraDestinations(rideInfo.getExtraDestinations());
                                        mRideInfo.setRideType(rideInfo.getRideType());

                                        // Saved before the broadcast, so a receiver that reloads
                                        // from preferences sees the new values.
                                        SharedPreferencesHelper.put(OngoingService.this, SharedPreferencesHelper.Property.RIDE, mRideInfo);


                                        Log.i(TAG, "FUNCTION : pullRideObjInEachNSeconds => getRide => ready to send update broadcast");

                                        sendBroadcast(new Intent("com.tornevo.carpino.carpino.intent.action.RIDE_INFO_OBJECT_UPDATED_IN_SHARED_PREFERENCES"));

                                        Log.i(TAG, "FUNCTION : pullRideObjInEachNSeconds => getRide => rideInfoStatus => " + rideInfo.getStatus().name());
                                        // previousStatus comes from the stored ride. A status this
                                        // poll sees for the first time triggers its case, but a
                                        // status already saved locally, for example by
                                        // driverArrived, does not.
                                        if (previousStatus != rideInfo.getStatus()) {
                                            switch (rideInfo.getStatus()) {
                                                // Completion states show the rating notification and
                                                // stop the service.
                                                case AUTO_COMPLETED:
                                                case COMPLETED:
                                                case CLOSED:
                                                    Log.i(TAG, "FUNCTION : pullRideObjInEachNSeconds => getRide => state => AUTO_COMPLETED or COMPLETED or CLOSED");
                                                    AutoCompleteNotification.notify(
                                                            OngoingService.this,
                                                            getString(R.string.notify_title_ongoing_auto_rate),
                                                            true
                                                    );
                                                    stopSelf();
                                                    break;
                                                case PICKUP_CONFIRMED:
                                                    Log.i(TAG, "FUNCTION : pullRideObjInEachNSeconds => getRide => state => PICKUP_CONFIRMED");
                                                    mRideInfo.setStatus(RideStatus.PICKUP_CONFIRMED);
                                                    break;
                                                // CHARGED passes the server's price info along in
                                                // PRICE_SUBMITTED_SERVICE before stopping; PAYED
                                                // stops without a broadcast.
                                                case CHARGED:
                                                    Log.i(TAG, "FUNCTION : pullRideObjInEachNSeconds => getRide => state => CHARGED");
                                                    RxHelper.unsubscribeIfNotNull(mServiceSubscription);
                                                    sendBroadcast(
                                                            new Intent("com.tornevo.carpino.carpino.intent.action.PRICE_SUBMITTED_SERVICE")
                                                                    .putExtra("com.tornevo.carpino.intent.data.PRICE_INFO", rideInfo.getPriceInfo())
                                                    );
                                                    stopSelf();
                                                    break;
                                                case PAYED:
                                                    Log.i(TAG, "FUNCTION : pullRideObjInEachNSeconds => getRide => state => PAYED");
                                                    RxHelper.unsubscribeIfNotNull(mServiceSubscription);
                                                    stopSelf();
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Log.e(TAG, "FUNCTION : pullRideObjInEachNSeconds => getRide => ERROR => " + e.toString());
                                        e.printStackTrace();
                                        onFail(e);
                                    }
                                });
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "FUNCTION : pullRideObjInEachNSeconds => ERROR => " + e.toString());
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() { }
                });
    }

    /**
     * Shared failure handler for API calls. A CancelRideException cancels the ride at once. A
     * ServerUnavailableException counts toward a broadcast, and other errors are only logged.
     */
    @Override
    public void onFail(Throwable e) {
        Log.e(TAG, "FUNCTION : onFail => ERROR => " + e.toString());
        e.printStackTrace();
        if (e instanceof CancelRideException) {
            Log.e(TAG, "FUNCTION : onFail => ERROR => " + e.toString());
            cancelRide(e);
        } else if (e instanceof ServerUnavailableException) {
            // Post-increment compares the old count: the first four failures see 0 to 3 and pass.
            // The fifth sees 4, broadcasts SERVER_UNAVAILABLE_SERVICE and resets the count to 0.
            if (mPullingFailCount++ > 3) {
                mPullingFailCount = 0;
                sendBroadcast(new Intent("com.tornevo.carpino.carpino.intent.action.SERVER_UNAVAILABLE_SERVICE"));
            }
        }
    }

    /**
     * Binder handed to bound clients. getService exposes the running instance so clients in the
     * same process can call its public methods directly.
     */
    private class OngoingBinder extends Binder {

        public OngoingService getService() {
            return OngoingService.this;
        }
    }

    /**
     * Same static flag as isDriverArrivedToDropOffOne, without logging.
     */
    public static boolean isDriverArrivedToFirstDropOff() {
        return driverArrivedToFirstDropOff;
    }
}
