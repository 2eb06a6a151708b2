/*
 * Robolectric tests that hand FCM data messages straight to FcmService.onMessageReceived and check
 * how the app reacts: dialogs, the stored ride, stopped or self-stopped services, started screens
 * and the session state in SessionManager. Each test starts from a fresh TestHost backend and
 * device in setUp and ends the app in tearDown. The ride tests first call onRide, which creates
 * and accepts a ride on the backend, stores the fetched RideInfo under the RIDE preference and
 * brings up OngoingService and GeolocationPublisher, so pushes arrive while a ride is running.
 * Messages are built with data from alternating key/value strings, and push creates a new
 * FcmService for every message.
 */
package com.tornevo.carpino.push;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.tornevo.carpino.Constants;
import com.tornevo.carpino.R;
import com.tornevo.carpino.TestHost;
import com.tornevo.carpino.managers.SessionManager;
import com.tornevo.carpino.repository.LocalModel.RideInfo;
import com.tornevo.carpino.repository.LocalModel.UserStatus;
import com.tornevo.carpino.services.GeolocationPublisher;
import com.tornevo.carpino.services.OngoingService;
import com.tornevo.carpino.tools.SharedPreferencesHelper;
import com.tornevo.carpino.ui.activities.LandingPage;
import com.tornevo.carpino.ui.activities.LoginSignUpActivity;
import com.tornevo.carpino.ui.activities.MainMapActivity;
import com.tornevo.carpino.ui.activities.OngoingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages handed to the app's messaging service, and push-token registration. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Backend backend;
    private Application app;
    /**
     * Set only by onRide; only the second test reads it, to check that the ride's service stopped
     * itself, and it stays null in tests with no ride.
     */
    private OngoingService rideService;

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
    public void cancellationOfTheCurrentRideShowsTheCancelledDialogAndEndsTheRide() throws Exception {
        Backend.Driver driver = TestHost.loggedIn("09125500101");
        Backend.Ride ride = onRide(driver);
        // The ride screen must exist before the pushes so the test can later check that it is
        // finishing.
        OngoingActivity ongoing = Robolectric.buildActivity(OngoingActivity.class).setup().get();
        TestHost.idleFor(300);

        // Neither of these two pushes may act: the first names another ride and the second has a
        // reason value the app does not accept. After 1000 ms of idling, the test requires that no
        // cancelled dialog appeared and that OngoingService still reports started.
        push(data("category", "RIDE_STATUS_CHANGED", "currentStatus", "CANCELLED", "reason", "NONE", "rideId", "ride-of-another-driver"));
        push(data("category", "RIDE_STATUS_CHANGED", "currentStatus", "CANCELLED", "reason", "NO_SUCH_REASON", "rideId", ride.id));
        TestHost.idleFor(1000);
        assertFalse(TestHost.dialogTexts().contains("سفر کنسل شد !"));
        assertTrue(OngoingService.isStarted());

        // Only this push matches the current ride and carries reason NONE, so only this one should
        // bring up the cancelled dialog.
        push(data("category", "RIDE_STATUS_CHANGED", "currentStatus", "CANCELLED", "reason", "NONE", "rideId", ride.id));

        TestHost.waitUntil("the cancelled dialog", 10000, () -> TestHost.dialogTexts().contains("سفر کنسل شد !"));
        // Confirming the dialog is what ends the ride: the stored RIDE preference is gone, a stop
        // of OngoingService is recorded, the main map is started and the ride screen finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertFalse(SharedPreferencesHelper.has(ongoing, SharedPreferencesHelper.Property.RIDE));
        // getNextStoppedService and getNextStartedActivity each take the oldest entry from
        // Robolectric's record, so these checks expect those two to be the first recorded.
        assertEquals(OngoingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(MainMapActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ongoing.isFinishing());
    }

    @Test
    public void otherEventsOfTheCurrentRideReachTheRideScreen() throws Exception {
        Backend.Driver driver = TestHost.loggedIn("09125500104");
        Backend.Ride ride = onRide(driver);
        OngoingActivity ongoing = Robolectric.buildActivity(OngoingActivity.class).setup().get();
        TestHost.idleFor(300);

        push(data("category", "RIDE_NOTIFICATION", "rideId", ride.id, "notification", "CUSTOM_MESSAGE", "message", "جلوی در منتظرم"));
        TestHost.waitUntil("the passenger's message", 5000, () -> TestHost.dialogTexts().contains("جلوی در منتظرم"));

        push(data("category", "CANCELLATION_ALERT", "rideId", ride.id));
        TestHost.waitUntil("the cancellation warning", 5000, () -> TestHost.dialogTexts().contains("اخطار !"));

        // A SUSPENDED status during a ride is stored but keeps the token session, unlike the same
        // push off a ride in the next test, which leads to the login screen.
        push(data("category", "USER_STATUS_CHANGED", "status", "SUSPENDED"));
        TestHost.idleFor(500);
        assertEquals(UserStatus.SUSPENDED, SessionManager.getStatus(app));
        assertTrue(SessionManager.hasTokenSession(app));

        // AUTO_COMPLETED is sent last because it clears the stored ride and makes rideService stop
        // itself, which ends the ride the earlier pushes relied on.
        push(data("category", "AUTO_COMPLETED", "rideId", ride.id));
        TestHost.waitUntil("the ride-ended dialog", 5000, () -> TestHost.dialogTexts().contains("سفر به پایان رسید"));
        assertFalse(SharedPreferencesHelper.has(ongoing, SharedPreferencesHelper.Property.RIDE));
        TestHost.waitUntil("the ride's service to stop itself", 5000, () -> shadowOf(rideService).isStoppedBySelf());
    }

    @Test
    public void sessionPushesOffARideSendTheDriverToLogin() throws Exception {
        TestHost.loggedIn("09125500102");
        MainMapActivity map = mainMap();
        // IN_REVIEW only updates the stored status and keeps the session, so the screen stays
        // until INVALIDATE_SESSION arrives.
        push(data("category", "USER_STATUS_CHANGED", "status", "IN_REVIEW"));
        TestHost.idleFor(500);
        assertEquals(UserStatus.IN_REVIEW, SessionManager.getStatus(app));
        assertTrue(SessionManager.hasTokenSession(app));

        push(data("category", "INVALIDATE_SESSION"));

        waitForLogin(map);

        // A second driver logs in on the same app to show that SUSPENDED off a ride leads to login
        // as well.
        TestHost.loggedIn("09125500105");
        MainMapActivity suspendedMap = mainMap();

        push(data("category", "USER_STATUS_CHANGED", "status", "SUSPENDED"));

        waitForLogin(suspendedMap);
    }

    @Test
    public void campaignOpensTheLandingPage() throws Exception {
        // This message uses capitalised keys and a Campaign category, unlike the other pushes; its
        // image URL points at the test server so the picture can load.
        push(data("Category", "Campaign", "Title", "جایزه هفته", "Text", "با ده سفر در هفته جایزه بگیرید",
                "Image_URL", TestHost.server.baseUrl() + "pictures/campaign"));

        LandingPage page = TestHost.nextScreen(LandingPage.class, 5000);
        assertEquals("جایزه هفته", ((TextView) page.findViewById(R.id.title_tv_landing_page_activity)).getText().toString());
        assertEquals("با ده سفر در هفته جایزه بگیرید", ((TextView) page.findViewById(R.id.body_tv_landing_page_activity)).getText().toString());
        page.findViewById(R.id.toolbar_back_press_iv).performClick();
        assertTrue(page.isFinishing());
        // The back button must finish the landing page without opening any other screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }


    @Test
    public void newTokenIsSentToTheServerWhenLoggedIn() throws Exception {
        Backend.Driver driver = TestHost.loggedIn("09125500103");

        // The token is rotated after login, so the service must upload it for a session that
        // already exists.
        TestHost.newPushToken();
        TestHost.bringUp(FcmInstanceIdService.class);

        String token = FirebaseInstanceId.getInstance().getToken();
        // The new token is first saved locally, then sent to the backend as deviceInfo.gcmtoken,
        // and only after that is the need-to-update flag cleared.
        assertEquals(token, SessionManager.getGCMToken(app));
        TestHost.waitUntil("the token on the server", 10000, () -> backend.driver(driver.id).deviceInfo != null
                && token.equals(backend.driver(driver.id).deviceInfo.path("gcmtoken").asText()));
        TestHost.waitUntil("the upload to be marked done", 5000, () -> !SessionManager.getNeedToUpdateFcmToken(app));
    }

    // ---------------------------------------------------------------------------------------------

    private MainMapActivity mainMap() throws Exception {
        MainMapActivity map = Robolectric.buildActivity(MainMapActivity.class).setup().get();
        TestHost.idleFor(300);
        return map;
    }

    /** The app ends the session and opens the login screen. */
    private void waitForLogin(MainMapActivity screen) throws Exception {
        TestHost.waitUntil("the login screen", 10000, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && LoginSignUpActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertFalse(SessionManager.hasTokenSession(screen));
        assertTrue(screen.isFinishing());
    }

    /** The driver has accepted a ride: the app stored it and its ongoing service runs. */
    private Backend.Ride onRide(Backend.Driver driver) throws Exception {
        TestHost.locationAt(35.70, 51.40);
        Backend.Ride ride = backend.requestRide(driver.id, new Backend.Point(35.70, 51.40), "Azadi Sq",
                new Backend.Point(35.75, 51.41), "Tajrish");
        backend.accept(driver.id, ride.id, driver.id, new Backend.Point(35.70, 51.40));
        RideInfo rideInfo = Constants.BUSINESS_DELEGATE.getRidesBI().getFull(ride.id).blockingGet();
        SharedPreferencesHelper.put(app, SharedPreferencesHelper.Property.RIDE, rideInfo);
        OngoingService.startService(app, rideInfo);
        // The ride's service is kept in a field so otherEventsOfTheCurrentRideReachTheRideScreen
        // can check that it stopped itself.
        rideService = TestHost.bringUp(OngoingService.class);
        TestHost.bringUp(GeolocationPublisher.class);
        return ride;
    }

    /** FCM hands a data message to the app's messaging service. */
    private static void push(Map<String, String> data) {
        FcmService service = Robolectric.buildService(FcmService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("driver@fcm.googleapis.com").setData(data).build());
    }

    /**
     * keysAndValues must have an even length: ("a","1","b","2") gives {a=1, b=2}, a key given
     * twice keeps its last value, and an odd count throws ArrayIndexOutOfBoundsException when
     * reading the value for the last key.
     */
    private static Map<String, String> data(String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) data.put(keysAndValues[i], keysAndValues[i + 1]);
        return data;
    }
}
