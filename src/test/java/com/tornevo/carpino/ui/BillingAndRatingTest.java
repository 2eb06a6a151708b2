/*
 * Robolectric tests for the end of a ride: the billing screen with one or two drop-offs, closing
 * the ride with payment, a system auto-complete pushed through FcmService, and rating the
 * passenger. onTrip puts the backend and the app in the state just after pickup: the ride stored
 * under the RIDE preference, OngoingService and GeolocationPublisher up, the passenger topic
 * subscribed and the configuration saved. billing and rating then open their screens with the
 * stored or paid ride as the intent extra. The server-failure tests take TestHost.server down and
 * bring it back up in finally before retrying the same button, and nextScreen and startedServices
 * read what Robolectric recorded.
 */
package com.tornevo.carpino.ui;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.tornevo.carpino.Constants;
import com.tornevo.carpino.R;
import com.tornevo.carpino.ShadowFusedLocationFix;
import com.tornevo.carpino.TestHost;
import com.tornevo.carpino.push.FcmService;
import com.tornevo.carpino.repository.LocalModel.RideInfo;
import com.tornevo.carpino.services.GeolocationPublisher;
import com.tornevo.carpino.services.OngoingService;
import com.tornevo.carpino.services.RideMatchingService;
import com.tornevo.carpino.tools.SharedPreferencesHelper;
import com.tornevo.carpino.ui.activities.BillingActivity;
import com.tornevo.carpino.ui.activities.MainMapActivity;
import com.tornevo.carpino.ui.activities.RatingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drop-offs, the end of the ride with its payment, the system's auto-complete, rating the passenger. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFusedLocationFix.class)
public class BillingAndRatingTest {

    /**
     * Pickup, main drop-off and optional second stop; onTrip places the device at TAJRISH, so the
     * driver is already at the drop-off when billing opens.
     */
    private static final Backend.Point AZADI = new Backend.Point(35.6997, 51.3380), TAJRISH = new Backend.Point(35.8045, 51.4336),
            VANAK = new Backend.Point(35.7575, 51.4098);

    private Backend backend;
    private Application app;
    /**
     * Set by onTrip and read by the rating helpers and assertions in the same test.
     */
    private Backend.Driver driver;
    private Backend.Ride ride;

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
    public void arrivingAtTheFirstDropOffShowsTheNextStop() throws Exception {
        onTrip("09124400201", true);
        BillingActivity billing = billing();
        assertEquals(View.VISIBLE, billing.findViewById(R.id.arrived_to_first_dropoff_tv_billing_activity).getVisibility());
        assertEquals(View.GONE, billing.findViewById(R.id.close_ride_tv_billing_activity).getVisibility());

        // The button responds to a held press, so 1600 ms is held rather than a tap.
        TestHost.hold(billing.findViewById(R.id.arrived_to_first_dropoff_tv_billing_activity), 1600);

        TestHost.waitUntil("the close button", 10000, () ->
                billing.findViewById(R.id.close_ride_tv_billing_activity).getVisibility() == View.VISIBLE);
        // The first extra destination, Vanak, is reported as ONGOING on the backend once the first
        // stop is reached.
        assertEquals("ONGOING", backend.ride(ride.id).rideInfo.extraDestinations.get(0).status);
        assertEquals(View.GONE, billing.findViewById(R.id.arrived_to_first_dropoff_tv_billing_activity).getVisibility());
        assertEquals(View.GONE, billing.findViewById(R.id.dropoff_one_ll_billing_activity).getVisibility());
        assertEquals(View.VISIBLE, billing.findViewById(R.id.dropoff_two_ll_billing_activity).getVisibility());
        assertEquals("Vanak Sq", text(billing.findViewById(R.id.dropoff_two_address_tv_billing_activity)));
    }


