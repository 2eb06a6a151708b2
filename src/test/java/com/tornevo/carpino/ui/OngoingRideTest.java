/*
 * Drives the driver's in-ride screen against an in-process backend and message broker, checking
 * what the screen shows and what reaches the server and the passenger's topic. Each test starts
 * with onRide. It creates a ride on the backend, accepts it and can mark arrival, stores the app's
 * copy, starts the ongoing service and location publisher, and only then builds OngoingActivity.
 * The ride and controller fields it sets are what event, storedRide and the no-show test read
 * later. Outcomes are read from the backend's ride record, from the JSON published on the ride's
 * driver-event topic, and from the ride kept in shared preferences. Started screens and services
 * come from Robolectric's queues, which nextScreen and startedServices drain as they read.
 */
package com.tornevo.carpino.ui;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.tornevo.carpino.Constants;
import com.tornevo.carpino.R;
import com.tornevo.carpino.ShadowFusedLocationFix;
import com.tornevo.carpino.TestHost;
import com.tornevo.carpino.notifications.OngoingServiceNotifications;
import com.tornevo.carpino.repository.LocalModel.RideInfo;
import com.tornevo.carpino.repository.LocalModel.RideStatus;
import com.tornevo.carpino.services.GeolocationPublisher;
import com.tornevo.carpino.services.OngoingService;
import com.tornevo.carpino.services.RideMatchingService;
import com.tornevo.carpino.tools.SharedPreferencesHelper;
import com.tornevo.carpino.ui.activities.BillingActivity;
import com.tornevo.carpino.ui.activities.MainMapActivity;
import com.tornevo.carpino.ui.activities.OngoingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ride on its way to the pickup: ETA, arrival, pickup, cancellation, messages, passenger events and requests. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFusedLocationFix.class)
public class OngoingRideTest {

    /**
     * Points are latitude then longitude. The driver starts a short distance east of the Azadi
     * pickup, so the ETA test has a real distance to turn into minutes.
     */
    private static final Backend.Point DRIVER_AT = new Backend.Point(35.7000, 51.4000), AZADI = new Backend.Point(35.6997, 51.3380),
            TAJRISH = new Backend.Point(35.8045, 51.4336), VANAK = new Backend.Point(35.7575, 51.4098);

