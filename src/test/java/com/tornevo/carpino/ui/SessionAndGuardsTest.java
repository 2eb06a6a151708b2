/*
 * Checks how the app's screens react to the session, to account status, to the device's location
 * and network, and to a ride stored from an earlier run. Session cases push an error from the
 * app's own client into a screen's onFail, or start a screen after the backend has expired or used
 * up tokens. They then read the latest dialog's texts and the next started screen. Device cases
 * flip Robolectric's location provider, connectivity and permissions and watch the dialogs,
 * intent-sender requests and media players that follow. Ride cases store a server-accepted ride in
 * shared preferences and open the main map, expecting it to route to the ongoing or billing screen
 * or to clear the ride. The helpers drain Robolectric's started-activity queue and read the
 * visible dialog's views depth-first.
 */
package com.tornevo.carpino.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tornevo.carpino.Constants;
import com.tornevo.carpino.NeksoApplication;
import com.tornevo.carpino.R;
import com.tornevo.carpino.TestHost;
import com.tornevo.carpino.managers.SessionManager;
import com.tornevo.carpino.repository.LocalModel.RideInfo;
import com.tornevo.carpino.repository.LocalModel.RideStatus;
import com.tornevo.carpino.repository.LocalModel.UserStatus;
import com.tornevo.carpino.services.GeolocationPublisher;
import com.tornevo.carpino.services.OngoingService;
import com.tornevo.carpino.tools.SharedPreferencesHelper;
import com.tornevo.carpino.ui.activities.BillingActivity;
import com.tornevo.carpino.ui.activities.DefaultActivity;
import com.tornevo.carpino.ui.activities.LoginSignUpActivity;
import com.tornevo.carpino.ui.activities.MainMapActivity;
import com.tornevo.carpino.ui.activities.OngoingActivity;
import com.tornevo.carpino.ui.activities.ProfileActivity;
import com.tornevo.carpino.ui.activities.RideHistoryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import backend.Backend;
import io.reactivex.observers.TestObserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What every screen does about the session (forced logout, token renewal, account
 * status refusals), the device (location, connection) and a ride left unfinished.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionAndGuardsTest {

    private Backend backend;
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


    /**
     * A screen opened with an expired token ends on the main map. The token after renewal differs
     * from the old one and the backend maps it to the same driver.
     */
    @Test
    public void expiredTokenIsRenewedAndTheMapOpens() throws Exception {
        Backend.Driver driver = TestHost.loggedIn("09125500201");
        String expired = NeksoApplication.getCurrentToken();
        backend.expireSessions(driver.id);

        Robolectric.buildActivity(RideHistoryActivity.class).setup();

        TestHost.waitUntil("the main map", 10000, () -> startedScreen(MainMapActivity.class));
        String renewed = NeksoApplication.getCurrentToken();
        assertNotEquals(expired, renewed);
        assertEquals(driver.id, backend.authenticate(renewed));
    }

    /**
     * The refresh token is used up first, so a renewal refusal is real. The app must show the
     * invalid-session dialog, drop the token session before the tap, and open login after OK.
     */
    @Test
    public void refusedSessionRenewalLogsOut() throws Exception {
        TestHost.loggedIn("09125500202");
        MainMapActivity map = mainMap();
        // The refresh token was used up elsewhere: the server refuses to renew the session.
        backend.refresh(NeksoApplication.getRefreshToken());

        // The refusal comes from a real refreshToken call made through the app's client, so onFail
        // gets the same error type the app would meet.
        map.onFail(refusal(Constants.BUSINESS_DELEGATE.getSessionBI().refreshToken("not-a-refresh-token", "2.10.1")));

        // Idling inside the poll moves the looper clock on each check, so posted or delayed dialog
        // work gets its turn.
        TestHost.waitUntil("the invalid-session dialog", 10000, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return dialogTexts().contains(map.getString(R.string.dlg_msg_invalid_session));
        });
        assertFalse(SessionManager.hasTokenSession(map));
        tapOk();
        assertTrue(startedScreen(LoginSignUpActivity.class));
    }

    /**
     * Opening a screen with only a used-up refresh token leads to the same invalid-session dialog
     * and login screen, without any manual onFail call.
     */
    @Test
    public void expiredTokenWithAUsedRefreshTokenLogsOut() throws Exception {
        TestHost.loggedIn("09125500212");
        // The refresh token was used elsewhere: the app's token is gone (616) and its renewal refused (630).
        backend.refresh(NeksoApplication.getRefreshToken());

        Robolectric.buildActivity(RideHistoryActivity.class).setup();

        TestHost.waitUntil("the invalid-session dialog", 10000, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return dialogTexts().contains(app.getString(R.string.dlg_msg_invalid_session));
        });
        tapOk();
        assertTrue(startedScreen(LoginSignUpActivity.class));
    }

    /**
     * Each of these four statuses makes validate fail. The map then shows that status's message,
     * keeps the session after OK and starts no other screen.
     */
    @Test
    public void accountStatusRefusalsShowTheStatusDialog() throws Exception {
        Backend.Driver driver = TestHost.loggedIn("09125500203");
        MainMapActivity map = mainMap();
        // Each status name must exist in UserStatus, because statusMessage calls valueOf on it.
        String[] statuses = {"IN_REVIEW", "REJECTED", "APPROVAL_EXPIRED", "PENDING_RESIGNATION"};
        for (String status : statuses) {
            // The status is changed on the backend's driver object, so the next validate call sees
            // it.
            driver.status = status;
            map.onFail(refusal(Constants.BUSINESS_DELEGATE.getSessionBI().validate(driver.id)));
            TestHost.waitUntil("the " + status + " dialog", 5000, () -> dialogTexts().contains(statusMessage(map, status)));
            tapOk();
            assertTrue(SessionManager.hasTokenSession(map));
        }
        // Null means none of the four refusals opened a screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Each suspension status gets its own driver and map. After OK the session is gone, login
     * opens and the map finishes.
     */
    @Test
    public void suspensionRefusalsEndTheSession() throws Exception {
        for (String[] driverAndStatus : new String[][]{{"09125500204", "SUSPENDED"}, {"09125500205", "CONTROLLER_SUSPENDED"}}) {
            Backend.Driver driver = TestHost.loggedIn(driverAndStatus[0]);
            MainMapActivity map = mainMap();
            driver.status = driverAndStatus[1];

            map.onFail(refusal(Constants.BUSINESS_DELEGATE.getSessionBI().validate(driver.id)));

            TestHost.waitUntil("the suspension dialog", 5000, () -> dialogTexts().contains(statusMessage(map, driverAndStatus[1])));
            tapOk();
            TestHost.waitUntil("the login screen", 10000, () -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return startedScreen(LoginSignUpActivity.class);
            });
            assertFalse(SessionManager.hasTokenSession(map));
            assertTrue(map.isFinishing());
        }
    }


    /**
     * On a ride, turning the GPS provider off brings up the location-services dialog. Its confirm
     * button opens the system location settings.
     */
    @Test
    public void locationTurnedOffOnARideShowsTheLocationSettingsDialog() throws Exception {
        OngoingActivity ongoing = onTheRideScreen("09125500206");
        // Checked first so the later dialog must come from turning the provider off.
        assertFalse(dialogTexts().contains(ongoing.getString(R.string.dlg_msg_not_location_services)));

        locationProvider(false);

        TestHost.waitUntil("the location dialog", 5000, () -> dialogTexts().contains(ongoing.getString(R.string.dlg_msg_not_location_services)));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    /**
     * Turning location off on a ride makes the screen ask, through an intent-sender request with
     * code 0, to turn it on, and plays the high-accuracy narration. With narration off, a new
     * request is made but no sound plays.
     */
    @Test
    public void unusableLocationOnARideAsksToTurnItOnAndSaysSoUnlessNarrationIsOff() throws Exception {
        // Each created player's shadow is recorded by the listener. A copy-on-write list lets
        // played iterate while the listener may still append.
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        OngoingActivity ongoing = onTheRideScreen("09125500210");

        locationProvider(false);

        TestHost.waitUntil("the request to turn location on", 15000, () -> shadowOf(ongoing).getLastIntentSenderRequest() != null);
        assertEquals(0, shadowOf(ongoing).getLastIntentSenderRequest().requestCode);
        TestHost.waitUntil("the narration", 5000, () -> played(players, R.raw.gps_high_accuracy));
        // The driver turns location on in the dialog Play services shows.
        locationProvider(true);
        // The result is delivered with the same request code 0 after the provider is back on, so
        // the screen must not fall back to its own location dialog.
        shadowOf(ongoing).callOnActivityResult(0, Activity.RESULT_OK, null);
        assertFalse(dialogTexts().contains(ongoing.getString(R.string.dlg_msg_not_location_services)));

        SharedPreferencesHelper.put(app, SharedPreferencesHelper.Property.ENABLE_NARRATION, false);
        players.clear();
        // The earlier request object is kept so the wait below needs a new request, compared by
        // identity, not the one already there.
        Object asked = shadowOf(ongoing).getLastIntentSenderRequest();
        locationProvider(false);
        TestHost.waitUntil("the request to turn location on again", 15000, () -> shadowOf(ongoing).getLastIntentSenderRequest() != asked);
        // Gives any narration that would start half a second to do so before asserting that
        // nothing played.
        TestHost.idleFor(500);
        assertFalse(played(players, R.raw.gps_high_accuracy));
    }

    /**
     * With no active network plus a connectivity broadcast, the internet dialog appears. Restoring
     * the saved network with another broadcast makes it go.
     */
    @Test
    public void lostConnectionShowsTheInternetDialogUntilItIsBack() throws Exception {
        TestHost.loggedIn("09125500207");
        MainMapActivity map = mainMap();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved before clearing so the same network can be restored.
        NetworkInfo network = cm.getActiveNetworkInfo();

        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        TestHost.waitUntil("the internet dialog", 5000, () -> dialogTexts().contains("خطا در اتصال به شبکه"));
        shadowOf(cm).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestHost.waitUntil("the internet dialog to go", 5000, () -> !dialogTexts().contains("خطا در اتصال به شبکه"));
    }

    /**
     * With both location permissions denied, opening the map asks with REQUEST_PERMISSIONS_CODE
     * for the coarse permission only.
     */
    @Test
    public void missingLocationPermissionIsAskedForOnTheMap() throws Exception {
        TestHost.loggedIn("09125500211");
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        MainMapActivity map = mainMap();

        ShadowActivity.PermissionsRequest asked = shadowOf(map).getLastRequestedPermission();
        assertEquals(DefaultActivity.REQUEST_PERMISSIONS_CODE, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, asked.requestedPermissions);
    }


    /**
     * With a stored ride and a running service, the map sends the driver to the ongoing screen.
     * Once the service has polled, a pickup on the server plus the updated stored status sends the
     * next map to billing.
     */
    @Test
    public void storedRideResumesOnItsScreen() throws Exception {
        Backend.Driver driver = TestHost.loggedIn("09125500208");
        TestHost.locationAt(35.70, 51.40);
        RideInfo ride = storeRide(acceptedRide(driver));
        OngoingService.startService(app, ride);
        TestHost.bringUp(OngoingService.class);
        TestHost.bringUp(GeolocationPublisher.class);

        mainMap();
        assertTrue(startedScreen(OngoingActivity.class));

        // Once the service's first poll has stored the server's ride, the ride moves on there and here.
        TestHost.waitUntil("the service's first poll", 10000, () -> shadowOf(app).getBroadcastIntents().stream().anyMatch(intent ->
                "com.tornevo.carpino.carpino.intent.action.RIDE_INFO_OBJECT_UPDATED_IN_SHARED_PREFERENCES".equals(intent.getAction())));
        // The wait is for the service's broadcast before changing the ride. This way the service's
        // first poll cannot write back the older ride after the manual update.
        backend.pickup(driver.id, ride.getId());
        ride.setStatus(RideStatus.PICKUP_CONFIRMED);
        // The local copy is updated by hand, since the map decides from the stored status.
        SharedPreferencesHelper.put(app, SharedPreferencesHelper.Property.RIDE, ride);
        mainMap();
        assertTrue(startedScreen(BillingActivity.class));
    }

    /**
     * Only a stored ride, with no running service. The map starts OngoingService itself and opens
     * the ongoing screen, and later maps follow the server: a pickup leads to billing and a stored
     * PICKUP_CONFIRMED status, and completion clears the stored ride and reopens the map.
     */
    @Test
    public void afterARestartTheServerTellsWhereTheRideStands() throws Exception {
        Backend.Driver driver = TestHost.loggedIn("09125500209");
        TestHost.locationAt(35.70, 51.40);
        Backend.Ride ride = acceptedRide(driver);
        storeRide(ride);

        mainMap();
        TestHost.waitUntil("the ongoing screen", 10000, () -> startedScreen(OngoingActivity.class));
        assertTrue(shadowOf(app).getAllStartedServices().stream()
                .anyMatch(service -> OngoingService.class.getName().equals(service.getComponent().getClassName())));

        backend.pickup(driver.id, ride.id);
        mainMap();
        TestHost.waitUntil("the billing screen", 10000, () -> startedScreen(BillingActivity.class));
        assertEquals(RideStatus.PICKUP_CONFIRMED, SharedPreferencesHelper.get(app, SharedPreferencesHelper.Property.RIDE, RideInfo.class).getStatus());

        // The status is set directly on the backend record to stand for the ride being finished on
        // the server.
        backend.ride(ride.id).status = "COMPLETED";
        mainMap();
        TestHost.waitUntil("the stored ride to be cleared", 10000, () -> !SharedPreferencesHelper.has(app, SharedPreferencesHelper.Property.RIDE));
        assertTrue(startedScreen(MainMapActivity.class));
    }

    // ---------------------------------------------------------------------------------------------

    /** The driver is on an accepted ride: the app stored it, its ongoing service runs and the ride screen is up. */
    private OngoingActivity onTheRideScreen(String phone) throws Exception {
        Backend.Driver driver = TestHost.loggedIn(phone);
        TestHost.locationAt(35.70, 51.40);
        OngoingService.startService(app, storeRide(acceptedRide(driver)));
        TestHost.bringUp(OngoingService.class);
        TestHost.bringUp(GeolocationPublisher.class);
        OngoingActivity ongoing = Robolectric.buildActivity(OngoingActivity.class).setup().get();
        TestHost.idleFor(300);
        return ongoing;
    }

    /**
     * A player counts as having played if it is started, has completed, or has already been
     * released. This way a short sound that has finished is still found.
     */
    private static boolean played(List<ShadowMediaPlayer> players, int sound) {
        return players.stream().anyMatch(p -> p.getSourceResId() == sound && EnumSet.of(ShadowMediaPlayer.State.STARTED,
                ShadowMediaPlayer.State.PLAYBACK_COMPLETED, ShadowMediaPlayer.State.END).contains(p.getState()));
    }

    /**
     * Only the GPS provider is switched, and that alone must trigger the ride screen's location
     * handling.
     */
    private void locationProvider(boolean on) {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /**
     * Each call builds a new main map. The 300 ms of idling lets its start-up routing run before
     * startedScreen is checked.
     */
    private MainMapActivity mainMap() throws Exception {
        MainMapActivity map = Robolectric.buildActivity(MainMapActivity.class).setup().get();
        TestHost.idleFor(300);
        return map;
    }

    /** A ride the server offered the driver and the driver accepted. */
    private Backend.Ride acceptedRide(Backend.Driver driver) {
        Backend.Ride ride = backend.requestRide(driver.id, new Backend.Point(35.70, 51.40), "Azadi Sq",
                new Backend.Point(35.75, 51.41), "Tajrish");
        backend.accept(driver.id, ride.id, driver.id, new Backend.Point(35.70, 51.40));
        return ride;
    }

    /** The app stores the ride it is on, as after accepting it. */
    private RideInfo storeRide(Backend.Ride ride) {
        RideInfo rideInfo = Constants.BUSINESS_DELEGATE.getRidesBI().getFull(ride.id).blockingGet();
        SharedPreferencesHelper.put(app, SharedPreferencesHelper.Property.RIDE, rideInfo);
        return rideInfo;
    }

    /** The error the app's client makes of the server's refusal. */
    private static Throwable refusal(io.reactivex.Single<?> call) throws InterruptedException {
        TestObserver<?> result = call.test();
        assertTrue(result.await(10, TimeUnit.SECONDS));
        return result.errors().get(0);
    }

    /** Whether the next screen the app started is of the class (and takes it off the list). */
    private boolean startedScreen(Class<? extends Activity> screen) {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next != null && next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName());
    }

    /**
     * The second value of the pair from getStatusMessage is used as a string resource id.
     */
    private static String statusMessage(Activity activity, String status) {
        return activity.getString(ProfileActivity.getStatusMessage(UserStatus.valueOf(status)).second);
    }

    /**
     * button1 is the dialog's positive button. Idling afterwards runs the click's posted work
     * before the caller checks its effects.
     */
    private static void tapOk() {
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only the most recent dialog is read, and only while it is showing. Otherwise the list is
     * empty, which is what the wait for a closed dialog relies on.
     */
    private static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * Walks the view tree depth-first. Buttons are TextViews, so button labels are collected along
     * with messages and titles.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
