/*
 * Exercises MainMapActivity for a logged-in driver against the test backend and its message
 * broker. It covers going online and offline, refusals caused by location or status, a ride
 * already under way, profile and push-token refresh on opening, and the side menu. Each test logs
 * a driver in through TestHost, often sets a device location, and builds the map with mainMap. It
 * then polls the backend, broker messages, stored preferences, toasts and the application's
 * started intents and services. Timed behaviour such as the start-work countdown is moved on by
 * idling the main looper. setUp and tearDown bracket every test through TestHost.
 */
package com.tornevo.carpino.ui;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.tornevo.carpino.R;
import com.tornevo.carpino.TestHost;
import com.tornevo.carpino.managers.SessionManager;
import com.tornevo.carpino.push.FcmInstanceIdService;
import com.tornevo.carpino.repository.LocalModel.DriverProfile;
import com.tornevo.carpino.repository.LocalModel.RideInfo;
import com.tornevo.carpino.repository.LocalModel.UserStatus;
import com.tornevo.carpino.services.GeolocationPublisher;
import com.tornevo.carpino.services.OngoingService;
import com.tornevo.carpino.services.RideMatchingService;
import com.tornevo.carpino.tools.SharedPreferencesHelper;
import com.tornevo.carpino.ui.activities.ChartActivity;
import com.tornevo.carpino.ui.activities.DriverCreditActivity;
import com.tornevo.carpino.ui.activities.HeatMapWebViewActivity;
import com.tornevo.carpino.ui.activities.MainMapActivity;
import com.tornevo.carpino.ui.activities.OngoingActivity;
import com.tornevo.carpino.ui.activities.OtherServicesWebViewActivity;
import com.tornevo.carpino.ui.activities.ProfileActivity;
import com.tornevo.carpino.ui.activities.RideHistoryActivity;
import com.tornevo.carpino.ui.activities.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main map goes online and offline, publishes the location, opens the side menu's screens. */
@RunWith(RobolectricTestRunner.class)
public class MainMapTest {

