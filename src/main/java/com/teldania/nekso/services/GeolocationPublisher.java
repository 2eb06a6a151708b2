/*
 * Runs a service that streams device locations, pairs each one with a geocoded address and
 * publishes it over MQTT. Callers start it with startService, or get it through bindService, which
 * stops a started instance and then emits the bound service. Both paths send intent extras to
 * onStartCommand, which stores the actor, status and car category and calls subscribe. The stream
 * built in onCreate waits for an MQTT connection, drops fixes while disconnected except on
 * reconnect attempts, and reuses one cached address lookup until it is cleared.
 */
package com.teldania.nekso.services;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.util.Pair;

import com.teldania.nekso.Constants;
import com.teldania.nekso.NeksoApplication;
import com.teldania.nekso.business.OnObserverFailure;
import com.teldania.nekso.business.TopicsBI;
import com.teldania.nekso.models.ActorInfo;
import com.teldania.nekso.models.ActorLocation;
import com.teldania.nekso.models.ActorStatus;
import com.teldania.nekso.models.Address;
import com.teldania.nekso.models.DriverInfo;
import com.teldania.nekso.models.Geolocation;
import com.teldania.nekso.mqtt.MqttManager;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.RxHelper;
import com.google.android.gms.location.LocationRequest;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import pl.charmas.android.reactivelocation.ReactiveLocationProvider;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Implements OnObserverFailure so that RxHelper.onFail(this) can route stream errors to onFail.
 */
public final class GeolocationPublisher extends Service implements OnObserverFailure {

    /**
     * Requests high-accuracy fixes at a 10 s interval, with a 10 s fastest interval. At that rate
     * the every-third-fix reconnect below comes about every 30 s.
     */
    private static final LocationRequest SETTINGS_LOCATION_REQUEST = new LocationRequest()
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(10 * 1000).setFastestInterval(10 * 1000);

    /**
     * The binder returns the outer service, so a client bound in the same process can call
     * subscribe, unsubscribe and getLastGeolocation directly.
     */
    private class GeolocationPublisherBinder extends Binder {

        public GeolocationPublisher getService() {
            return GeolocationPublisher.this;
        }
    }

    private final IBinder mBinder = new GeolocationPublisherBinder();

    // == Objects ==

    private Observable<Pair<Geolocation, Address>> mLocationObservable;

    private CompositeSubscription mCompositeSubscription;

    private MqttManager mMqttManager;

    private TopicsBI mTopicsBI = Constants.BUSINESS_DELEGATE.getTopicsBI();

    private NeksoApplication mApp;

    // == Variables ==

    private ActorLocation mActorLocation;

    private ActorStatus mStatus;

    private String mCarCategory;

    private ActorInfo mActorInfo;

    /**
     * Counts consecutive fixes that arrived while MQTT was disconnected. It is reset on a
     * connected fix and on each reconnect attempt.
     */
    private AtomicInteger mDisconnectInterval = new AtomicInteger(0);

    /**
     * Holds one cached address lookup that every fix reuses. It is cleared by unsubscribe or when
     * the address lies more than 10 km away.
     */
    private AtomicReference<Observable<Address>> mAddressObservableCache = new AtomicReference<>();

    /**
     * Holds the last fix that moved more than 25 m from the previous stored one. It stays null
     * until the first fix.
     */
    private AtomicReference<Geolocation> mLastGeolocation = new AtomicReference<>();

    // == Static methods ==

    public static void startService(@NonNull Context context, @NonNull ActorInfo actorInfo,
            @NonNull ActorStatus actorStatus, @NonNull ActorStatus topicStatus) {

        // No car-category extra is added here, so getStringExtra gives null and mCarCategory is
        // null on this path.
        context.startService(new Intent(context, GeolocationPublisher.class)
                .putExtra("com.teldania.nekso.intent.data.ACTOR_LOCATION", new ActorLocation.Builder()
                        .setId(actorInfo.getId())
                        .setActorInfo(actorInfo)
                        .setStatus(actorStatus)
                        .build())
                .putExtra("com.teldania.nekso.intent.data.TOPIC_STATUS", topicStatus.name()));
    }

    public static void stopService(Context context) {
        context.stopService(new Intent(context, GeolocationPublisher.class));
    }

