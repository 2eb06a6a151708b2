/*
 * Keeps a driver available for ride requests while the service runs. onStartCommand validates the
 * session, stores the returned Config and binds a GeolocationPublisher; each address fix is turned
 * into a list of MQTT topics that is pushed into mTopicsSubject. subscribe() merges requests from
 * local broadcasts and from those MQTT topics, filters and refreshes them, keeps live ones in
 * mRideRequestSet and reports new or closed ones on mRequestSubject, while a 7-second timer
 * expires stale entries. Bound clients read requests and then call choosePassenger, which hands
 * the accepted ride to OngoingService and stops this service, or rejectPassenger. The running
 * state sits in the static mServiceStatus, which receiveBroadcast updates from start, pause and
 * stop actions.
 */
package com.teldania.nekso.services;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.util.Pair;

import com.teldania.nekso.Constants;
import com.teldania.nekso.NeksoApplication;
import com.teldania.nekso.R;
import com.teldania.nekso.activities.AvailablePassengersActivity;
import com.teldania.nekso.activities.PassengerDetailsActivity;
import com.teldania.nekso.alarm.BusyModeAlarm;
import com.teldania.nekso.alarm.KeepAvailableAlarm;
import com.teldania.nekso.business.OnObserverFailure;
import com.teldania.nekso.business.TopicsBI;
import com.teldania.nekso.exceptions.EmptyResponseException;
import com.teldania.nekso.exceptions.NeksoException;
import com.teldania.nekso.exceptions.NotAcceptableException;
import com.teldania.nekso.exceptions.UnauthorizedException;
import com.teldania.nekso.managers.SessionManager;
import com.teldania.nekso.models.ActorInfo;
import com.teldania.nekso.models.ActorStatus;
import com.teldania.nekso.models.Config;
import com.teldania.nekso.models.DriverInfo;
import com.teldania.nekso.models.Geolocation;
import com.teldania.nekso.models.PassengerInfo;
import com.teldania.nekso.models.RideInfo;
import com.teldania.nekso.models.RideRequest;
import com.teldania.nekso.models.RideRequestStatus;
import com.teldania.nekso.models.RideStatus;
import com.teldania.nekso.mqtt.MqttManager;
import com.teldania.nekso.notifications.RideMatchingNotification;
import com.teldania.nekso.utils.AnalyticsHelper;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.RxHelper;
import com.teldania.nekso.utils.SharedPreferencesHelper;
import com.teldania.nekso.utils.TileHelper;
import com.teldania.rx.android.content.ContentObservable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * Runs as a foreground service. Because it implements OnObserverFailure, streams subscribed with
 * RxHelper.onFail(this) report their errors to onFail, which resets the waiting flag and rebuilds
 * the request pipeline.
 */
public class RideMatchingService extends Service implements OnObserverFailure {
    private static final String PHONE_STATE = "android.intent.action.PHONE_STATE";
    private static final boolean MQTT_RIDE_CREATION_ENABLED = false;

    /**
     * Static so that getStatus, isStarted, isPaused and isStopped work without binding. It starts
     * as the stop action, so a new process reports stopped until onStartCommand sets the start
     * action.
     */
    private static AtomicReference<String> mServiceStatus = new AtomicReference<>("com.teldania.nekso.driver.intent.action.STOP_SERVICE");
    /**
     * Reset to a fresh Throwable on every start and replaced by onAvailableFail; getLastError
     * exposes it.
     */
    private static AtomicReference<Throwable> mLastError = new AtomicReference<>(new Throwable());

    /**
     * Read from the start intent in onStartCommand and used for session validation, acceptance and
     * topic names.
     */
    private DriverInfo mDriverInfo;
    /**
     * Spans the service lifetime and is unsubscribed in onDestroy and after a successful
     * acceptance. In RxJava 1, anything added to an unsubscribed CompositeSubscription is
     * unsubscribed at once.
     */
    private CompositeSubscription mServiceSubscription;
    /**
     * Recreated by every subscribe() call. It holds the request pipeline and the expiry timer, so
     * cancelling it stops both.
     */
    private CompositeSubscription mRequestSubscription;
    /**
     * Null until GeolocationPublisher.bindService emits. receiveBroadcast ignores every action
     * while it is null, and choosePassenger reads it, so acceptance needs a bound publisher.
     */
    private GeolocationPublisher mGeolocationPublisher;
    /**
     * Synchronized and insertion ordered. Code that iterates it must hold its lock, as getRequests
     * and the expiry timer do. Non-preferred requests are admitted only while it holds fewer than
     * 10 entries.
     */
    private final Set<RideRequest> mRideRequestSet = Collections.synchronizedSet(new LinkedHashSet<>());
    /**
     * Actor infos of preferred requests the driver rejected. Later requests from the same actor
     * are rejected automatically inside subscribe().
     */
    private final Set<ActorInfo> mRideRequestBlackSet = Collections
            .synchronizedSet(new HashSet<>());