    @Test
    public void endingTheRideShowsTheServersPaymentAndOpensRating() throws Exception {
        onTrip("09124400202", false);
        // The coupon is set on the backend before the billing screen opens, so closing the ride
        // prices it in.
        backend.ride(ride.id).pricingInfo.couponDiscount = 20000;
        BillingActivity billing = billing();

        TestHost.hold(billing.findViewById(R.id.close_ride_tv_billing_activity), 1600);

        RatingActivity rating = TestHost.nextScreen(RatingActivity.class, 10000);
        Backend.Ride paid = backend.ride(ride.id);
        assertEquals("COMPLETED", paid.status);
        assertEquals("COMPLETED", paid.paymentInfo.status);
        // The total is rounded and then formatted with %, in the default locale; for example, a
        // total of 123456.4 gives "123,456" as the ride cost, and the payable amount is 20000
        // less, "103,456", under an English locale.
        long total = Math.round(paid.pricingInfo.total);
        assertEquals(String.format("%,d", total) + " ریال", text(rating.findViewById(R.id.ride_cost_tv_rating_activity)));
        assertEquals(String.format("%,d", total - 20000) + " ریال", text(rating.findViewById(R.id.payable_cost_tv_rating_activity)));
        // Closing the ride must also publish a RIDE_COMPLETED event on the driver's event topic
        // for this ride.
        assertTrue(TestHost.broker.published("clnt/drv/eventmessage/" + ride.id).stream().anyMatch(m -> m.contains("RIDE_COMPLETED")));
    }

