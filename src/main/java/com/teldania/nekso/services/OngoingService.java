/*
 * Keeps a driver's active ride alive in a foreground service from acceptance until pickup, charge,
 * payment, completion or cancellation. onStartCommand stores the ride, loads the config, turns the
 * ETA into an absolute time and starts two kinds of work: long-lived subscriptions collected in
 * mServiceSubscription and a 60-second polling timer in mTimerSubscription. The long-lived
 * subscriptions cover location publishing, talk messages from MQTT and local broadcasts, and the
 * pickup, alert, cancellation and auto-rate broadcasts. Ride changes are saved to shared
 * preferences and recorded through SessionManager, and errors go to RxHelper.onFail(this) with
 * this service as the OnObserverFailure. Screens reach the running instance through bindService
 * and read talk messages from getTalkMessageObserver.
 */
package com.teldania.nekso.services;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.teldania.nekso.Constants;
import com.teldania.nekso.NeksoApplication;
import com.teldania.nekso.R;
import com.teldania.nekso.business.OnObserverFailure;
import com.teldania.nekso.business.TopicsBI;
import com.teldania.nekso.exceptions.CancelRideException;
import com.teldania.nekso.exceptions.ServerUnavailableException;
import com.teldania.nekso.managers.DriverProfileManager;
import com.teldania.nekso.managers.SessionManager;
import com.teldania.nekso.models.ActorStatus;
import com.teldania.nekso.models.CancellationReason;
import com.teldania.nekso.models.Config;
import com.teldania.nekso.models.Geolocation;
import com.teldania.nekso.models.RideInfo;
import com.teldania.nekso.models.RideStatus;
import com.teldania.nekso.models.TalkMessage;
import com.teldania.nekso.mqtt.MqttManager;
import com.teldania.nekso.notifications.AutoCompleteNotification;
import com.teldania.nekso.notifications.OngoingNotification;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.RxHelper;
import com.teldania.nekso.utils.SharedPreferencesHelper;
import com.teldania.rx.android.content.ContentObservable;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class OngoingService extends Service implements OnObserverFailure {

    /**
     * Process-wide flag shared by every instance; it starts as the stop action, becomes the start
     * action in onStartCommand and goes back in onDestroy, so isStarted and isStopped can read it
     * without binding.
     */
    private static AtomicReference<String> mServiceStatus =
            new AtomicReference<String>("com.teldania.nekso.driver.intent.action.STOP_SERVICE");

    private TopicsBI mTopicsBI = Constants.BUSINESS_DELEGATE.getTopicsBI();
    /**
     * Created in onCreate and holds every long-lived subscription; once it is unsubscribed (pickup
     * poll, cancellation or destroy), RxJava's CompositeSubscription unsubscribes anything added
     * later at once.
     */
    private CompositeSubscription mServiceSubscription;
    /**
     * Kept apart from mServiceSubscription so setupTimers can replace the poller without touching
     * the other subscriptions.
     */
    private Subscription mTimerSubscription;

    /*
        Data structures
     */
    private PublishSubject<TalkMessage> mTalkMessagePublish = PublishSubject.create();
    /**
     * Set from the start intent and changed in place as ETA, status and price change, with each
     * change written back to the RIDE preference.
     */
    private RideInfo mRideInfo;
    private Config mConfig;
    private Geolocation driverLocation = null;
    /**
     * Counts ServerUnavailableException failures seen by onFail; a successful poll resets it to 0,
     * and onFail resets it when it fires its broadcast.
     */
    private int mPullingFailCount = 0;

    /**
     * Starts without auto-acceptance; that flag is read only when building the foreground
     * notification.
     */
    public static void startService(@NonNull final Context context, @NonNull final RideInfo ride) {
        startService(context, ride, false);
    }

    public static void startService(@NonNull final Context context, @NonNull final RideInfo ride,
                                    final boolean autoAcceptance) {
        // Delivers to onStartCommand; calling this again while the service runs re-runs that
        // method with the new ride.
        context.startService(new Intent(context, OngoingService.class)
                .putExtra("com.teldania.nekso.intent.data.RIDE", ride)
                .putExtra("com.teldania.nekso.intent.data.AUTO_ACCEPTANCE", autoAcceptance));
    }

    public static void stopService(final Context context) {
        context.stopService(new Intent(context, OngoingService.class));
    }

    /**
     * Emits the running service instance once bound; with flags 0, Android does not create the
     * service, so nothing is emitted until it has been started with startService.
     */
    public static Observable<OngoingService> bindService(@NonNull final Context context) {
        return Observable.create(subscriber -> {
            final Intent serviceIntent = new Intent(context, OngoingService.class);
            final ServiceConnection serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    subscriber.onNext(((OngoingBinder) service).getService());
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // When the connection is lost, the subscriber is unsubscribed so callers stop
                    // using the stale instance.
                    RxHelper.unsubscribeIfNotNull(subscriber);
                }
            };

            context.bindService(serviceIntent, serviceConnection, 0);
            // Ties the teardown from RxHelper.onUnsubscribeService to this subscriber, so
            // unsubscribing from the returned Observable runs it with the same connection object.
            subscriber.add(RxHelper.onUnsubscribeService(context, serviceConnection));
        });
    }

    @Override
    public void onCreate() {
        // Must exist before onStartCommand adds to it and before sendMessage or onDestroy use it.
        mServiceSubscription = new CompositeSubscription();
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mServiceStatus.set("com.teldania.nekso.driver.intent.action.START_SERVICE");
        // Clears any action and message left from an earlier ride before new events store their
        // own.
        SessionManager.removeAction(this);
        SessionManager.removeMessage(this);

        /*
            Binding intent values to local variables
         */
        mRideInfo = (RideInfo) intent.getSerializableExtra("com.teldania.nekso.intent.data.RIDE");
        // Persists the ride at once, before any ETA or status update changes it.
        SharedPreferencesHelper.put(this, SharedPreferencesHelper.Property.RIDE, mRideInfo);

        /*
            Retrieving Nekso's configuration
         */
        try {
            // Uses the cached config if present; otherwise it blocks on the first config from the
            // server and caches it through doOnNext.
            mConfig = SharedPreferencesHelper.has(this, SharedPreferencesHelper.Property.CONFIG) ?
                    SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.CONFIG, Config.class) :
                    Constants.BUSINESS_DELEGATE
                    .getSessionBI()
                    .getConfig()
                    .doOnNext(config -> SharedPreferencesHelper
                            .put(OngoingService.this, SharedPreferencesHelper.Property.CONFIG, config))
                    .toBlocking()
                    .first();
        } catch (Exception error) {
            // Any failure while reading or fetching falls back to a default Config, so mConfig is
            // not null later, for example in the ETA fallback.
            mConfig = mConfig != null ? mConfig : new Config();
        }

        // Promotes the service to the foreground with notification id 4444 before any subscription
        // starts.
        startForeground(4444,
                OngoingNotification.build(this, mRideInfo, intent.
                        getBooleanExtra("com.teldania.nekso.intent.data.AUTO_ACCEPTANCE", false)));
        // The subscriptions read ride ids and driver info, so this must follow setting mRideInfo.
        setupSubscriptions();

        /*
            Without an ETA, it is computed from the current location to the pickup point
         */
        if (mRideInfo.getEta() == 0) {
            // Takes one location and asks the maps service for the route duration to the pickup.
            // On error it computes the duration with the config's ETA factor, scaled by 1000.
            // timestamp() then adds the wall-clock time of the emission.
            mServiceSubscription.add(((NeksoApplication) this.getApplication())
                    .getGeocodingHelper()
                    .getUpdatedLocation()
                    .first()
                    .subscribeOn(Schedulers.io())
                    .flatMap(geo -> Constants.BUSINESS_DELEGATE
                            .getMapsBI()
                            .getRoute(geo, mRideInfo.getPickup().getGeolocation())
                            .map(route -> route.getDuration())
                            .onErrorReturn(x -> Functions.getCalculateETA(
                                    geo,
                                    mRideInfo.getPickup().getGeolocation(),
                                    mConfig.getEtaFactor()) * 1000L)
                    ).timestamp()
                    .subscribe(tsDurationMillis -> {
                        // Adds the emission time to the duration to get an absolute ETA; a
                        // timestamp of 1,000,000 ms and a duration of 300,000 ms give 1,300,000.
                        // Polling starts only after this, so it waits for the route.
                        mRideInfo.setEta(tsDurationMillis.getTimestampMillis()
                                + tsDurationMillis.getValue());
                        SharedPreferencesHelper.put(OngoingService.this, SharedPreferencesHelper.Property.RIDE,
                                mRideInfo);
                        setupTimers();
                    }, RxHelper.onFail(this)));
        } else {
            // A nonzero ETA is taken as an offset from creation; created 1,000,000 with ETA
            // 600,000 becomes 1,600,000.
            mRideInfo.setEta(mRideInfo.getCreated() + mRideInfo.getEta());
            setupTimers();
        }

        // Asks Android to restart the service with the same intent if the process is killed, so
        // the ride extra is present again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        // Flips the shared flag first, so isStopped is true while teardown runs.
        mServiceStatus.set("com.teldania.nekso.driver.intent.action.STOP_SERVICE");
        // Ends polling and the broadcast observables; the pickup and cancellation paths may
        // already have ended them.
        RxHelper.unsubscribeIfNotNull(mServiceSubscription);
        RxHelper.unsubscribeIfNotNull(mTimerSubscription);
        SessionManager.removeAction(this);
        SessionManager.removeMessage(this);
        super.onDestroy();
    }

    @Override
    @Nullable
    public IBinder onBind(final Intent intent) {
        // Each bind gets a fresh binder, but every one hands back this same instance.
        return new OngoingBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Both checks ignore case and read the static flag, so they reflect the last instance in this
     * process to start or stop.
     */
    public static boolean isStarted() {
        return "com.teldania.nekso.driver.intent.action.START_SERVICE".equalsIgnoreCase(mServiceStatus.get());
    }

    public static boolean isStopped() {
        return "com.teldania.nekso.driver.intent.action.STOP_SERVICE".equalsIgnoreCase(mServiceStatus.get());
    }

    /**
     * Returns the same mutable object the service keeps updating.
     */
    public RideInfo getRide() {
        return mRideInfo;
    }

    /**
     * Sends only the message type for the current ride; the result is discarded, and errors go to
     * RxHelper.onFail(this). Adding it to mServiceSubscription lets onDestroy cancel an in-flight
     * send.
     */
    public void sendMessage(@NonNull final TalkMessage talkMessage) {
        mServiceSubscription.add(Constants.BUSINESS_DELEGATE
                .getRidesBI()
                .sendMessage(mRideInfo.getId(), talkMessage.getMessageType())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this)));
    }

    /*
        Polls the backend for ride updates and, when the ride status changes,
        fires a broadcast intent for the Ongoing Activity to handle it.
     */
    private void setupTimers() {
        // Cancels any earlier poller so repeated calls never leave two timers running. The first
        // poll runs 60 seconds after setup and then every 60 seconds, and each fetch error is
        // replaced by RxHelper.onFailNever(this) instead of reaching the interval.
        RxHelper.unsubscribeIfNotNull(mTimerSubscription);

        /*
            Setting up the timer to retrieve the ride every 60 seconds
         */
        mTimerSubscription = Observable.interval(60L, 60L, TimeUnit.SECONDS)
                .flatMap(tick -> Constants.BUSINESS_DELEGATE
                        .getRidesBI()
                        .get(mRideInfo.getId())
                        .onErrorResumeNext(RxHelper.onFailNever(this)))
                .subscribe(rideInfo -> {
                    // Any successful fetch clears the failure count used by onFail.
                    mPullingFailCount = 0;
                    // Only a status change is acted on; with an unchanged status, new payment or
                    // price data is ignored and nothing is saved.
                    if (mRideInfo.getStatus() == rideInfo.getStatus()) {
                        return;
                    }

                    // Copies status, payment and price into the local ride and saves it before
                    // dispatching on the new status.
                    mRideInfo.setStatus(rideInfo.getStatus());
                    mRideInfo.setPaymentInfo(rideInfo.getPaymentInfo());
                    mRideInfo.setPriceInfo(rideInfo.getPriceInfo());

                    SharedPreferencesHelper.put(OngoingService.this, SharedPreferencesHelper.Property.RIDE,
                            mRideInfo);
                    switch (rideInfo.getStatus()) {
                        // Each finished state records the auto-rate action, shows the completion
                        // notification and ends the service.
                        case AUTO_COMPLETED:
                        case COMPLETED:
                        case CLOSED:
                            SessionManager.storeAction(this, "com.teldania.nekso.driver.intent.action.AUTO_RATE");
                            AutoCompleteNotification.notify(this, getString(R.string.other_color), true);
                            stopSelf();
                            break;
                        case PICKUP_CONFIRMED:
                            // Ends the long-lived subscriptions before broadcasting PICKUP. The
                            // notification call after stopSelf still runs, because stopSelf only
                            // asks Android to destroy the service later.
                            RxHelper.unsubscribeIfNotNull(mServiceSubscription);
                            mRideInfo.setStatus(RideStatus.PICKUP_CONFIRMED);
                            SessionManager.storeAction(this, "com.teldania.nekso.driver.intent.action.PICKUP");
                            sendBroadcast(new Intent("com.teldania.nekso.driver.intent.action.PICKUP"));
                            stopSelf();
                            OngoingNotification.notifyPickup(this, mRideInfo);
                            break;
                        case CHARGED:
                            // The price travels in the broadcast extra; only the action name is
                            // stored in SessionManager.
                            sendBroadcast(new Intent("com.teldania.nekso.driver.intent.action.PRICE_SUBMITTED")
                                    .putExtra("com.teldania.nekso.intent.data.PRICE_INFO", rideInfo.getPriceInfo()));
                            SessionManager.storeAction(this,
                                    "com.teldania.nekso.driver.intent.action.PRICE_SUBMITTED");
                            stopSelf();
                            break;
                        /*
                            RIDE PAYED update is responsible to notify the driver when
                            the ride was payed by the passenger
                         */
                        case PAYED:
                            // Carries no extras; payment details are in the ride saved just above.
                            sendBroadcast(new Intent("com.teldania.nekso.driver.intent.action.PAYMENT"));
                            SessionManager.storeAction(this, "com.teldania.nekso.driver.intent.action.PAYMENT");
                            stopSelf();
                            break;
                    }
                }, RxHelper.onFail(this));
    }

    /*
        Setting up property subscriptions for the service.
     */
    private void setupSubscriptions() {
        /*
            Subscribing to the driver geolocation
         */
        mServiceSubscription.add(DriverProfileManager
                .getDriverInfo(this)
                .flatMap(dp -> GeolocationPublisher
                        .bindService(this, dp, ActorStatus.ONGOING, ActorStatus.ONGOING))
                .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this))
        );

        /*
            Subscribing to the talk channel
         */
        mServiceSubscription.add(MqttManager.connect(this, NeksoApplication.getDeviceID())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .onErrorResumeNext(RxHelper.errorNever())
                .flatMap(mqtt -> mqtt
                        .subscribe(mTopicsBI.getSubsTalkMessageTopic(
                                mRideInfo.getId(), mRideInfo.getDriverInfo()), TalkMessage.class)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .onErrorResumeNext(RxHelper.errorNever()))
                .distinctUntilChanged()
                .subscribe(talkMessage -> {
                    // Each MQTT talk message that survives distinctUntilChanged records the action
                    // and message type, notifies, then reaches current talk observers. The
                    // PublishSubject does not replay, so observers that subscribe later miss it.
                    SessionManager.storeAction(this, "com.teldania.nekso.driver.intent.action.TALK_MESSAGE");
                    SessionManager.storeMessage(this, talkMessage.getMessageType().name());
                    OngoingNotification.notifyTalkMessage(this, talkMessage, mRideInfo);
                    mTalkMessagePublish.onNext(talkMessage);
                }, RxHelper.onFail(this))
        );

        /*
            Pickup, pickup reminder and cancellation alert broadcasts.
            A confirmed pickup stops the service; the others notify the driver.
            This receiver and those below take broadcasts only from senders that hold the app's
            own signature permission C2D_MESSAGE, so other apps can't forge ride events.
         */
        mServiceSubscription.add(ContentObservable
                .fromBroadcast(this,
                        Functions.getIntentFilter(
                                "com.teldania.nekso.driver.intent.action.PICKUP",
                                "com.teldania.nekso.driver.intent.action.PICKUP_REMINDER",
                                "com.teldania.nekso.driver.intent.action.CANCELLATION_ALERT"
                        ), getPackageName() + ".permission.C2D_MESSAGE", null)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(RxHelper.applyIntentToAction())
                .subscribe(intentAction -> {
                    // Stores the action first, so even a PICKUP is recorded before the service
                    // stops.
                    SessionManager.storeAction(this, intentAction);
                    if (intentAction.equalsIgnoreCase("com.teldania.nekso.driver.intent.action.PICKUP")) {
                        // A PICKUP broadcast marks the ride locally, notifies and stops the
                        // service, and onDestroy then ends the subscriptions. Reminder and
                        // cancellation-alert actions only post an alert.
                        mRideInfo.setStatus(RideStatus.PICKUP_CONFIRMED);
                        OngoingNotification.notifyPickup(this, mRideInfo);
                        stopSelf();
                        return;
                    }
                    OngoingNotification.notifyAlert(this, intentAction, mRideInfo);
                }, RxHelper.onFail(this)));

        /*
            Calling our Cancellation ride broadcast listener for cancellations.
         */
        mServiceSubscription.add(ContentObservable.fromBroadcast(this,
                new IntentFilter("com.teldania.nekso.driver.intent.action.CANCELLATION"), getPackageName() + ".permission.C2D_MESSAGE", null)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(intent -> intent.getStringExtra("com.teldania.nekso.intent.data.CANCEL_REASON"))
                .map(reasonName -> CancellationReason.valueOf(reasonName))
                .subscribe(reason -> {
                    // A CANCEL_REASON that is missing or not a CancellationReason name makes
                    // valueOf throw before this point, so the error goes to RxHelper.onFail(this).
                    // A valid reason ends both subscription groups and is recorded, and this
                    // handler does not call stopSelf.
                    RxHelper.unsubscribeIfNotNull(mServiceSubscription);
                    RxHelper.unsubscribeIfNotNull(mTimerSubscription);
                    SessionManager.storeAction(this, "com.teldania.nekso.driver.intent.action.CANCELLATION");
                    SessionManager.storeMessage(this, reason.name());
                    OngoingNotification.notifyCancellation(this,
                            "com.teldania.nekso.driver.intent.action.CANCELLATION", reason, mRideInfo);
                }, RxHelper.onFail(this)));

        /*
            Listening for the auto-rate action.
         */
        mServiceSubscription.add(ContentObservable
                .fromBroadcast(this, Functions.getIntentFilter("com.teldania.nekso.driver.intent.action.AUTO_RATE"), getPackageName() + ".permission.C2D_MESSAGE", null)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(RxHelper.applyIntentToAction())
                .subscribe(intentAction -> {
                    // Records the action so it remains in SessionManager after the service stops.
                    SessionManager.storeAction(this, intentAction);

                    /*
                        Stopping the service unsubscribes from every active subscription in onDestroy.
                     */
                    AutoCompleteNotification.notify(this, getString(
                            intentAction.equalsIgnoreCase("com.teldania.nekso.driver.intent.action.AUTO_RATE")
                                    ? R.string.other_color : R.string.other), true);
                    stopSelf();
                }, RxHelper.onFail(this)));

        /*
            Handling talk messages received through broadcasts
         */
        mServiceSubscription.add(ContentObservable
                .fromBroadcast(this,
                        Functions.getIntentFilter("com.teldania.nekso.driver.intent.action.TALK_MESSAGE"), getPackageName() + ".permission.C2D_MESSAGE", null)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(RxHelper.applyIntentToString("com.teldania.nekso.intent.data.MESSAGE"))
                .map(message -> new TalkMessage
                        .Builder()
                        .setMessage(message)
                        .setActorId(mRideInfo.getPassengerInfo().getId())
                        .setActorName(mRideInfo.getPassengerInfo().getName().split(" ")[0])
                        .setTimestamp(System.currentTimeMillis())
                        .build())
                .subscribe(talkMessage -> {
                    // Builds the message as if from the passenger, using the first space-separated
                    // word of their name, so "First Last" becomes "First". It then takes the same
                    // store, notify and publish path as MQTT messages, but stores the text rather
                    // than the type.
                    SessionManager.storeAction(this, "com.teldania.nekso.driver.intent.action.TALK_MESSAGE");
                    SessionManager.storeMessage(this, talkMessage.getMessage());
                    OngoingNotification.notifyTalkMessage(this, talkMessage, mRideInfo);
                    mTalkMessagePublish.onNext(talkMessage);
                }, RxHelper.onFail(this)));
    }


    /**
     * Read-only view of the subject, so callers can subscribe but not emit.
     */
    public Observable<TalkMessage> getTalkMessageObserver() {
        return mTalkMessagePublish.asObservable();
    }

    /*
        Notifies the backend that the driver has arrived at the
        passenger pickup location.
     */
    public Observable<Void> driverArrived() {
        // Cold: nothing runs until the caller subscribes. It takes one location and sends it as
        // "latitude,longitude", so 10.5 and -66.9 give "10.5,-66.9". When the arrival call emits,
        // it marks the ride DRIVER_ARRIVED and saves it; errors go to the caller, not to onFail.
        return ((NeksoApplication) this.getApplication())
                .getGeocodingHelper()
                .getUpdatedLocation()
                .first()
                .subscribeOn(Schedulers.io())
                .flatMap(geo -> Constants.BUSINESS_DELEGATE
                        .getRidesBI()
                        .arrivalTime(mRideInfo.getId(), geo.getLatitude() + "," + geo.getLongitude())
                        .doOnNext(v -> {
                            mRideInfo.setStatus(RideStatus.DRIVER_ARRIVED);
                            SharedPreferencesHelper.put(OngoingService.this, SharedPreferencesHelper.Property.RIDE,
                                    mRideInfo);
                        })
                );
    }

    @Override
    public void onFail(final Throwable throwable) {
        /*
            A cancelled ride notifies the driver and stops all updates
         */
        if (throwable instanceof CancelRideException) {
            // A cancellation from any observed error records the reason and notifies. It then
            // rebroadcasts CANCELLATION with the reason name and ends both subscription groups
            // without stopping the service.
            final CancellationReason cancellationReason =
                    ((CancelRideException) throwable).getCancellationReason();
            SessionManager.storeAction(this, "com.teldania.nekso.driver.intent.action.CANCELLATION");
            SessionManager.storeMessage(this, cancellationReason.name());
            OngoingNotification.notifyCancellation(this, "com.teldania.nekso.driver.intent.action.CANCELLATION",
                    cancellationReason, mRideInfo);
            sendBroadcast(new Intent(
                    "com.teldania.nekso.driver.intent.action.CANCELLATION")
                    .putExtra("com.teldania.nekso.intent.data.CANCEL_REASON", cancellationReason.name()));
            RxHelper.unsubscribeIfNotNull(mServiceSubscription);
            RxHelper.unsubscribeIfNotNull(mTimerSubscription);
        } else if (throwable instanceof ServerUnavailableException) {
            // Post-increment compares the old count: failures one to four see 0 to 3 and do
            // nothing, and the fifth sees 4, fires SERVER_UNAVAILABLE and resets the count to 0.
            // Other error types are ignored here.
            if (mPullingFailCount++ > 3) {
                mPullingFailCount = 0;
                sendBroadcast(new Intent("com.teldania.nekso.driver.intent.action.SERVER_UNAVAILABLE"));
            }
        }
    }

    /**
     * Lets clients in this process reach the service object directly; bindService casts the
     * IBinder to this class.
     */
    private class OngoingBinder extends Binder {
        public OngoingService getService() {
            return OngoingService.this;
        }
    }
}