    /**
     * Assigned when the MQTT connection and a topic list combine in subscribe(); null before that.
     */
    private MqttManager mMqttManager;
    private TopicsBI mTopicManager = Constants.BUSINESS_DELEGATE.getTopicsBI();
    /**
     * The live MQTT topic subscription, replaced by topicSubscription and cancelled on accept,
     * pause, destroy and each subscribe() call. When it is null or unsubscribed, the location flow
     * recomputes topics even inside the same tile.
     */
    private Subscription mTopicsSubscription;

    /**
     * Emits the accepted and rejected actions to bound clients. After an UnauthorizedException it
     * is terminated with onError and delivers nothing more.
     */
    private PublishSubject<String> mMatchingPublisher = PublishSubject.create();
    /**
     * Carries new non-preferred requests and CLOSED markers to bound clients.
     */
    private PublishSubject<RideRequest> mRequestSubject = PublishSubject.create();
    // MQTT requests
    private PublishSubject<RideRequest> mTopicRequestsSubject = PublishSubject.create();
    /**
     * Fed by the location flow in onStartCommand and combined with the MQTT connection in
     * subscribe(). A PublishSubject does not replay, so a pipeline built by subscribe() sees only
     * topic lists emitted after it subscribes.
     */
    private PublishSubject<List<String>> mTopicsSubject = PublishSubject.create();
    private AtomicReference<String> mPreferredTopic = new AtomicReference<>(null);
    /**
     * Tile key of the last topic computation. Topics are recomputed only when the key changes or
     * the MQTT subscription is gone.
     */
    private AtomicReference<String> mQuadkey = new AtomicReference<>();

    /**
     * Null until validation succeeds. The connectivity handler waits for it, and receiveBroadcast
     * reads busy-mode and keep-available durations from it.
     */
    private Config mConfig;
    /**
     * True from choosePassenger until onFail. While set, a restored connection does not rebuild
     * the pipeline.
     */
    private AtomicBoolean mWaiting = new AtomicBoolean(false);
    private AtomicBoolean mPreferredShowed = new AtomicBoolean(false);
    private AtomicBoolean mBroadcastShowed = new AtomicBoolean(false);
    /**
     * Stays null until onStartCommand creates it. It holds the elapsedRealtime of the last
     * "passengers available" notification and limits that notification to one per second.
     */
    private AtomicLong mLastNotificationTime = null;