    private Backend backend;
    /**
     * Robolectric's application, used to read the services and activities the map started.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = TestHost.backend();
        app = RuntimeEnvironment.getApplication();
        TestHost.device();
    }

    @After
    public void tearDown() throws Exception {
        TestHost.endApp();
    }


    @Test
    public void goingOnlineShowsOnlineStateAndPublishesTheLocation() throws Exception {
        Backend.Driver driver = TestHost.loggedIn("09125551801");
        TestHost.locationAt(35.70, 51.40);
        // The trailing # subscribes to every topic under the driver's location prefix. Each
        // element holds a topic in [0] and a payload in [1].
        List<String[]> received = TestHost.subscribe("loc/drv/" + driver.id + "/#");
        MainMapActivity map = mainMap();

        TestHost.goOnline(map, driver);

        // After going online, the backend marks the driver online and the app has stored a config.
        assertTrue(backend.driver(driver.id).online);
        assertTrue(SharedPreferencesHelper.has(map, SharedPreferencesHelper.Property.CONFIG));
        // Coordinates set as 35.70, 51.40 must appear in the payload as "35.7,51.4" under an
        // online topic.
        TestHost.waitUntil("the ONLINE location", 10000, () -> received.stream().anyMatch(m ->
                m[0].startsWith("loc/drv/" + driver.id + "/online/") && m[1].contains("\"loc\":\"35.7,51.4\"")));
        // Only messages after the current count are searched, so the AVAILABLE message must be a
        // later publish, not the first.
        int before = received.size();
        TestHost.waitUntil("the next AVAILABLE location", 10000, () -> received.subList(before, received.size()).stream()
                .anyMatch(m -> m[0].startsWith("loc/drv/" + driver.id + "/available/") && m[1].contains("\"status\":\"AVAILABLE\"")));
        assertEquals("در انتظار مسافر", text(map, R.id.tv_toolbarTitle));
        assertEquals(View.GONE, map.findViewById(R.id.viewUnavailable).getVisibility());
        TestHost.waitUntil("the connected label", 5000, () -> "وصل است".equals(text(map, R.id.connect_to_mqtt_server_tv_main_map_activity)));
        shadowOf(map).clickMenuItem(R.id.action_menu);
        // Once the driver is online, the side menu's status button must offer going offline.
        assertEquals(map.getString(R.string.offline), text(map, R.id.btnSideMenuStatus));
    }

    @Test
    public void goingOnlineWithLocationOffOrAStatusNotOkShowsTheDialogInstead() throws Exception {
        Backend.Driver driver = TestHost.loggedIn("09125551802");
        TestHost.locationAt(35.70, 51.40);
        MainMapActivity map = mainMap();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is turned off before the tap so the start-work check fails on location.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        map.findViewById(R.id.start_work_tv_main_map_activity).performClick();
        TestHost.bringUp(GeolocationPublisher.class);
        // The 10 s idle lets the start-work countdown end and its checks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertTrue(TestHost.dialogTexts().contains(map.getString(R.string.dlg_msg_not_location_services)));
        // No service was queued and ride matching stays stopped, so the refusal happened before
        // any work began.
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(RideMatchingService.isStopped());

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With GPS back on, only the stored status decides. Each status gives its own dialog, and
        // PENDING_RESIGNATION also leaves a toast about the incomplete profile.
        assertEquals(map.getString(R.string.dlg_msg_user_status_suspended), dialogAfterTapWith(map, UserStatus.SUSPENDED));
        assertEquals(map.getString(R.string.dlg_msg_must_complete_profile), dialogAfterTapWith(map, UserStatus.PENDING_RESIGNATION));
        assertEquals("پروفایل شما ناقص است ، آن را ویرایش کنید", ShadowToast.getTextOfLatestToast());
        assertEquals(map.getString(R.string.dlg_msg_user_status_in_review), dialogAfterTapWith(map, UserStatus.IN_REVIEW));
        // Across all the refusals, no service started and the backend never saw the driver online.
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(backend.driver(driver.id).online);
    }

    @Test
    public void goingOnlineWithLocationOffStopsPublishingTheLocation() throws Exception {
        TestHost.loggedIn("09125551810");
        TestHost.locationAt(35.70, 51.40);
        MainMapActivity map = mainMap();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        map.findViewById(R.id.start_work_tv_main_map_activity).performClick();
        GeolocationPublisher publisher = TestHost.bringUp(GeolocationPublisher.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        // With location off, the publisher ends itself instead of publishing.
        assertTrue(shadowOf(publisher).isStoppedBySelf());
    }

    @Test
    public void serverRefusingToValidateEndsTheGoingOnline() throws Exception {
        Backend.Driver driver = TestHost.loggedIn("09125551808");
        TestHost.locationAt(35.70, 51.40);
        MainMapActivity map = mainMap();
        // The status changes on the backend only, after the map opened, so the refusal must come
        // from the server.
        driver.status = "IN_REVIEW";

        TestHost.startGoingOnline(map, driver);

        TestHost.waitUntil("the start-work error", 10000, () -> "خطا در شروع به کار".equals(ShadowToast.getTextOfLatestToast()));
        TestHost.endStoppedServices();
        // The unavailable view is shown again and the backend keeps the driver offline, so the
        // failed attempt is fully undone.
        assertEquals(View.VISIBLE, map.findViewById(R.id.viewUnavailable).getVisibility());
        assertFalse(backend.driver(driver.id).online);

        Backend.Driver onRide = TestHost.loggedIn("09125551809");
        Backend.Ride ride = backend.requestRide(onRide.id, new Backend.Point(35.70, 51.40), "Azadi Sq",
                new Backend.Point(35.75, 51.41), "Tajrish");
        // The second driver has an accepted ride, so going online must resume that ride instead of
        // waiting for requests.
        backend.accept(onRide.id, ride.id, onRide.id, new Backend.Point(35.70, 51.40));
        MainMapActivity rideMap = mainMap();

        TestHost.startGoingOnline(rideMap, onRide);

        // Each poll removes one intent, so other starts are skipped until OngoingActivity appears.
        TestHost.waitUntil("the ongoing screen", 10000, () -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && OngoingActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertEquals(ride.id, SharedPreferencesHelper.get(rideMap, SharedPreferencesHelper.Property.RIDE, RideInfo.class).getId());
        // The ride is stored locally and OngoingService is the service started for it.
        assertEquals(OngoingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }


    @Test
    public void goingOfflineStopsTheServicesAndTellsTheServer() throws Exception {
        Backend.Driver driver = TestHost.loggedIn("09125551803");
        TestHost.locationAt(35.70, 51.40);
        MainMapActivity map = mainMap();
        TestHost.goOnline(map, driver);

        shadowOf(map).clickMenuItem(R.id.action_menu);
        // Opening the menu first is needed because the status button lives in the side menu.
        map.findViewById(R.id.btnSideMenuStatus).performClick();

        TestHost.waitUntil("the server to take the driver offline", 10000, () -> !backend.driver(driver.id).online);
        TestHost.endStoppedServices();
        assertTrue(GeolocationPublisher.isStopped());
        // Leaving the driver's request topic on the broker is the sign that matching ended.
        TestHost.waitUntil("the request topic to be left", 10000, () -> !TestHost.broker.isSubscribed("srv/rqs/" + driver.id));
        assertEquals(View.VISIBLE, map.findViewById(R.id.viewUnavailable).getVisibility());
        assertEquals("پایان کار", text(map, R.id.tv_toolbarTitle));
    }

    @Test
    public void goingOfflineOnARideIsRefused() throws Exception {
        Backend.Driver driver = TestHost.loggedIn("09125551804");
        TestHost.locationAt(35.70, 51.40);
        MainMapActivity map = mainMap();
        TestHost.goOnline(map, driver);
        Backend.Ride ride = backend.requestRide(driver.id, new Backend.Point(35.70, 51.40), "Azadi Sq",
                new Backend.Point(35.75, 51.41), "Tajrish");
        backend.accept(driver.id, ride.id, driver.id, new Backend.Point(35.70, 51.40));

        // During a ride, the start-work button must refuse to go offline. It must show the toast
        // and keep the stored ride, the running matching service and the backend's online flag.
        map.findViewById(R.id.start_work_tv_main_map_activity).performClick();

        TestHost.waitUntil("the on-a-ride message", 10000, () ->
                "شما در سفر هستید و نمیتوانید پابان کار بزنید".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(ride.id, SharedPreferencesHelper.get(map, SharedPreferencesHelper.Property.RIDE, RideInfo.class).getId());
        assertTrue(RideMatchingService.isStarted());
        assertTrue(backend.driver(driver.id).online);
    }


    @Test
    public void resumingRefreshesTheStoredProfile() throws Exception {
        Backend.Driver driver = TestHost.loggedIn("09125551805");
        // The profile changes on the backend before the map opens, so the stored profile and the
        // menu name can only change through the refresh.
        driver.carInfo.category = "VIP";
        driver.firstName = "Hamid";

        MainMapActivity map = mainMap();

        // The stored profile is replaced asynchronously, so the new category is polled for.
        TestHost.waitUntil("the refreshed profile", 10000, () -> "VIP".equals(SharedPreferencesHelper
                .get(map, SharedPreferencesHelper.Property.DRIVER_PROFILE, DriverProfile.class).getCarInfo().getCategory()));
        shadowOf(map).clickMenuItem(R.id.action_menu);
        assertEquals("Hamid Karimi", text(map, R.id.driver_name));
    }


    @Test
    public void pendingPushTokenIsUploadedWhenTheMapOpens() throws Exception {
        Backend.Driver driver = backend.addDriver("09125551807", "Reza", "Karimi");
        // A new push token, handled by FcmInstanceIdService before login, leaves an upload pending
        // for the map to perform.
        TestHost.newPushToken();
        TestHost.bringUp(FcmInstanceIdService.class);
        assertTrue(SessionManager.getNeedToUpdateFcmToken(app));
        TestHost.login(driver);

        MainMapActivity map = mainMap();

        // The token must reach the backend under deviceInfo's gcmtoken, and only then is the
        // pending flag cleared.
        TestHost.waitUntil("the token on the server", 10000, () -> backend.driver(driver.id).deviceInfo != null
                && FirebaseInstanceId.getInstance().getToken().equals(backend.driver(driver.id).deviceInfo.path("gcmtoken").asText()));
        TestHost.waitUntil("the upload to be marked done", 5000, () -> !SessionManager.getNeedToUpdateFcmToken(map));
    }


    @Test
    public void sideMenuItemsOpenTheirScreens() throws Exception {
        // No location is set because the menu items need only a logged-in driver.
        TestHost.loggedIn("09125551806");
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
        // Building Settings from the menu's own intent checks the screen as the app opens it.
        SettingsActivity settingsScreen = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        SwitchCompat narration = settingsScreen.findViewById(R.id.narration_switch_settings_activity);
        assertTrue(narration.isChecked());
        narration.performClick();
        // get is called with a default of true, so a false result shows the click actually wrote
        // the setting.
        assertFalse(SharedPreferencesHelper.get(map, SharedPreferencesHelper.Property.ENABLE_NARRATION, true));
    }

    // ---------------------------------------------------------------------------------------------

    private MainMapActivity mainMap() throws Exception {
        MainMapActivity map = Robolectric.buildActivity(MainMapActivity.class).setup().get();
        // Lets the map's posted start-up work run before the test acts.
        TestHost.idleFor(300);
        return map;
    }

    /** Opens the side menu, taps the item and returns what the app started. */
    private Intent menuItem(MainMapActivity map, int id) throws Exception {
        // Advancing two seconds before each open spaces repeated calls apart within one test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(map).clickMenuItem(R.id.action_menu);
        map.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Consumes the started intent, so the next call sees only its own.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Taps start work with the stored status and returns the message of the dialog shown when the countdown ends. */
    private String dialogAfterTapWith(MainMapActivity map, UserStatus status) {
        // The status is written locally, where the start-work check reads it.
        SessionManager.setStatus(map, status);
        map.findViewById(R.id.start_work_tv_main_map_activity).performClick();
        // The 10 s idle lets the countdown end and its dialog appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // Dismissed so the next tap starts with no dialog open.
        dialog.dismiss();
        return message;
    }

    private static String text(MainMapActivity map, int id) {
        return ((TextView) map.findViewById(id)).getText().toString();
    }
}
