/*
 * Runs the request flow from a driver going online on the main map through the list of offered
 * rides. Each test puts rides on the in-process backend, then waits for
 * AvailablePassengersActivity to open and for its RecyclerView cards to be bound. It then checks
 * the cards' addresses, formatted price and countdown, and what an accept, a cancel or an expiry
 * does to the list, the backend and the stored ride. Countdown and expiry checks move time by
 * idling the main looper by fixed amounts and reading the timer text before and after. Decision
 * logs are checked on the driver's request-log topic in the test broker.
 */
package com.tornevo.carpino.ui;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.carpino.R;
import com.tornevo.carpino.TestHost;
import com.tornevo.carpino.repository.LocalModel.RideInfo;
import com.tornevo.carpino.services.OngoingService;
import com.tornevo.carpino.services.RideMatchingService;
import com.tornevo.carpino.tools.SharedPreferencesHelper;
import com.tornevo.carpino.ui.activities.AvailablePassengersActivity;
import com.tornevo.carpino.ui.activities.MainMapActivity;
import com.tornevo.carpino.ui.activities.OngoingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ride requests reach the online driver, are listed with a countdown, accepted, taken, cancelled or expire. */
@RunWith(RobolectricTestRunner.class)
public class RideRequestTest {

    /**
     * Latitude and longitude pairs. Vanak is used only for the third request, so its card can be
     * told apart from a recycled one.
     */
    private static final Backend.Point AZADI = new Backend.Point(35.6997, 51.3380), TAJRISH = new Backend.Point(35.8045, 51.4336),
            VANAK = new Backend.Point(35.7575, 51.4098);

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
        // The list screen's "showing" flag is static: a new process starts with it cleared.
        AvailablePassengersActivity.isActivityShowing.set(false);
    }


    /**
     * A request published to the online driver opens the list with one card. Accepting it assigns
     * the driver on the server, stores the ride, stops ride matching and opens the ongoing screen
     * with the same pickup.
     */
    @Test
    public void publishedRequestIsListedAndAcceptingItStartsTheRide() throws Exception {
        Backend.Driver driver = online("09124400001");

        Backend.Ride ride = backend.requestRide(driver.id, AZADI, "Azadi Sq", TAJRISH, "Tajrish");

        AvailablePassengersActivity list = TestHost.nextScreen(AvailablePassengersActivity.class, 10000);
        View card = card(list, 0);
        assertEquals("Azadi Sq", text(card, R.id.lblPickupAddress_item_ride_request));
        assertEquals("Tajrish", text(card, R.id.lblDropoffAddress_item_ride_request));
        // The total is cast to long before grouping, so any fraction is dropped. For example,
        // 125000.7 becomes "125,000".
        assertEquals(String.format("%,d", (long) ride.pricingInfo.total), text(card, R.id.price_tv_available_passenger_notif));
        int secondsLeft = Integer.parseInt(text(card, R.id.lblTimer_item_ride_request));
        // The countdown must already be below the full rejection window. For example, a
        // rejectionTime of 30000 ms gives a bound of 30, so a card still showing 30 would fail.
        assertTrue(secondsLeft < backend.config.rejectionTime / 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds of main-looper time must take exactly 2 off the timer, which shows the
        // countdown ticks on the main looper clock.
        assertEquals(secondsLeft - 2, Integer.parseInt(text(card, R.id.lblTimer_item_ride_request)));
        // The server records that the request was shown to this driver, and the driver's log topic
        // gets an entry for the ride flagged as new.
        TestHost.waitUntil("the dispatch to be saved", 10000, () -> backend.ride(ride.id).shownTo.contains(driver.id));
        TestHost.waitUntil("the decision log", 10000, () -> TestHost.broker.published("log/drv/" + driver.id + "/rqs/").stream()
                .anyMatch(log -> log.contains(ride.id) && log.contains("\"is_new_ride\":true")));

        card.findViewById(R.id.btnAccept_item_ride_request).performClick();

        TestHost.bringUp(OngoingService.class);
        OngoingActivity ongoing = TestHost.nextScreen(OngoingActivity.class, 10000);
        assertEquals(driver.id, backend.ride(ride.id).driver.id);
        assertEquals("ONGOING", backend.ride(ride.id).status);
        assertEquals(ride.id, SharedPreferencesHelper.get(app, SharedPreferencesHelper.Property.RIDE, RideInfo.class).getId());
        assertFalse(RideMatchingService.isStarted());
        TestHost.waitUntil("the ride on the ongoing screen", 10000, () ->
                "Azadi Sq".equals(((TextView) ongoing.findViewById(R.id.pickup_address_tv_ongoing_activity)).getText().toString()));
    }

    /**
     * The other driver accepts between the card appearing and this driver's tap. The tap must then
     * show the unavailable toast, empty the list, leave the other driver on the ride and store
     * nothing locally.
     */
    @Test
    public void acceptingARideAnotherDriverTookShowsItUnavailable() throws Exception {
        Backend.Driver driver = online("09124400002");
        Backend.Driver other = backend.addDriver("09124400012", "Ali", "Rahimi");
        Backend.Ride ride = backend.requestRide(other.id, AZADI, "Azadi Sq", TAJRISH, "Tajrish");
        // The ride is requested for the other driver, so it reaches this driver only through this
        // explicit offer.
        backend.offerRide(ride.id, driver.id);
        AvailablePassengersActivity list = TestHost.nextScreen(AvailablePassengersActivity.class, 10000);
        View card = card(list, 0);
        backend.accept(other.id, ride.id, other.id, AZADI);

        card.findViewById(R.id.btnAccept_item_ride_request).performClick();

        TestHost.waitUntil("the unavailable message", 10000, () ->
                list.getString(R.string.dlg_msg_ride_matching_unavailable).equals(ShadowToast.getTextOfLatestToast()));
        // Zero cards also shows the taken ride was removed rather than left greyed out.
        assertEquals(0, recycler(list).getAdapter().getItemCount());
        assertEquals(other.id, backend.ride(ride.id).driver.id);
        assertNull(SharedPreferencesHelper.get(app, SharedPreferencesHelper.Property.RIDE, RideInfo.class));
    }


    /**
     * Two requests are listed. The passenger cancels the first, which removes its card and logs
     * is_canceled. The second then runs out its time, and the empty list finishes and returns to
     * the map. Expiry on the device changes nothing on the server.
     */
    @Test
    public void cancelledAndExpiredRequestsLeaveTheListAndAnEmptyListGoesBackToTheMap() throws Exception {
        Backend.Driver driver = online("09124400003");
        Backend.Ride cancelled = backend.requestRide(driver.id, AZADI, "Azadi Sq", TAJRISH, "Tajrish");
        AvailablePassengersActivity list = TestHost.nextScreen(AvailablePassengersActivity.class, 10000);
        // Waiting for the first card to bind before the second request makes the order of the
        // cards certain.
        card(list, 0);
        Backend.Ride expiring = backend.requestRide(driver.id, TAJRISH, "Tajrish", AZADI, "Azadi Sq");
        TestHost.waitUntil("the second card", 10000, () -> recycler(list).getAdapter().getItemCount() == 2);

        backend.cancelByPassenger(cancelled.id, "NONE");

        TestHost.waitUntil("the cancelled card to go", 10000, () -> recycler(list).getAdapter().getItemCount() == 1);
        // After the removal, the request from Tajrish moves to position 0.
        assertEquals("Tajrish", text(card(list, 0), R.id.lblPickupAddress_item_ride_request));
        TestHost.waitUntil("the cancellation log", 10000, () -> TestHost.broker.published("log/drv/" + driver.id + "/rqs/").stream()
                .anyMatch(log -> log.contains(cancelled.id) && log.contains("\"is_canceled\":true")));

        // Idling for the whole rejectionTime is sure to pass the remaining countdown of the second
        // card, which had already started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(backend.config.rejectionTime));

        assertEquals(0, recycler(list).getAdapter().getItemCount());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainMapActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(list.isFinishing());
        // The expired ride stays REQUESTED with no driver on the server, so expiry is handled on
        // the device only.
        assertEquals("REQUESTED", backend.ride(expiring.id).status);
        assertNull(backend.ride(expiring.id).driver);
    }

    /**
     * A request that arrives after a card was removed gets a card showing its own pickup, price
     * and running countdown, not values left over from the removed one.
     */
    @Test
    public void aRequestAfterACancelledOneGetsItsOwnCard() throws Exception {
        Backend.Driver driver = online("09124400004");
        Backend.Ride cancelled = backend.requestRide(driver.id, AZADI, "Azadi Sq", TAJRISH, "Tajrish");
        AvailablePassengersActivity list = TestHost.nextScreen(AvailablePassengersActivity.class, 10000);
        card(list, 0);
        backend.requestRide(driver.id, TAJRISH, "Tajrish", AZADI, "Azadi Sq");
        TestHost.waitUntil("the second card", 10000, () -> recycler(list).getAdapter().getItemCount() == 2);
        backend.cancelByPassenger(cancelled.id, "NONE");
        TestHost.waitUntil("the cancelled card to go", 10000, () -> recycler(list).getAdapter().getItemCount() == 1);
        // Its card animates out and is recycled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Vanak differs from both earlier pickups, so the card's text proves it was bound to this
        // request.
        Backend.Ride third = backend.requestRide(driver.id, VANAK, "Vanak Sq", TAJRISH, "Tajrish");

        TestHost.waitUntil("the third card", 10000, () -> recycler(list).getAdapter().getItemCount() == 2);
        View card = card(list, 0);
        assertEquals("Vanak Sq", text(card, R.id.lblPickupAddress_item_ride_request));
        assertEquals(String.format("%,d", (long) third.pricingInfo.total), text(card, R.id.price_tv_available_passenger_notif));
        int secondsLeft = Integer.parseInt(text(card, R.id.lblTimer_item_ride_request));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(secondsLeft - 2, Integer.parseInt(text(card, R.id.lblTimer_item_ride_request)));
    }

    // ---------------------------------------------------------------------------------------------

    /** A logged-in driver at Azadi square who went online from the main map. */
    private Backend.Driver online(String phone) throws Exception {
        Backend.Driver driver = TestHost.loggedIn(phone);
        TestHost.locationAt(AZADI.lat, AZADI.lng);
        MainMapActivity map = Robolectric.buildActivity(MainMapActivity.class).setup().get();
        TestHost.goOnline(map, driver);
        return driver;
    }

    /**
     * The list's RecyclerView. Its adapter count is what the tests poll for cards arriving or
     * leaving.
     */
    private static RecyclerView recycler(AvailablePassengersActivity list) {
        return list.findViewById(R.id.viewAvailablePassengers);
    }

    /** The card at the position, once the list has laid it out. */
    private static View card(AvailablePassengersActivity list, int position) throws Exception {
        RecyclerView recycler = recycler(list);
        TestHost.waitUntil("card " + position, 10000, () -> {
            RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
            return holder != null && !text(holder.itemView, R.id.lblPickupAddress_item_ride_request).isEmpty();
        });
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Throws ClassCastException if the id is not a TextView inside the card.
     */
    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }
}