    /**
     * Emits the running service once it is connected. Flag 0 omits BIND_AUTO_CREATE, so the bind
     * creates no service and nothing is emitted unless one is started. Disconnection unsubscribes
     * the subscriber, and unsubscribing runs the RxHelper action built with this connection.
     */
    public static Observable<RideMatchingService> bindService(@NonNull final Context context) {
        return Observable.create(subscriber -> {
            Intent intent = new Intent(context, RideMatchingService.class);
            ServiceConnection serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName componentName,
                                               IBinder iBinder) {
                    // The cast works only because onBind returns the in-process
                    // RideMatchingBinder.
                    subscriber.onNext(((RideMatchingBinder) iBinder).getService());
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    RxHelper.unsubscribeIfNotNull(subscriber);
                }
            };
            context.bindService(intent, serviceConnection, 0);
            subscriber.add(RxHelper.onUnsubscribeService(context, serviceConnection));
        });
    }

    /**
     * Starts listening for ride requests for the given driver
     */
    public static void startService(Context context, @NonNull DriverInfo driverInfo) {
        // onStartCommand reads the driver back from this extra. START_REDELIVER_INTENT makes the
        // system pass the same intent again after a restart.
        Intent intent = new Intent(context, RideMatchingService.class)
                .putExtra("com.teldania.nekso.intent.data.ACTOR_INFO", driverInfo);
        context.startService(intent);
    }

    /**
     * Stop service to stop receiving requests
     */
    public static void stopService(Context context) {
        // Stops the service, then marks the session unavailable.
        context.stopService(new Intent(context, RideMatchingService.class));
        SessionManager.setUnAvailable(context);
    }

    public static Throwable getLastError() {
        return mLastError.get();
    }

    public Boolean isWaiting() {
        return mWaiting.get();
    }

    /**
     * Cleared again when a preferred request is chosen, rejected or expires, so another preferred
     * details screen can appear.
     */
    public void setPreferredShowed(boolean preferredShowed) {
        mPreferredShowed.set(preferredShowed);
    }

    public void setBroadcastShowed(boolean broadcastShowed) {
        mBroadcastShowed.set(broadcastShowed);
    }

    /**
     * Drops the request locally, then runs rejection with an empty flow, so nothing is emitted.
     * Only preferred requests reach the server and are blacklisted by actor. The work sits in
     * mServiceSubscription and dies with the service.
     */
    public void rejectPassenger(@NonNull RideRequest rejected) {
        if (rejected.wasPreferred()) mPreferredShowed.set(false);

        try {
            mRideRequestSet.remove(rejected);
        } catch (Throwable ignored) {
        }

        mServiceSubscription.add(rejection(rejected, mMqttManager, Observable.empty())
                .doOnSubscribe(() -> {
                    // The actor is blacklisted when the rejection is subscribed, before the server
                    // answers.
                    if (rejected.wasPreferred())
                        mRideRequestBlackSet.add(rejected.getActorInfo());
                })
                .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this)));
    }

    public void choosePassenger(RideRequest choice) {
        choosePassenger(choice, false);
    }

    /**
     * Stops MQTT and broadcast intake, marks the service as waiting, tells clients the chosen
     * request is closed and asks the server to accept it. On success the price info becomes an
     * ONGOING RideInfo and control passes to OngoingService. On failure onFail clears waiting and
     * rebuilds the pipeline.
     */
    public void choosePassenger(RideRequest choice, boolean autoAcceptance) {
        // Cancelled so that no new requests arrive while the acceptance is pending; onFail or a
        // later start rebuilds them.
        RxHelper.unsubscribeIfNotNull(mRequestSubscription);
        RxHelper.unsubscribeIfNotNull(mTopicsSubscription);

        if (choice.wasPreferred()) mPreferredShowed.set(false);

        mWaiting.set(true);
        mRideRequestSet.remove(choice);
        // A bare CLOSED marker with only the id, so bound clients drop the chosen request from
        // their lists.
        mRequestSubject.onNext(new RideRequest.Builder()
                .setId(choice.getId())
                .setStatus(RideRequestStatus.CLOSED)
                .build());

        // A null mGeolocationPublisher fails here, before any network call.
        Geolocation geolocation = mGeolocationPublisher.getLastGeolocation();
        mServiceSubscription.add(Constants.BUSINESS_DELEGATE.getRidesBI()
                .acceptRequest(choice.getId(), mDriverInfo.getId(), geolocation)
                .map(priceInfo -> new RideInfo.Builder()
                        .setId(choice.getId())
                        .setPickup(choice.getPickup())
                        .setDropoff(choice.getDropoff())
                        .setPassengerInfo((PassengerInfo) choice.getActorInfo())
                        .setDriverInfo(mDriverInfo)
                        .setDriverPosition(mGeolocationPublisher.getLastGeolocation())
                        .setPriceInfo(priceInfo)
                        .setStatus(RideStatus.ONGOING)
                        .setPreferred(choice.wasPreferred())
                        .setPaymentInfo(choice.getPaymentInfo())
                        .build())
                .onErrorResumeNext(throwable -> {
                    // A NeksoException with code 627 is not reported. Instead the driver's current
                    // ongoing ride is fetched and handled as a successful acceptance. Any other
                    // error goes on to onFail.
                    return throwable instanceof NeksoException &&
                            ((NeksoException) throwable).getCode() == 627 ?
                            Constants.BUSINESS_DELEGATE.getRidesBI()
                                    .isOngoing(mDriverInfo.getId()) :
                            Observable.error(throwable);
                })
                .subscribe(rideInfo -> {
                            // The ride is persisted first, then service subscriptions are
                            // cancelled (this one included) before stopSelf. OngoingService is
                            // started before the accepted action is published, so listeners find
                            // the ride already handed over.
                            SharedPreferencesHelper.put(RideMatchingService.this,
                                    SharedPreferencesHelper.Property.RIDE, rideInfo);
                            RxHelper.unsubscribeIfNotNull(mServiceSubscription);
                            stopSelf();
                            OngoingService.startService(RideMatchingService.this,
                                    rideInfo,
                                    autoAcceptance);
                            mMatchingPublisher.onNext("com.teldania.nekso.driver.intent.action.RIDE_ACCEPTED");
                            if (MqttManager.isConnected() && MQTT_RIDE_CREATION_ENABLED) {
                            }
                        },
                        RxHelper.onFail(RideMatchingService.this)));
    }

    /**
     * Returns only requests still inside their response window: age = now − timestamp must be
     * below timeResponse. With timestamp 10,000, timeResponse 30,000 and now 35,000, age 25,000 is
     * included; at now 41,000 it is excluded. An empty result is an EmptyResponseException error,
     * not an empty stream.
     */
    public synchronized Observable<RideRequest> getRequests() {
        List<RideRequest> requests = new ArrayList<>();
        // Held while iterating, as a synchronized set requires.
        synchronized (mRideRequestSet) {
            for (RideRequest rideRequest : mRideRequestSet) {
                if (System.currentTimeMillis() - rideRequest.getTimestamp() <
                        rideRequest.getTimeResponse()) {
                    requests.add(rideRequest);
                }
            }
        }
        return requests.isEmpty() ? Observable.error(EmptyResponseException.create()) :
                Observable.from(requests);
    }

    public Observable<RideRequest> onRequest() {
        return mRequestSubject.asObservable();
    }

    public Observable<String> getMatchingObserver() {
        return mMatchingPublisher.asObservable();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Captured by the connectivity lambda below.
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        mServiceSubscription = new CompositeSubscription();
        // Driver-service broadcasts become action strings for receiveBroadcast; any stream error
        // takes the service unavailable.
        mServiceSubscription.add(ContentObservable.fromBroadcast(this,
                Constants.DRIVER_SERVICE_INTENT_FILTER)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(RxHelper.applyIntentToAction())
                .subscribe(this::receiveBroadcast, this::onAvailableFail));
        // When the network returns, rebuilds the request pipeline. This happens only if the
        // service is started, MQTT is not connected, the config is loaded and no acceptance is
        // pending.
        mServiceSubscription.add(ContentObservable.fromBroadcast(this,
                new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .filter(intent -> isStarted())
                .map(intent -> manager.getActiveNetworkInfo())
                .subscribe(info -> {
                            if (info != null
                                    && info.isConnected()
                                    && info.isAvailable()
                                    && !MqttManager.isConnected()
                                    && isStarted()
                                    && mConfig != null
                                    && !mWaiting.get()) {
                                subscribe();
                            }
                        },
                        this::onAvailableFail));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Clears the previous error for this start.
        mLastError.set(new Throwable());
        // Goes foreground before any network work.
        startForeground(3333, RideMatchingNotification.build(this));
        mDriverInfo = (DriverInfo) intent.getSerializableExtra("com.teldania.nekso.intent.data.ACTOR_INFO");
        // Reset to 0 so that the first notification passes the one-second throttle at once.
        mLastNotificationTime = new AtomicLong(0L);
        // Set before validation, so isStarted is already true for the connectivity filter.
        setStatus("com.teldania.nekso.driver.intent.action.START_SERVICE");
        // Session validation yields the Config.
        mServiceSubscription.add(Constants.BUSINESS_DELEGATE
                .getSessionBI()
                .validate(mDriverInfo.getId())
                .onErrorResumeNext(throwable -> {
                    NeksoException exception = (NeksoException) throwable;
                    // A NotAcceptableException leads to a check for the driver's ride. An ONGOING
                    // ride is handed to OngoingService, any other ride is only persisted; in both
                    // cases the service stops and broadcasts ONGOING. Returning empty means the
                    // config handler below never runs.
                    return exception instanceof NotAcceptableException ?
                            Constants.BUSINESS_DELEGATE.getRidesBI().isOngoing(mDriverInfo.getId())
                                    .flatMap(rideInfo -> {
                                        if (RideStatus.ONGOING.equals(rideInfo.getStatus())) {
                                            OngoingService.startService(this, rideInfo);
                                        } else {
                                            SharedPreferencesHelper.put(
                                                    this,
                                                    SharedPreferencesHelper.Property.RIDE,
                                                    rideInfo);
                                        }
                                        stopSelf();
                                        sendBroadcast(new Intent("com.teldania.nekso.driver.intent.data.ONGOING"));
                                        return Observable.empty();
                                    }) :
                            Observable.error(throwable);
                })
                .subscribe(config -> {
                            // A busy mode of 0 becomes 1,200,000 ms (20 minutes); BusyModeAlarm
                            // later receives this value when the driver pauses.
                            config.setBusyMode(config.getBusyMode() == 0 ? 1_200_000L :
                                    config.getBusyMode());
                            // Stores the config in shared preferences and in mConfig in one step.
                            SharedPreferencesHelper.put(RideMatchingService.this,
                                    SharedPreferencesHelper.Property.CONFIG,
                                    mConfig = config);
                            SessionManager.setAvailable(this);
                            // Binds the location publisher with AVAILABLE status. Each address fix
                            // with a non-null address flows on to topic computation.
                            mServiceSubscription
                                    .add(GeolocationPublisher.bindService(this,
                                            mDriverInfo,
                                            ActorStatus.AVAILABLE,
                                            ActorStatus.AVAILABLE)
                                            .subscribeOn(Schedulers.io())
                                            .doOnNext(geolocationPublisher -> {
                                                // The publisher is stored before the START_SERVICE
                                                // broadcast goes out, because receiveBroadcast does
                                                // nothing while the field is null.
                                                mGeolocationPublisher = geolocationPublisher;
                                                sendBroadcast(new Intent("com.teldania.nekso.driver.intent.action.START_SERVICE"));
                                            })
                                            .flatMap(GeolocationPublisher::getLastAddress)
                                            .filter(geolocationAddressPair ->
                                                    geolocationAddressPair.second != null)
                                            .flatMap(pair -> {
                                                // Topics are recomputed only on a new tile or a
                                                // missing MQTT subscription. A fix in the same tile
                                                // with a live subscription leaves topics null and
                                                // returns never(), so nothing is re-emitted.
                                                pair.second.setGeolocation(pair.first);
                                                String quadkey = TileHelper.getQuadkey(
                                                        pair.first.getLatitude(),
                                                        pair.first.getLongitude(),
                                                        config.getTileZoom());
                                                List<String> topics = null;
                                                if (mQuadkey.get() == null
                                                        || !quadkey.equalsIgnoreCase(mQuadkey.get())
                                                        || mTopicsSubscription == null
                                                        || mTopicsSubscription.isUnsubscribed()) {
                                                    mQuadkey.set(quadkey);
                                                    topics = mTopicManager
                                                            .getSubsRideRequestTopics(
                                                                    pair.second,
                                                                    config.getTileZoom(),
                                                                    mDriverInfo
                                                                            .getCarInfo()
                                                                            .getCategory()
                                                            );
                                                }
                                                // Updated on every fix, but appended to the list
                                                // only when topics were recomputed.
                                                mPreferredTopic.set(mTopicManager
                                                        .getPubSubsPreferredRequestTopic(
                                                                mDriverInfo,
                                                                pair.second));
                                                if (topics != null) topics.add(mPreferredTopic.get());
                                                return topics != null ?
                                                        Observable.just(topics) :
                                                        Observable.never();
                                            })
                                            .subscribe(mTopicsSubject::onNext,
                                                    RideMatchingService.this::onAvailableFail));
                        },
                        this::onAvailableFail));
        // Makes the system restart the service with the last intent, so onStartCommand gets the
        // driver again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder per bind call, each returning this instance.
        return new RideMatchingBinder();
    }

    @Override
    public void onDestroy() {
        RxHelper.unsubscribeIfNotNull(mServiceSubscription);
        RxHelper.unsubscribeIfNotNull(mRequestSubscription);
        RxHelper.unsubscribeIfNotNull(mTopicsSubscription);
        setStatus("com.teldania.nekso.driver.intent.action.STOP_SERVICE");
        mWaiting.set(false);
        mRideRequestSet.clear();
        stopForeground(true);
        KeepAvailableAlarm.remove(this);
        super.onDestroy();
    }

    /**
     * The status changes even while the publisher is unbound; the actions themselves run only once
     * it is bound.
     */
    public void receiveBroadcast(String intent) {
        setStatus(intent);
        if (mGeolocationPublisher != null) {
            switch (intent) {
                // Resumes location updates, rebuilds the pipeline and cancels the busy alarm. It
                // then schedules the keep-available alarm with the configured duration.
                case "com.teldania.nekso.driver.intent.action.START_SERVICE":
                    mGeolocationPublisher.subscribe();
                    subscribe();
                    RideMatchingNotification.notify(this);
                    BusyModeAlarm.remove(this);
                    KeepAvailableAlarm.post(this, mConfig.getKeepAvailable());
                    break;
                // Discards pending requests and stops location and MQTT intake. It schedules the
                // busy alarm with the configured busy mode (20 minutes by default) and stops the
                // service.
                case "com.teldania.nekso.driver.intent.action.PAUSE_SERVICE":
                    mRideRequestSet.clear();
                    mGeolocationPublisher.unsubscribe();
                    RxHelper.unsubscribeIfNotNull(mRequestSubscription);
                    RxHelper.unsubscribeIfNotNull(mTopicsSubscription);
                    RideMatchingNotification.notify(this);
                    BusyModeAlarm.post(this, mConfig.getBusyMode());
                    stopSelf();
                    break;
                case "com.teldania.nekso.driver.intent.action.STOP_SERVICE":
                    stopSelf();
                    break;
            }
        }
    }

    /**
     * Preferred requests are rejected on the server; others skip the call through just(null),
     * whose single null item still reaches flow. Callers choose what comes out: rejectPassenger
     * passes empty(), subscribe() passes never(), so the rejected request is never emitted
     * downstream.
     */
    private Observable<RideRequest> rejection(RideRequest rejected,
                                              MqttManager mqttManager,
                                              Observable<RideRequest> flow) {
        boolean coldRequest = rejected.wasPreferred();
        return (coldRequest ?
                Constants.BUSINESS_DELEGATE.getRidesBI().rejectRequest(rejected.getId()) :
                Observable.just(null))
                .flatMap(o -> flow)
                .onErrorResumeNext(throwable -> {
                    // A failed server rejection of a preferred request becomes an automatic
                    // acceptance of it.
                    if (throwable instanceof NeksoException && rejected.wasPreferred())
                        choosePassenger(rejected, true);
                    return flow;
                })
                .flatMap(RxHelper.applyTo(flow));
    }

    private Observable<RideRequest> topicSubscription(MqttManager mqttManager,
                                                      List<String> topics) {
        // Only one MQTT subscription is kept; the previous one is cancelled before subscribing to
        // the new list.
        RxHelper.unsubscribeIfNotNull(mTopicsSubscription);
        // Runs separately from the returned stream and pushes into mTopicRequestsSubject. The
        // downstream flatMap keeps a single subject, whatever the topic changes. A buffer overflow
        // beyond 5 items is an error that the RxHelper.errorEmpty resume handles.
        mTopicsSubscription = mqttManager
                .subscribe(topics, RideRequest.class)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .onBackpressureBuffer(5L)
                .onErrorResumeNext(RxHelper.errorEmpty())
                .subscribe(mTopicRequestsSubject::onNext, RxHelper.onFail(this));
        return mTopicRequestsSubject.asObservable();
    }

    /**
     * Rebuilds the request pipeline from scratch; every exception thrown while building it is
     * swallowed.
     */
    private void subscribe() {
        try {
            RxHelper.unsubscribeIfNotNull(mTopicsSubscription);
            RxHelper.unsubscribeIfNotNull(mRequestSubscription);
            mRequestSubscription = new CompositeSubscription();
            // Merges broadcast requests with MQTT topic requests; the MQTT side waits for both a
            // connection and a topic list. The filter passes closed and preferred requests at
            // once. A new non-preferred request passes only if it is not stored and the set holds
            // fewer than 10, so an eleventh one is dropped.
            mRequestSubscription.add(Observable
                    .merge(ContentObservable.fromBroadcast(RideMatchingService.this,
                            Functions.getIntentFilter("com.teldania.nekso.driver.intent.action.ACTION_RIDE_REQUEST"))
                                    .subscribeOn(Schedulers.io())
                                    .unsubscribeOn(Schedulers.io())
                                    .map(intent -> (RideRequest) intent
                                            .getSerializableExtra("com.teldania.nekso.intent.data.RIDE_REQUEST")),
                            Observable
                                    .combineLatest(MqttManager
                                                    .connect(RideMatchingService.this,
                                                            NeksoApplication.getDeviceID())
                                                    .subscribeOn(Schedulers.io())
                                                    .unsubscribeOn(Schedulers.io())
                                                    .onErrorResumeNext(RxHelper.errorNever()),
                                            mTopicsSubject.asObservable(),
                                            (mqttManager, strings) -> Pair
                                                    .create(mqttManager, strings))
                                    .flatMap(pair -> topicSubscription(
                                            mMqttManager = pair.first,
                                            pair.second))
                    )
                    .filter(rideRequest -> rideRequest.isClosed() ||
                            rideRequest.wasPreferred() ||
                            (!mRideRequestSet.contains(rideRequest) && mRideRequestSet.size() < 10))
                    .flatMap(rideRequest -> {
                        // Preferred requests and CLOSED markers pass as received. Other requests
                        // are fetched again from the server by id, and a failed fetch drops the
                        // request through errorNever.
                        if (rideRequest.wasPreferred() ||
                                rideRequest.getStatus() == RideRequestStatus.CLOSED) {
                            return Observable.just(rideRequest);
                        } else {
                            return Constants.BUSINESS_DELEGATE.getRidesBI()
                                    .getRideRequest(rideRequest.getId())
                                    .onErrorResumeNext(RxHelper.errorNever());
                        }
                    })
                    .flatMap(rideRequest -> mRideRequestBlackSet.contains(rideRequest.getActorInfo())
                            ? rejection(rideRequest, mMqttManager, Observable.never())
                            : Observable.just(rideRequest))
                    .timestamp()
                    .map(rideRequestTimestamped -> rideRequestTimestamped
                            .getValue()
                            .putTimestamp(rideRequestTimestamped.getTimestampMillis()))
                    .subscribe(rideRequest -> {
                                // A CLOSED request is forwarded only if it was stored. A new
                                // non-preferred request is forwarded, logged and announced. A new
                                // preferred request is stored but not forwarded; it opens its own
                                // details screen instead.
                                try {
                                    if (rideRequest.isClosed()) {
                                        if (mRideRequestSet.remove(rideRequest)) {
                                            mRequestSubject.onNext(rideRequest);
                                        }
                                    } else if (mRideRequestSet.add(rideRequest)) {
                                        if (!rideRequest.wasPreferred()) {
                                            mRequestSubject.onNext(rideRequest);
                                            AnalyticsHelper.sendGAEvent(
                                                    this,
                                                    R.string.ga_label_cancel_recover,
                                                    R.string.ga_label_coming_out,
                                                    R.string.ga_label_help,
                                                    rideRequest.getId());
                                            // Throttles the notification to one per second. If the
                                            // last one was at 5,000 and now is 5,800, the gap of
                                            // 800 is skipped; at 6,200 it notifies and stores
                                            // 6,200.
                                            if (SystemClock.elapsedRealtime()
                                                    - mLastNotificationTime.get() > 1_000l) {
                                                mLastNotificationTime
                                                        .set(SystemClock.elapsedRealtime());
                                                RideMatchingNotification
                                                        .notifyPassengersAvailable(this);
                                            }
                                            // The list screen opens once and stays suppressed
                                            // while a preferred screen is up. The expiry timer
                                            // resets the flag when the set empties.
                                            if (!mBroadcastShowed.get() && !mPreferredShowed.get()) {
                                                mBroadcastShowed.set(true);
                                                AvailablePassengersActivity.show(this);
                                            }
                                        } else {
                                            AnalyticsHelper.sendGAEvent(
                                                    this,
                                                    R.string.ga_label_cancel_request,
                                                    R.string.ga_label_directory,
                                                    R.string.google_maps_key,
                                                    rideRequest.getId());
                                            // Only one preferred details screen at a time; choose,
                                            // reject and expiry clear the flag.
                                            if (!mPreferredShowed.get()) {
                                                mPreferredShowed.set(true);
                                                PassengerDetailsActivity
                                                        .show(this, rideRequest);
                                                RideMatchingNotification
                                                        .notifyPassengerAvailable(this,
                                                                rideRequest);
                                            }
                                        }
                                    }
                                } catch (Throwable ignored) {

                                }
                            },
                            RxHelper.onFail(RideMatchingService.this)));

            // Every 7 seconds, checks a copy of the set so that iteration never races with
            // additions. An entry expires when the tick time minus its timestamp exceeds
            // timeResponse: with timestamp 100,000, timeResponse 30,000 and a tick at 133,000, age
            // 33,000 expires it. Age equal to timeResponse survives here, though getRequests
            // already hides it.
            mRequestSubscription.add(Observable
                    .interval(7l, TimeUnit.SECONDS)
                    .flatMap(tick -> Observable
                            .from(new ArrayList<>(mRideRequestSet)))
                    .timestamp()
                    .subscribe(rideRequestTimestamped -> {
                                try {
                                    RideRequest rideRequest = rideRequestTimestamped.getValue();
                                    if (rideRequestTimestamped.getTimestampMillis()
                                            - rideRequestTimestamped.getValue().getTimestamp() >
                                            rideRequestTimestamped.getValue().getTimeResponse()) {
                                        // Locked so that the removal and the emptiness check see
                                        // the same set.
                                        synchronized (mRideRequestSet) {
                                            if (mRideRequestSet.remove(rideRequest)) {
                                                // Clients receive a bare CLOSED marker with only the
                                                // id.
                                                mRequestSubject.onNext(new RideRequest
                                                        .Builder()
                                                        .setId(rideRequest.getId())
                                                        .setStatus(RideRequestStatus.CLOSED)
                                                        .build());
                                                if (rideRequest.wasPreferred())
                                                    mPreferredShowed.set(false);
                                                // When the last request expires, the list screen may
                                                // open again and the notification returns to its
                                                // idle form.
                                                if (mRideRequestSet.isEmpty()) {
                                                    mBroadcastShowed.set(false);
                                                    RideMatchingNotification.notify(this);
                                                }
                                            }
                                        }
                                    }
                                } catch (Throwable ignored) {

                                }
                            },
                            RxHelper.onFail(RideMatchingService.this)));
        } catch (Exception ignored) {
        }
    }

    public static String getStatus() {
        return mServiceStatus.get();
    }

    private void setStatus(@NonNull String status) {
        mServiceStatus.set(status);
    }

    public static boolean isStarted() {
        // The three status checks compare the static action string case-insensitively.
        return "com.teldania.nekso.driver.intent.action.START_SERVICE".equalsIgnoreCase(mServiceStatus.get());
    }

    public static boolean isPaused() {
        return "com.teldania.nekso.driver.intent.action.PAUSE_SERVICE".equalsIgnoreCase(mServiceStatus.get());
    }

    public static boolean isStopped() {
        return "com.teldania.nekso.driver.intent.action.STOP_SERVICE".equalsIgnoreCase(mServiceStatus.get());
    }

    @Override
    public void onFail(Throwable throwable) {
        mWaiting.set(false);
        if (throwable instanceof UnauthorizedException) {
            RideMatchingNotification.notify(this);
            mMatchingPublisher.onError(throwable);
        } else if (throwable instanceof NeksoException) {
            RideMatchingNotification.notify(this);
            mMatchingPublisher.onNext("com.teldania.nekso.driver.intent.action.RIDE_REJECTED");
            mRideRequestSet.clear();
        }
        subscribe();
    }

    /**
     * Stops the service, records the cause for getLastError, and broadcasts both the stop action
     * and the user-unavailable action.
     */
    final void onAvailableFail(Throwable throwable) {
        stopSelf();
        mLastError.set(throwable);
        sendBroadcast(new Intent("com.teldania.nekso.driver.intent.action.STOP_SERVICE"));
        sendBroadcast(new Intent("com.teldania.nekso.driver.intent.data.USER_UNAVAILABLE"));
    }

    private class RideMatchingBinder extends Binder {
        /**
         * Returns the outer instance, which works only for in-process binding.
         */
        public RideMatchingService getService() {
            return RideMatchingService.this;
        }
    }
}
