package com.tornevo.carpino.push;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.tornevo.carpino.Constants;
import com.tornevo.carpino.R;
import com.tornevo.carpino.TestHost;
import com.tornevo.carpino.managers.SessionManager;
import com.tornevo.carpino.repository.LocalModel.RideInfo;
import com.tornevo.carpino.services.OngoingService;
import com.tornevo.carpino.tools.SharedPreferencesHelper;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J45, J46: push messages handed to the app's messaging service, and push-token registration. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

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

    // J45

    @Test
    public void cancellationOfTheCurrentRideShowsTheCancelledDialogAndEndsTheRide() throws Exception {
        Backend.Driver driver = TestHost.loggedIn("09125550101");
        Backend.Ride ride = onRide(driver);
        OngoingActivity ongoing = Robolectric.buildActivity(OngoingActivity.class).setup().get();
        TestHost.idleFor(300);

        push(data("category", "RIDE_STATUS_CHANGED", "currentStatus", "CANCELLED", "reason", "NONE", "rideId", "ride-of-another-driver"));
        TestHost.idleFor(1000);
        assertFalse(dialogTexts().contains("سفر کنسل شد !"));
        assertTrue(OngoingService.isStarted());

        push(data("category", "RIDE_STATUS_CHANGED", "currentStatus", "CANCELLED", "reason", "NONE", "rideId", ride.id));

        TestHost.waitUntil("the cancelled dialog", 10000, () -> dialogTexts().contains("سفر کنسل شد !"));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertFalse(SharedPreferencesHelper.has(ongoing, SharedPreferencesHelper.Property.RIDE));
        assertEquals(OngoingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(MainMapActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ongoing.isFinishing());
    }

    @Test
    public void invalidatedSessionSendsTheDriverToLogin() throws Exception {
        TestHost.loggedIn("09125550102");
        MainMapActivity map = Robolectric.buildActivity(MainMapActivity.class).setup().get();
        TestHost.idleFor(300);

        push(data("category", "INVALIDATE_SESSION"));

        TestHost.waitUntil("the login screen", 10000, () -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && LoginSignUpActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertFalse(SessionManager.hasTokenSession(map));
        assertTrue(map.isFinishing());
    }

    // J46

    @Test
    public void newTokenIsSentToTheServerWhenLoggedIn() throws Exception {
        Backend.Driver driver = TestHost.loggedIn("09125550103");

        Robolectric.buildService(FcmInstanceIdService.class).create().get().onTokenRefresh();

        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, SessionManager.getGCMToken(app));
        TestHost.waitUntil("the token on the server", 10000, () -> backend.driver(driver.id).deviceInfo != null
                && token.equals(backend.driver(driver.id).deviceInfo.path("gcmtoken").asText()));
        TestHost.waitUntil("the upload to be marked done", 5000, () -> !SessionManager.getNeedToUpdateFcmToken(app));
    }

    // ---------------------------------------------------------------------------------------------

    /** The driver has accepted a ride: the app stored it and its ongoing service runs. */
    private Backend.Ride onRide(Backend.Driver driver) throws Exception {
        TestHost.locationAt(35.70, 51.40);
        Backend.Ride ride = backend.requestRide(driver.id, new Backend.Point(35.70, 51.40), "Azadi Sq",
                new Backend.Point(35.75, 51.41), "Tajrish");
        backend.accept(driver.id, ride.id, driver.id, new Backend.Point(35.70, 51.40));
        RideInfo rideInfo = Constants.BUSINESS_DELEGATE.getRidesBI().getFull(ride.id).blockingGet();
        SharedPreferencesHelper.put(app, SharedPreferencesHelper.Property.RIDE, rideInfo);
        OngoingService.startService(app, rideInfo);
        TestHost.bringUp(OngoingService.class);
        return ride;
    }

    /** FCM hands a data message to the app's messaging service. */
    private static void push(Map<String, String> data) {
        FcmService service = Robolectric.buildService(FcmService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("driver@fcm.googleapis.com").setData(data).build());
    }

    private static Map<String, String> data(String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) data.put(keysAndValues[i], keysAndValues[i + 1]);
        return data;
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