    @Test
    public void aPaymentThatFailsCanBeRetried() throws Exception {
        onTrip("09124400203", false);
        BillingActivity billing = billing();
        View closeRide = billing.findViewById(R.id.close_ride_tv_billing_activity);
        // The server is brought back up in finally even if the wait fails, so the retry and later
        // tests never meet a server that is down.
        TestHost.server.down();
        try {
            TestHost.hold(closeRide, 1600);

            TestHost.waitUntil("the retry message", 20000, () ->
                    "خطا در انجام پایان سفر. دوباره تلاش کنید".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            TestHost.server.up();
        }
        // After the failed close, the button is still shown and the backend ride is still ONGOING,
        // so the same button can be used again.
        assertEquals(View.VISIBLE, closeRide.getVisibility());
        assertEquals("ONGOING", backend.ride(ride.id).status);

        TestHost.freshTapGuard();
        TestHost.hold(closeRide, 1600);

        TestHost.nextScreen(RatingActivity.class, 10000);
        assertEquals("COMPLETED", backend.ride(ride.id).status);
    }


    @Test
    public void autoCompletePushEndsTheRideWithItsDialog() throws Exception {
        onTrip("09124400204", false);
        BillingActivity billing = billing();

        // The push carries only a category and the ride id, and goes through a newly created
        // FcmService exactly as in PushTest.
        RemoteMessage push = new RemoteMessage.Builder("driver@push").addData("category", "AUTO_COMPLETED").addData("rideId", ride.id).build();
        Robolectric.buildService(FcmService.class).create().get().onMessageReceived(push);

        TestHost.waitUntil("the auto-complete dialog", 10000, () -> TestHost.dialogTexts().contains("سفر شما توسط سیستم به پایان رسید!"));
        // The stored ride is cleared as soon as the dialog shows, before the driver confirms it.
        assertNull(storedRide());
        TestHost.dialogView("باشه").performClick();
        TestHost.waitUntil("the main map", 10000, () -> MainMapActivity.class.getName().equals(nextScreen()));
        // startedServices empties Robolectric's list of started services, so this check sees every
        // service started up to now.
        assertTrue(startedServices().contains(RideMatchingService.class.getName()));
        assertTrue(billing.isFinishing());
    }


    @Test
    public void ratingStoresTheStarsAndGoesBackOnline() throws Exception {
        onTrip("09124400205", false);
        RatingActivity rating = rating();
        // The screen shows the text "Passenger " followed by the last name the backend gave the
        // passenger.
        assertEquals("Passenger " + ride.passenger.lastName, text(rating.findViewById(R.id.passenger_full_name_billing_activity)));

        ((RatingBar) rating.findViewById(R.id.user_rating_bar_rating_activity)).setRating(4);
        rating.findViewById(R.id.submit_rating_tv_rating_activity).performClick();

        TestHost.waitUntil("the main map", 10000, () -> MainMapActivity.class.getName().equals(nextScreen()));
        Backend.Ride rated = backend.ride(ride.id);
        // Exactly one rate must be stored, with its rate value 4.0 read from the rateInfo map as a
        // Number.
        assertEquals(1, rated.rates.size());
        assertEquals(4.0, ((Number) rated.rates.get(0).rateInfo.get("rate")).doubleValue(), 0);
        assertEquals("RATED", rated.driverStatus);
        assertNull(storedRide());
        // RideMatchingService is brought up by hand; once it runs, the backend must report the
        // driver as online.
        TestHost.bringUp(RideMatchingService.class);
        TestHost.waitUntil("the driver back online", 10000, () -> backend.driver(driver.id).online);
    }

    @Test
    public void aRatingThatFailsToSendCanBeSentAgain() throws Exception {
        onTrip("09124400206", false);
        View submit = rating().findViewById(R.id.submit_rating_tv_rating_activity);
        TestHost.server.down();
        try {
            submit.performClick();

            // The submit button becoming visible again is the sign that the failed send has
            // finished and can be retried.
            TestHost.waitUntil("the submit button back", 20000, () -> submit.getVisibility() == View.VISIBLE);
        } finally {
            TestHost.server.up();
        }
        submit.performClick();

        TestHost.waitUntil("the main map", 10000, () -> MainMapActivity.class.getName().equals(nextScreen()));
        assertEquals("RATED", backend.ride(ride.id).driverStatus);
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * A logged-in driver on their way to Tajrish with the passenger on board (and a second stop at
     * Vanak the driver accepted, when asked), with the app in the state the pickup leaves it: the
     * ride stored, the ongoing service and location publisher up.
     */
    private void onTrip(String phone, boolean secondDropOff) throws Exception {
        driver = TestHost.loggedIn(phone);
        TestHost.locationAt(TAJRISH.lat, TAJRISH.lng);
        ride = backend.requestRide(driver.id, AZADI, "Azadi Sq", TAJRISH, "Tajrish");
        backend.accept(driver.id, ride.id, driver.id, AZADI);
        backend.arrived(driver.id, ride.id, AZADI);
        backend.pickup(driver.id, ride.id);
        if (secondDropOff) {
            Backend.OngoingRequest request = backend.requestSecondDestination(ride.id, VANAK, "Vanak Sq");
            backend.answerOngoingRequest(driver.id, ride.id, request.id, true);
        }
        RideInfo rideInfo = Constants.BUSINESS_DELEGATE.getRidesBI().getFull(ride.id).blockingGet();
        SharedPreferencesHelper.put(app, SharedPreferencesHelper.Property.RIDE, rideInfo);
        OngoingService.startService(app, rideInfo);
        TestHost.bringUp(OngoingService.class);
        TestHost.bringUp(GeolocationPublisher.class);
        TestHost.waitUntil("the passenger's topic", 10000, () -> TestHost.broker.isSubscribed("clnt/psg/eventmessage/" + ride.id));
        TestHost.waitUntil("the configuration", 10000, () -> SharedPreferencesHelper.has(app, SharedPreferencesHelper.Property.CONFIG));
    }

    /** The billing screen as the pickup opens it. */
    private BillingActivity billing() throws Exception {
        // The ride is passed under the same intent key the app uses, taken from the stored RIDE
        // preference that onTrip saved.
        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class,
                new Intent(app, BillingActivity.class).putExtra("com.tornevo.carpino.intent.data.RIDE", storedRide())).setup().get();
        // The screen counts as ready only when the main drop-off shows Tajrish, and it then idles
        // 300 ms more.
        TestHost.waitUntil("the drop-off on the screen", 10000, () ->
                "Tajrish".equals(text(billing.findViewById(R.id.dropoff_address_tv_billling_activity))));
        TestHost.idleFor(300);
        return billing;
    }

    /** The rating screen as the payment opens it. */
    private RatingActivity rating() throws Exception {
        // Payment happens on the backend first, and the finished ride is then read through
        // isOngoing and stored, so the rating screen gets the ride as the app would hold it after
        // payment.
        backend.pay(driver.id, ride.id, TAJRISH);
        RideInfo finished = Constants.BUSINESS_DELEGATE.getRidesBI().isOngoing(driver.id).blockingGet();
        SharedPreferencesHelper.put(app, SharedPreferencesHelper.Property.RIDE, finished);
        return Robolectric.buildActivity(RatingActivity.class,
                new Intent(app, RatingActivity.class).putExtra("com.tornevo.carpino.intent.data.RIDE", finished)).setup().get();
    }

    private RideInfo storedRide() {
        return SharedPreferencesHelper.get(app, SharedPreferencesHelper.Property.RIDE, RideInfo.class);
    }

    /**
     * Each call takes one recorded screen start, so polling with it skips earlier starts; it
     * returns null when nothing was started or the intent has no component.
     */
    private String nextScreen() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    private List<String> startedServices() {
        List<String> names = new ArrayList<>();
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) names.add(next.getComponent().getClassName());
        return names;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