    public static Observable<GeolocationPublisher> bindService(@NonNull Context context,
            @NonNull DriverInfo actorInfo, @NonNull ActorStatus actorStatus, @NonNull ActorStatus topicStatus) {

        // Stops any instance started through startService before binding with fresh extras.
        GeolocationPublisher.stopService(context);

        // The binding happens inside create, so each subscriber binds and gets its own connection.
        return Observable.create(subscriber -> {

            final Intent intent = new Intent(context, GeolocationPublisher.class)
                    .putExtra("com.teldania.nekso.intent.data.ACTOR_LOCATION", new ActorLocation.Builder()
                            .setId(actorInfo.getId())
                            .setActorInfo(actorInfo)
                            .setStatus(actorStatus)
                            .build())
                    .putExtra("com.teldania.nekso.intent.data.TOPIC_STATUS", topicStatus.name())
                    .putExtra("com.teldania.nekso.intent.data.CAR_CATEGORY", actorInfo.getCarInfo().getCategory());

            final ServiceConnection serviceConnection = new ServiceConnection() {

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {

                    // The cast works only because the binder is the local
                    // GeolocationPublisherBinder of a service in this process.
                    subscriber.onNext(((GeolocationPublisherBinder) service).getService());
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {

                    // Ends the subscriber when the service's process is lost.
                    RxHelper.unsubscribeIfNotNull(subscriber);
                }
            };

            // BIND_AUTO_CREATE creates the service if needed, which runs onCreate and then onBind
            // with these extras.
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE | Context.BIND_NOT_FOREGROUND);

            // Unsubscribing hands the same connection to RxHelper.onUnsubscribeService for
            // teardown.
            subscriber.add(RxHelper.onUnsubscribeService(context, serviceConnection));
        });
    }

    // == Event Capturers ==

    @Override
    public void onCreate() {
        super.onCreate();
        // The stream is built once for each service instance and runs only when subscribe attaches
        // to it.
        setupLocationObservable();
        mApp = (NeksoApplication) getApplication();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Routes the binding intent through onStartCommand, so a bound instance loads its fields
        // and starts publishing like a started one. Flags and startId of 0 mark a call that did
        // not come from the system.
        onStartCommand(intent, 0, 0);
        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        onStartCommand(intent, 0, 0);
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_REDELIVER_INTENT below means a restart after the process is killed redelivers this
        // intent, so these fields are restored.
        mActorLocation = (ActorLocation) intent.getSerializableExtra("com.teldania.nekso.intent.data.ACTOR_LOCATION");
        mActorInfo = mActorLocation.getActorInfo();
        // valueOf throws if the extra is missing or is not an ActorStatus constant name.
        mStatus = ActorStatus.valueOf(intent.getStringExtra("com.teldania.nekso.intent.data.TOPIC_STATUS"));
        mCarCategory = intent.getStringExtra("com.teldania.nekso.intent.data.CAR_CATEGORY");
        // A later start only replaces the fields while the stream keeps running, because the
        // publish action reads them at publish time.
        subscribe();
        return Service.START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        RxHelper.unsubscribeIfNotNull(mCompositeSubscription);
        super.onDestroy();
    }

    public void subscribe() {
        // Makes repeat calls harmless. A new composite is made only when there is none or the old
        // one was unsubscribed, since an unsubscribed CompositeSubscription cannot hold new work.
        if(mCompositeSubscription == null || mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription = new CompositeSubscription();
            mCompositeSubscription.add(mLocationObservable.subscribe(mActionGeolocationPublish, RxHelper.onFail(this)));
        }
    }

    public void unsubscribe() {
        RxHelper.unsubscribeIfNotNull(mCompositeSubscription);
        // Clearing the cache makes the next subscribe geocode again instead of replaying an old
        // address.
        mAddressObservableCache.set(null);
    }

    /**
     * Returns the whole stream, not a stored value. Each subscriber starts its own location
     * request and MQTT connect.
     */
    public Observable<Pair<Geolocation, Address>> getLastAddress() {
        return mLocationObservable;
    }

    public synchronized Geolocation getLastGeolocation() {
        return mLastGeolocation.get();
    }

