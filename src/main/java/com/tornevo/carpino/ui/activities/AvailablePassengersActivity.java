/*
 * Presents the ride requests held by RideMatchingService to the driver and turns an accepted one
 * into an ongoing ride. The service calls showActivityIfNotShowing, which reports the dispatch to
 * the server. It then either starts this activity or, when the app is in the background on Android
 * Q or later without overlay permission, posts a heads-up notification filled from the first
 * queued request. Once created, the activity binds to the service, listens for request broadcasts
 * and loads the requests already queued, feeding both into RideRequestAdapter. Accepting calls the
 * server, fetches the full ride, stores it in shared preferences, starts OngoingService, stops
 * RideMatchingService and opens OngoingActivity.
 */
package com.tornevo.carpino.ui.activities;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.tornevo.carpino.Constants;
import com.tornevo.carpino.NeksoApplication;
import com.tornevo.carpino.R;
import com.tornevo.carpino.notifications.RideMatchingNotification;
import com.tornevo.carpino.repository.LocalModel.DriverProfile;
import com.tornevo.carpino.repository.LocalModel.EtaDuration;
import com.tornevo.carpino.repository.LocalModel.Geolocation;
import com.tornevo.carpino.repository.LocalModel.PriceInfo;
import com.tornevo.carpino.repository.LocalModel.RideInfo;
import com.tornevo.carpino.repository.LocalModel.RideRequest;
import com.tornevo.carpino.repository.LocalModel.RideRequestStatus;
import com.tornevo.carpino.repository.remote.HttpExceptions.EmptyResponseException;
import com.tornevo.carpino.repository.remote.HttpExceptions.NeksoException;
import com.tornevo.carpino.services.GeolocationPublisher;
import com.tornevo.carpino.services.OngoingService;
import com.tornevo.carpino.services.RideMatchingService;
import com.tornevo.carpino.tools.Functions;
import com.tornevo.carpino.tools.RxTools.ContentObservable;
import com.tornevo.carpino.tools.RxTools.DisposableManager;
import com.tornevo.carpino.tools.SharedPreferencesHelper;
import com.tornevo.carpino.views.adapters.RideRequestAdapter;

