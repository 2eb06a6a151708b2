/*
 * Runs as an Android service that polls the device location every few seconds and publishes each
 * fix, tagged with the driver's current availability, to an MQTT topic, while also holding a
 * continuous high-accuracy location subscription open. Callers start it with startService, which
 * packs an actor location, a topic status and a car category into the intent; onStartCommand
 * unpacks them into fields that publishLocationInMQTTServer reads for every fix. Static fields
 * hold a start/stop status string and the running instance, so stopService, isStarted and
 * isStopped work without a binding. Location or permission failures show a toast and stop the
 * service, and onDestroy disposes its subscription containers, resets the status and broadcasts
 * that the service stopped.
 */
package com.tornevo.carpino.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.tornevo.carpino.Constants;
import com.tornevo.carpino.NeksoApplication;
import com.tornevo.carpino.R;
import com.tornevo.carpino.managers.SessionManager;
import com.tornevo.carpino.repository.LocalModel.ActorInfo;
import com.tornevo.carpino.repository.LocalModel.ActorLocation;
import com.tornevo.carpino.repository.LocalModel.ActorStatus;
import com.tornevo.carpino.repository.LocalModel.DriverInfo;
import com.tornevo.carpino.repository.LocalModel.DriverProfile;
import com.tornevo.carpino.repository.LocalModel.Geolocation;
import com.tornevo.carpino.repository.LocalModel.RideInfo;
import com.tornevo.carpino.repository.remote.BI.TopicsBI;
import com.tornevo.carpino.repository.remote.MQTT.MqttManager;
import com.tornevo.carpino.tools.Functions;
import com.tornevo.carpino.tools.RxTools.DisposableManager;
import com.tornevo.carpino.tools.RxTools.RetryWithDelay;
import com.tornevo.carpino.tools.SharedPreferencesHelper;

import es.dmoral.toasty.Toasty;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import pl.charmas.android.reactivelocation2.ReactiveLocationProvider;

public final class GeolocationPublisher extends Service {