    /**
     * Taken fresh from TestHost before every test, so rides and drivers from one test never reach
     * the next.
     */
    private Backend backend;
    private Application app;
    /**
     * Set by onRide and read by event and the assertions. Calling event or storedRide-based checks
     * before onRide would fail on a null ride.
     */
    private Backend.Ride ride;
    /**
     * Kept so a test can drive the screen's lifecycle after setup, as the no-show test does with
     * pause and resume.
     */
    private ActivityController<OngoingActivity> controller;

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
     * The ETA text is built from the backend's own distance-to-time rule. A hold shorter than the
     * screen's threshold is refused, and a long enough hold records the arrival everywhere.
     */
    @Test
    public void etaShowsUntilTheDriverHoldsArrived() throws Exception {
        OngoingActivity screen = onRide("09124400101", false);
        // Integer division truncates to whole minutes. For example, if backend.seconds returned
        // 330, minutes is 5, and "%,d" renders it as "5". Past 999 minutes the comma grouping
        // would appear in the expected text too.
        long minutes = backend.seconds(Math.round(Backend.meters(DRIVER_AT, AZADI))) / 60;
        TestHost.waitUntil("the ETA to the pickup", 15000, () ->
                (" تا مبدا " + String.format("%,d", minutes) + " دقیقه ").equals(text(screen, R.id.eta_duration_tv_ongoing_activity)));
        View arrived = screen.findViewById(R.id.driver_arrived_tv_ongoing_activity);

        // A 200 ms hold must be rejected: the toast appears and the server's driverArrivalTime
        // stays 0.
        TestHost.hold(arrived, 200);

        assertEquals("لطفا 2 ثانیه دکمه را نگه دارید", ShadowToast.getTextOfLatestToast());
        // Lets any request the short hold might have posted run before checking that the server
        // still has no arrival.
        TestHost.idleFor(500);
        assertEquals(0, backend.ride(ride.id).rideInfo.driverArrivalTime);

        // 1600 ms is long enough for the screen to accept the hold and report arrival.
        TestHost.hold(arrived, 1600);

        TestHost.waitUntil("the arrival on the server", 10000, () -> backend.ride(ride.id).rideInfo.driverArrivalTime > 0);
        TestHost.waitUntil("the arrival event", 10000, () -> event("TAXI_ARRIVED"));
        // After arrival the screen swaps controls: the passenger-on-board button appears while the
        // arrived button and the ETA are hidden.
        TestHost.waitUntil("the passenger-on-board button", 5000, () ->
                screen.findViewById(R.id.passenger_get_in_tv_ongoing_activity).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, arrived.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.eta_duration_tv_ongoing_activity).getVisibility());
        assertEquals(RideStatus.DRIVER_ARRIVED, storedRide().getStatus());
    }


    /**
     * onRide is called with arrived true, so the stored ride already has the arrival and the
     * on-board button shows without any hold on the arrived button.
     */
    @Test
    public void holdingPassengerOnBoardStartsTheTripAndOpensBilling() throws Exception {
        OngoingActivity screen = onRide("09124400102", true);
        View getIn = screen.findViewById(R.id.passenger_get_in_tv_ongoing_activity);
        TestHost.waitUntil("the passenger-on-board button", 5000, () -> getIn.getVisibility() == View.VISIBLE);

        TestHost.hold(getIn, 1600);

        // The pickup is checked in the server's record, the next started screen, the published
        // PICKUP event and the local ride status, in that order.
        TestHost.waitUntil("the pickup on the server", 10000, () -> backend.ride(ride.id).rideInfo.realPickupTime > 0);
        TestHost.waitUntil("the billing screen", 10000, () -> BillingActivity.class.getName().equals(nextScreen()));
        TestHost.waitUntil("the pickup event", 10000, () -> event("PICKUP"));
        assertEquals(RideStatus.PICKUP_CONFIRMED, storedRide().getStatus());
    }


    /**
     * Cancelling without a reason is confirmed in a dialog. The server then marks the ride
     * CANCELLED with reason NONE, the stored ride is removed, ride matching starts again and a
     * CANCEL_RIDE event is published.
     */
    @Test
    public void cancellingTheRideTellsTheServerAndThePassengerAndRestartsMatching() throws Exception {
        OngoingActivity screen = onRide("09124400103", false);

        screen.findViewById(R.id.cancel_ride_tv_ongoing_activity).performClick();
        TestHost.dialogView("بله").performClick();

        TestHost.waitUntil("the main map", 10000, () -> MainMapActivity.class.getName().equals(nextScreen()));
        assertEquals("CANCELLED", backend.ride(ride.id).status);
        assertEquals("NONE", backend.ride(ride.id).cancellationReason);
        assertNull(storedRide());
        // Drains every service start queued so far, so this sees all starts made since the test
        // began.
        assertTrue(startedServices().contains(RideMatchingService.class.getName()));
        TestHost.waitUntil("the cancellation event", 10000, () -> event("CANCEL_RIDE"));
    }

    /**
     * The start intent carries the CANCEL_RIDE category, which makes the screen open the reason
     * dialog. A no-show cancel before the no-show time only shows the wait message, and the ride
     * stays ONGOING.
     */
    @Test
    public void noShowCancelWaitsForTheNoShowTime() throws Exception {
        OngoingActivity screen = onRide("09124400104", true,
                new Intent(RuntimeEnvironment.getApplication(), OngoingActivity.class).addCategory(Constants.Action.CANCEL_RIDE));

        chooseNoShow(screen);

        TestHost.waitUntil("the wait message", 15000, () -> TestHost.dialogTexts().contains(String.format(
                screen.getString(R.string.dlg_msg_ongoing_wait_to_cancel), backend.config.counterpartTimeNoShow / 60000)));
        assertEquals("ONGOING", backend.ride(ride.id).status);

        // The driver has now waited the no-show time at the pickup.
        backend.ride(ride.id).rideInfo.driverArrivalTime -= backend.config.counterpartTimeNoShow;
        // The wait dialog is closed so the next getLatestDialog call finds the reason dialog
        // again.
        ShadowDialog.getLatestDialog().dismiss();
        // The test relies on the pause and resume cycle bringing the reason dialog up again for
        // the CANCEL_RIDE intent, now with the moved-back arrival time.
        controller.pause().resume();
        chooseNoShow(screen);

        TestHost.waitUntil("the main map", 10000, () -> MainMapActivity.class.getName().equals(nextScreen()));
        assertEquals("CANCELLED", backend.ride(ride.id).status);
        // Unlike a plain cancel, the server keeps NO_SHOW as the reason.
        assertEquals("NO_SHOW", backend.ride(ride.id).cancellationReason);
        assertTrue(startedServices().contains(RideMatchingService.class.getName()));
    }


    /**
     * A cancellation sent by the passenger makes the screen show the cancelled dialog with the
     * no-problem message. Confirming it leads to the map with the stored ride cleared and matching
     * restarted.
     */
    @Test
    public void passengerCancellationShowsTheCancelledDialog() throws Exception {
        OngoingActivity screen = onRide("09124400105", false);

        backend.cancelByPassenger(ride.id, "NONE");

        TestHost.waitUntil("the cancelled dialog", 10000, () -> TestHost.dialogTexts().contains("سفر کنسل شد !"));
        assertTrue(TestHost.dialogTexts().contains(screen.getString(R.string.dlg_msg_service_cancelled_none_problem)));
        TestHost.dialogView("باشه").performClick();
        TestHost.waitUntil("the main map", 10000, () -> MainMapActivity.class.getName().equals(nextScreen()));
        assertNull(storedRide());
        assertTrue(startedServices().contains(RideMatchingService.class.getName()));
    }

    /**
     * The passenger's free-text message shows in a dialog. Its reply button replaces it with the
     * message-list dialog, which is recognised by its send button.
     */
    @Test
    public void passengerMessageShowsInADialogWhoseReplyOpensTheMessageList() throws Exception {
        onRide("09124400108", false);

        backend.messageFromPassenger(ride.id, "CUSTOM_MESSAGE", "I'm at the north gate");

        TestHost.waitUntil("the passenger's message", 10000, () -> TestHost.dialogTexts().contains("I'm at the north gate"));
        TestHost.dialogView("پاسخ").performClick();
        // Runs the posted work that opens the list dialog before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.send_message_btn) != null);
    }

    /**
     * With the screen stopped, a passenger message raises the separate alert notification. The
     * ongoing ride notification must still open the ride: its tap intent carries the ongoing title
     * as MESSAGE and the same ride as RIDE.
     */
    @Test
    public void passengerMessageWhileAwayLeavesTheRideNotificationOnTheRide() throws Exception {
        onRide("09124400151", false);
        // Pausing and stopping puts the screen in the background, so the message has to go through
        // a notification rather than a dialog.
        controller.pause().stop();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        backend.messageFromPassenger(ride.id, "CUSTOM_MESSAGE", "I'm at the north gate");

        TestHost.waitUntil("the message notification", 10000, () ->
                shadowOf(notifications).getNotification(OngoingServiceNotifications.ALERT_NOTIFICATION_ID) != null);
        // The saved intent inside the notification's PendingIntent is read through its Robolectric
        // shadow, so the extras can be checked without firing it.
        Intent tap = shadowOf(shadowOf(notifications).getNotification(OngoingServiceNotifications.NOTIFICATION_ID).contentIntent).getSavedIntent();
        assertEquals(app.getString(R.string.activity_title_ongoing), tap.getStringExtra("com.tornevo.carpino.intent.data.MESSAGE"));
        assertEquals(ride.id, ((RideInfo) tap.getSerializableExtra("com.tornevo.carpino.intent.data.RIDE")).getId());
    }


    /**
     * Sending with nothing chosen only shows a toast and keeps the dialog open. Choosing the
     * second canned message sends PLEASE_WAIT to the server and onto the ride's driver-event topic
     * as a MESSAGE. The call button then dials the passenger.
     */
    @Test
    public void messageChosenFromTheListReachesThePassengerAndTheServer() throws Exception {
        OngoingActivity screen = onRide("09124400106", false);

        screen.findViewById(R.id.message_to_passenger_ll_btn_ongoing_activity).performClick();
        // The message dialog is shown through the main looper, so it exists only after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.send_message_btn).performClick();

        assertEquals("پیامی را برای ارسال انتخواب کنید", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ListView messages = dialog.findViewById(R.id.custom_list);
        // Robolectric does not lay out ListView rows on its own. Without this step getChildAt
        // would return null.
        shadowOf(messages).populateItems();
        // Row 1 is the second canned message. The test expects it to map to PLEASE_WAIT, so
        // reordering the list would break the later checks.
        messages.getChildAt(1).findViewById(R.id.tv_token).performClick();
        dialog.findViewById(R.id.send_message_btn).performClick();

        TestHost.waitUntil("the message on the server", 10000, () -> backend.ride(ride.id).messages.contains("PLEASE_WAIT"));
        TestHost.waitUntil("the message to the passenger", 10000, () -> TestHost.broker.published("clnt/drv/eventmessage/" + ride.id)
                .stream().anyMatch(m -> m.contains("\"messageCategory\":\"MESSAGE\"") && m.contains("PLEASE_WAIT")));

        screen.findViewById(R.id.call_to_passenger_ll_btn_ongoing_activity).performClick();
        // The call button's dial intent is the next queued activity start. The number must be the
        // passenger's phone as the backend holds it.
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + backend.ride(ride.id).passenger.phone, dial.getDataString());
    }

    /**
     * The call-centre button dials the fixed number the test backend provides.
     */
    @Test
    public void callButtonDialsTheCallCentre() throws Exception {
        OngoingActivity screen = onRide("09124400109", false);

        // The screen's tap guard counts from the clock's start, which a device has long passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The click is made only after the looper clock has been advanced past the screen's tap
        // guard. An earlier click would start nothing and getNextStartedActivity would return
        // null.
        screen.findViewById(R.id.ongoing_call_to_btn_iv_ongoing_activity).performClick();

        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02155550123", dial.getDataString());
    }


    /**
     * A passenger's second-destination request shows a dialog with the address and the price to
     * pay. Accepting it stores the answer on the server, refreshes the local ride with one extra
     * destination and the server's total, tells the passenger, and keeps the screen open.
     */
    @Test
    public void acceptedSecondDestinationChangesTheRide() throws Exception {
        OngoingActivity screen = onRide("09124400107", true);

        backend.requestSecondDestination(ride.id, VANAK, "Vanak Sq");

        TestHost.waitUntil("the request dialog", 10000, () -> TestHost.dialogTexts().stream().anyMatch(t -> t.contains("Vanak Sq")));
        // The price must match the server's finalPayablePrice with thousands grouping plus the
        // currency suffix. For example, 150000 is shown as "150,000" followed by the suffix.
        assertTrue(TestHost.dialogTexts().contains(String.format("%,d ریال", backend.ride(ride.id).ongoingRequest.finalPayablePrice)));
        ShadowDialog.getLatestDialog().findViewById(R.id.accept_request_btn).performClick();

        TestHost.waitUntil("the answer on the server", 10000, () -> "accepted".equals(backend.ride(ride.id).ongoingRequest.answer));
        // The null check comes first because the refreshed ride may still have no
        // extra-destination list when polling starts.
        TestHost.waitUntil("the refreshed ride", 10000, () -> storedRide().getExtraDestinations() != null
                && storedRide().getExtraDestinations().size() == 1);
        assertEquals("Vanak Sq", storedRide().getExtraDestinations().get(0).getDestinationAddress());
        // The totals are compared with a 0.5 tolerance because the local and server prices are
        // floating-point values.
        assertEquals(backend.ride(ride.id).pricingInfo.total, storedRide().getPriceInfo().getTotal(), 0.5);
        TestHost.waitUntil("the answer to the passenger", 10000, () -> event("REQUEST_ACCEPTED_BY_DRIVER"));
        assertFalse(screen.isFinishing());
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * A logged-in driver near Azadi square on a ride the server gave them (arrived at the pickup
     * when asked), with what the app does once it accepted it: the ride stored, the ongoing service
     * (and the location publisher it starts) up and listening for the passenger, the ongoing screen open.
     */
    private OngoingActivity onRide(String phone, boolean arrived) throws Exception {
        return onRide(phone, arrived, new Intent(RuntimeEnvironment.getApplication(), OngoingActivity.class));
    }

    /**
     * Order matters here. The ride must be accepted, and marked arrived when asked, before the
     * full ride is fetched through the app's own client. That way the stored RideInfo already
     * reflects those states when the service starts.
     */
    private OngoingActivity onRide(String phone, boolean arrived, Intent start) throws Exception {
        Backend.Driver driver = TestHost.loggedIn(phone);
        TestHost.locationAt(DRIVER_AT.lat, DRIVER_AT.lng);
        ride = backend.requestRide(driver.id, AZADI, "Azadi Sq", TAJRISH, "Tajrish");
        backend.accept(driver.id, ride.id, driver.id, DRIVER_AT);
        if (arrived) backend.arrived(driver.id, ride.id, AZADI);
        // blockingGet waits for the app's rides client, so the stored copy is what the app itself
        // would have fetched after accepting.
        RideInfo rideInfo = Constants.BUSINESS_DELEGATE.getRidesBI().getFull(ride.id).blockingGet();
        SharedPreferencesHelper.put(app, SharedPreferencesHelper.Property.RIDE, rideInfo);
        OngoingService.startService(app, rideInfo);
        // Services are brought up through TestHost. The test then continues as if OngoingService
        // and the publisher it starts were running.
        TestHost.bringUp(OngoingService.class);
        TestHost.bringUp(GeolocationPublisher.class);
        // Passenger events sent later by the backend are only seen if the ride's passenger topic
        // is subscribed. Tests that publish right after onRide depend on this wait.
        TestHost.waitUntil("the passenger's topic", 10000, () -> TestHost.broker.isSubscribed("clnt/psg/eventmessage/" + ride.id));
        // The screen is built only after the configuration is stored, so values such as the
        // no-show time are available when it starts.
        TestHost.waitUntil("the configuration", 10000, () -> SharedPreferencesHelper.has(app, SharedPreferencesHelper.Property.CONFIG));
        controller = Robolectric.buildActivity(OngoingActivity.class, start).setup();
        OngoingActivity screen = controller.get();
        // The pickup address appears once the screen has loaded the ride, so every test begins
        // with the ride shown.
        TestHost.waitUntil("the ride on the screen", 10000, () -> "Azadi Sq".equals(text(screen, R.id.pickup_address_tv_ongoing_activity)));
        return screen;
    }

    /** The no-show reason chosen in the reason dialog and confirmed with "cancel ride". */
    private static void chooseNoShow(OngoingActivity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog reasons = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(reasons.isShowing());
        assertEquals(screen.getResources().getStringArray(R.array.cancelation_messages)[0],
                reasons.getListView().getAdapter().getItem(reasons.getListView().getCheckedItemPosition()));
        reasons.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Matches raw substrings of the published JSON, so it depends on the exact key spelling and on
     * the absence of spaces around the colons.
     */
    private boolean event(String type) {
        return TestHost.broker.published("clnt/drv/eventmessage/" + ride.id).stream()
                .anyMatch(m -> m.contains("\"messageCategory\":\"EVENT\"") && m.contains("\"eventType\":\"" + type + "\""));
    }

    /**
     * Returns null when no ride is stored, which the cancellation tests assert after the ride
     * ends.
     */
    private RideInfo storedRide() {
        return SharedPreferencesHelper.get(app, SharedPreferencesHelper.Property.RIDE, RideInfo.class);
    }

    /**
     * Each call removes one entry from Robolectric's started-activity queue. Used inside
     * waitUntil, it throws away any other screen started earlier, and returns null when the queue
     * is empty or the intent has no component.
     */
    private String nextScreen() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    /**
     * Drains the queue of started services, so a second call sees only services started after the
     * first.
     */
    private List<String> startedServices() {
        List<String> names = new ArrayList<>();
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) names.add(next.getComponent().getClassName());
        return names;
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(OngoingActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