import es.dmoral.toasty.Toasty;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class AvailablePassengersActivity extends DefaultActivity {

    /**
     * Set in onCreate and onResume, and cleared in onPause, onStop, onDetachedFromWindow and
     * onDestroy. In the foreground case showActivityIfNotShowing flips it with compareAndSet, so
     * among callers that race while it is false only one starts the activity.
     */
    public static AtomicBoolean isActivityShowing = new AtomicBoolean(false);
    private static String TAG = AvailablePassengersActivity.class.getName();
    @BindView(R.id.viewAvailablePassengers)
    protected RecyclerView rideRequestsRecycleView;
    private CompositeDisposable apiDisposables;
    private CompositeDisposable intentDisposables;
    private RideRequestAdapter mAdapter;
    /**
     * Stays null until bindToRideMatchingService delivers the service.
     * closeActivityAndClearRideRequestsList and onApiFailed check it for null. removeRequest,
     * getAllRideRequestsForFirstTimeActivityShowed and
     * closeAllActivitiesAndOpenOngoingActivityAndClearRideRequestsList dereference it directly.
     */
    private RideMatchingService rideMatchinService;
    private MediaPlayer mediaPlayer;
    private Disposable serviceDisposable;
    /**
     * Static because it is assigned from the static callSaveRideDispatchRequest, which has no
     * activity instance. Every call shares it, so it holds the Disposable of the most recent save.
     */
    private static Disposable saveRideDispatchDisposable;
    private Disposable mSubscription;

    /**
     * Starts the list screen, then finishes the calling activity so the caller does not remain in
     * the back stack beneath it.
     */
    public static void showAndFinish(DefaultActivity activity) {
        Log.i(TAG, "FUNCTION : showAndFinish");
        show(activity);
        activity.finish();
    }

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, activities above an existing instance in the task are cleared
     * instead of a second copy being stacked on top of them.
     */
    public static void show(DefaultActivity activity) {
        Log.i(TAG, "FUNCTION : show");
        Intent intent = new Intent(activity, AvailablePassengersActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * The Service passed in must be a RideMatchingService. It is cast to one here and in the
     * notification path, and any other class throws ClassCastException.
     */
    public static void showActivityIfNotShowing(Service service) {
        Log.i(TAG, "FUNCTION : showActivityIfNotShowing");
        // Runs before the foreground check, so the dispatch is reported to the server on every
        // call, whether the activity is started, the notification is posted or nothing is shown.
        callSaveRideDispatchRequest(service);
        boolean isForeground = NeksoApplication.get().isAppForeGrounded;
        if (isForeground) {
            Log.i(TAG, "FUNCTION : showActivityIfNotShowing => App is foregrounded and going to show activity");
            // The compare-and-set starts the activity only when the flag was false, and it sets
            // the flag before onCreate runs, so a second call arriving in between does nothing.
            // Starting from a service requires FLAG_ACTIVITY_NEW_TASK. The background branch below
            // does not consult the flag.
            if (AvailablePassengersActivity.isActivityShowing.compareAndSet(false, true)) {
                Intent i = new Intent(service, AvailablePassengersActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                service.startActivity(i);
            }
        } else {
            Log.i(TAG, "FUNCTION : showActivityIfNotShowing => App is backgrounded");
            // Android Q limits activity starts from the background, and holding the
            // draw-over-other-apps permission is the condition this code uses to still start the
            // activity directly. Below Q the background case always starts the activity.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) && (!Settings.canDrawOverlays(service))) {
                Log.i(TAG, "FUNCTION : showActivityIfNotShowing => App is backgrounded => Andoird Q & no SYSTEM_ALERT permission => going to create notif");
                // Without the overlay permission the activity can't be started from the background, so notify instead.
                createRideNotification(service);
            } else {
                Log.i(TAG, "FUNCTION : showActivityIfNotShowing => App is backgrounded => going to start activity");
                Intent i = new Intent(service, AvailablePassengersActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                service.startActivity(i);
            }
        }
    }

    /**
     * Posts a high-priority heads-up notification with a custom layout under the fixed ID 500, and
     * tapping it opens this activity. fillCustomRideNotification then fills in its texts.
     */
    private static void createRideNotification(Service service) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+
            Log.i(TAG, "createRideNotification: Android O or above.");
            CharSequence channelName = "carpino_ride";
            String channelDescription = "ride_notif";
            // Channels exist only from API 26. Calling createNotificationChannel again with the
            // same ID keeps a single channel, so repeating this on every notification adds nothing
            // new. The builder below must use the same ID "ride_request_notif".
            NotificationChannel channel = new NotificationChannel("ride_request_notif", channelName,
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(channelDescription);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            service.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }

        // One RemoteViews object backs both the heads-up and the expanded view. Texts set on it
        // later by fillCustomRideNotification therefore show in both once the notification is
        // posted again.
        RemoteViews headsUpRemoteViews = new RemoteViews(service.getPackageName(), R.layout.notification_available_passenger);
        Log.i(TAG, "createRideNotification: Creating notif with builder.");
        // The custom views are filled asynchronously after notify() below has posted the
        // notification, so the filling step posts it again once the texts are set.

        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, "ride_request_notif")
                .setSmallIcon(R.drawable.ic_notification)
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())

                .setContentTitle("درخواست سفر جدید. جهت مشاهده لمس نمایید")
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(true)
                    /* Add the custom layout to heads-up notification */
                .setCustomHeadsUpContentView(headsUpRemoteViews)
                    /* To display content after it is expanded (open the notification drawer)*/
                .setCustomBigContentView(headsUpRemoteViews);

        Intent notifIntent = new Intent(service, AvailablePassengersActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every notification,
        // updating it in place instead of creating another.
        PendingIntent pendingIntent = PendingIntent.getActivity(service, 0, notifIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        //Get notification manager
        Notification notification = builder.build();

        // Because the ID is fixed, each new notification replaces the one already shown instead of
        // stacking. fillCustomRideNotification reposts under the same 500, replacing this unfilled
        // version.
        int uniqueID = 500;
        NotificationManager notificationManager = (NotificationManager) service.getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(uniqueID, notification);
        fillCustomRideNotification(service, headsUpRemoteViews, builder);
    }

    /**
     * Takes only the first request from the service stream. If the stream completes without
     * emitting, firstOrError signals NoSuchElementException, which is only logged, and the
     * notification keeps its unfilled layout.
     */
    private static void fillCustomRideNotification(Service service, RemoteViews headsUpRemoteViews, NotificationCompat.Builder builder) {
        Log.i(TAG, "fillCustomRideNotification: ");
        ((RideMatchingService) service).getRequests()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .firstOrError()
                .subscribe(new SingleObserver<RideRequest>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(RideRequest rideRequest) {
                        Log.i(TAG, "fillCustomRideNotification => rideRequest id => " + rideRequest.getId());
                        headsUpRemoteViews.setTextViewText(R.id.pickup_address_tv_available_passenger_notif, rideRequest.getPickup().getOriginFullAddress());
                        headsUpRemoteViews.setTextViewText(R.id.dropoff_address_tv_available_passenger_notif, rideRequest.getDropoff().getFullAddress());
                        // A second stop is shown only when getExtraDestination is non-null and
                        // non-empty, and only its first entry is used. Otherwise the whole
                        // second-stop row is hidden rather than left blank.
                        if (rideRequest.getExtraDestination() != null && rideRequest.getExtraDestination().size() > 0) {
                            headsUpRemoteViews.setTextViewText(R.id.dropoff_2nd_address_tv_available_passenger_notif, rideRequest.getExtraDestination().get(0).getDestinationAddress());
                        } else {
                            headsUpRemoteViews.setViewVisibility(R.id.dropoff_2nd_ll_available_passenger_notif, View.GONE);
                        }
                        // The absolute value of the total is cast to long, dropping any fraction.
                        // "%,d" then adds the default locale's grouping separator, so a total of
                        // 1250000 shows as 1,250,000 under an English locale.
                        long price = (long) Math.abs(rideRequest.getPriceInfo().getTotal());
                        String formattedPrice = String.format(Locale.getDefault(), "%,d", price);
                        Log.i(TAG, "fillCustomRideNotification => onSuccess => formatted amount = " + formattedPrice);
                        // After the texts are set, the notification is built again from the same
                        // builder and posted under ID 500, replacing the version posted by
                        // createRideNotification.
                        headsUpRemoteViews.setTextViewText(R.id.price_tv_available_passenger_notif, formattedPrice);
                        ((NotificationManager) service.getSystemService(NOTIFICATION_SERVICE)).notify(500, builder.build());
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "fillCustomRideNotification => ERROR => " + e.toString());
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Waits for the request stream to complete and reports the last request it emitted through
     * saveRideDispatchRequest. An empty stream ends in NoSuchElementException, which is only
     * logged, and a stream that never completes never triggers the save.
     */
    private static void callSaveRideDispatchRequest(Service service) {
        Log.i(TAG, "callSaveRideDispatchRequest");
        ((RideMatchingService) service).getRequests()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .lastOrError()
                .subscribe(new SingleObserver<RideRequest>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(RideRequest rideRequest) {
                        Log.i(TAG, "callSaveRideDispatchRequest => getRequests() => onSuccess => rideRequestId => " + rideRequest.getId());
                        // The save runs on the io scheduler and reports back on the main thread. A
                        // failure is only logged, and the stored Disposable is left as it is.
                        saveRideDispatchDisposable = Constants.BUSINESS_DELEGATE.getRidesBI()
                                .saveRideDispatchRequest(rideRequest.getId())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(new DisposableCompletableObserver() {
                                    @Override
                                    public void onComplete() {
                                        Log.i(TAG, "callSaveRideDispatchRequest => getRequests() => onSuccess => saveRideDispatchRequest() => onComplete.");
                                        DisposableManager.dispose(saveRideDispatchDisposable);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Log.e(TAG, "callSaveRideDispatchRequest => getRequests() => onSuccess => saveRideDispatchRequest() => onError.");
                                        e.printStackTrace();
                                    }
                                });
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "callSaveRideDispatchRequest => getRequests() => onError => " + e.toString());
                        e.printStackTrace();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "FUNCTION : onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_available_passengers);
        // Set here as well as in onResume, so service calls arriving between creation and resume
        // already see the screen as showing.
        isActivityShowing.set(true);
        setGpsNeeded(true);
        setSessionNeeded();

        rideRequestsRecycleView.setHasFixedSize(true);
        rideRequestsRecycleView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter tears a recycled card down for good, so the pool keeps none for reuse.
        rideRequestsRecycleView.getRecycledViewPool().setMaxRecycledViews(0, 0);
        apiDisposables = new CompositeDisposable();
        intentDisposables = new CompositeDisposable();
        mAdapter = new RideRequestAdapter(this, rideRequestsRecycleView);
        rideRequestsRecycleView.setAdapter(mAdapter);
        // Created once per instance and not looped, so each new request plays the sound a single
        // time. playRideRequestReceivedSoundAndVibrate restarts it when it is already playing.
        mediaPlayer = MediaPlayer.create(this, R.raw.new_ride_request_arrived);
        mediaPlayer.setLooping(false);

        // If matching has already stopped, the activity hands over to MainMapActivity and never
        // binds, so rideMatchinService stays null for this instance.
        if (RideMatchingService.isStopped()) {
            MainMapActivity.showAndFinish(this);
        } else {
            bindToRideMatchingService();
        }

    }

    /**
     * If OngoingService is running and RideMatchingService is not, the activity just finishes. In
     * every other combination the service's request list is cleared and MainMapActivity is shown.
     */
    public void showMainMapActivityIfRequestDidNotAccepted() {
        Log.i(TAG, "FUNCTION : showMainMapActivityIfRequestDidNotAccepted");
        if (OngoingService.isStarted() && !RideMatchingService.isStarted()) {
            Log.i(TAG, "FUNCTION : showMainMapActivityIfRequestDidNotAccepted => OngoingService STARTED");
            finish();
        } else {
            Log.i(TAG, "FUNCTION : showMainMapActivityIfRequestDidNotAccepted => OngoingService NOT STARTED");
            Log.i(TAG, "FUNCTION : showMainMapActivityIfRequestDidNotAccepted => WILL SHOW MAIN MAP ACTIVITY");
            closeActivityAndClearRideRequestsList();
        }
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "FUNCTION : onResume");
        AvailablePassengersActivity.isActivityShowing.set(true);
        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "FUNCTION : onPause");
        // Any of onPause, onStop, onDetachedFromWindow and onDestroy clears the flag, which lets
        // the next foreground showActivityIfNotShowing call start the screen again.
        AvailablePassengersActivity.isActivityShowing.set(false);
        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "FUNCTION : onStop");
        AvailablePassengersActivity.isActivityShowing.set(false);
        super.onStop();
    }

    /**
     * After this runs, mediaPlayer is null. A later playRideRequestReceivedSoundAndVibrate call
     * would then create a new player with a different sound. The showing flag is cleared last,
     * after super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        Log.i(TAG, "FUNCTION : onDestroy");
        unBindRideMatchingService();
        mediaPlayer.stop();
        mediaPlayer.release();
        // Eliminate every rxs;
        DisposableManager.dispose(serviceDisposable);
        DisposableManager.dispose(apiDisposables);
        DisposableManager.dispose(intentDisposables);

        // Nullify
        rideRequestsRecycleView.setAdapter(null);
        mediaPlayer = null;
        rideRequestsRecycleView = null;
        mAdapter = null;

        System.gc();
        Runtime.getRuntime().gc();

        super.onDestroy();
        AvailablePassengersActivity.isActivityShowing.set(false);
    }

    /**
     * Disposes any previous binding subscription before starting a new one, so repeated calls keep
     * a single binding subscription.
     */
    private void bindToRideMatchingService() {
        Log.i(TAG, "FUNCTION : bindToRideMatchingService");
        DisposableManager.dispose(serviceDisposable);
        // retry(3) resubscribes to bindService up to three more times after an error, four
        // attempts in all. If every attempt fails, onError does nothing and rideMatchinService
        // stays null. Neither the broadcast listener nor the initial load is then started.
        serviceDisposable = RideMatchingService
                .bindService(this)
                .subscribeOn(Schedulers.io())
                .retry(3)
                .subscribeWith(new DisposableObserver<RideMatchingService>() {
                    @Override
                    public void onNext(RideMatchingService binder) {
                        subscribeMatchingServiceRequests(binder);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Called from onDestroy even when binding never happened, for example when onCreate went
     * straight to MainMapActivity.
     */
    private void unBindRideMatchingService() {
        Log.i(TAG, "FUNCTION : unBindRideMatchingService");
        /* Unbind the service */
        RideMatchingService.unBindService(this);
    }

    @Override
    public void onAttachedToWindow() {
        Log.i(TAG, "FUNCTION : onAttachedToWindow");
        super.onAttachedToWindow();

        // These flags let the list appear over the lock screen and switch the display on, so a
        // request that arrives while the phone is locked is visible at once.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    @Override
    public void onDetachedFromWindow() {
        Log.i(TAG, "FUNCTION : onDetachedFromWindow");
        AvailablePassengersActivity.isActivityShowing.set(false);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i(TAG, "FUNCTION : onNewIntent");
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer intent; otherwise the activity would keep
        // reporting the intent it was created with.
        setIntent(intent);
    }

    /**
     * super.onBackPressed is not called, so Back never simply pops this screen. It always clears
     * the service's request list and returns to MainMapActivity.
     */
    @Override
    public void onBackPressed() {
        Log.i(TAG, "FUNCTION : onBackPressed");
        closeActivityAndClearRideRequestsList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.i(TAG, "FUNCTION : onCreateOptionMenu");
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_available_passengers, menu);
        return true;
    }

    /**
     * Only EmptyResponseException is acted on. If bound, RideMatchingNotification is posted for
     * the service, and the screen is replaced by MainMapActivity. Other API failures only produce
     * the log line.
     */
    @Override
    protected void onApiFailed(NeksoException e) {
        Log.i(TAG, "FUNCTION : onApiFailed");
        // On an empty response, get back to main map activity.
        if (e instanceof EmptyResponseException) {
            if (rideMatchinService != null) {
                RideMatchingNotification.notify(rideMatchinService);
            }
            MainMapActivity.showAndFinish(this);
        }
    }

    /**
     * Handle Intent Broadcast by {@link RideMatchingService} to taking Action of New Ride Request.
     */
    private void handleRideRequestEventHappenedIntent() {
        Log.i(TAG, "FUNCTION : handleRideRequestEventHappenedIntent");
        // The subscription is held in intentDisposables, so disposing that set in onDestroy stops
        // listening for this action.
        IntentFilter filter = Functions.getIntentFilter("com.tornevo.carpino.carpino.intent.action.NEW_RIDE_REQUEST_HAPPENED");
        intentDisposables.add(
                ContentObservable.fromBroadcast(this, filter)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .subscribeWith(new DisposableObserver<Intent>() {
                            @Override
                            public void onNext(Intent dataIntent) {
                                Log.i(TAG, "FUNCTION : handleRideRequestEventHappenedIntent => intent received");
                                // The bundle and the request inside it are read without null
                                // checks, so the broadcast must carry both extras under these
                                // keys.
                                Bundle args = dataIntent.getBundleExtra("com.tornevo.carpino.intent.data.NEW_RIDE_REQUEST_HAPPENED");
                                RideRequest rideRequest = (RideRequest) args.getSerializable("com.tornevo.carpino.intent.data.RIDE_REQUEST_OBJECT");
                                Log.i(TAG, "FUNCTION : handleRideRequestEventHappenedIntent => rideRequest id => " + rideRequest.getId());
                                AvailablePassengersActivity.this.mAdapter.addOrRemoveItemAndNotifyDataSet(rideRequest);
                                // Every received request goes to the adapter, but only those whose
                                // status is not CLOSED trigger the sound and vibration.
                                if (!rideRequest.getStatus().equals(RideRequestStatus.CLOSED)) {
                                    AvailablePassengersActivity.this.playRideRequestReceivedSoundAndVibrate();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.i(TAG, "FUNCTION : handleRideRequestEventHappenedIntent => ERROR => " + e.toString());
                                e.printStackTrace();
                            }

                            @Override
                            public void onComplete() {
                            }
                        })
        );
    }

    /**
     * Load All The Current Ride Requests from {@link RideMatchingService} when this activity displayed.
     */
    private void getAllRideRequestsForFirstTimeActivityShowed() {
        // Walks the requests the service already holds once binding completes. For each one it
        // starts an ETA lookup, updates the adapter, and plays the sound if the status is not
        // CLOSED. An error ends the stream and sends the driver back to MainMapActivity with the
        // list cleared.
        rideMatchinService.getRequests()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<RideRequest>() {
                    @Override
                    public void onNext(RideRequest rideRequest) {
                        Log.i(TAG, "FUNCTION : getAllRideRequestsForFirstTimeActivityShowed => rideRequest id => " + rideRequest.getId());
                        // The ETA lookup runs on its own subscription in apiDisposables, so it
                        // does not delay adding the request to the adapter.
                        getETADuration(rideRequest.getPickup().getGeolocation(), rideRequest.getDropoff().getGeolocation());
                        AvailablePassengersActivity.this.mAdapter.addOrRemoveItemAndNotifyDataSet(rideRequest);
                        if (!rideRequest.getStatus().equals(RideRequestStatus.CLOSED)) {
                            AvailablePassengersActivity.this.playRideRequestReceivedSoundAndVibrate();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "FUNCTION : getAllRideRequestsForFirstTimeActivityShowed => ERROR => " + e.toString());
                        e.printStackTrace();
                        Log.e(TAG, "FUNCTION : getAllRideRequestsForFirstTimeActivityShowed => ERROR => activity will be finished");
                        AvailablePassengersActivity.this.closeActivityAndClearRideRequestsList();
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "FUNCTION : getAllRideRequestsForFirstTimeActivityShowed => onComplete");
                    }
                });
    }

    /**
     * The service is stored before the two subscriptions start because
     * getAllRideRequestsForFirstTimeActivityShowed reads rideMatchinService directly.
     */
    private void subscribeMatchingServiceRequests(RideMatchingService service) {
        Log.i(TAG, "FUNCTION : subscribeMatchingServiceRequests");
        rideMatchinService = service;
        handleRideRequestEventHappenedIntent();
        getAllRideRequestsForFirstTimeActivityShowed();
    }

    /**
     * Delegates to the bound service without a null check, so it must only be called after binding
     * has delivered rideMatchinService.
     */
    public void removeRequest(RideRequest rideRequest) {
        Log.i(TAG, "FUNCTION : removeRequest");
        rideMatchinService.removeRequestFromRideRequestsList(rideRequest);
    }

    /**
     * Sends the request ID, the driver ID from the stored DriverProfile and the last known
     * location. On success the full ride is fetched and saved. On an API error the request is
     * dropped from the list with a toast.
     */
    public void acceptRideRequest(RideRequest rideRequest) {
        Log.i(TAG, "FUNCTION : acceptRideRequest");
        // A copy holding only the request ID and status CLOSED. Its ID feeds
        // getAllRideObjectAndSaveIt, and on failure it is passed to the adapter in place of the
        // original request.
        RideRequest rideRequestForSendingToServer = new RideRequest.Builder()
                .setId(rideRequest.getId())
                .setStatus(RideRequestStatus.CLOSED)
                .build();
        Geolocation geolocation = GeolocationPublisher.getLastGeolocation();
        // Retrieve driverInfo from DriverProfile.
        DriverProfile driverProfile = SharedPreferencesHelper.get(
                this,
                SharedPreferencesHelper.Property.DRIVER_PROFILE,
                com.tornevo.carpino.repository.LocalModel.DriverProfile.class);

        apiDisposables.add(
                Constants.BUSINESS_DELEGATE
                        .getRidesBI()
                        .acceptRequest(
                                rideRequest.getId(),
                                driverProfile.toDriverInfo().getId(),
                                geolocation)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<PriceInfo>() {
                            @Override
                            public void onSuccess(PriceInfo priceInfo) {
                                Log.i(TAG, "FUNCTION : acceptRideRequest => onNext => priceInfo => " + priceInfo.toString());
                                // The request is accepted so get the rideInfo from server and save it in Local.
                                getAllRideObjectAndSaveIt(rideRequestForSendingToServer.getId());
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                Log.e(TAG, "FUNCTION : acceptRideRequest => ERROR => " + throwable.toString());
                                throwable.printStackTrace();
                                // Errors that are not NeksoException are only logged, and the card
                                // stays in the list because the adapter is not called.
                                if (throwable instanceof NeksoException) {
                                    AvailablePassengersActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Handle API Errors.
                                            NeksoException apiException = (NeksoException) throwable;
                                            // Every code shows a toast and passes the CLOSED copy
                                            // to the adapter. INVALIED_RIDE_STATUS_CHANGE uses the
                                            // ride-unavailable text, while
                                            // DRIVER_CANNOT_ACCEPT_THIS_RIDE and any other code
                                            // share the passenger-unavailable text.
                                            switch (apiException.getCode()) {
                                                case NeksoException.INVALIED_RIDE_STATUS_CHANGE:
                                                    Toasty.info(AvailablePassengersActivity.this,
                                                            AvailablePassengersActivity.this.getResources().getString(R.string.dlg_msg_ride_matching_unavailable), Toast.LENGTH_SHORT).show();
                                                    AvailablePassengersActivity.this.mAdapter.addOrRemoveItemAndNotifyDataSet(rideRequestForSendingToServer);
                                                    break;
                                                case NeksoException.DRIVER_CANNOT_ACCEPT_THIS_RIDE:
                                                    Toasty.info(AvailablePassengersActivity.this,
                                                            AvailablePassengersActivity.this.getResources().getString(R.string.dlg_msg_ride_matching_passenger_unavailable), Toast.LENGTH_SHORT).show();
                                                    AvailablePassengersActivity.this.mAdapter.addOrRemoveItemAndNotifyDataSet(rideRequestForSendingToServer);
                                                    break;
                                                default:
                                                    Toasty.info(AvailablePassengersActivity.this,
                                                            AvailablePassengersActivity.this.getResources().getString(R.string.dlg_msg_ride_matching_passenger_unavailable), Toast.LENGTH_SHORT).show();
                                                    AvailablePassengersActivity.this.mAdapter.addOrRemoveItemAndNotifyDataSet(rideRequestForSendingToServer);
                                            }
                                        }
                                    });
                                }
                            }
                        })
        );
    }

    /**
     * No subscribeOn or observeOn is applied, so getFull runs and reports on whatever thread its
     * own Single uses. A failure is only logged and the driver stays on this screen.
     */
    private void getAllRideObjectAndSaveIt(String rideId) {
        Log.i(TAG, "FUNCTION : getAllRideObjectAndSaveIt");
        apiDisposables.add(
                Constants.BUSINESS_DELEGATE
                        .getRidesBI()
                        .getFull(rideId)
                        .subscribeWith(new DisposableSingleObserver<RideInfo>() {
                            @Override
                            public void onSuccess(RideInfo rideInfo) {
                                Log.i(TAG, "FUNCTION : getAllRideObjectAndSaveIt => ride id => " + rideInfo.getId());
                                Log.i(TAG, "FUNCTION : getAllRideObjectAndSaveIt => ride info before saving to sharefpref => " + rideInfo.toString());
                                // The ride is stored under RIDE before the hand-over below starts
                                // OngoingService and stops matching.
                                SharedPreferencesHelper.put(
                                        AvailablePassengersActivity.this,
                                        SharedPreferencesHelper.Property.RIDE,
                                        rideInfo);
                                SharedPreferencesHelper.get(
                                        AvailablePassengersActivity.this,
                                        SharedPreferencesHelper.Property.RIDE,
                                        com.tornevo.carpino.repository.LocalModel.RideInfo.class);
                                Log.i(TAG, "FUNCTION : getAllRideObjectAndSaveIt => ride info retrieved from sharedpref => " + rideInfo.toString());
                                AvailablePassengersActivity.this.startOngoingServiceAndStopRideMatchingService(rideInfo);
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG, "FUNCTION : getAllRideObjectAndSaveIt => ERROR => " + e.toString());
                                e.printStackTrace();
                            }
                        })
        );
    }

    /**
     * OngoingService is started before RideMatchingService is stopped, and the request list is
     * cleared last. From then on showMainMapActivityIfRequestDidNotAccepted only finishes this
     * screen, because that state is the combination it checks for.
     */
    private void startOngoingServiceAndStopRideMatchingService(RideInfo rideInfo) {
        Log.i(TAG, "FUNCTION : startOngoingServiceAndStopRideMatchingService");
        OngoingService.startService(this, rideInfo);
        RideMatchingService.stopService(this);
        closeAllActivitiesAndOpenOngoingActivityAndClearRideRequestsList();
    }

    public void closeActivityAndClearRideRequestsList() {
        Log.i(TAG, "FUNCTION : closeActivityAndClearRideRequestsList");
        // rideMatchinService is set only after binding succeeds, so before that the list is not
        // cleared.
        if (rideMatchinService != null) {
            rideMatchinService.clearRideRequestsList();
        }
        MainMapActivity.showAndFinish(this);
    }

    /**
     * Dereferences rideMatchinService without a null check, so binding must have completed. The
     * service's list is cleared before OngoingActivity.showAndFinishAllActivities replaces the
     * open screens.
     */
    public void closeAllActivitiesAndOpenOngoingActivityAndClearRideRequestsList() {
        Log.i(TAG, "FUNCTION : closeAllActivitiesAndOpenOngoingActivityAndClearRideRequestsList");
        rideMatchinService.clearRideRequestsList();
        OngoingActivity.showAndFinishAllActivities(this);
    }

    /**
     * vibrate runs first inside the try, so an exception there also skips the sound. Any exception
     * from the player calls is caught and logged, for example an IOException from setDataSource or
     * prepare.
     */
    public void playRideRequestReceivedSoundAndVibrate() {
        Log.i(TAG, "FUNCTION : playRideRequestReceivedSoundAndVibrate");
        try {
            vibrate();
            if (mediaPlayer != null) {
                Log.i(TAG, "FUNCTION : playRideRequestReceivedSoundAndVibrate => mediaPlayer is not null");
                // A player that is still playing is reset, reloaded from the same raw resource
                // through an android.resource URI, prepared synchronously and started from the
                // beginning. Back-to-back requests therefore restart the sound instead of being
                // ignored.
                if (mediaPlayer.isPlaying()) {
                    Log.i(TAG, "FUNCTION : playRideRequestReceivedSoundAndVibrate => mediaPlayer is => is not null => playing");
                    mediaPlayer.reset();
                    Uri alarmMediaUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.new_ride_request_arrived);
                    mediaPlayer.setDataSource(this, alarmMediaUri);
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } else {
                    Log.i(TAG, "FUNCTION : playRideRequestReceivedSoundAndVibrate => mediaPlayer is not playing => will be start");
                    mediaPlayer.start();
                }
            } else {
                Log.e(TAG, "FUNCTION : playRideRequestReceivedSoundAndVibrate => mediaPlayer is null");
                // In this class the field is set to null only in onDestroy. The replacement uses
                // R.raw.preferred, not the sound loaded in onCreate.
                mediaPlayer = MediaPlayer.create(this, R.raw.preferred);
                mediaPlayer.start();
            }
        } catch (Exception ex) {
            Log.e(TAG, "FUNCTION : playRideRequestReceivedSoundAndVibrate => CATCH => ERROR => " + ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * Starts an ETA lookup between the two points on the io scheduler and logs the duration value
     * when it arrives. The method returns 1 at once without waiting for that result.
     */
    public Integer getETADuration(Geolocation pickupGeolocation, Geolocation dropOffGeolocation) {
        Log.i(TAG, "FUNCTION : getETADuration ");
        apiDisposables.
                add(Constants.BUSINESS_DELEGATE.getGeoComponentBI()
                        .getETADuration(pickupGeolocation, dropOffGeolocation)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .subscribeWith(new DisposableSingleObserver<EtaDuration>() {

                            @Override
                            public void onSuccess(EtaDuration etaDuration) {
                                Log.i(TAG, "FUNCTION : getETADuration => onNext => " + etaDuration.getDuration().getValue());
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG, "FUNCTION : getETADuration => ERROR => " + e.toString());
                                e.printStackTrace();
                            }
                        }));

        return 1;
    }
}
