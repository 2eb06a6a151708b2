/*
 * Runs as a foreground Android service that keeps a driver available for ride requests. On start
 * it validates the driver with the server and saves the returned config; only when the geolocation
 * publisher already has a fix does it subscribe to the driver's MQTT ride-request topic and
 * publish an ONLINE location. Incoming MQTT requests are added to or removed from an in-memory
 * list guarded by its own monitor, announced by broadcast, and each decision is logged back to the
 * broker. Static helpers start, stop, bind and unbind the service and expose a status string that
 * moves from START_SERVICE through IS_STOPPING_SERVICE to STOP_SERVICE, with a static reference to
 * the live instance tying them together. Broadcast listeners for MQTT state, geolocation loss, GPS
 * loss and stop requests are registered in onCreate. Every failure path funnels into
 * onAvailableFail, which may toast, play a voice narration through ExoPlayer, announce the stop
 * and stop the service.
 */
package com.tornevo.carpino.services;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.tornevo.carpino.Constants;
import com.tornevo.carpino.NeksoApplication;
import com.tornevo.carpino.R;
import com.tornevo.carpino.managers.SessionManager;
import com.tornevo.carpino.notifications.RideMatchingNotification;
import com.tornevo.carpino.repository.LocalModel.ActorLocation;
import com.tornevo.carpino.repository.LocalModel.ActorStatus;
import com.tornevo.carpino.repository.LocalModel.ClientDecisionLog;
import com.tornevo.carpino.repository.LocalModel.Config;
import com.tornevo.carpino.repository.LocalModel.DriverInfo;
import com.tornevo.carpino.repository.LocalModel.Geolocation;
import com.tornevo.carpino.repository.LocalModel.MQTTRideRequest;
import com.tornevo.carpino.repository.LocalModel.MQTTRideRequestServerLog;
import com.tornevo.carpino.repository.LocalModel.PaymentInfo;
import com.tornevo.carpino.repository.LocalModel.PaymentType;
import com.tornevo.carpino.repository.LocalModel.RideInfo;
import com.tornevo.carpino.repository.LocalModel.RideRequest;
import com.tornevo.carpino.repository.LocalModel.RideStatus;
import com.tornevo.carpino.repository.remote.BI.TopicsBI;
import com.tornevo.carpino.repository.remote.HttpExceptions.EmptyResponseException;
import com.tornevo.carpino.repository.remote.HttpExceptions.NotAcceptableException;
import com.tornevo.carpino.repository.remote.MQTT.MqttManager;
import com.tornevo.carpino.tools.Functions;
import com.tornevo.carpino.tools.RxTools.ContentObservable;
import com.tornevo.carpino.tools.RxTools.DisposableManager;
import com.tornevo.carpino.tools.RxTools.RetryWithDelay;
import com.tornevo.carpino.tools.RxTools.RxHelper;
import com.tornevo.carpino.tools.SharedPreferencesHelper;
import com.tornevo.carpino.ui.activities.AvailablePassengersActivity;
import com.tornevo.carpino.ui.activities.MainMapActivity;