    private void setupLocationObservable() {
        // combineLatest emits only after both the location and MQTT sources have emitted once, so
        // no fix passes before the first connection. The combiner keeps only the location.
        mLocationObservable = Observable.combineLatest(
                        new ReactiveLocationProvider(this)
                                .getUpdatedLocation(SETTINGS_LOCATION_REQUEST)
                                .subscribeOn(Schedulers.io())
                                .map(RxHelper.applyLocationToGeolocation())
                                .doOnNext(location -> {

                                    // With a 25 m threshold, a fix 10 m from the stored one leaves
                                    // it unchanged. getLastGeolocation therefore moves in steps of
                                    // more than 25 m.
                                    if (mLastGeolocation.get() == null
                                            || Functions.distanceBetween(mLastGeolocation.get(), location) > 25.0) {
                                        mLastGeolocation.set(location);
                                    }
                                }),
                        getMqttObserver(), (geolocation, mqttManager) -> geolocation)
                .flatMap(location -> {

                    final Observable<Geolocation> observable;

                    if (MqttManager.isConnected()) {
                        mDisconnectInterval.set(0);
                        observable = Observable.just(location);

                    } else {

                        // While disconnected, retry the MQTT connection on every third location update
                        if (mDisconnectInterval.incrementAndGet() >= 3) {
                            // For example, the third disconnected fix resets the counter and is
                            // held until a new connect emits. The first and second fixes map to
                            // never and are dropped.
                            mDisconnectInterval.set(0);
                            observable = getMqttObserver().map(mqtt -> location);
                        } else {
                            observable = Observable.never();
                        }
                    }

                    return observable;
                })
                .flatMap(location -> {

                    if(mAddressObservableCache.get() == null) {

                        // cache() makes this single lookup replay its result to later fixes. The
                        // number 15 is passed through unchanged to getAddress.
                        mAddressObservableCache.set(mApp.getGeocodingHelper()
                                .getAddress(location, 15)
                                .cache());
                    }

                    // A fix waits here until the cached lookup has produced an address.
                    return Observable.combineLatest(Observable.just(location), mAddressObservableCache.get(), (geolocation, address) -> new Pair<>(geolocation, address));
                });
    }

    private Observable<MqttManager> getMqttObserver() {
        // Each call opens a new connect on the io scheduler and stores the emitted manager for
        // publishing. Errors are swapped for RxHelper.errorNever() instead of ending the stream.
        return MqttManager.connect(this, NeksoApplication.getDeviceID())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .doOnNext(mqtt -> mMqttManager = mqtt)
                .onErrorResumeNext(RxHelper.errorNever());
    }

    private Action1<Pair<Geolocation, Address>> mActionGeolocationPublish = pair -> {

        final Geolocation geolocation = pair.first;
        final Address address = pair.second;

        // Compares the last stored fix, not this one, with the address's location. Over 10 km the
        // cache is cleared, so the next fix geocodes again, while this pair still publishes the
        // old address.
        if(Functions.distanceBetween(mLastGeolocation.get(), address.getGeolocation()) > 10000.0)
            mAddressObservableCache.set(null);

        // Copies the address but takes the current fix as its location.
        Address.Builder addressBuilder = new Address.Builder(pair.second)
                .setGeolocation(geolocation);

        final Address fullAddress = addressBuilder.build();

        // Connection is checked again because it can drop after the flatMap check. Publishing uses
        // the manager stored by getMqttObserver.
        if (MqttManager.isConnected()) {
            // Actor, status, address, the number 15 and category go into the topic. The payload
            // clears actor info and status and carries the current fix with a timestamp.
            mMqttManager.publish(mTopicsBI
                            .getPubLocationTopic(mActorInfo, mStatus, fullAddress, 15, mCarCategory),
                    new ActorLocation.Builder(mActorLocation)
                            .setActorInfo(null)
                            .setGeolocation(geolocation)
                            .setStatus(null)
                            .setTimestamp(System.currentTimeMillis())
                            .build());
        }
    };

    /**
     * Errors from the location stream end the current subscription, so a later subscribe() starts
     * it again.
     */
    @Override
    public void onFail(Throwable error) {
        unsubscribe();
    }
}