    /**
     * One request shared by two paths: the continuous updates in
     * getLastUpdatedLocationEachNSeconds and the settings check in
     * getLastKnownLocationEachNSecond. The settings check therefore tests whether the device can
     * serve the same high-accuracy request that the updates use.
     */
    static final LocationRequest SETTINGS_LOCATION_REQUEST = new LocationRequest()//
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)//
            .setInterval(3000)//
            .setFastestInterval(2000)//
            .setMaxWaitTime(4000);

    static final String TAG = GeolocationPublisher.class.getName();

    /**
     * Starts with the stop action, so isStopped is true and isStarted is false before any start.
     * An AtomicReference lets readers on other threads see the latest value set.
     */
    private static AtomicReference<String> serviceStatus = new AtomicReference<>("com.tornevo.carpino.carpino.intent.action.STOP_SERVICE");
    /**
     * Set in onCreate and cleared in onDestroy. stopService reads it to decide whether stopSelf
     * can be called or only the status can be reset.
     */
    private static AtomicReference<Service> geolocationPublisherServiceInstance
            = new AtomicReference<>(null);

    private static void setStatus(String status) {
        serviceStatus.set(status);
    }

    public static boolean isStarted() {
        // The comparison ignores case, and only the exact start action counts as started.
        return "com.tornevo.carpino.carpino.intent.action.START_SERVICE".equalsIgnoreCase(serviceStatus.get());
    }

    public static boolean isStopped() {
        return "com.tornevo.carpino.carpino.intent.action.STOP_SERVICE".equalsIgnoreCase(serviceStatus.get());
    }

    /**
     * Resolved once, when the instance is constructed, and then used to build the topic for every
     * fix.
     */
    private TopicsBI mTopicsBI = Constants.BUSINESS_DELEGATE.getTopicsBI();
    /**
     * mActorInfo, mStatus and mActorLocation stay null until onStartCommand runs. mActorLocation
     * is the template that each published location is copied from.
     */
    private ActorInfo mActorInfo;
    private ActorStatus mStatus;
    private ActorLocation mActorLocation;
    // zoom level passed to the location topic builder
    private int mZoom = 22;

    /**
     * May arrive null or empty from the intent. In that case publishLocationInMQTTServer fills it
     * from the stored driver profile and keeps the value for later fixes.
     */
    private String mCarCategory;

    /**
     * Takes two statuses. actorStatus goes into the packed ActorLocation, and status is sent by
     * name as the topic status that onStartCommand parses back with valueOf. driverInfo and its
     * car info must be non-null, because their id and category are read here.
     */
    public static void startService(Context context, DriverInfo driverInfo, ActorStatus actorStatus, ActorStatus status) {
        Log.i(TAG, "startService");
        Intent service = new Intent(context, GeolocationPublisher.class);
        ActorLocation actorLocation = new ActorLocation.Builder()
                .setId(driverInfo.getId())
                .setActorInfo(driverInfo)
                .setStatus(actorStatus)
                .build();
        // Sending name() means ActorStatus.valueOf in onStartCommand gets back the same constant.
        service.putExtra("com.tornevo.carpino.intent.data.ACTOR_LOCATION", actorLocation)
                .putExtra("com.tornevo.carpino.intent.data.TOPIC_STATUS", status.name());
        service.putExtra("com.tornevo.carpino.intent.data.CAR_CATEGORY", driverInfo.getCarInfo().getCategory());
        context.startService(service);

        // Context.startService returns before onCreate runs, so the status is set here as well.
        // isStarted then reports true as soon as this call returns.
        setStatus("com.tornevo.carpino.carpino.intent.action.START_SERVICE");
    }

    public static void stopService(Context context) {
        Log.e(TAG, "stopService");
        // With a live instance, stopSelf leads to onDestroy, which resets the status and
        // broadcasts. Without one, no onDestroy will follow, so the status is reset directly.
        if (geolocationPublisherServiceInstance.get() != null) {
            Log.e(TAG, "stopService => service instance is not null and onDestroy will  call");
            geolocationPublisherServiceInstance.get().stopSelf();
        } else {
            Log.e(TAG, "stopService => service instance is null and onDestroy won't call");
            setStatus("com.tornevo.carpino.carpino.intent.action.STOP_SERVICE");
        }
    }

    /**
     * Holds both location pipelines, the inner interval and update subscriptions, and one publish
     * subscription per fix. It is disposed only in onDestroy.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Receives a connect subscription and a publish subscription for every fix, so it grows over
     * the service's lifetime until onDestroy disposes it.
     */
    CompositeDisposable mqttDisposables = new CompositeDisposable();

    /**
     * Counts ticks on which the fused last-known lookup completed without emitting. Any emission
     * resets it to zero, and a value above 30 with no fallback fix ends the polling stream with an
     * error.
     */
    int locationNotReceivedCount = 0;

    @Override
    public void onCreate() {
        Log.i(TAG, "onCreate");
        super.onCreate();

        // Registers the instance before the pipelines start, so that a failure which calls
        // stopService can reach stopSelf.
        geolocationPublisherServiceInstance.set(this);
        setStatus("com.tornevo.carpino.carpino.intent.action.START_SERVICE");

        // Starts the polling and publishing chain. The continuous update stream subscribed below
        // only logs its fixes, but its errors stop the service.
        setUpLocationPublisherAndPublishLocationEachNSecond();

        // No subscribeOn is applied, so the create lambda runs on the thread calling onCreate. The
        // location updates inside it are subscribed on the io scheduler.
        disposables.add(getLastUpdatedLocationEachNSeconds()
                .subscribeWith(new DisposableObserver<Geolocation>() {
                    @Override
                    public void onNext(Geolocation geolocation) {
                        Log.i(TAG, "onCreate => getLastUpdatedLocationEachNSeconds => Geolocation => " + geolocation.toString());
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onCreate => getLastUpdatedLocationEachNSeconds => ERROR => " + e.toString());
                        e.printStackTrace();
                        showAlertAndStopService();
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "onCreate => getLastUpdatedLocationEachNSeconds => onComplete ");
                    }
                }));
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind");
        // Reads the extras from the binding intent as a start would, then returns null, so a bound
        // client receives no binder.
        onStartCommand(intent, 0, 0);
        return null;
    }

    @Override
    public void onRebind(Intent intent) {
        Log.i(TAG, "onRebind");
        // Reloads the extras from the new binding intent, as onBind does.
        onStartCommand(intent, 0, 0);
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand");
        // The extra must hold a Serializable ActorLocation that carries actor info. The topic
        // status extra must be the exact name of an ActorStatus constant, because valueOf throws
        // on any other string.
        mActorLocation = (ActorLocation) intent.getSerializableExtra("com.tornevo.carpino.intent.data.ACTOR_LOCATION");
        mActorInfo = mActorLocation.getActorInfo();
        mStatus = ActorStatus.valueOf(intent.getStringExtra("com.tornevo.carpino.intent.data.TOPIC_STATUS"));
        mCarCategory = intent.getStringExtra("com.tornevo.carpino.intent.data.CAR_CATEGORY");

        // If the process is killed, the system restarts the service and redelivers the last
        // intent, so these fields are rebuilt from it.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy");
        // DisposableManager is applied to all four containers. The last two are static and shared
        // with publishStartEndLocationInMQTTServer, which replaces them with fresh containers on
        // its next call.
        DisposableManager.dispose(disposables);
        DisposableManager.dispose(mqttDisposables);
        DisposableManager.dispose(startEndPublishLocationMqttDisposable);
        DisposableManager.dispose(startEndConnectLocationMqttDisposable);

        // The status is reset and the broadcast sent only after the subscriptions are disposed, so
        // receivers see the service as stopped once its pipelines have been torn down.
        setStatus("com.tornevo.carpino.carpino.intent.action.STOP_SERVICE");
        sendBroadcast(new Intent("com.tornevo.carpino.carpino.intent.action.GEOLOCATION_SERVICE_STOPPED"));

        // Clearing the instance means later stopService calls take the status-only path.
        geolocationPublisherServiceInstance.set(null);

        super.onDestroy();
    }

    private void setUpLocationPublisherAndPublishLocationEachNSecond() {
        Log.i(TAG, "setUpLocationPublisherAndPublishLocationEachNSecond");
        // The polling source runs on the io scheduler. Its errors pass through RetryWithDelay(5,
        // 2000) before reaching onError here. Each resubscription runs the create lambda again and
        // starts a new interval.
        disposables.add(getLastKnownLocationEachNSecond()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(5, 2000))
                .subscribeWith(new DisposableObserver<Geolocation>() {
                    @Override
                    public void onNext(Geolocation geolocation) {
                        Log.i(TAG, "setUpLocationPublisherAndPublishLocationEachNSecond => onNext: " + geolocation.toString());

                        // Each fix gets its own publish subscription. A failed publish is only
                        // logged, and that fix is not resent.
                        disposables.add(publishLocationInMQTTServer(geolocation).subscribeWith(new DisposableObserver<Boolean>() {
                            @Override
                            public void onNext(Boolean b) {
                                // Set only after the publish observable emits a result, whatever
                                // its Boolean value, so a fix whose connect or publish failed
                                // never becomes the last geolocation.
                                lastGeolocation = geolocation;
                                Log.i(TAG, "setUpLocationPublisherAndPublishLocationEachNSecond => publishLocationInMQTTServer => onNext => " + b);
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG, "setUpLocationPublisherAndPublishLocationEachNSecond => publishLocationInMQTTServer => onError => " + e.toString());
                                e.printStackTrace();
                            }

                            @Override
                            public void onComplete() {
                                Log.i(TAG, "setUpLocationPublisherAndPublishLocationEachNSecond => publishLocationInMQTTServer => onComplete");
                            }
                        }));
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "setUpLocationPublisherAndPublishLocationEachNSecond => onError => " + e.toString());
                        e.printStackTrace();
                        // Reached only once the retry wrapper passes the error on. It shows the
                        // toast and stops the whole service.
                        showAlertAndStopService();
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "setUpLocationPublisherAndPublishLocationEachNSecond => onComplete");
                    }
                })
        );
    }

    /**
     * Static, so it can be read without an instance. It is null until the first fix is published
     * and is not cleared in onDestroy.
     */
    private static Geolocation lastGeolocation;

    public synchronized static Geolocation getLastGeolocation() {
        return lastGeolocation;
    }

    private Observable<Boolean> publishLocationInMQTTServer(Geolocation geolocation) {
        Log.i(TAG, "publishLocationInMQTTServer");
        // Cold: nothing is built, broadcast or sent until the returned observable is subscribed,
        // which happens once per fix in the polling chain.
        return Observable.create(emitter -> {
            // Requires a stored driver profile with car info when no category came in the intent.
            // The value is cached in the field, so the preferences are read only once.
            if (mCarCategory == null || mCarCategory.isEmpty()) {
                DriverProfile driverProfile = SharedPreferencesHelper.get(this
                        , SharedPreferencesHelper.Property.DRIVER_PROFILE, DriverProfile.class);
                mCarCategory = driverProfile.getCarInfo().getCategory();
            }
            String rideId = null;
            // Checked in order: ride matching running gives AVAILABLE, otherwise an ongoing ride
            // gives ONGOING plus the stored ride's id, otherwise UNAVAILABLE with no ride id. For
            // example, if both services report started, AVAILABLE wins because it is tested first.
            ActorStatus status = ActorStatus.UNAVAILABLE;
            if (RideMatchingService.isStarted()) {
                status = ActorStatus.AVAILABLE;
            } else if (OngoingService.isStarted()) {
                status = ActorStatus.ONGOING;
                RideInfo rideInfo = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.RIDE, RideInfo.class);
                rideId = rideInfo.getId();
            }

            // Copies the start-time template, replaces its id with the session user id, and drops
            // the actor info so the payload omits it. It then adds this fix, the status computed
            // above, the ride id and the current time in milliseconds.
            ActorLocation actorLocation = new ActorLocation.Builder(mActorLocation)
                    .setId(SessionManager.getUserId(this))
                    .setActorInfo(null)
                    .setGeolocation(geolocation)
                    .setStatus(status)
                    .setRideID(rideId)
                    .setTimestamp(System.currentTimeMillis())
                    .build();
            // setPackage limits delivery to this app's own receivers. The broadcast is sent before
            // the MQTT connect starts, so local listeners get the fix even when publishing later
            // fails.
            sendBroadcast(new Intent("com.tornevo.carpino.carpino.intent.action.ACTOR_LOCATION")
                    .setPackage(getPackageName())
                    .putExtra("com.tornevo.carpino.intent.data.ACTOR_LOCATION", actorLocation));
            // The topic uses mStatus, the status given at start, not the per-fix status above,
            // together with zoom 22 and the category. A driver started as AVAILABLE therefore
            // keeps that topic even while the payload says ONGOING.
            String pubLocationTopic = mTopicsBI.getPubLocationTopic(mActorInfo, mStatus, geolocation, mZoom, mCarCategory);

            // A new connect is requested for every fix. retry(5) resubscribes up to five more
            // times, after which the error is forwarded to this fix's emitter.
            mqttDisposables.add(MqttManager.connect(this, NeksoApplication.getDeviceID())
                            .subscribeOn(Schedulers.io())
                            .retry(5)
                            .subscribeWith(new DisposableObserver<MqttManager>() {
                                @Override
                                public void onNext(MqttManager mqtt) {
                                    Log.i(TAG, "publishLocationInMQTTServer => MQTTConnect => onNext  ");
                                    // The publish is subscribed only after a connection is
                                    // delivered, again with up to five resubscriptions. Its
                                    // Boolean or its error is forwarded to the emitter.
                                    mqttDisposables.add(mqtt.publish(actorLocation, pubLocationTopic)
                                            .subscribeOn(Schedulers.io())
                                            .retry(5)
                                            .subscribeWith(new DisposableObserver<Boolean>() {
                                                @Override
                                                public void onNext(Boolean b) {
                                                    Log.i(TAG, "publishLocationInMQTTServer => Publish => onNext => " + b);
                                                    emitter.onNext(b);
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    Log.e(TAG, "publishLocationInMQTTServer => Publish => onError => " + e.toString());
                                                    e.printStackTrace();
                                                    emitter.onError(e);
                                                }

                                                @Override
                                                public void onComplete() {
                                                }
                                            })
                                    );
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Log.e(TAG, "publishLocationInMQTTServer => MQTTConnect =>=> ERROR => " + e.toString());
                                    e.printStackTrace();
                                    emitter.onError(e);
                                }

                                @Override
                                public void onComplete() {
                                    Log.i(TAG, "publishLocationInMQTTServer => MQTTConnect => onComplete");
                                }
                            })
            );
        });
    }

    /**
     * Static, so start and end publishing works when no service instance exists. Each call
     * disposes the previous container and installs a new one.
     */
    private static CompositeDisposable startEndPublishLocationMqttDisposable = new CompositeDisposable();
    private static CompositeDisposable startEndConnectLocationMqttDisposable = new CompositeDisposable();

    /**
     * Publishes one given location once. The topic is built from that location's own actor info,
     * status and geolocation, with zoom 22 and the category from the stored driver profile, which
     * must exist. Results and errors are only logged.
     */
    public static void publishStartEndLocationInMQTTServer(ActorLocation actorLocation) {
        Log.i(TAG, "publishStartEndLocationInMQTTServer");
        TopicsBI topicsBI = Constants.BUSINESS_DELEGATE.getTopicsBI();
        DriverProfile driverProfile = SharedPreferencesHelper.get(NeksoApplication.getContext()
                , SharedPreferencesHelper.Property.DRIVER_PROFILE, DriverProfile.class);
        String category = driverProfile.getCarInfo().getCategory();
        String topicToPublish = topicsBI.getPubLocationTopic(actorLocation.getActorInfo(), actorLocation.getStatus()
                , actorLocation.getGeolocation(), 22, category);

        // Disposing the previous connect cancels any earlier call still in flight, so only the
        // latest call's connect and publish remain active.
        if (startEndConnectLocationMqttDisposable != null) {
            startEndConnectLocationMqttDisposable.dispose();
            startEndConnectLocationMqttDisposable = null;
        }
        startEndConnectLocationMqttDisposable = new CompositeDisposable();

        startEndConnectLocationMqttDisposable.add(MqttManager.connect(NeksoApplication.getContext(), NeksoApplication.getDeviceID())
                .subscribeOn(Schedulers.io())
                .retry(5)
                .subscribeWith(new DisposableObserver<MqttManager>() {
                    @Override
                    public void onNext(MqttManager mqtt) {
                        Log.i(TAG, "publishStartEndLocationInMQTTServer => MQTTConnect => onNext  ");
                        // Runs after the topic was built, so the topic still reflects the actor
                        // info while the payload omits it. The caller's object is changed in
                        // place.
                        actorLocation.setActorInfo(null);

                        // Cancels any earlier start/end publish before sending this one.
                        if (startEndPublishLocationMqttDisposable != null) {
                            startEndPublishLocationMqttDisposable.dispose();
                            startEndPublishLocationMqttDisposable = null;
                        }

                        startEndPublishLocationMqttDisposable = new CompositeDisposable();
                        startEndPublishLocationMqttDisposable.add(mqtt.publish(actorLocation, topicToPublish)
                                .subscribeOn(Schedulers.io())
                                .retry(5)
                                .subscribeWith(new DisposableObserver<Boolean>() {
                                    @Override
                                    public void onNext(Boolean b) {
                                        Log.i(TAG, "publishStartEndLocationInMQTTServer => Publish => onNext => " + b);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Log.e(TAG, "publishStartEndLocationInMQTTServer => Publish => onError => " + e.toString());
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
                        Log.e(TAG, "publishStartEndLocationInMQTTServer => MQTTConnect =>=> ERROR => " + e.toString());
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "publishStartEndLocationInMQTTServer => MQTTConnect => onComplete");
                    }
                })
        );
    }

    private int counterForCrash = 0;

    // This method is Responsible for updating the location in the app
    // in general the GeoLocation will be updated each 3 sec.
    private Observable<Geolocation> getLastUpdatedLocationEachNSeconds() {
        Log.i(TAG, "getLastUpdatedLocationEachNSeconds");
        return Observable.create(emitter -> {
            // Both fine and coarse permission must be granted. If either is missing, the service
            // is stopped and the stream errors. The check runs once, when the stream is
            // subscribed.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                Log.i(TAG, "getLastUpdatedLocationEachNSeconds => WE HAVE LOCATION PERMISSION");

                try {
                    // Errors first pass through RetryWithDelay(5, 3000) and then through up to
                    // five plain resubscriptions before reaching onError.
                    disposables.add(new ReactiveLocationProvider(this) // we have location permissions
                            .getUpdatedLocation(SETTINGS_LOCATION_REQUEST)
                            .subscribeOn(Schedulers.io())
                            .unsubscribeOn(Schedulers.io())
                            .retryWhen(new RetryWithDelay(5, 3000))
                            .retry(5)
                            .subscribeWith(new DisposableObserver<Location>() {
                                @Override
                                public void onNext(Location location) {
                                    // A null fix ends the stream with an error, which through
                                    // onCreate's observer stops the service.
                                    if (location != null) {
                                        Log.i(TAG, "getLastUpdatedLocationEachNSeconds => onNext => location => " +
                                                "Lat : " + location.getLatitude() + "     Lon : " + location.getLongitude());

                                        emitter.onNext(Functions.locationToGeolocation(location));
                                    } else {
                                        Log.i(TAG, "getLastUpdatedLocationEachNSeconds => onNext => location = null");
                                        emitter.onError(new NullPointerException("location from GeolocationPublisher is null"));
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Log.i(TAG, "getLastUpdatedLocationEachNSeconds => onError => " + e.toString());
                                    e.printStackTrace();
                                    showAlertAndStopService();
                                    // The error is also forwarded downstream, where onCreate's
                                    // observer calls showAlertAndStopService as well.
                                    emitter.onError(e);
                                }

                                @Override
                                public void onComplete() {
                                    Log.i(TAG, "getLastUpdatedLocationEachNSeconds => onComplete");
                                }
                            }));
                } catch (Exception e) {
                    Log.e(TAG, "getLastUpdatedLocationEachNSeconds => ERROR => catch => " + e.toString());
                    e.printStackTrace();
                    emitter.onError(e);
                }


            } else {
                Log.e(TAG, "getLastUpdatedLocationEachNSeconds => HAS NOT LOCATION PERMISSION");
                showAlertAndStopService();
                emitter.onError(new Throwable("PERMISSION REQUIRED"));
            }

        });
    }

    private Observable<Geolocation> getLastKnownLocationEachNSecond() {
        Log.i(TAG, "getLastKnownLocationEachNSecond");
        // Every tick runs a permission check, then a settings check, then a fused last-known
        // lookup, with a LocationManager fallback. Each fix found is emitted, and the stream never
        // completes on its own.
        return Observable.create(emitter -> {
            // The first tick comes after 5 seconds and then every LOCATION_PUBLISH_DELAY seconds,
            // so ticks fall at 5, 9, 13 seconds and so on.
            disposables.add(Observable.interval(5, LOCATION_PUBLISH_DELAY, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .subscribeWith(new DisposableObserver<Long>() {
                        @Override
                        public void onNext(Long aLong) {
                            // After a retry, the interval from the earlier subscription keeps
                            // running. It notices that its emitter was disposed on its next tick
                            // and stops itself.
                            if (emitter.isDisposed()) {
                                dispose();
                                return;
                            }

                            // Checked on every tick, so a permission revoked while running ends
                            // the stream on the next tick.
                            if (ActivityCompat.checkSelfPermission(GeolocationPublisher.this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                    && ActivityCompat.checkSelfPermission(GeolocationPublisher.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                                Log.i(TAG, "getLastKnownLocationEachNSecond => WE HAVE LOCATION PERMISSION");

                                new ReactiveLocationProvider(GeolocationPublisher.this).checkLocationSettings(
                                        new LocationSettingsRequest.Builder()
                                                .addLocationRequest(SETTINGS_LOCATION_REQUEST)
                                                .setAlwaysShow(true)
                                                .build()
                                ).subscribe(new DisposableObserver<LocationSettingsResult>() {
                                    @Override
                                    public void onNext(LocationSettingsResult locationSettingsResult) {
                                        Log.i(TAG, "getLastKnownLocationEachNSecond => status => " + locationSettingsResult.getStatus());
                                        Log.i(TAG, "getLastKnownLocationEachNSecond => isGPSUsable => " + locationSettingsResult.getLocationSettingsStates().isGpsUsable());

                                        // Only RESOLUTION_REQUIRED is treated as unusable. It
                                        // sends the GPS-unavailable broadcast and produces no fix
                                        // and no error for this tick. locationNotReceivedCount is
                                        // left unchanged, and polling continues. Every other
                                        // status code goes on to the lookup.
                                        if (locationSettingsResult.getStatus().getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {

                                            Log.e(TAG, "getLastKnownLocationEachNSecond => GPSSTATE => RESOLUTION_REQUIRED");
                                            sendBroadcast(new Intent("com.tornevo.carpino.carpino.intent.action.GPS_UNAVAILABLE"));

                                        } else {
                                            Log.i(TAG, "getLastKnownLocationEachNSecond => GPS location is available in high accuracy mode");
                                            // One-element arrays let the anonymous observer below
                                            // assign values that the lambda captured as
                                            // effectively final.
                                            LocationManager[] locationManager = new LocationManager[1];
                                            Location bestLocation[] = {null};
                                            new ReactiveLocationProvider(GeolocationPublisher.this)// we have location permissions
                                                    .getLastKnownLocation()
                                                    .subscribeOn(Schedulers.io())
                                                    .unsubscribeOn(Schedulers.io())
                                                    .observeOn(Schedulers.io())
                                                    .subscribe(new DisposableObserver<Location>() {
                                                        @Override
                                                        public void onNext(Location location) {

                                                            // Reset on any emission, including a null one. This
                                                            // makes the counter track consecutive ticks on which
                                                            // the fused lookup emitted nothing at all.
                                                            locationNotReceivedCount = 0;
                                                            Log.i(TAG, "getLastKnownLocationEachNSecond => reactiveProvider => onNext");
                                                            bestLocation[0] = location;
                                                            if (bestLocation[0] != null) {
                                                                Log.i(TAG, "getLastKnownLocationEachNSecond => reactiveProvider => onNext => location => " +
                                                                        "Lat : " + bestLocation[0].getLatitude() + "     Lon : " + bestLocation[0].getLongitude());
                                                                Log.i(TAG, "getLastKnownLocationEachNSecond => reactiveProvider => onNext => accuracy => " + bestLocation[0].getAccuracy());
                                                                Log.i(TAG, "getLastKnownLocationEachNSecond => reactiveProvider => onNext => provider => " + bestLocation[0].getProvider());

                                                                emitter.onNext(Functions.locationToGeolocation(bestLocation[0]));
                                                            } else {
                                                                Log.i(TAG, "getLastKnownLocationEachNSecond => reactiveProvider => onNext => location = null");
                                                                // A null emission ends the polling stream with an
                                                                // error, which then goes through the retry wrapper
                                                                // in
                                                                // setUpLocationPublisherAndPublishLocationEachNSecond.
                                                                emitter.onError(new NullPointerException("location from GeolocationPublisher is null"));
                                                            }
                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            Log.e(TAG, "getLastKnownLocationEachNSecond => reactiveProvider => onError => " + e.toString());
                                                            e.printStackTrace();
                                                            emitter.onError(e);
                                                        }

                                                        @Override
                                                        public void onComplete() {
                                                            Log.i(TAG, "getLastKnownLocationEachNSecond => reactiveProvider => onComplete");
                                                            // Reached only when the fused lookup completed
                                                            // without a usable emission. The enabled
                                                            // LocationManager providers are then searched
                                                            // instead.
                                                            if (bestLocation[0] == null) {
                                                                Log.e(TAG, "getLastKnownLocationEachNSecond => reactiveProvider => onComplete => location is null");
                                                                Log.e(TAG, "getLastKnownLocationEachNSecond => reactive provider => onComplete =>  going to get location manager provider ");

                                                                // fall back to the most accurate last known location of the enabled providers
                                                                locationManager[0] = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                                                                List<String> providers = locationManager[0].getProviders(true);

                                                                for (String provider : providers) {
                                                                    Log.i(TAG, "getLastKnownLocationEachNSecond => reactive provider => onComplete => location manager providers => " + provider);
                                                                    Location deviceLastLocation = locationManager[0].getLastKnownLocation(provider);
                                                                    if (deviceLastLocation == null) {
                                                                        Log.e(TAG, "getLastKnownLocationEachNSecond => reactive provider => onComplete => location manager providers => location with provider : " + provider + " => NULL");
                                                                        continue;
                                                                    }
                                                                    Log.i(TAG, "getLastKnownLocationEachNSecond => reactive provider => onComplete => location manager providers => location with provider : " + provider + " => not null :)");
                                                                    Log.i(TAG, "getLastKnownLocationEachNSecond => reactive provider => onComplete => location manager providers => " + provider + "  location accuracy  => " + deviceLastLocation.getAccuracy());

                                                                    // getAccuracy is a radius in metres, so smaller is
                                                                    // better. For example, gps at 12.0 and network at
                                                                    // 30.0 picks gps. Providers with no last location
                                                                    // are skipped.
                                                                    if (bestLocation[0] == null || deviceLastLocation.getAccuracy() < bestLocation[0].getAccuracy()) {
                                                                        Log.i(TAG, "getLastKnownLocationEachNSecond => reactive provider => onComplete => best location manager providers => " + provider);
                                                                        bestLocation[0] = deviceLastLocation;
                                                                    }
                                                                }

                                                                // Incremented even when the fallback finds a
                                                                // location. For example, 30 ticks served by the
                                                                // fallback followed by one tick where no provider
                                                                // has a fix makes the count 31 and raises the error
                                                                // at once.
                                                                locationNotReceivedCount++;
                                                                Log.e(TAG, "getLastKnownLocationEachNSecond => reactive provider => onComplete => locationNotReceivedCount => " + locationNotReceivedCount);

                                                                if (bestLocation[0] != null) {
                                                                    // If no fix was found and the count is 30 or less,
                                                                    // this tick emits nothing. With every tick reaching
                                                                    // this point, the 31st such tick arrives at 5 + 30 ×
                                                                    // 4 = 125 seconds.
                                                                    emitter.onNext(Functions.locationToGeolocation(bestLocation[0]));
                                                                } else if (locationNotReceivedCount > 30) {
                                                                    emitter.onError(new Throwable("NO LOCATION FOUND"));
                                                                }
                                                            }
                                                        }
                                                    });
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Log.e(TAG, "getLastUpdatedLocationEachNSeconds => ERROR => " + e.toString());
                                        // A settings-check error ends the polling stream, and the
                                        // retry wrapper downstream handles it.
                                        emitter.onError(e);
                                    }

                                    @Override
                                    public void onComplete() {
                                        Log.i(TAG, "getLastUpdatedLocationEachNSeconds => onComplete");
                                    }
                                });

                            } else {
                                Log.e(TAG, "getLastKnownLocationEachNSecond => HAS NOT LOCATION PERMISSION");
                                // Missing permission is reported as a stream error here. The retry
                                // wrapper downstream decides whether the service stops.
                                emitter.onError(new Throwable("PERMISSION REQUIRED"));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "getLastKnownLocationEachNSecond => interval => onError => " + e.toString());
                            e.printStackTrace();
                            emitter.onError(e);
                        }

                        @Override
                        public void onComplete() {
                        }
                    }));
        });
    }

    /**
     * The polling period in seconds. The 5-second initial delay in the interval call is separate
     * from it.
     */
    private static final int LOCATION_PUBLISH_DELAY = 4; //counts in second

    final void showAlertAndStopService() {
        Log.i(TAG, "showAlertAndStopService");
        // Callers run on io threads, and a toast needs a looper thread, so the toast and the stop
        // are posted to the main looper. stopService then finds the registered instance and calls
        // stopSelf.
        new Handler(Looper.getMainLooper()).post(() -> {
            Toasty.info(GeolocationPublisher.this, getString(R.string.error_in_getting_location), Toast.LENGTH_LONG).show();
            stopService(GeolocationPublisher.this);
        });
    }
}