import es.dmoral.toasty.Toasty;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class RideMatchingService extends Service {
    
    /**
     * Process-wide service status shared by the static helpers and every instance; it holds one of
     * three action strings, START_SERVICE, IS_STOPPING_SERVICE or STOP_SERVICE, and begins as
     * STOP_SERVICE so a fresh process reports stopped until onStartCommand runs.
     */
    private static   AtomicReference<String> mServiceStatus = new AtomicReference<>("com.tornevo.carpino.carpino.intent.action.STOP_SERVICE");
    /**
     * Static so that unBindService can reach the connection created by the most recent
     * bindService; each bind overwrites it, so only the latest connection is tracked.
     */
    private static   ServiceConnection       serviceConnection;
    /**
     * Disposed and recreated in subscribeRideMatchingTopics and disposed again in onDestroy.
     */
    private static   CompositeDisposable     mRequestSubscription;
    /**
     * Both TopicsBI fields come from the same BUSINESS_DELEGATE getter; this one derives the
     * ride-request log topic in publishReceivedLogToMQTT.
     */
    private          TopicsBI                mTopicsBI      = Constants.BUSINESS_DELEGATE.getTopicsBI();
    /**
     * Derives the driver's ride-request topic both when subscribing and when unsubscribing, so the
     * two agree for the same driverInfo.
     */
    private          TopicsBI                mTopicManager = Constants.BUSINESS_DELEGATE.getTopicsBI();
    /**
     * Holds the live instance between onCreate and onDestroy; stopService uses it to reach
     * stopSelf, and hasNewerInstance compares against it to tell whether a later instance has
     * taken over.
     */
    final static     AtomicReference<Service> rideMatchingServiceInstance = new AtomicReference<>(null);
    private static String          TAG             = RideMatchingService.class.getName();
    /**
     * Pending ride requests for the driver; every read and write in this class locks on the list
     * itself, and the mutating public methods are also synchronized on the service.
     */
    public           ArrayList<RideRequest> rideRequestsList = new ArrayList<>();
    /**
     * Exposed read-only through onRequestEventHappened; list changes in this class are announced
     * by broadcast through sendRideRequestEventHappenedBroadCast.
     */
    public           PublishSubject<RideRequest> rideRequestPublishSubject =
            PublishSubject.create();
    /**
     * Static so topic derivation and getDriverInfo work from any instance; set from the start
     * intent in onStartCommand and read by every topic lookup, so any call that derives a topic
     * needs onStartCommand to have run first.
     */
    private static DriverInfo       driverInfo;
    /**
     * Result of the last context.bindService call; unBindService unbinds only when it is true.
     */
    private static boolean          isServiceBounded = false;
    /**
     * Non-null from the first disconnect broadcast until a connect broadcast or onDestroy cancels
     * it and resets it to null.
     */
    CountDownTimer   mqttIsDisconnectedCountDownTimer = null;
    float                            maxVolume, volume;
    int                              counter;
    float                            actVolume;
    /**
     * These four composites are created fresh in onCreate and disposed in onDestroy; being static,
     * a newer instance's onCreate replaces them.
     */
    private static CompositeDisposable APICompositeSubscription;
    private static CompositeDisposable broadCastCompositeSubscriptions;
    private static CompositeDisposable listeningToRideRequestTopicCompositeSubscription;
    private static CompositeDisposable publishReceivedLogCompositeSubscription;

    boolean plays = false, loaded = false;

    /**
     * Rebuilt by every narration in prepareExoPlayerFromRawResourceUri and used by eventListener
     * to rewind after a clip ends.
     */
    private SimpleExoPlayer exoPlayer;
    private SoundPool  soundPool;
    private int        soundID;
    AudioManager audioManager;

    /**
     * Passes the DriverInfo as a serializable extra under ACTOR_INFO, which onStartCommand reads
     * back into the static driverInfo. Starting an already running service does not run onCreate
     * again but delivers a new onStartCommand, which revalidates the driver and resubscribes.
     */
    public static void startService(Context context, DriverInfo actorInfo) {
        Log.i(TAG, "startService");

        Intent serviceIntent = new Intent(context, RideMatchingService.class);
        serviceIntent.putExtra("com.tornevo.carpino.intent.data.ACTOR_INFO", actorInfo);
        context.startService(serviceIntent);


        // The first five frames of the current thread's stack are logged to trace which caller
        // started the service.
        final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        Log.i(TAG, "FUNCTION : startService => stackTrace => " + stackTrace[0]);
        Log.i(TAG, "FUNCTION : startService => stackTrace => " + stackTrace[1]);
        Log.i(TAG, "FUNCTION : startService => stackTrace => " + stackTrace[2]);
        Log.i(TAG, "FUNCTION : startService => stackTrace => " + stackTrace[3]);
        Log.i(TAG, "FUNCTION : startService => stackTrace => " + stackTrace[4]);
    }

    /**
     * Requests a stop from anywhere, including static contexts; the status passes through
     * IS_STOPPING_SERVICE and reaches STOP_SERVICE either at once or after onDestroy's MQTT
     * unsubscribe finishes.
     */
    public static void stopService(Context context) {
        Log.e(TAG, "stopService");
        // Set first so unBindService and isStarted see the stop before onDestroy runs.
        setStatus("com.tornevo.carpino.carpino.intent.action.IS_STOPPING_SERVICE");
        final Service service = rideMatchingServiceInstance.get();
        // With a live instance, stopSelf leads to onDestroy, whose unsubscribe callbacks set
        // STOP_SERVICE later; until then the status stays IS_STOPPING_SERVICE.
        if (service != null) {
            Log.e(TAG, "stopService => service instance is not null and onDestroy will be call");
            service.stopSelf();
        } else {
            Log.e(TAG, "stopService => service instance is null and onDestroy won't call");
            // No instance exists, so no onDestroy will move the status forward; it is set to
            // STOP_SERVICE here directly.
            setStatus("com.tornevo.carpino.carpino.intent.action.STOP_SERVICE");
        }
    }

    /**
     * Returns a cold Observable: each subscription binds anew, replaces the static
     * serviceConnection and emits the service instance on every onServiceConnected. Disconnection
     * is only logged, so the stream neither errors nor completes on its own.
     */
    public static Observable<RideMatchingService> bindService(Context context) {
        Log.i(TAG, "bindService");
        return Observable.create(emitter -> {
            // Flags 0 means no BIND_AUTO_CREATE, so this binding does not create the service;
            // onServiceConnected fires only once the service has been started through
            // startService.
            isServiceBounded = context.bindService(new Intent(context, RideMatchingService.class),
                    serviceConnection = new ServiceConnection() {
                        @Override
                        public void onServiceConnected(ComponentName name, IBinder binder) {
                            Log.i(TAG, "bindService => onServiceConnected");
                            // The cast holds because onBind always returns a RideMatchingBinder
                            // and the binding is in-process.
                            emitter.onNext(((RideMatchingBinder) binder).getService());
                        }

                        @Override
                        public void onServiceDisconnected(ComponentName name) {
                            Log.e(TAG, "bindService => onServiceDisconnected");
                        }
                    },
                                                                0);

            // Disposing the subscription hands the context and this connection to
            // RxHelper.onUnsubscribeService.
            emitter.setDisposable(RxHelper.onUnsubscribeService(context, serviceConnection));
        });
    }

    /**
     * Chooses among three outcomes from the status: stopped or stopping drops the static reference
     * without calling unbindService, a running service with a bound connection is unbound, and any
     * other case does nothing.
     */
    public static void unBindService(Context context) {
        Log.i(TAG, "unbBindService");

        // Example: right after stopService set IS_STOPPING_SERVICE, this branch returns early and
        // the next bindService starts with a fresh connection.
        if (getStatus().equals("com.tornevo.carpino.carpino.intent.action.STOP_SERVICE") ||
            getStatus().equals("com.tornevo.carpino.carpino.intent.action.IS_STOPPING_SERVICE")) {
            Log.i(TAG, "unbBindService => SERVICE IS STOPPED OR STOPPING AND CONNECTION WILL BE NULL");
            serviceConnection = null;
            return;
        }

        Log.i(TAG, "unbBindService => service is not stopped or stopping and will be unbind");

        if (serviceConnection != null &&
            !getStatus().equals("com.tornevo.carpino.carpino.intent.action.STOP_SERVICE") &&
            !getStatus().equals("com.tornevo.carpino.carpino.intent.action.IS_STOPPING_SERVICE")) {
            Log.i(TAG,
                  "unbBindService => service is not stopped or stopping and serviceConnection " +
                  "!= null and will be unbind");

            try {
                // Unbinds only when the last bind succeeded; any exception from unbindService is
                // logged and swallowed, leaving serviceConnection unchanged.
                if(isServiceBounded) {
                    context.unbindService(serviceConnection);
                    serviceConnection = null;
                }
            } catch (Exception e) {
                Log.e(TAG, "unBindService => CATCH => ERROR => " + e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the service monitor and then the list monitor, the same order the other synchronized
     * list methods use.
     */
    public synchronized void clearRideRequestsList() {
        Log.i(TAG, "clearRideRequestsList");
        synchronized (rideRequestsList) {
            rideRequestsList.clear();
        }
    }

    /**
     * Removal relies on RideRequest.equals; a request that is not in the list leaves it unchanged.
     */
    public synchronized void removeRequestFromRideRequestsList(RideRequest rideRequest) {
        synchronized (rideRequestsList) {
            rideRequestsList.remove(rideRequest);
        }
    }

    /**
     * Snapshots the list under its lock and emits from the copy, so later list changes do not
     * affect a subscriber already iterating.
     */
    public synchronized Observable<RideRequest> getRequests() {
        Log.i(TAG, "getRequests");

        final List<RideRequest> requests = new ArrayList<>();

        synchronized (rideRequestsList) {
            for (RideRequest rideRequest : rideRequestsList) {
                Log.i(TAG,
                      "getRequests => request with id will be added to requests list => " +
                      rideRequest.getId());
                requests.add(rideRequest);
            }
        }

        // An empty list yields an EmptyResponseException error rather than an empty completion, so
        // callers have to treat that error as no pending requests.
        if (requests.isEmpty()) {
            Log.e(TAG, "getRequests => request is empty");
            return Observable.error(EmptyResponseException.create());
        }

        Log.i(TAG, "getRequests => is not empty");
        return Observable.fromIterable(requests);
    }

    public Observable<RideRequest> onRequestEventHappened() {
        Log.i(TAG, "onRequestEventHappened");
        // hide() returns the subject as a plain Observable, so callers can subscribe but cannot
        // push items into it.
        return rideRequestPublishSubject.hide();
    }

    /**
     * The request is wrapped in a Bundle under RIDE_REQUEST_OBJECT and that Bundle is placed under
     * NEW_RIDE_REQUEST_HAPPENED, so receivers unwrap both keys; the same broadcast is sent for
     * additions and for cancellations.
     */
    private void sendRideRequestEventHappenedBroadCast(RideRequest rideRequest) {
        Log.i(TAG, "sendRideRequestEventHappenedBroadCast");
        Intent intent = new Intent("com.tornevo.carpino.carpino.intent.action.NEW_RIDE_REQUEST_HAPPENED");
        Bundle bundle = new Bundle();
        bundle.putSerializable("com.tornevo.carpino.intent.data.RIDE_REQUEST_OBJECT", rideRequest);
        intent.putExtra("com.tornevo.carpino.intent.data.NEW_RIDE_REQUEST_HAPPENED", bundle);
        sendBroadcast(intent);
    }

    /**
     * Turns a GEOLOCATION_SERVICE_STOPPED broadcast into a stop of this service. It needs
     * broadCastCompositeSubscriptions to exist already, which is why onCreate builds the
     * composites before registering the handlers.
     */
    private void handleGeolocationServiceStoppedIntents() {
        Log.i(TAG, "handleGeolocationServiceStoppedIntents");
        broadCastCompositeSubscriptions.add(
                ContentObservable.fromBroadcast(this,
                                                Functions.getIntentFilter(
                                                        "com.tornevo.carpino.carpino.intent.action.GEOLOCATION_SERVICE_STOPPED"))
                                 .subscribeOn(Schedulers.io())
                                 .unsubscribeOn(Schedulers.io())
                                 .observeOn(AndroidSchedulers.mainThread())
                                 .subscribeWith(new DisposableObserver<Intent>() {
                                     @Override
                                     public void onNext(Intent intent) {
                                         Log.i(TAG,
                                               "handleGeolocationServiceStoppedIntents => intent " +
                                               "received");
                                         // A received broadcast and a stream error end the same
                                         // way, in onAvailableFail with
                                         // ERROR_GEO_LOCATION_PUBLISHER_STOPPED, which plays the
                                         // restart narration and stops the service.
                                         onAvailableFail(new Throwable(
                                                 "ERROR_GEO_LOCATION_PUBLISHER_STOPPED"));
                                     }

                                     @Override
                                     public void onError(Throwable e) {
                                         Log.e(TAG,
                                               "handleGeolocationServiceStoppedIntents => ERROR " +
                                               "=> " + e.toString());
                                         e.printStackTrace();

                                         onAvailableFail(new Throwable(
                                                 "ERROR_GEO_LOCATION_PUBLISHER_STOPPED"));
                                     }

                                     @Override
                                     public void onComplete() {
                                         Log.i(TAG, "handleGeolocationServiceStoppedIntents => " +
                                                    "onComplete");
                                     }
                                 }));
    }

    /**
     * Reacts to GPS_UNAVAILABLE only by bringing the map screen forward when it is stopped; it
     * neither stops the service nor changes the status.
     */
    private void handleGPSAccuracyNotAvailable() {
        Log.i(TAG, "handleGPSAccuracyNotAvailable");
        broadCastCompositeSubscriptions.add(
                ContentObservable.fromBroadcast(this,
                                                Functions.getIntentFilter("com.tornevo.carpino.carpino.intent.action.GPS_UNAVAILABLE"))
                                 .subscribeOn(Schedulers.io())
                                 .unsubscribeOn(Schedulers.io())
                                 .observeOn(AndroidSchedulers.mainThread())
                                 .subscribeWith(new DisposableObserver<Intent>() {
                                     @Override
                                     public void onNext(Intent intent) {
                                         Log.i(TAG,
                                               "handleGPSAccuracyNotAvailable => intent received");

                                         /* bringing main activity to front if it's in background */
                                         if (MainMapActivity.isActivityInOnStop) {
                                             Intent mainMapActivityIntent = new Intent(
                                                     RideMatchingService.this,
                                                     MainMapActivity.class);
                                             // NEW_TASK is required to start an activity from a
                                             // service context; together with CLEAR_TASK it clears
                                             // the existing task so MainMapActivity starts as its
                                             // root.
                                             mainMapActivityIntent.setFlags(
                                                     Intent.FLAG_ACTIVITY_NEW_TASK |
                                                     Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                             startActivity(mainMapActivityIntent);
                                         }
                                     }

                                     @Override
                                     public void onError(Throwable e) {
                                         Log.e(TAG, "handleGPSAccuracyNotAvailable => ERROR => " +
                                                    e.toString());
                                         e.printStackTrace();
                                     }

                                     @Override
                                     public void onComplete() {
                                         Log.i(TAG, "handleGPSAccuracyNotAvailable => onComplete ");
                                     }
                                 }));
    }

    /**
     * Listens for the same STOP_SERVICE action string that also serves as a status value; with no
     * observeOn, stopService runs on the thread that delivers the broadcast item.
     */
    private void handleStopServiceIntent() {
        Log.i(TAG, "handleStopServiceIntent");
        broadCastCompositeSubscriptions.add(
                ContentObservable.fromBroadcast(this,
                                                Functions.getIntentFilter(
                                                        "com.tornevo.carpino.carpino.intent.action.STOP_SERVICE"))
                                 .subscribeOn(Schedulers.io())
                                 .unsubscribeOn(Schedulers.io())
                                 .subscribeWith(new DisposableObserver<Intent>() {
                                     @Override
                                     public void onNext(Intent intent) {
                                         Log.i(TAG,
                                               "handleStopServiceIntent => intent received");
                                         stopService(RideMatchingService.this);
                                     }

                                     @Override
                                     public void onError(Throwable e) {
                                         Log.e(TAG,
                                               "handleStopServiceIntent => onError => " + e.toString());
                                         e.printStackTrace();
                                         // An error in the broadcast stream also stops the
                                         // service.
                                         stopService(RideMatchingService.this);
                                     }

                                     @Override
                                     public void onComplete() {}
                                 }));
    }

    /**
     * Tracks MQTT state broadcasts and turns a lasting disconnect into a warning: a disconnect
     * opens a 15-second window and a connect within it cancels the window. Items are observed on
     * the main thread, which the CountDownTimer needs because it creates its handler on the thread
     * that constructs it.
     */
    private void handleIsConnectedToMQTTServerIntents() {
        Log.i(TAG, "handleIsConnectedToMQTTServerIntents");
        broadCastCompositeSubscriptions.add(
                ContentObservable.fromBroadcast(this, Constants.MQTT_CONNECTED_TO_SERVER_INTENT_FILTERS)
                                 .subscribeOn(Schedulers.io())
                                 .unsubscribeOn(Schedulers.io())
                                 .observeOn(AndroidSchedulers.mainThread())
                                 .subscribeWith(new DisposableObserver<Intent>() {
                                     @Override
                                     public void onNext(Intent intent) {
                                         Log.i(TAG,
                                               "handleIsConnectedToMQTTServerIntents => intent " +
                                               "received");

                                         Log.i(TAG,
                                               "handleIsConnectedToMQTTServerIntents => intent " +
                                               "action => " + intent.getAction());

                                         // Actions other than these three are only logged; which
                                         // actions arrive is decided by the filters in
                                         // Constants.MQTT_CONNECTED_TO_SERVER_INTENT_FILTERS.
                                         if (intent.getAction()
                                                   .equals("com.tornevo.carpino.carpino.intent.action.MQTT_IS_CONNECTED")) {

                                             // Connecting inside the window cancels it, so no
                                             // activity start and no narration follow.
                                             if (mqttIsDisconnectedCountDownTimer != null) {
                                                 mqttIsDisconnectedCountDownTimer.cancel();
                                                 mqttIsDisconnectedCountDownTimer = null;
                                             }

                                             Log.i(TAG,
                                                   "handleIsConnectedToMQTTServerIntents => " +
                                                   "intent => MQTT_IS_CONNECTED");
                                         } else if (intent.getAction()
                                                          .equals("com.tornevo.carpino.carpino.intent.action.MQTT_IS_CONNECTING")) {
                                             Log.i(TAG,
                                                   "handleIsConnectedToMQTTServerIntents => " +
                                                   "intent => MQTT_IS_CONNECTING");
                                         } else if (intent.getAction()
                                                          .equals("com.tornevo.carpino.carpino.intent.action.MQTT_IS_DISCONNECTED")) {
                                             Log.e(TAG,
                                                   "handleIsConnectedToMQTTServerIntents => intent" +
                                                   " => MQTT_IS_DISCONNECTED");

                                             // Only the first disconnect starts a timer; repeated
                                             // disconnect broadcasts while one exists do not
                                             // extend the window. Example: disconnects at 0 s and
                                             // at 5 s with no connect in between give one onFinish
                                             // at 15 s, not at 20 s.
                                             if (mqttIsDisconnectedCountDownTimer == null) {
                                                 Log.e(TAG,
                                                       "handleIsConnectedToMQTTServerIntents => intent" +
                                                       " => MQTT_IS_DISCONNECTED => countDownTimer is Null");

                                                 mqttIsDisconnectedCountDownTimer =
                                                         new CountDownTimer(15000L,
                                                                            1000L) {
                                                             // Ticks every 1000 ms for logging only.
                                                             public void onTick(long millisUntilFinished) {
                                                                 Log.i(TAG, "handleIsConnectedToMQTTServerIntents => intent => countDownTimer = > onTick => " +
                                                                            millisUntilFinished);
                                                             }

                                                             // onFinish leaves mqttIsDisconnectedCountDownTimer
                                                             // set, so a later disconnect broadcast opens no new
                                                             // window until a connect broadcast or onDestroy
                                                             // resets it to null.
                                                             public void onFinish() {
                                                                 Log.i(TAG, "handleIsConnectedToMQTTServerIntents => intent => countDownTimer = > onFinish ");


                                                                 if (MainMapActivity.isActivityInOnStop) {
                                                                     Intent mainMapActivityIntent = new Intent(
                                                                             RideMatchingService.this,
                                                                             MainMapActivity.class);
                                                                     mainMapActivityIntent.setFlags(
                                                                             Intent.FLAG_ACTIVITY_NEW_TASK |
                                                                             Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                                                     startActivity(mainMapActivityIntent);
                                                                 }

                                                                 // The narration waits 4 seconds on a java.util.Timer
                                                                 // background thread; playNarrationForSpecificError
                                                                 // itself posts the playback to the main looper.
                                                                 Timer timer = new Timer();
                                                                 timer.schedule(new TimerTask() {
                                                                     @Override
                                                                     public void run() {
                                                                         playNarrationForSpecificError(
                                                                                 "NARRATION_ERROR_MQTT_CONNECTION");
                                                                     }
                                                                 }, 4000L);
                                                             }
                                                         };

                                                 mqttIsDisconnectedCountDownTimer.start();
                                             }
                                         }
                                     }

                                     @Override
                                     public void onError(Throwable e) {
                                         Log.e(TAG,
                                               "handleIsConnectedToMQTTServerIntents => onError " +
                                               "=> " + e.toString());
                                         e.printStackTrace();
                                     }

                                     @Override
                                     public void onComplete() {
                                         Log.i(TAG, "handleIsConnectedToMQTTServerIntents => " +
                                                    "onComplete");
                                     }
                                 }));
    }

    /**
     * Validates the driver with the server and decides whether going online proceeds. Success
     * saves the config, marks the session available and, only with a started geolocation publisher
     * holding a last fix, broadcasts START_SERVICE, subscribes the ride topic, posts the
     * notification and publishes an ONLINE location. Every other outcome ends in onAvailableFail,
     * except NotAcceptableException, which first looks up an ongoing ride and then stops this
     * service.
     */
    private void validateDriverAndGetLastLocationAndGenerateTopics() {

        Log.i(TAG, "validateDriverAndGetLastLocationAndGenerateTopics");

        // Subscribes and observes on io, so every callback below runs off the main thread and its
        // UI work is posted to the main looper.
        APICompositeSubscription.add(Constants.BUSINESS_DELEGATE.getSessionBI()
                    .validate(driverInfo.getId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribeWith(new DisposableSingleObserver<Config>() {
                        @Override
                        public void onSuccess(Config config) {
                            Log.i(TAG,
                                  "validateDriverAndGetLastLocationAndGenerateTopics => validate " +
                                  "=> onNext ");

                            // A busy mode of 0 is replaced by 1200000 ms, which is 20 minutes; any
                            // other value is kept. Example: 0 becomes 1200000, while 600000 stays
                            // 600000.
                            config.setBusyMode(
                                    config.getBusyMode() == 0L ? 1200000L : config.getBusyMode());

                            // The config is saved before any location check, so it is stored even
                            // if going online fails below.
                            SharedPreferencesHelper.put(RideMatchingService.this,
                                                        SharedPreferencesHelper.Property.CONFIG,
                                                        config);

                            // Runs on every successful validation, before the location checks
                            // decide whether the service stays up.
                            SessionManager.setAvailable(RideMatchingService.this);

                            try {
                                // Any exception from the publisher checks or the calls inside them
                                // is caught below and reported as ERROR_IN_GET_LOCATION.
                                if (GeolocationPublisher.isStarted()) {
                                    Log.i(TAG,
                                          "validateDriverAndGetLastLocationAndGenerateTopics => validate " +
                                          "=> GeolocationPublisher service is started");
                                    final Geolocation lastGeolocation = GeolocationPublisher.getLastGeolocation();

                                    if (lastGeolocation != null) {
                                        Log.i(TAG,
                                              "validateDriverAndGetLastLocationAndGenerateTopics => validate " +
                                              "=> Geolocation from publisher service => " +
                                              lastGeolocation.toString());

                                        // START_SERVICE is broadcast first, then the topic
                                        // subscription begins, then the notification and the
                                        // ONLINE location publish follow; the subscription itself
                                        // connects asynchronously.
                                        sendBroadcast(new Intent("com.tornevo.carpino.carpino.intent.action.START_SERVICE"));
                                        subscribeRideMatchingTopics();
                                        RideMatchingNotification.notify(RideMatchingService.this);

                                        // The geolocation for the published location is read again
                                        // from the publisher rather than taken from
                                        // lastGeolocation.
                                        GeolocationPublisher.publishStartEndLocationInMQTTServer(
                                                new ActorLocation.Builder().setId(driverInfo.getId())
                                                                           .setActorInfo(driverInfo)
                                                                           .setGeolocation(GeolocationPublisher.getLastGeolocation())
                                                                           .setStatus(ActorStatus.ONLINE)
                                                                           .setTimestamp(System.currentTimeMillis())
                                                                           .build());
                                    } else {
                                        Log.e(TAG,
                                              "validateDriverAndGetLastLocationAndGenerateTopics " +
                                              " => validate => Geolocation is null");
                                        Log.e(TAG,
                                              "validateDriverAndGetLastLocationAndGenerateTopics " +
                                              " => validate => Geolocation is null => " +
                                              MqttManager.getStatus().toString());

                                        // The error is split so that a
                                        // connected broker with no fix reports a location error,
                                        // and anything else reports a connection error.
                                        final MqttManager.MQTT_MANAGER_STATUS mqttManagerStatus =
                                                MqttManager.getStatus()
                                                        .get();
                                        if (mqttManagerStatus.equals(
                                                MqttManager.MQTT_MANAGER_STATUS.CONNECTED)) {
                                            Log.e(TAG,
                                                  "validateDriverAndGetLastLocationAndGenerateTopics " +
                                                  " => validate => Geolocation is null => MQTT IS " +
                                                  "CONNECTED");
                                            onAvailableFail(new Throwable("ERROR_IN_GET_LOCATION"));
                                        } else {
                                            Log.e(TAG,
                                                  "validateDriverAndGetLastLocationAndGenerateTopics " +
                                                  " => validate => Geolocation is null => MQTT " +
                                                  "NOT CONNECTED");
                                            onAvailableFail(new Throwable("ERROR_MQTT_CONNECTION"));
                                        }
                                    }
                                } else {
                                    Log.e(TAG,
                                          "validateDriverAndGetLastLocationAndGenerateTopics => " +
                                          "validate => GeolocationPublisher service is not started");
                                    // A publisher that is not started maps to
                                    // ERROR_GEO_LOCATION_PUBLISHER_NOT_STARTED, whose narration
                                    // key plays no clip.
                                    onAvailableFail(new Throwable("ERROR_GEO_LOCATION_PUBLISHER_NOT_STARTED"));
                                }
                            } catch (Exception e) {
                                Log.e(TAG,
                                      "validateDriverAndGetLastLocationAndGenerateTopics => " +
                                      "validate => catch => ERROR => " + e.toString());
                                e.printStackTrace();
                                // ERROR_IN_GET_LOCATION already toasts inside onAvailableFail, so
                                // this path shows that toast and also the
                                // error_in_getting_location string posted here.
                                onAvailableFail(new Throwable("ERROR_IN_GET_LOCATION"));

                                new Handler(Looper.getMainLooper()).post(() -> {
                                    Toasty.info(RideMatchingService.this,
                                                getString(R.string.error_in_getting_location)).show();
                                });
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG,
                                  "validateDriverAndGetLastLocationAndGenerateTopics => validate " +
                                  "=> ERROR => " + e.toString());
                            e.printStackTrace();

                            // Only a NotAcceptableException leads to the ongoing-ride lookup;
                            // every other validation error is reported as ERROR_VALIDATE_DRIVER.
                            if (e instanceof NotAcceptableException) {

                                // This lookup is subscribed directly rather than added to
                                // APICompositeSubscription, so disposing that composite in
                                // onDestroy does not cancel it.
                                Constants.BUSINESS_DELEGATE.getRidesBI()
                                        .isOngoing(driverInfo.getId())
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(Schedulers.io())
                                        .subscribe(new DisposableSingleObserver<RideInfo>() {
                                            @Override
                                            public void onSuccess(RideInfo rideInfo) {

                                                // Either way the returned ride is saved under RIDE;
                                                // only an ONGOING status also starts OngoingService
                                                // with it.
                                                if (RideStatus.ONGOING.equals(
                                                        rideInfo.getStatus())) {

                                                    Log.i(TAG,
                                                          "validateDriverAndGetLastLocationAndGenerateTopics => validate " +
                                                          "=> inOngoing =>  rideStatus => " +
                                                          rideInfo.getStatus());

                                                    SharedPreferencesHelper.put(RideMatchingService.this,
                                                                                SharedPreferencesHelper.Property.RIDE,
                                                                                rideInfo);
                                                    OngoingService.startService(RideMatchingService.this,
                                                                                rideInfo);
                                                } else {

                                                    SharedPreferencesHelper.put(RideMatchingService.this,
                                                                                SharedPreferencesHelper.Property.RIDE,
                                                                                rideInfo);

                                                    Log.i(TAG,
                                                          "validateDriverAndGetLastLocationAndGenerateTopics => validate " +
                                                          "=> inOngoing =>  rideStatus => " +
                                                          rideInfo.getStatus());
                                                }

                                                // After a successful lookup this service stops
                                                // whatever the ride status and ONGOING is broadcast,
                                                // without going through onAvailableFail, so no
                                                // narration and no RIDEMATCHING_SERVICE_STOPPED
                                                // broadcast happen on this path.
                                                RideMatchingService.stopService(RideMatchingService.this);

                                                sendBroadcast(new Intent("com.tornevo.carpino.carpino.intent.data.ONGOING"));
                                            }

                                            @Override
                                            public void onError(Throwable e) {

                                                Log.e(TAG,
                                                      "validateDriverAndGetLastLocationAndGenerateTopics => validate " +
                                                      "=>  isOngoing => ERROR => " + e.toString());
                                                e.printStackTrace();

                                                // A failed lookup falls back to the common failure
                                                // path, which stops the service.
                                                onAvailableFail(new Throwable("ERROR_GET_RIDE_INFO"));
                                            }
                                        });
                            } else {
                                Log.e(TAG,
                                      "validateDriverAndGetLastLocationAndGenerateTopics => validate " +
                                      "=> ERROR => driver does not have active ride");
                                onAvailableFail(new Throwable("ERROR_VALIDATE_DRIVER"));
                            }
                        }
                    }));
    }

    /**
     * Runs once per instance before its first onStartCommand: records this as the live instance,
     * builds fresh composites, then registers the four broadcast listeners, which add themselves
     * to broadCastCompositeSubscriptions and so need it to exist first.
     */
    @Override
    public void onCreate() {
        Log.i(TAG, "onCreate");
        super.onCreate();
        // Set before anything else so a stopService call during startup reaches this instance.
        rideMatchingServiceInstance.set(this);

        APICompositeSubscription = new CompositeDisposable();
        broadCastCompositeSubscriptions = new CompositeDisposable();
        listeningToRideRequestTopicCompositeSubscription = new CompositeDisposable();
        publishReceivedLogCompositeSubscription = new CompositeDisposable();

        handleIsConnectedToMQTTServerIntents();
        handleStopServiceIntent();
        handleGeolocationServiceStoppedIntents();
        handleGPSAccuracyNotAvailable();
    }

    /**
     * Promotes the service to the foreground with notification id 3333, stores the driver from the
     * intent, marks the status started and starts validation; every new start command repeats all
     * of this, revalidating and resubscribing.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand");

        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);


        // start service in foreground
        startForeground(3333, RideMatchingNotification.notifyOreo(this));

        // Overwrites the static driverInfo on every start command; the intent is read without a
        // null check, which holds for calls from startService and for redelivered intents.
        driverInfo = (DriverInfo) intent.getSerializableExtra("com.tornevo.carpino.intent.data.ACTOR_INFO");

        // set service status flag
        setStatus("com.tornevo.carpino.carpino.intent.action.START_SERVICE");

        // The status is already START_SERVICE before validation answers, so isStarted reports true
        // until a failure path calls stopService.
        validateDriverAndGetLastLocationAndGenerateTopics();

        // START_REDELIVER_INTENT makes the system restart a killed service with the last intent,
        // so driverInfo is restored from the same extra.
        return START_REDELIVER_INTENT;
    }

    /**
     * Each bind gets a new binder that hands back this instance; bindService casts to it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind");
        return new RideMatchingBinder();
    }

    /**
     * Static accessor for the driver set by the last onStartCommand; null before the first start
     * in this process.
     */
    public static DriverInfo getDriverInfo() {return driverInfo;}

    /**
     * APICompositeSubscription is disposed here, so a validation request still in flight does not
     * complete after destroy. The status stays IS_STOPPING_SERVICE until the asynchronous
     * unsubscribe sets STOP_SERVICE.
     */
    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy");

        // mRequestSubscription is null here if validation never reached
        // subscribeRideMatchingTopics in this process.
        DisposableManager.dispose(mRequestSubscription);
        DisposableManager.dispose(APICompositeSubscription);
        DisposableManager.dispose(broadCastCompositeSubscriptions);
        DisposableManager.dispose(listeningToRideRequestTopicCompositeSubscription);
        DisposableManager.dispose(publishReceivedLogCompositeSubscription);

        // Cancelling the disconnect timer keeps its onFinish from starting an activity and a
        // narration after the service is gone.
        if (mqttIsDisconnectedCountDownTimer != null) {
            mqttIsDisconnectedCountDownTimer.cancel();
            mqttIsDisconnectedCountDownTimer = null;
        }
        
        // Runs after the composites are disposed and while rideMatchingServiceInstance still
        // points here; the unsubscribe uses its own subscription because a disposable added to an
        // already disposed CompositeDisposable is disposed at once.
        unSubscribeNewRideMatchingTopic();

        // Clearing the list leaves any client still holding this instance with no pending
        // requests.
        clearRideRequestsList();

        // stopForeground(true) also removes the foreground notification.
        stopForeground(true);

        // Clearing the reference makes hasNewerInstance false for this instance's late callbacks,
        // so they can still set STOP_SERVICE.
        rideMatchingServiceInstance.set(null);
        super.onDestroy();
    }

    /**
     * Connects to MQTT, then subscribes the driver's ride-request topic and feeds each message to
     * doJobsAfterGetRideRequestFromMQTT. The connect is retried 5 times after the first failure,
     * six attempts in all, before onError reports ERROR_MQTT_CONNECTION and toasts a fixed message
     * on the main looper.
     */
    private void subscribeNewRideRequestTopic() {
        Log.i(TAG, "subscribeNewRideRequestTopic");
        listeningToRideRequestTopicCompositeSubscription.add(
                MqttManager.connect(this, NeksoApplication.getDeviceID())
                           .subscribeOn(Schedulers.io())
                           .unsubscribeOn(Schedulers.io())
                           .retry(5)
                           .subscribeWith(new DisposableObserver<MqttManager>() {
                               @Override
                               public void onNext(final MqttManager mqttManager) {
                                   Log.i(TAG, "subscribeNewRideRequestTopic => MQTT IS CONNECTED");

                                   // The topic comes from the static driverInfo at connect time,
                                   // the same derivation unSubscribeNewRideMatchingTopic uses.
                                   final String topic = mTopicManager.getDriverTopic(driverInfo);
                                   Log.i(TAG,
                                         "subscribeNewRideRequestTopic => MQTT IS CONNECTED => " +
                                         "WANT TO SUBSCRIBE TOPIC => " + topic);

                                   // The inner subscription joins the same composite as the
                                   // connect, so onDestroy disposes both together. concatMap
                                   // delays each message by 500 ms and handles them one at a time,
                                   // so a burst of three messages reaches onNext at about 0.5 s,
                                   // 1.0 s and 1.5 s. Errors pass through RetryWithDelay(10, 2000)
                                   // before onError sees them.
                                   listeningToRideRequestTopicCompositeSubscription.add(
                                           mqttManager.subscribeMQTTRideRequestTopic(topic)
                                                   .subscribeOn(Schedulers.io())
                                                   .unsubscribeOn(Schedulers.io())
                                                   .concatMap(item -> Observable.just(item)
                                                           .delay(500L,
                                                                  TimeUnit.MILLISECONDS))
                                                   .retryWhen(new RetryWithDelay(10, 2000))
                                                   .subscribeWith(new DisposableObserver<MQTTRideRequest>() {
                                                       @Override
                                                       public void onNext(MQTTRideRequest freshMQTTRideRequest) {
                                                           Log.i(TAG,
                                                                 "subscribeNewRideRequestTopic => " +
                                                                 "SUBSCRIBE NEW RIDE REQUEST => " +
                                                                 "SUBSCRIBED => TOPIC RECEIVED");

                                                           doJobsAfterGetRideRequestFromMQTT(
                                                                   freshMQTTRideRequest);
                                                       }

                                                       @Override
                                                       public void onError(Throwable e) {
                                                           Log.e(TAG,
                                                                 "subscribeNewRideRequestTopic => " +
                                                                 "SUBSCRIBE NEW RIDE REQUEST => " +
                                                                 "ERROR => " + e.toString());
                                                           e.printStackTrace();

                                                           // A subscription error that gets past the retries
                                                           // stops the service through onAvailableFail, and a
                                                           // fixed message is toasted on the main looper.
                                                           onAvailableFail(new Throwable(
                                                                   "ERROR_RECEIVE_RIDE_REQUEST"));

                                                           new Handler(Looper.getMainLooper()).post(() -> {
                                                               Toasty.info(RideMatchingService.this,
                                                                       "خطا در دریافت درخواست، " +
                                                                       "لطفا دوباره شروع به کار کنید",
                                                                                                           Toast.LENGTH_LONG)
                                                                       .show();

                                                           });
                                                       }

                                                       @Override
                                                       public void onComplete() {
                                                           Log.i(TAG,
                                                                 "subscribeNewRideRequestTopic " +
                                                                 "=> onComplete ");
                                                       }
                                                   }));
                               }

                               @Override
                               public void onError(Throwable e) {
                                   Log.e(TAG,
                                         "subscribeNewRideRequestTopic => MQTT CONNECT => onError => " +
                                         e.toString());
                                   e.printStackTrace();
                                   onAvailableFail(new Throwable("ERROR_MQTT_CONNECTION"));

                                   new Handler(Looper.getMainLooper()).post(()->{
                                       Toasty.info(RideMatchingService.this, "خطا در اتصال به سرور",
                                               Toast.LENGTH_LONG)
                                               .show();
                                   });
                               }

                               @Override
                               public void onComplete() {}
                           }));
    }

    /**
     * Stamps the client decision with the current time and the driver's last position, then
     * connects and publishes the request together with the decision to the driver's log topic.
     * Failures here are only logged and never stop the service.
     */
    private void publishReceivedLogToMQTT(MQTTRideRequest mqttRideRequest,
                                          ClientDecisionLog clientDecisionLog) {

        Log.i(TAG, "publishReceivedLogToMQTT");
        clientDecisionLog.setCurrentTs(Long.toString(System.currentTimeMillis()));
        // getLastGeolocation is read twice and has to be non-null; otherwise a
        // NullPointerException is thrown here, before any connect, and reaches the caller.
        clientDecisionLog.setDriverLat(Double.toString(GeolocationPublisher.getLastGeolocation()
                .getLatitude()));
        clientDecisionLog.setDriverLon(Double.toString(GeolocationPublisher.getLastGeolocation()
                .getLongitude()));
        // The log topic is fixed from the driver id before connecting, so the publish goes to the
        // topic current at call time.
        final String topicToPublish =
                mTopicsBI.getRideRequestLogPubMessageTopic(driverInfo.getId());

        // Uses the application context rather than the service; connect and publish are each
        // retried 5 times, and both subscriptions live in publishReceivedLogCompositeSubscription,
        // which onDestroy disposes.
        publishReceivedLogCompositeSubscription.add(
                MqttManager.connect(NeksoApplication.getContext(), NeksoApplication.getDeviceID())
                           .subscribeOn(Schedulers.io())
                           .retry(5)
                           .subscribeWith(new DisposableObserver<MqttManager>() {
                               @Override
                               public void onNext(final MqttManager mqttManager) {
                                   Log.i(TAG, "publishReceivedLogToMQTT => MQTTConnect => onNext  ");

                                   final MQTTRideRequestServerLog mqttRideRequestServerLog =
                                           new MQTTRideRequestServerLog();
                                   mqttRideRequestServerLog.setMqttRideRequest(mqttRideRequest);
                                   mqttRideRequestServerLog.setClientDecisionLog(clientDecisionLog);

                                   publishReceivedLogCompositeSubscription.add(
                                           mqttManager.publish(mqttRideRequestServerLog,
                                                               topicToPublish)
                                                   .subscribeOn(Schedulers.io())
                                                   .retry(5)
                                                   .subscribeWith(new DisposableObserver<Boolean>() {
                                                       @Override
                                                       public void onNext(Boolean published) {
                                                           Log.i(TAG,
                                                                 "publishReceivedLogToMQTT " +
                                                                 "=> Publish => onNext => " +
                                                                 published);
                                                       }

                                                       @Override
                                                       public void onError(Throwable e) {
                                                           Log.e(TAG,
                                                                 "publishReceivedLogToMQTT => " +
                                                                 "Publish => onError => " +
                                                                 e.toString());
                                                           e.printStackTrace();
                                                       }

                                                       @Override
                                                       public void onComplete() {}
                                                   }));
                               }

                               @Override
                               public void onError(Throwable e) {
                                   Log.e(TAG,
                                         "publishReceivedLogToMQTT =>" +
                                         " MQTTConnect =>=> ERROR => " + e.toString());
                                   e.printStackTrace();
                               }

                               @Override
                               public void onComplete() {
                                   Log.i(TAG,
                                         "publishReceivedLogToMQTT => MQTTConnect => onComplete");
                               }
                           }));
    }

    /**
     * Routes a broker message by its cancel flag: canceled requests are removed from the list,
     * others are added unless already present.
     */
    private void doJobsAfterGetRideRequestFromMQTT(MQTTRideRequest freshMQTTRideRequest) {
        Log.i(TAG, "doJobsAfterGetRideRequestFromMQTT ");

        // rideRequest is cancel
        if (freshMQTTRideRequest.isCanceled()) {
            Log.i(TAG,
                  "doJobsAfterGetRideRequestFromMQTT => ride request is canceled");

            doJobsWhenMQTTRideRequestIsCanceled(freshMQTTRideRequest);
        } else { // rideRequest is not cancel
            Log.i(TAG,
                  "doJobsAfterGetRideRequestFromMQTT => ride request is not canceled");

            doJobsWhenMQTTRideRequestIsNotCanceled(freshMQTTRideRequest);
        }
    }

    /**
     * Removes every list entry whose id matches the canceled request, broadcasting each removal,
     * and always publishes a cancelled=true log, even when no entry matched.
     */
    private void doJobsWhenMQTTRideRequestIsCanceled(MQTTRideRequest mqttRideRequest) {
        Log.i(TAG, "doJobsWhenMQTTRideRequestIsCanceled ");

        // Only the id of the converted request is used for matching here, while the add path
        // relies on equals.
        final RideRequest rideRequest = mqttRideRequest.toRideRequest();
        Log.i(TAG,
              "doJobsWhenMQTTRideRequestIsCanceled => generated rideRequest id to cancel => " +
              rideRequest.getId());

        try {
            // dismissing the ride request notification
            NotificationManagerCompat.from(this).cancel(RideMatchingNotification.RIDE_REQUEST_NOTIF);

            // Only the list monitor is held here, not the service monitor, so a cancellation waits
            // only on code that holds the list.
            synchronized (rideRequestsList) {
                Log.i(TAG,
                      "doJobsWhenMQTTRideRequestIsCanceled => rideRequestsList Size => " +
                      rideRequestsList.size());

                // Iterator.remove is used because removing through the list during a for-each
                // would throw ConcurrentModificationException.
                for (Iterator<RideRequest> iterator = rideRequestsList.iterator();
                     iterator.hasNext(); ) {

                    final RideRequest loopRideRequest = iterator.next();
                    Log.i(TAG,
                          "doJobsWhenMQTTRideRequestIsCanceled  => rideRequest id in " +
                          "rideRequestsList  => " + loopRideRequest.getId());

                    // A list entry with a null id would throw NullPointerException on this equals
                    // call, which the catch below logs.
                    if (loopRideRequest.getId().equals(rideRequest.getId())) {
                        Log.i(TAG,
                              "doJobsWhenMQTTRideRequestIsCanceled  => rideRequest is canceled " +
                              "and will be remove from rideRequestsList");

                        // removing cancel rideRequest from rideRequestsList
                        iterator.remove();

                        // notifying activity to dismiss rideRequest from requests list
                        Log.i(TAG,
                              "doJobsWhenMQTTRideRequestIsCanceled => rideRequest is canceled and " +
                              "will be added to rideRequestPublishSubject for removing from " +
                              "requests list in activity");

                        // The broadcast carries the converted request from the broker message, not
                        // the list entry that was removed.
                        sendRideRequestEventHappenedBroadCast(rideRequest);
                    }
                }
            }
        } catch (Throwable throwable) {
            Log.e(TAG,
                  "doJobsWhenMQTTRideRequestIsCanceled => getRideRequestAPI =>  CATCH => ERROR " +
                  "=> " + throwable.toString());
            throwable.printStackTrace();
        }

        // The log is published outside the try, so it runs whether or not the notification cancel
        // or the list scan threw.
        ClientDecisionLog clientDecisionLog = new ClientDecisionLog();
        clientDecisionLog.setCancelled(true);
        publishReceivedLogToMQTT(mqttRideRequest, clientDecisionLog);
    }

    /**
     * Adds a fresh request to the list unless an equal one is already there, then broadcasts it,
     * shows the passengers screen if it is not showing and logs the decision; a duplicate only
     * gets a duplicate=true log. Example: an empty list receives A, logged newRide=true,
     * listEmpty=true; A arrives again, logged duplicate=true; B then arrives, logged newRide=true,
     * listEmpty=false.
     */
    private synchronized void doJobsWhenMQTTRideRequestIsNotCanceled(MQTTRideRequest mqttRideRequest) {
        Log.i(TAG, "doJobsWhenMQTTRideRequestIsNotCanceled ");

        Log.i(TAG,
                "doJobsWhenMQTTRideRequestIsNotCanceled  => MQTTRideRequest => " + mqttRideRequest.toString());

        synchronized (rideRequestsList) {
            final RideRequest rideRequest = mqttRideRequest.toRideRequest();
            Log.i(TAG,
                  "doJobsWhenMQTTRideRequestIsNotCanceled => generated rideRequest => " +
                  rideRequest.getId());

            try {
                // adding default payment type to rideRequest
                PaymentInfo paymentInfo = new PaymentInfo();
                // Every incoming request gets a default CREDIT payment type before it is compared
                // or stored.
                paymentInfo.setType(PaymentType.CREDIT);
                rideRequest.setPaymentInfo(paymentInfo);

                // The empty and non-empty branches do the same work apart from the listEmpty flag
                // in the log; publishReceivedLogToMQTT is called while the list lock is held, but
                // only its setup runs before the lock is released.
                if (rideRequestsList.isEmpty()) {
                    Log.i(TAG,
                          "doJobsWhenMQTTRideRequestIsNotCanceled =>  rideRequestsList is empty " +
                          "and request will be added to list");

                    rideRequestsList.add(rideRequest);
                    Log.i(TAG,
                          "doJobsWhenMQTTRideRequestIsNotCanceled =>  rideRequest is added to " +
                          "rideRequestList");

                    sendRideRequestEventHappenedBroadCast(rideRequest);
                    Log.i(TAG,
                          "doJobsWhenMQTTRideRequestIsNotCanceled =>  rideRequest is added to " +
                          "rideRequestPublishSubject");

                    Log.i(TAG,
                          "doJobsWhenMQTTRideRequestIsNotCanceled =>  AvailablePassengerActivity " +
                          "will be showed");

                    // only show activity if it is not showing currently
                    AvailablePassengersActivity.showActivityIfNotShowing(this);

                    ClientDecisionLog clientDecisionLog = new ClientDecisionLog();
                    clientDecisionLog.setNewRide(true);
                    clientDecisionLog.setListEmpty(true);

                    publishReceivedLogToMQTT(mqttRideRequest, clientDecisionLog);
                } else {
                    Log.i(TAG,
                          "doJobsWhenMQTTRideRequestIsNotCanceled =>" +
                          "  rideRequestsList is not empty");

                    // contains relies on RideRequest.equals, so what counts as a duplicate is
                    // decided there.
                    if (rideRequestsList.contains(rideRequest)) {
                        Log.e(TAG,
                              "doJobsWhenMQTTRideRequestIsNotCanceled => rideRequest is " +
                              "duplicated " +
                              "and will not add to rideRequestList");

                        ClientDecisionLog clientDecisionLog = new ClientDecisionLog();
                        clientDecisionLog.setDuplicate(true);

                        publishReceivedLogToMQTT(mqttRideRequest, clientDecisionLog);
                    } else {
                        rideRequestsList.add(rideRequest);
                        Log.i(TAG,
                              "doJobsWhenMQTTRideRequestIsNotCanceled =>" +
                              "  rideRequest is added to rideRequestList");

                        sendRideRequestEventHappenedBroadCast(rideRequest);
                        Log.i(TAG,
                              "doJobsWhenMQTTRideRequestIsNotCanceled =>" +
                              "  rideRequest is added to rideRequestPublishSubject");

                        Log.i(TAG,
                              "doJobsWhenMQTTRideRequestIsNotCanceled =>" +
                              "  AvailablePassengerActivity will be showed");
                        AvailablePassengersActivity.showActivityIfNotShowing(this);

                        ClientDecisionLog clientDecisionLog = new ClientDecisionLog();
                        clientDecisionLog.setNewRide(true);
                        clientDecisionLog.setListEmpty(false);

                        publishReceivedLogToMQTT(mqttRideRequest, clientDecisionLog);
                    }
                }
            } catch (Throwable throwable) {
                // Any throwable, including one from publishReceivedLogToMQTT when no location is
                // available, is logged and swallowed, so onNext returns normally and the broker
                // subscription keeps running.
                Log.e(TAG,
                      "doJobsWhenMQTTRideRequestIsNotCanceled => CATCH => ERROR => " +
                      throwable.toString());
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Reconnects only to unsubscribe. Whatever the outcome, success, error or connect failure, the
     * status ends as STOP_SERVICE. When the connect completes without emitting, the status stays
     * IS_STOPPING_SERVICE. Only the first connection is taken, so a later reconnect does not mark a
     * newer service stopped. Once a newer instance runs, the topic and the status are left to it.
     */
    private void unSubscribeNewRideMatchingTopic() {
        // The topic is derived when onDestroy calls this, before any connect, from the static
        // driverInfo as it stands then.
        String topic = mTopicManager.getDriverTopic(driverInfo);
        Log.i(TAG, "unSubscribeNewRideMatchingTopic");
        // take(1) ends the connect stream after its first emission; the subscription is kept
        // outside every composite, as explained in onDestroy.
        MqttManager.connect(this, NeksoApplication.getDeviceID())
                .take(1)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new DisposableObserver<MqttManager>() {
                    @Override
                    public void onNext(MqttManager mqttManager) {
                        Log.i(TAG, "unSubscribeNewRideMatchingTopic => MQTT Connect => connected ");
                        // Checked after connecting, since a newer instance may have started while
                        // the connect was pending; its subscription to the same topic is then left
                        // untouched.
                        if (hasNewerInstance()) {
                            return;
                        }

                        mqttManager.unSubscribeMQTTtopic(topic)
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io())
                                .subscribe(new DisposableObserver<Boolean>() {
                                    @Override
                                    public void onNext(Boolean unSubscribed) {
                                        Log.i(TAG,
                                              "unSubscribeNewRideMatchingTopic => onNext => " +
                                              " topic => " + topic + "   " + unSubscribed);
                                        Log.i(TAG,
                                              "unSubscribeNewRideMatchingTopic => onNext => " +
                                              "service status changed to STOP");
                                        // The check is repeated in each callback because the
                                        // unsubscribe itself is asynchronous and a newer instance
                                        // may appear meanwhile.
                                        if (!hasNewerInstance()) setStatus("com.tornevo.carpino.carpino.intent.action.STOP_SERVICE");
                                    }

                                    @Override
                                    public void onError(Throwable throwable) {
                                        Log.e(TAG, "unSubscribeNewRideMatchingTopic => ERROR => "
                                                   + "topic => " + topic);
                                        Log.e(TAG, "unSubscribeNewRideMatchingTopic => ERROR => "
                                                   + throwable.toString());
                                        throwable.printStackTrace();
                                        if (!hasNewerInstance()) setStatus("com.tornevo.carpino.carpino.intent.action.STOP_SERVICE");
                                    }

                                    @Override
                                    public void onComplete() {
                                        Log.i(TAG,
                                              "unSubscribeNewRideMatchingTopic => onComplete => " +
                                              "service status changed to STOP");
                                        if (!hasNewerInstance()) setStatus("com.tornevo.carpino.carpino.intent.action.STOP_SERVICE");
                                    }
                                });
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.e(TAG,
                              "unSubscribeNewRideMatchingTopic => MQTT Connect => ERROR => " +
                              throwable.toString());
                        throwable.printStackTrace();
                        if (!hasNewerInstance()) setStatus("com.tornevo.carpino.carpino.intent.action.STOP_SERVICE");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /** True once another instance was created after this one, e.g. when going online again. */
    private boolean hasNewerInstance() {
        final Service current = rideMatchingServiceInstance.get();
        // A null reference counts as not newer, so after this instance's onDestroy clears it, its
        // late callbacks still set STOP_SERVICE. Example: A is destroyed and B is created before
        // A's unsubscribe returns; current is B, B != A, so A leaves the status alone.
        return current != null && current != this;
    }

    /**
     * Replaces any previous mRequestSubscription with an empty one before subscribing; the topic
     * subscriptions themselves go into listeningToRideRequestTopicCompositeSubscription.
     */
    private void subscribeRideMatchingTopics() {
        Log.i(TAG, "subscribeRideMatchingTopics");
        DisposableManager.dispose(mRequestSubscription);
        mRequestSubscription = new CompositeDisposable();
        subscribeNewRideRequestTopic();
    }

    /**
     * Returns the raw status string; unBindService compares it with equals, while isStarted and
     * isStopped compare ignoring case.
     */
    public static String getStatus() {
        return mServiceStatus.get();
    }

    /**
     * Private, so the status changes only through stopService, onStartCommand and the unsubscribe
     * callbacks.
     */
    private static void setStatus(String status) {
        mServiceStatus.set(status);
    }

    public static boolean isStarted() {
        Log.i(TAG, "isStart");
        // IS_STOPPING_SERVICE counts as neither started nor stopped, so this and isStopped both
        // return false during a stop.
        return "com.tornevo.carpino.carpino.intent.action.START_SERVICE".equalsIgnoreCase(mServiceStatus.get());
    }

    public static boolean isStopped() {
        Log.i(TAG, "isStopped");
        return "com.tornevo.carpino.carpino.intent.action.STOP_SERVICE".equalsIgnoreCase(mServiceStatus.get());
    }

    /**
     * Common failure path: maps the error message to a toast and a narration, then always
     * broadcasts RIDEMATCHING_SERVICE_STOPPED and stops the service, and brings the map screen
     * forward after 3 seconds if it is stopped. It is called from io, main-thread and Timer
     * callbacks alike, so its toast is posted to the main looper and its activity start runs from
     * a Timer.
     */
    private void onAvailableFail(Throwable throwable) {
        Log.e(TAG, "onAvailableFail");
        Log.e(TAG, "onAvailableFail => ERROR => " + throwable.toString());

        try {
            // Switching on a null message would throw NullPointerException, which the catch below
            // logs before the stop still proceeds; every message raised in this class matches one
            // of the cases listed.
            switch (throwable.getMessage()) {
                case "ERROR_MQTT_CONNECTION":
                    playNarrationForSpecificError("NARRATION_ERROR_MQTT_CONNECTION");
                    break;
                case "ERROR_GEO_LOCATION_PUBLISHER_NOT_STARTED":
                    playNarrationForSpecificError("NARRATION_ERROR_GEO_LOCATION_PUBLISHER_NOT_STARTED");
                    break;
                case "ERROR_GEO_LOCATION_PUBLISHER_STOPPED":
                    playNarrationForSpecificError("NARRATION_ERROR_GEO_LOCATION_PUBLISHER_STOPPED");
                    break;
                case "ERROR_GET_RIDE_INFO":

                    playNarrationForSpecificError("NARRATION_ERROR_GET_RIDE_INFO");
                    break;
                case "ERROR_IN_GET_LOCATION":
                    showToastyForSpecificError("خطا در دریافت موقعیت مکانی");
                    playNarrationForSpecificError("NARRATION_ERROR_IN_GET_LOCATION");
                    break;

                case "ERROR_RECEIVE_RIDE_REQUEST":
                    playNarrationForSpecificError("NARRATION_ERROR_RECEIVE_RIDE_REQUEST");
                    break;
                case "ERROR_VALIDATE_DRIVER":
                    showToastyForSpecificError("خطا در شروع به کار");
                    playNarrationForSpecificError("NARRATION_ERROR_VALIDATE_DRIVER");
                    break;
                // An unknown message gets neither toast nor narration, but the broadcast and stop
                // below still happen.
                default:
                    // doing nothing
            }
        } catch (Exception e) {
            Log.e(TAG, "onAvailableFail => CATCH => ERROR => " + e.toString());
            e.printStackTrace();
        }

        // The broadcast and the stop run after the switch for every message, and stopService sets
        // IS_STOPPING_SERVICE immediately.
        sendBroadcast(new Intent("com.tornevo.carpino.carpino.intent.action.RIDEMATCHING_SERVICE_STOPPED"));
        stopService(this);

        // The map screen is brought forward only if it was stopped at failure time; the 3-second
        // delay runs on a Timer background thread.
        if (MainMapActivity.isActivityInOnStop) {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Log.e(TAG,
                          "onAvailableFail => mainMapActivity not visible => going to show");
                    Intent intent = new Intent(RideMatchingService.this,
                                               MainMapActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }, 3000L);
        }
    }

    /**
     * Posts the toast to the main looper because callers run on io or Timer threads.
     */
    private void showToastyForSpecificError(final String message) {
        Log.i(TAG, "showToastyForSpecificError");

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toasty.info(getBaseContext(), message, Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    /**
     * Plays a voice clip for a narration key, skipped when the ENABLE_NARRATION preference is off
     * (it defaults to on) or while a call is ringing or active. Keys mapped to 0 play nothing, so
     * only the MQTT-connection, publisher-stopped and get-location keys make a sound.
     */
    private void playNarrationForSpecificError(final String message) {
        Log.i(TAG, "playNarrationForSpecificError");
        Log.i(TAG, "playNarrationForSpecificError => message => " + message);

        boolean isEnableNarration = SharedPreferencesHelper.get(this,
                                                                SharedPreferencesHelper.Property.ENABLE_NARRATION,
                                                                true);

        if (!isEnableNarration) {
            Log.i(TAG, "playNarrationForSpecificError => narration is disabled.");
            return;
        }

        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

            Log.i(TAG,
                  "playNarrationForSpecificError => call state => " + telephonyManager.getCallState());

            // OFFHOOK or RINGING returns without sound, so the narration does not play over a
            // call.
            if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK ||
                telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
                return;
            }

            // 0 means no clip and is checked before a URI is built; keys missing from the switch
            // also stay 0.
            int resourceId = 0;
            switch (message) {
                case "NARRATION_ERROR_MQTT_CONNECTION":
                    resourceId = R.raw.connection_lost;
                    break;
                case "NARRATION_ERROR_GEO_LOCATION_PUBLISHER_NOT_STARTED":
                    resourceId = 0;
                    break;
                case "NARRATION_ERROR_GEO_LOCATION_PUBLISHER_STOPPED":
                    resourceId = R.raw.app_stoped_start_again;
                    break;
                case "NARRATION_ERROR_GET_RIDE_INFO":
                    resourceId = 0;
                    break;
                case "NARRATION_ERROR_IN_GET_LOCATION":
                    resourceId = R.raw.gps_high_accuracy;
                    break;

                case "NARRATION_ERROR_RECEIVE_RIDE_REQUEST":
                    resourceId = 0;
                    break;
                case "NARRATION_ERROR_VALIDATE_DRIVER":
                    resourceId = 0;
                    break;
                default:
                    // doing nothing
            }

            // The player is created and started on the main looper; each call builds a new
            // ExoPlayer through prepareExoPlayerFromRawResourceUri and stores it in exoPlayer.
            final int finalResourceId = resourceId;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (finalResourceId != 0) {
                            Uri uri = RawResourceDataSource.buildRawResourceUri(finalResourceId);
                            prepareExoPlayerFromRawResourceUri(uri);
                            exoPlayer.setPlayWhenReady(true);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "playNarrationForSpecificError => handlePost => CATCH => " +
                                   "ERROR => " + e.toString());
                        e.printStackTrace();
                    }
                }
            });
        } catch (
                Exception e) {
            // Any exception from the telephony lookup or the switch is logged here and no sound
            // plays.
            Log.e(TAG,
                  "playNarrationForSpecificError => ANDROID LOWER THAN ANDROID N => CATCH => ERROR " +
                  "=> " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Shows a fixed hint toast on the main looper, then stops this service and starts it again
     * with the current driverInfo; stopService first sets IS_STOPPING_SERVICE, and startService
     * sends a new start intent.
     */
    private void restartRideMatchingService() {
        Log.i(TAG, "restartRideMatchingService");

        // showing toast and restarting service
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toasty.info(RideMatchingService.this,
                            "در صورت عدم درخواست یکبار خروج از کار و دوباره ورود به کار را بزنید",
                            Toast.LENGTH_SHORT).show();
            }
        });

        stopService(RideMatchingService.this);
        startService(RideMatchingService.this, driverInfo);
    }

    /**
     * Listener attached to each new player; apart from logging, it acts only on STATE_ENDED.
     */
    private ExoPlayer.EventListener eventListener = new ExoPlayer.EventListener() {
        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            Log.i(TAG, "onTimelineChanged");
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            Log.i(TAG, "onTracksChanged");
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            Log.i(TAG, "onLoadingChanged");
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Log.i(TAG,
                  "onPlayerStateChanged: playWhenReady = " + String.valueOf(playWhenReady) +
                  " playbackState = " + playbackState);
            switch (playbackState) {
                // At the end of a clip playback is paused and rewound to position 0.
                case ExoPlayer.STATE_ENDED:
                    Log.i(TAG, "Playback ended!");
                    //Stop playback and return to start position
                    exoPlayer.setPlayWhenReady(false);
                    exoPlayer.seekTo(0L);
                    break;
                case ExoPlayer.STATE_READY:
                    Log.i(TAG,
                          "ExoPlayer ready! pos: " + exoPlayer.getCurrentPosition());
                    break;
                case ExoPlayer.STATE_BUFFERING:
                    Log.i(TAG, "Playback buffering!");
                    break;
                case ExoPlayer.STATE_IDLE:
                    Log.i(TAG, "ExoPlayer idle!");
                    break;
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            Log.e(TAG, "onPlaybackError: " + error.getMessage());
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            Log.i(TAG, "onPositionDiscontinuity");
        }
    };

    /**
     * Builds a new SimpleExoPlayer for a raw-resource URI and prepares it; the caller then sets
     * playWhenReady. Each call replaces the exoPlayer field.
     */
    private void prepareExoPlayerFromRawResourceUri(Uri uri) {
        Log.i(TAG, "prepareExoPlayerFromRawResourceUri");

        TrackSelector trackSelector = new
                DefaultTrackSelector(this);

        //Create a default LoadControl

        LoadControl loadControl = new
                DefaultLoadControl();

        //Create the player using ExoPlayerFactory
        exoPlayer =
                ExoPlayerFactory.newSimpleInstance(this, trackSelector, loadControl);

        exoPlayer.addListener(eventListener);

        RawResourceDataSource rawResourceDataSource = new RawResourceDataSource(this);

        DataSpec dataSpec = new DataSpec(uri);
        try {
            // Opening the data source first makes getUri return the resource URI passed to the
            // media source below; if opening fails the error is only logged and preparation
            // continues.
            rawResourceDataSource.open(dataSpec);
        } catch (RawResourceDataSource.RawResourceDataSourceException e) {
            Log.e(TAG,
                  "prepareExoPlayerFromRawResourceUri => CATCH => ERROR => " + e.toString());
            e.printStackTrace();
        }

        // The factory returns the same already-opened RawResourceDataSource on each call instead
        // of creating a new one.
        DataSource.Factory dataSourceFactory = new DataSource.Factory() {
            @Override
            public DataSource createDataSource() {
                return rawResourceDataSource;
            }
        };

        // The two null arguments are the event handler and the listener, so load events are not
        // reported.
        MediaSource audioSource = new ExtractorMediaSource(rawResourceDataSource.getUri(),
                                                           dataSourceFactory,
                                                           new DefaultExtractorsFactory(), null, null);

        exoPlayer.prepare(audioSource);
    }

    /**
     * In-process binder: bindService casts the IBinder to this class, which works only when client
     * and service share a process.
     */
    private class RideMatchingBinder extends Binder {
        public RideMatchingService getService() {
            Log.i(TAG, "CLASS : RideMatchingBinder => getService");
            return RideMatchingService.this;
        }
    }
}
