package com.tornevo.carpino.ui;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.tornevo.carpino.Constants;
import com.tornevo.carpino.R;
import com.tornevo.carpino.TestHost;
import com.tornevo.carpino.managers.SessionManager;
import com.tornevo.carpino.push.FcmInstanceIdService;
import com.tornevo.carpino.repository.LocalModel.DriverProfile;
import com.tornevo.carpino.repository.LocalModel.RideInfo;
import com.tornevo.carpino.repository.LocalModel.UserStatus;
import com.tornevo.carpino.repository.remote.MQTT.MqttManager;
import com.tornevo.carpino.services.GeolocationPublisher;
import com.tornevo.carpino.services.OngoingService;
import com.tornevo.carpino.services.RideMatchingService;
import com.tornevo.carpino.tools.SharedPreferencesHelper;
import com.tornevo.carpino.ui.activities.ChartActivity;
import com.tornevo.carpino.ui.activities.DefaultActivity;
import com.tornevo.carpino.ui.activities.DriverCreditActivity;
import com.tornevo.carpino.ui.activities.HeatMapWebViewActivity;
import com.tornevo.carpino.ui.activities.MainMapActivity;
import com.tornevo.carpino.ui.activities.OngoingActivity;
import com.tornevo.carpino.ui.activities.OtherServicesWebViewActivity;
import com.tornevo.carpino.ui.activities.ProfileActivity;
import com.tornevo.carpino.ui.activities.RideHistoryActivity;
import com.tornevo.carpino.ui.activities.SettingsActivity;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8-J13, J19: the main map goes online and offline, publishes the location, opens the side menu's screens. */
@RunWith(RobolectricTestRunner.class)
public class MainMapTest {

