package com.tornevo.carpino;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.google.firebase.iid.FirebaseInstanceId;
import com.tornevo.carpino.managers.SessionManager;
import com.tornevo.carpino.push.FcmService;
import com.tornevo.carpino.repository.LocalModel.DriverProfile;
import com.tornevo.carpino.repository.remote.MQTT.MqttManager;
import com.tornevo.carpino.services.GeolocationPublisher;
import com.tornevo.carpino.services.OngoingService;
import com.tornevo.carpino.services.RideMatchingService;
import com.tornevo.carpino.tools.SharedPreferencesHelper;
import com.tornevo.carpino.ui.activities.DefaultActivity;
import com.tornevo.carpino.ui.activities.MainMapActivity;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.BackendServer;
import backend.Broker;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the app runs against in tests and in the start: the stand-in backend and broker on this
 * machine (started once per JVM; the app's settings point at them), and helpers that let the main
 * looper run while the app's background work goes on.
 */
public final class TestHost {

    public static BackendServer server;
    public static Broker broker;

    private TestHost() {
    }

    public static synchronized Backend backend() throws Exception {
        // The servers start only once per JVM. Later calls reuse them, and synchronized keeps two
        // threads from both starting them.
        if (server == null) {
            // Port 0 lets the system pick a free port. The broker starts first because the server
            // attaches to it.
            broker = Broker.start(0);
            server = BackendServer.start(0);
            server.attach(broker);
            // These must be set before app code reads them. WebViewProfileActivity.getWebUrl, for
            // example, falls back to its string resource when its property is unset.
            System.setProperty("carpino.api.url", server.baseUrl());
            System.setProperty("carpino.mqtt.url", broker.url());
            System.setProperty("carpino.web.url", server.baseUrl());
        }
        return server.backend();
    }

    /** Runs the main looper until the condition holds; fails after the timeout. */
    public static void waitUntil(String what, long timeoutMs, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        // The condition is checked before the first idle, so a condition that already holds
        // returns at once. The timeout is only checked between rounds, so a wait can run past it
        // by one round.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            // The 20 ms pause gives the app's background threads time to make progress.
            Thread.sleep(20);
        }
    }

    /**
     * Runs the step as on a device, where an exception the app leaves uncaught on the main thread
     * ends the app: here it fails the test (Robolectric's main thread only prints it).
     */
    public static <T> T noCrash(Callable<T> step) throws Exception {
        // Only the calling thread's handler is replaced.
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler host = main.getUncaughtExceptionHandler();
        main.setUncaughtExceptionHandler((thread, e) -> {
            throw new AssertionError("the app crashed", e);
        });
        try {
            return step.call();
        } finally {
            // The previous handler is restored even when the step throws.
            main.setUncaughtExceptionHandler(host);
        }
    }

    /** Lets the main looper run for a while. */
    public static void idleFor(long ms) throws InterruptedException {
        // Time here is wall-clock time. idle() runs what is due on the main looper without moving
        // Robolectric's clock.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Stores a fresh session of the driver as the app keeps it after a login. */
    public static void storeSession(Backend.Driver driver) throws Exception {
        backend().sendActivationCode(driver.phone);
        // The activation code is read straight from the backend, with no SMS involved.
        Backend.Session session = backend().login(driver.phone, backend().smsCode(driver.phone));
        // The token is stored with its "Bearer " prefix, as the app keeps it.
        // WebViewProfileActivity.getProfileUrl strips that prefix.
        NeksoApplication.setCurrentToken("Bearer " + session.token);
        NeksoApplication.setRefreshToken(session.refresh_token);
        NeksoApplication.setUserId(session.id);
    }

    /** Waits for the next screen the app starts and brings it up. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T nextScreen(Class<T> expected, long timeoutMs) throws Exception {
        Intent[] next = new Intent[1];
        // Started activities that do not match are taken off the queue while waiting and are lost.
        waitUntil("a screen " + expected.getSimpleName(), timeoutMs, () ->
                (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                        && next[0].getComponent() != null
                        && next[0].getComponent().getClassName().equals(expected.getName()));
        ActivityController<T> controller = (ActivityController<T>) Robolectric.buildActivity(expected, next[0]);
        return controller.setup().get();
    }

    // ---------------------------------------------------------------------------------------------
    // The device, the logged-in driver and the app's services, as the host provides them.

    private static final List<ServiceController<? extends Service>> services = new ArrayList<>();
    private static final List<MqttClient> subscribers = new ArrayList<>();

    /**
     * The device: location permission granted, an Android id (the app's MQTT client id), a fresh
     * tap guard, and a media player that plays the app's sounds (each one second long).
     */
    public static void device() {
        Application app = RuntimeEnvironment.getApplication();
        // Every sound reports a duration of 1000 ms and is prepared with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A fixed id gives a fixed MQTT client id and push token for every test.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f0c1a2b3c4d5e6f");
        freshTapGuard();
    }

    /**
     * The app's double-tap guard keeps the time of the last tap in a static field, which outlives
     * a test while Robolectric starts each test's clock afresh: clear it, as a new process would.
     * ButterKnife's click debouncing turns clicks back on from a main-looper task, which Robolectric
     * drops when a test ends: turn them on, as that task would.
     */
    public static void freshTapGuard() {
        // These fields are set by name through reflection. Renaming either field breaks this call
        // at run time.
        ReflectionHelpers.setStaticField(DefaultActivity.class, "mLastClickTime", 0L);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    /** A driver with status OK whose session and profile are stored as after a login. */
    public static Backend.Driver loggedIn(String phone) throws Exception {
        return login(backend().addDriver(phone, "Reza", "Karimi"));
    }

    public static Backend.Driver login(Backend.Driver driver) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        storeSession(driver);
        DriverProfile profile = Constants.BUSINESS_DELEGATE.getDriversBI().get(driver.id).blockingGet();
        SharedPreferencesHelper.put(app, SharedPreferencesHelper.Property.DRIVER_PROFILE, profile);
        SessionManager.setStatus(app, profile.getStatus());
        return driver;
    }

    /** Firebase hands the install's new push token to the app's messaging service, as firebase-messaging does. */
    public static void newPushToken() {
        // Each call creates a new FcmService. The token is null unless device() has set an Android
        // id.
        Robolectric.buildService(FcmService.class).create().get().onNewToken(FirebaseInstanceId.getInstance().getToken());
    }

    /** The platform location: GPS on, with a fix at the point. */
    public static void locationAt(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // 5 m accuracy and the current time, so the fix is fresh and precise.
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        // The fix becomes the GPS last known location, which ShadowFusedLocationFix emits.
        shadowOf(lm).simulateLocation(location);
    }

    /** Brings up the service the app started, as the host would, and hands its binder to the app's binds. */
    public static <T extends Service> T bringUp(Class<T> cls) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // As on a device, unbinding does not report the service as disconnected.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        Intent[] next = new Intent[1];
        waitUntil("the app to start " + cls.getSimpleName(), 10000, () ->
                (next[0] = shadowOf(app).getNextStartedService()) != null
                        && cls.getName().equals(next[0].getComponent().getClassName()));
        // Start flags 0 and start id 1, as for the first start of the service.
        ServiceController<T> controller = Robolectric.buildService(cls, next[0]).create().startCommand(0, 1);
        services.add(controller);
        // Binds whose intent matches Intent(app, cls) receive this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, cls),
                new ComponentName(app, cls), controller.get().onBind(next[0]));
        return controller.get();
    }

    /** The app stopped its services: the host ends them. */
    public static void endStoppedServices() throws Exception {
        // Waits until every service brought up has called stopSelf, then destroys them.
        waitUntil("the services to stop themselves", 10000, () -> services.stream()
                .allMatch(s -> shadowOf(s.get()).isStoppedBySelf()));
        endServices();
    }

    /** The host ends the app's services, its broker connection and the test's broker clients, as when the process ends. */
    public static void endApp() throws Exception {
        // The services end first, then the app's broker connection, then the test's own clients.
        endServices();
        MqttManager.disconnectWithOutCheckingIsConnected(RuntimeEnvironment.getApplication());
        // No quiesce time, and a 1000 ms limit for the disconnect.
        for (MqttClient subscriber : subscribers) subscriber.disconnectForcibly(0, 1000);
        subscribers.clear();
        freshTapGuard();
    }

    private static void endServices() throws Exception {
        // Services are destroyed in reverse order, so the last one brought up ends first.
        for (int i = services.size() - 1; i >= 0; i--) services.get(i).destroy();
        services.clear();
        waitUntil("the matching service to stop", 10000, RideMatchingService::isStopped);
        // The ongoing service's stop ends once the broker confirms it left the ride's topic.
        waitUntil("the ongoing service to stop", 10000, OngoingService::isStopped);
    }

    /** A client of the broker subscribed to the filter; what it receives as {topic, payload}. */
    public static List<String[]> subscribe(String filter) throws Exception {
        List<String[]> received = new CopyOnWriteArrayList<>();
        // A random client id keeps this client from colliding with the app's client id. Under
        // MQTT, a second connection with the same id disconnects the first.
        MqttClient client = new MqttClient(broker.url(), MqttClient.generateClientId(), new MemoryPersistence());
        client.connect();
        // The callback runs on the MQTT client's thread while the test reads the list, hence the
        // CopyOnWriteArrayList.
        client.subscribe(filter, (topic, message) ->
                received.add(new String[]{topic, new String(message.getPayload(), StandardCharsets.UTF_8)}));
        subscribers.add(client);
        return received;
    }

    /** The start-work tap on the main map, until the app listens for the driver's ride requests. */
    public static void goOnline(MainMapActivity map, Backend.Driver driver) throws Exception {
        startGoingOnline(map, driver);
        // Waits until the broker sees the matching service subscribed to srv/rqs/<driver id>.
        waitUntil("the ride-request subscription", 20000, () -> broker.isSubscribed("srv/rqs/" + driver.id));
    }

    /** The start-work tap: the publisher starts, the countdown runs out, the matching service validates. */
    public static void startGoingOnline(MainMapActivity map, Backend.Driver driver) throws Exception {
        map.findViewById(R.id.start_work_tv_main_map_activity).performClick();
        bringUp(GeolocationPublisher.class);
        waitUntil("a published location", 20000, () -> GeolocationPublisher.getLastGeolocation() != null
                && !broker.published("loc/drv/" + driver.id + "/").isEmpty());
        // Advances the looper clock by 10 s without waiting in real time, which lets the countdown
        // run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        bringUp(RideMatchingService.class);
    }

    /** Presses the view, keeps the finger on it for the time, lifts it. */
    public static void hold(View view, long ms) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        // Both events share one down time. The point (1,1) lies inside the view.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idleFor(ms);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs the click that is posted when the finger lifts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the dialog on screen (none when no dialog shows). */
    public static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is read, and only while it is showing. Empty texts are included.
        if (dialog != null && dialog.isShowing()) collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    /** The view of the dialog on screen that shows the text. */
    public static View dialogView(String text) {
        List<View> found = new ArrayList<>();
        // Expects a dialog to be showing that contains the text. Otherwise this throws.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text, found);
        // Returns the first match in depth-first order.
        return found.get(0);
    }

    private static void collect(View view, List<String> texts) {
        // Hidden views and empty texts are included, unlike StartApp.dump.
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }

    private static void find(View view, String text, List<View> found) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) found.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), text, found);
    }
}