    private Backend backend;
    private Application app;
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();
    private final List<MqttClient> subscribers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = TestHost.backend();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The device's id, which the app uses as its MQTT client id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f0c1a2b3c4d5e6f");
        freshTapGuard();
    }

    /** The host ends the app's services and its broker connection, as when the process ends. */
    @After
    public void tearDown() throws Exception {
        for (int i = services.size() - 1; i >= 0; i--) services.get(i).destroy();
        TestHost.waitUntil("the matching service to stop", 10000, RideMatchingService::isStopped);
        MqttManager.disconnectWithOutCheckingIsConnected(app);
        for (MqttClient subscriber : subscribers) subscriber.disconnectForcibly(0, 1000);
        freshTapGuard();
    }

    /**
     * The app's double-tap guard keeps the time of the last tap in a static field, which outlives
     * a test while Robolectric starts each test's clock afresh: clear it, as a new process would.
     */
    private static void freshTapGuard() {
        ReflectionHelpers.setStaticField(DefaultActivity.class, "mLastClickTime", 0L);
    }

    // J8, J19, J12

    @Test
    public void goingOnlineShowsOnlineStateAndPublishesTheLocation() throws Exception {
        Backend.Driver driver = loggedIn("09125551801");
        locationAt(35.70, 51.40);
        List<String[]> received = subscribe("loc/drv/" + driver.id + "/#");
        MainMapActivity map = mainMap();

        goOnline(map, driver);

        assertTrue(backend.driver(driver.id).online);
        assertTrue(SharedPreferencesHelper.has(map, SharedPreferencesHelper.Property.CONFIG));
        TestHost.waitUntil("the ONLINE location", 10000, () -> received.stream().anyMatch(m ->
                m[0].startsWith("loc/drv/" + driver.id + "/online/") && m[1].contains("\"loc\":\"35.7,51.4\"")));
        int before = received.size();
        TestHost.waitUntil("the next AVAILABLE location", 10000, () -> received.subList(before, received.size()).stream()
                .anyMatch(m -> m[0].startsWith("loc/drv/" + driver.id + "/available/") && m[1].contains("\"status\":\"AVAILABLE\"")));
        assertEquals("در انتظار مسافر", text(map, R.id.tv_toolbarTitle));
        assertEquals(View.GONE, map.findViewById(R.id.viewUnavailable).getVisibility());
        TestHost.waitUntil("the connected label", 5000, () -> "وصل است".equals(text(map, R.id.connect_to_mqtt_server_tv_main_map_activity)));
        shadowOf(map).clickMenuItem(R.id.action_menu);
        assertEquals(map.getString(R.string.offline), text(map, R.id.btnSideMenuStatus));
    }

    @Test
    public void goingOnlineWithLocationOffOrAStatusNotOkShowsTheDialogInstead() throws Exception {
        Backend.Driver driver = loggedIn("09125551802");
        locationAt(35.70, 51.40);
        MainMapActivity map = mainMap();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        map.findViewById(R.id.start_work_tv_main_map_activity).performClick();
        bringUp(GeolocationPublisher.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertTrue(dialogTexts().contains(map.getString(R.string.dlg_msg_not_location_services)));
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(RideMatchingService.isStopped());

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertEquals(map.getString(R.string.dlg_msg_user_status_suspended), dialogAfterTapWith(map, UserStatus.SUSPENDED));
        assertEquals(map.getString(R.string.dlg_msg_must_complete_profile), dialogAfterTapWith(map, UserStatus.PENDING_RESIGNATION));
        assertEquals("پروفایل شما ناقص است ، آن را ویرایش کنید", ShadowToast.getTextOfLatestToast());
        assertEquals(map.getString(R.string.dlg_msg_user_status_in_review), dialogAfterTapWith(map, UserStatus.IN_REVIEW));
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(backend.driver(driver.id).online);
    }

    @Test
    public void serverRefusingToValidateEndsTheGoingOnline() throws Exception {
        Backend.Driver driver = loggedIn("09125551808");
        locationAt(35.70, 51.40);
        MainMapActivity map = mainMap();
        driver.status = "IN_REVIEW";

        startGoingOnline(map, driver);

        TestHost.waitUntil("the start-work error", 10000, () -> "خطا در شروع به کار".equals(ShadowToast.getTextOfLatestToast()));
        endStoppedServices();
        assertEquals(View.VISIBLE, map.findViewById(R.id.viewUnavailable).getVisibility());
        assertFalse(backend.driver(driver.id).online);

        Backend.Driver onRide = loggedIn("09125551809");
        Backend.Ride ride = backend.requestRide(onRide.id, new Backend.Point(35.70, 51.40), "Azadi Sq",
                new Backend.Point(35.75, 51.41), "Tajrish");
        backend.accept(onRide.id, ride.id, onRide.id, new Backend.Point(35.70, 51.40));
        MainMapActivity rideMap = mainMap();

        startGoingOnline(rideMap, onRide);

        TestHost.waitUntil("the ongoing screen", 10000, () -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && OngoingActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertEquals(ride.id, SharedPreferencesHelper.get(rideMap, SharedPreferencesHelper.Property.RIDE, RideInfo.class).getId());
        assertEquals(OngoingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    // J9

    @Test
    public void goingOfflineStopsTheServicesAndTellsTheServer() throws Exception {
        Backend.Driver driver = loggedIn("09125551803");
        locationAt(35.70, 51.40);
        MainMapActivity map = mainMap();
        goOnline(map, driver);

        shadowOf(map).clickMenuItem(R.id.action_menu);
        map.findViewById(R.id.btnSideMenuStatus).performClick();

        TestHost.waitUntil("the server to take the driver offline", 10000, () -> !backend.driver(driver.id).online);
        endStoppedServices();
        assertTrue(GeolocationPublisher.isStopped());
        TestHost.waitUntil("the request topic to be left", 10000, () -> !TestHost.broker.isSubscribed("srv/rqs/" + driver.id));
        assertEquals(View.VISIBLE, map.findViewById(R.id.viewUnavailable).getVisibility());
        assertEquals("پایان کار", text(map, R.id.tv_toolbarTitle));
    }

    @Test
    public void goingOfflineOnARideIsRefused() throws Exception {
        Backend.Driver driver = loggedIn("09125551804");
        locationAt(35.70, 51.40);
        MainMapActivity map = mainMap();
        goOnline(map, driver);
        Backend.Ride ride = backend.requestRide(driver.id, new Backend.Point(35.70, 51.40), "Azadi Sq",
                new Backend.Point(35.75, 51.41), "Tajrish");
        backend.accept(driver.id, ride.id, driver.id, new Backend.Point(35.70, 51.40));

        map.findViewById(R.id.start_work_tv_main_map_activity).performClick();

        TestHost.waitUntil("the on-a-ride message", 10000, () ->
                "شما در سفر هستید و نمیتوانید پابان کار بزنید".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(ride.id, SharedPreferencesHelper.get(map, SharedPreferencesHelper.Property.RIDE, RideInfo.class).getId());
        assertTrue(RideMatchingService.isStarted());
        assertTrue(backend.driver(driver.id).online);
    }

    // J10

    @Test
    public void resumingRefreshesTheStoredProfile() throws Exception {
        Backend.Driver driver = loggedIn("09125551805");
        driver.carInfo.category = "VIP";
        driver.firstName = "Hamid";

        MainMapActivity map = mainMap();

        TestHost.waitUntil("the refreshed profile", 10000, () -> "VIP".equals(SharedPreferencesHelper
                .get(map, SharedPreferencesHelper.Property.DRIVER_PROFILE, DriverProfile.class).getCarInfo().getCategory()));
        shadowOf(map).clickMenuItem(R.id.action_menu);
        assertEquals("Hamid Karimi", text(map, R.id.driver_name));
    }

    // J11

    @Test
    public void pendingPushTokenIsUploadedWhenTheMapOpens() throws Exception {
        Backend.Driver driver = backend.addDriver("09125551807", "Reza", "Karimi");
        Robolectric.buildService(FcmInstanceIdService.class).create().get().onTokenRefresh();
        assertTrue(SessionManager.getNeedToUpdateFcmToken(app));
        login(driver);

        MainMapActivity map = mainMap();

        TestHost.waitUntil("the token on the server", 10000, () -> backend.driver(driver.id).deviceInfo != null
                && FirebaseInstanceId.getInstance().getToken().equals(backend.driver(driver.id).deviceInfo.path("gcmtoken").asText()));
        TestHost.waitUntil("the upload to be marked done", 5000, () -> !SessionManager.getNeedToUpdateFcmToken(map));
    }

    // J13

    @Test
    public void sideMenuItemsOpenTheirScreens() throws Exception {
        loggedIn("09125551806");
        MainMapActivity map = mainMap();

        assertEquals(ProfileActivity.class.getName(), menuItem(map, R.id.btnMyAccount).getComponent().getClassName());
        assertEquals(DriverCreditActivity.class.getName(), menuItem(map, R.id.btnMyCards).getComponent().getClassName());
        assertEquals(RideHistoryActivity.class.getName(), menuItem(map, R.id.btnHistory).getComponent().getClassName());
        assertEquals(ChartActivity.class.getName(), menuItem(map, R.id.btnChart).getComponent().getClassName());
        assertEquals(HeatMapWebViewActivity.class.getName(), menuItem(map, R.id.heatmap_btn_fragment_side_menu).getComponent().getClassName());
        assertEquals(OtherServicesWebViewActivity.class.getName(), menuItem(map, R.id.drivers_club_fragment_side_menu).getComponent().getClassName());
        assertEquals("tel:02100000000", menuItem(map, R.id.btnSupport).getDataString());

        Intent settings = menuItem(map, R.id.btnSettings_fragment_side_menu);
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        SettingsActivity settingsScreen = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        SwitchCompat narration = settingsScreen.findViewById(R.id.narration_switch_settings_activity);
        assertTrue(narration.isChecked());
        narration.performClick();
        assertFalse(SharedPreferencesHelper.get(map, SharedPreferencesHelper.Property.ENABLE_NARRATION, true));
    }

    // ---------------------------------------------------------------------------------------------

    /** A driver with status OK whose session and profile are stored as after a login. */
    private Backend.Driver loggedIn(String phone) throws Exception {
        return login(backend.addDriver(phone, "Reza", "Karimi"));
    }

    private Backend.Driver login(Backend.Driver driver) throws Exception {
        TestHost.storeSession(driver);
        DriverProfile profile = Constants.BUSINESS_DELEGATE.getDriversBI().get(driver.id).blockingGet();
        SharedPreferencesHelper.put(app, SharedPreferencesHelper.Property.DRIVER_PROFILE, profile);
        SessionManager.setStatus(app, profile.getStatus());
        return driver;
    }

    private MainMapActivity mainMap() throws Exception {
        MainMapActivity map = Robolectric.buildActivity(MainMapActivity.class).setup().get();
        TestHost.idleFor(300);
        return map;
    }

    /** The platform location: GPS on, with a fix at the point. */
    private void locationAt(double lat, double lng) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(location);
    }

    /** The start-work tap: the publisher starts, the countdown runs out, the matching service validates. */
    private void goOnline(MainMapActivity map, Backend.Driver driver) throws Exception {
        startGoingOnline(map, driver);
        TestHost.waitUntil("the ride-request subscription", 20000, () -> TestHost.broker.isSubscribed("srv/rqs/" + driver.id));
    }

    private void startGoingOnline(MainMapActivity map, Backend.Driver driver) throws Exception {
        map.findViewById(R.id.start_work_tv_main_map_activity).performClick();
        bringUp(GeolocationPublisher.class);
        TestHost.waitUntil("a published location", 20000, () -> GeolocationPublisher.getLastGeolocation() != null
                && !TestHost.broker.published("loc/drv/" + driver.id + "/").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        bringUp(RideMatchingService.class);
    }

    /** Brings up the service the app started, as the host would. */
    private void bringUp(Class<? extends Service> cls) throws Exception {
        Intent[] next = new Intent[1];
        TestHost.waitUntil("the app to start " + cls.getSimpleName(), 10000, () ->
                (next[0] = shadowOf(app).getNextStartedService()) != null
                        && cls.getName().equals(next[0].getComponent().getClassName()));
        services.add(Robolectric.buildService(cls, next[0]).create().startCommand(0, 1));
    }

    /** The app stopped its services: the host ends them. */
    private void endStoppedServices() throws Exception {
        TestHost.waitUntil("the services to stop themselves", 10000, () -> services.stream()
                .allMatch(s -> shadowOf(s.get()).isStoppedBySelf()));
        for (int i = services.size() - 1; i >= 0; i--) services.get(i).destroy();
        services.clear();
        TestHost.waitUntil("the matching service to stop", 10000, RideMatchingService::isStopped);
    }

    /** A client of the broker subscribed to the filter; what it receives as {topic, payload}. */
    private List<String[]> subscribe(String filter) throws Exception {
        List<String[]> received = new CopyOnWriteArrayList<>();
        MqttClient client = new MqttClient(TestHost.broker.url(), MqttClient.generateClientId(), new MemoryPersistence());
        client.connect();
        client.subscribe(filter, (topic, message) ->
                received.add(new String[]{topic, new String(message.getPayload(), StandardCharsets.UTF_8)}));
        subscribers.add(client);
        return received;
    }

    /** Opens the side menu, taps the item and returns what the app started. */
    private Intent menuItem(MainMapActivity map, int id) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(map).clickMenuItem(R.id.action_menu);
        map.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return shadowOf(app).getNextStartedActivity();
    }

    /** Taps start work with the stored status and returns the message of the dialog shown when the countdown ends. */
    private String dialogAfterTapWith(MainMapActivity map, UserStatus status) {
        SessionManager.setStatus(map, status);
        map.findViewById(R.id.start_work_tv_main_map_activity).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.dismiss();
        return message;
    }

    private static String text(MainMapActivity map, int id) {
        return ((TextView) map.findViewById(id)).getText().toString();
    }

    private static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
