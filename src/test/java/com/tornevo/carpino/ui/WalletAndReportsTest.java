/*
 * Robolectric tests that drive the wallet, income chart, ride history and ride details screens
 * against a Backend object filled with finished cash rides. Each test signs in a new driver by
 * phone number, builds rides through completedRide, then opens a screen and polls with
 * TestHost.waitUntil until its lists or labels show the server's data. The helpers row and
 * scrolled let those polls scroll a RecyclerView until a position is bound. startedScreen consumes
 * the application's queue of started activities, which setUp empties before each test. tap first
 * advances the main looper's clock so a click is not taken as a double tap.
 */
package com.tornevo.carpino.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.carpino.R;
import com.tornevo.carpino.TestHost;
import com.tornevo.carpino.repository.LocalModel.RideInfo;
import com.tornevo.carpino.ui.activities.ChartActivity;
import com.tornevo.carpino.ui.activities.DriverCreditActivity;
import com.tornevo.carpino.ui.activities.RideDetailsActivity;
import com.tornevo.carpino.ui.activities.RideHistoryActivity;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import ir.smartlab.persindatepicker.util.PersianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Wallet, income charts, ride history and ride details against the
 * stand-in backend, with rides driven to their end through the backend's own rules.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletAndReportsTest {

    /**
     * The one pickup point for every ride; only the drop-off changes between rides, so prices
     * differ through distance alone.
     */
    private static final Backend.Point PICKUP = new Backend.Point(35.7000, 51.4000);

    /**
     * Taken fresh from TestHost before each test; the ride, top-up and commission calls all go
     * through it.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestHost.backend();
        // Without this, activities started by an earlier test could stay in the queue and be
        // returned by startedScreen here.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        TestHost.freshTapGuard();
    }

    // ---------------------------------------------------------------------------------------------
    // Wallet.

    @Test
    public void walletShowsTheBalanceAsDebtorAndTheTransactions_andATapOpensTheRide() throws Exception {
        // Each test uses a different phone number, so the drivers' rides and transactions stay
        // apart.
        Backend.Driver driver = signedIn("09121220001");
        completedRide(driver, 1);
        // Each finished ride adds two transactions, a controller share and a master income share,
        // so two rides give the four rows awaited below.
        Backend.Ride second = completedRide(driver, 2);

        DriverCreditActivity wallet = Robolectric.buildActivity(DriverCreditActivity.class).setup().get();
        RecyclerView list = wallet.findViewById(R.id.rvTransactionHistory);
        TestHost.waitUntil("the transactions", 10000, () -> list.getAdapter().getItemCount() == 4);

        // Cash rides only take the commissions from the driver, so the balance is negative; the
        // label shows its absolute value, for example -12345 shown as "12,345".
        assertTrue(driver.balance < 0);
        assertEquals(String.format("%,d", -driver.balance) + " ریال", text(wallet, R.id.lblCredit));
        assertEquals("(" + wallet.getString(R.string.debtor) + ")", text(wallet, R.id.lblCreditType));
        // Newest first: the second ride's controller share, then its master income share.
        Backend.Transaction newest = driver.transactions.get(3);
        // Row 0 is the newest transaction, index 3 of the four in driver.transactions, and row 3
        // is the first ride's master income share.
        View row = row(list, 0);
        assertEquals(wallet.getString(R.string.RIDE_CASH_SHARE_CONTROLLER_SHARE), text(row, R.id.lblTitle));
        assertEquals(String.format("%,d", newest.withdraw) + " " + wallet.getString(R.string.currency), text(row, R.id.lblCost));
        assertEquals(wallet.getString(R.string.RIDE_CASH_SHARE_MASTER_INCOME), text(row(list, 3), R.id.lblTitle));

        tap(row);
        Intent details = startedScreen(RideDetailsActivity.class);
        // The row's tap passes the ride as a serialized RideInfo extra, and its id must be the
        // second ride's.
        assertEquals(second.id, ((RideInfo) details.getSerializableExtra("com.tornevo.carpino.intent.data.RIDE")).getId());
    }

    @Test
    public void walletPagesThroughTheTransactionsByOffset() throws Exception {
        Backend.Driver driver = signedIn("09121220002");
        // Six rides give 12 transactions, more than the first page of 10.
        for (int i = 1; i <= 6; i++) completedRide(driver, i);
        assertEquals(12, driver.transactions.size());

        DriverCreditActivity wallet = Robolectric.buildActivity(DriverCreditActivity.class).setup().get();
        RecyclerView list = wallet.findViewById(R.id.rvTransactionHistory);
        TestHost.waitUntil("the first page", 10000, () -> list.getAdapter().getItemCount() == 10);
        // Scrolling to row 9, the last of the first page, makes the screen load the next page; the
        // poll keeps asking for that row until the two remaining rows arrive.
        TestHost.waitUntil("the second page", 10000, () -> scrolled(list, 9) && list.getAdapter().getItemCount() == 12);

        // The rows are the server's transactions, newest first, each once.
        assertEquals(12, list.getAdapter().getItemCount());
        for (int i = 0; i < 12; i++) {
            // Rows run newest first, so row i matches transaction 11 - i; row 0 is index 11 and
            // row 11 is index 0. Checking every row catches a missing or repeated transaction
            // across the page boundary.
            Backend.Transaction t = driver.transactions.get(11 - i);
            assertEquals("row " + i, String.format("%,d", t.withdraw) + " " + wallet.getString(R.string.currency),
                    text(row(list, i), R.id.lblCost));
        }
    }

    @Test
    public void topUpChecksTheAmount_thenOpensTheBankPageWithTheServersData() throws Exception {
        Backend.Driver driver = signedIn("09121220003");
        completedRide(driver, 1);
        // The controller is kept so the test can later run the activity back through its
        // lifecycle, as when returning from the bank page.
        ActivityController<DriverCreditActivity> controller = Robolectric.buildActivity(DriverCreditActivity.class).setup();
        DriverCreditActivity wallet = controller.get();
        TestHost.waitUntil("the balance", 10000, () -> !text(wallet, R.id.lblCredit).isEmpty());

        wallet.findViewById(R.id.increase_credit_LL_driver_credit_activity).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText amount = dialog.findViewById(R.id.recharge_amount_et_new_add_credit_dialog);
        View pay = dialog.findViewById(R.id.do_payment_btn_new_add_credit_dialog);

        // The empty field gives the empty-input toast and 999 gives the minimum-amount toast;
        // after 300 ms of idling no top-up has reached the server.
        pay.performClick();
        assertEquals(wallet.getString(R.string.input_cant_be_empty), ShadowToast.getTextOfLatestToast());
        amount.setText("999");
        pay.performClick();
        assertEquals(wallet.getString(R.string.input_cant_be_less_than_thousands_rial), ShadowToast.getTextOfLatestToast());
        TestHost.idleFor(300);
        assertTrue(driver.topUps.isEmpty());

        amount.setText("250000");
        // The field inserts grouping separators as the user types, yet the server still receives
        // 250000.
        assertEquals("250,000", amount.getText().toString());
        pay.performClick();
        // The bank page is opened as an ACTION_VIEW intent whose URL carries the reservation
        // number, merchant id, redirect URL and bank URL of the server's top-up, plus the driver's
        // phone.
        Intent bank = startedScreen(Intent.ACTION_VIEW);
        assertEquals(1, driver.topUps.size());
        Backend.TopUp topUp = driver.topUps.get(0);
        assertEquals(250000, topUp.amount);
        assertEquals("https://payments.example/statics/mobile_bank_redirect.html?ResNum=" + topUp.resNum
                + "&Amount=250000&MID=" + topUp.mid + "&RedirectURL=" + topUp.redirectURL + "&BankUrl=" + topUp.bankUrl
                + "&CellNumber=" + driver.phone, bank.getDataString());
        assertTrue(!dialog.isShowing());

        // The bank confirms the payment; back on the wallet the balance is refreshed.
        backend.topUpPaid(driver.id, topUp.resNum);
        assertTrue(driver.balance > 0);
        // Going through pause, stop, restart, start and resume, as when coming back from the
        // browser, is what makes the wallet fetch the balance and history again.
        controller.pause().stop().restart().start().resume();
        String creditor = "(" + wallet.getString(R.string.creditor) + ")";
        TestHost.waitUntil("the new balance", 10000, () -> creditor.equals(text(wallet, R.id.lblCreditType)));
        assertEquals(String.format("%,d", driver.balance) + " ریال", text(wallet, R.id.lblCredit));
        RecyclerView list = wallet.findViewById(R.id.rvTransactionHistory);
        // Three rows: the ride's two commission transactions and the bank top-up on top.
        TestHost.waitUntil("the top-up row", 10000, () -> list.getAdapter().getItemCount() == 3);
        assertEquals(wallet.getString(R.string.BANK_GATEWAY), text(row(list, 0), R.id.lblTitle));
    }

    @Test
    public void walletBackFromTheBankStartsTheHistoryOver() throws Exception {
        Backend.Driver driver = signedIn("09121220007");
        // Loads both pages of 12 rows first, so the test can check that a refresh does not append
        // to the old list.
        for (int i = 1; i <= 6; i++) completedRide(driver, i);
        ActivityController<DriverCreditActivity> controller = Robolectric.buildActivity(DriverCreditActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.rvTransactionHistory);
        TestHost.waitUntil("the second page", 10000, () -> scrolled(list, 9) && list.getAdapter().getItemCount() == 12);

        backend.topUpPaid(driver.id, backend.startTopUp(driver.id, 250000L).resNum);
        controller.pause().stop().restart().start().resume();
        String bank = controller.get().getString(R.string.BANK_GATEWAY);
        // After returning, the list must start over from the first page, with the new top-up as
        // row 0.
        TestHost.waitUntil("the top-up row on top", 10000, () -> scrolled(list, 0)
                && bank.equals(text(list.findViewHolderForAdapterPosition(0).itemView, R.id.lblTitle)));
        // Paging again yields 13 rows in total; row 12, the oldest, is the first ride's
        // transaction at index 0.
        TestHost.waitUntil("all 13 rows", 10000, () -> scrolled(list, 9) && list.getAdapter().getItemCount() == 13);
        assertEquals(String.format("%,d", driver.transactions.get(0).withdraw) + " " + controller.get().getString(R.string.currency),
                text(row(list, 12), R.id.lblCost));
    }

    // ---------------------------------------------------------------------------------------------
    // Income charts.

    @Test
    public void chartsShowTheCompletedRidesCountAndNetIncome() throws Exception {
        Backend.Driver driver = signedIn("09121220004");
        List<Backend.Ride> rides = new ArrayList<Backend.Ride>();
        // Inserting at index 0 puts the newest ride first, and rides.get(0) gives the date used
        // for the chart's x axis.
        for (int i = 1; i <= 3; i++) rides.add(0, completedRide(driver, i));

        ChartActivity chart = Robolectric.buildActivity(ChartActivity.class).setup().get();
        TestHost.waitUntil("the chart", 10000,
                () -> chart.findViewById(R.id.progress_chart_activity).getVisibility() == View.INVISIBLE);

        // Expected net income is each ride's total less both commission rates applied to it; with
        // a total of 100000 and rates summing to 0.2 that ride adds 80000.
        double commission = backend.controllerCommission + backend.masterIncomeCommission, income = 0;
        for (Backend.Ride r : rides) {
            income += r.pricingInfo.total;
            income -= r.pricingInfo.total * commission;
        }
        assertEquals("3", text(chart, R.id.rides_count_tv_chart_page));
        // The label shows the net income cast to int and divided by 10, so 123456.7 becomes 12345
        // and is shown as "12,345".
        assertEquals(String.format("%,d", (long) ((int) income / 10)), text(chart, R.id.income_tv_chart_page));
        ILineDataSet set = ((LineChart) chart.findViewById(R.id.data_chart_activity_chart)).getData().getDataSetByIndex(0);
        // Today's entry is found by the Persian day of the month, the chart's x value, and its y
        // must match the net income over 10 to within 0.01.
        int today = new PersianCalendar(rides.get(0).createdDate).getPersianDay();
        Entry day = null;
        for (int i = 0; i < set.getEntryCount(); i++) if (set.getEntryForIndex(i).getX() == today) day = set.getEntryForIndex(i);
        assertNotNull(day);
        assertEquals((float) income / 10f, day.getY(), 0.01f);

        // Switching to the yearly view still counts the same three rides.
        chart.findViewById(R.id.year).performClick();
        assertEquals("3", text(chart, R.id.rides_count_tv_chart_page));
    }

    @Test
    public void chartsLeaveOutTheRidesOfEarlierYears() throws Exception {
        Backend.Driver driver = signedIn("09121220010");
        completedRide(driver, 1);
        Backend.Ride old = completedRide(driver, 2);
        // The same Persian day and month, a year before.
        PersianCalendar today = new PersianCalendar(old.createdDate);
        // Starting 360 days back and stepping back one day at a time reaches the date a Persian
        // year earlier with the same month and day as the ride.
        long day = 86400000L, created = old.createdDate - 360 * day;
        while (new PersianCalendar(created).getPersianMonth() != today.getPersianMonth()
                || new PersianCalendar(created).getPersianDay() != today.getPersianDay()) created -= day;
        // Changing createdDate on the server's ride object leaves only the first ride in the
        // current year.
        old.createdDate = created;

        ChartActivity chart = Robolectric.buildActivity(ChartActivity.class).setup().get();
        TestHost.waitUntil("the chart", 10000,
                () -> chart.findViewById(R.id.progress_chart_activity).getVisibility() == View.INVISIBLE);
        // Both the default view and the monthly view count just one ride.
        assertEquals("1", text(chart, R.id.rides_count_tv_chart_page));
        chart.findViewById(R.id.month).performClick();
        assertEquals("1", text(chart, R.id.rides_count_tv_chart_page));
    }

    @Test
    public void chartsWithoutRidesKeepTheSpinnerAndIgnoreTheButtons() throws Exception {
        signedIn("09121220005");
        ChartActivity chart = Robolectric.buildActivity(ChartActivity.class).setup().get();
        // Gives the screen 1.5 s to load; with no rides the spinner must stay and a tap on the
        // month button must not fill in the count.
        TestHost.idleFor(1500);

        chart.findViewById(R.id.month).performClick();
        assertEquals(View.VISIBLE, chart.findViewById(R.id.progress_chart_activity).getVisibility());
        assertEquals("", text(chart, R.id.rides_count_tv_chart_page));
    }

    // ---------------------------------------------------------------------------------------------
    // Ride history and ride details.

    @Test
    public void historyShowsTheSummaryAndAPageOfRides_andATapShowsTheRidesDetails() throws Exception {
        Backend.Driver driver = signedIn("09121220006");
        double amount = 0;
        Backend.Ride newest = null;
        // Eleven rides are one more than a page of 10; amount sums their totals for the cumulative
        // label.
        for (int i = 1; i <= 11; i++) {
            newest = completedRide(driver, i);
            amount += newest.pricingInfo.total;
        }

        RideHistoryActivity history = Robolectric.buildActivity(RideHistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.rvRideHistory);
        TestHost.waitUntil("the summary and the rides", 10000,
                () -> !text(history, R.id.lblRidesCompleted).isEmpty() && list.getAdapter().getItemCount() == 10);

        // All eleven rides were made today, so today's count and the completed count are both 11.
        assertEquals(String.format("%,.0f", 11.0), text(history, R.id.lblRidesToday));
        assertEquals(String.format("%,.0f", 11.0), text(history, R.id.lblRidesCompleted));
        // The cumulative amount is formatted with no decimals and is followed by two spaces, the
        // currency word and a trailing space, exactly as the screen builds it.
        assertEquals(String.format("%,.0f", amount) + "  ریال ", text(history, R.id.lblCumulativeAmount));
        View row = row(list, 0);
        // The history rows show the pickup address in the action0 view and the drop-off address in
        // the media_actions view.
        assertEquals(newest.rideInfo.passengerPickupAddress, text(row, R.id.action0));
        assertEquals(newest.rideInfo.passengerDestinationAddress, text(row, R.id.media_actions));

        tap(row);
        Intent intent = startedScreen(RideDetailsActivity.class);
        // The details screen is built with the intent the tap produced, so it shows the ride the
        // row passed.
        RideDetailsActivity details = Robolectric.buildActivity(RideDetailsActivity.class, intent).setup().get();
        TestHost.idleFor(300);
        assertEquals(newest.rideInfo.passengerPickupAddress, text(details, R.id.lblPickupAddress));
        assertEquals(newest.rideInfo.passengerDestinationAddress, text(details, R.id.lblDropoffAddress));
        assertEquals(details.getString(R.string.cash_pay), text(details, R.id.lblPaymentType));
        assertEquals(details.getString(R.string.format_price, details.getString(R.string.currency), newest.pricingInfo.total),
                text(details, R.id.lblRideTotalPrice));
        assertEquals(details.getString(R.string.format_price, details.getString(R.string.currency), newest.pricingInfo.payable),
                text(details, R.id.lblRidePayablePrice));
        assertEquals(newest.passenger.lastName, text(details, R.id.lblFirstName));
        // A ride driven straight from arrival to pickup has no waiting time, so the details show
        // the no-wait text.
        assertEquals(details.getString(R.string.no_wait_time), text(details, R.id.lblwaitingtime));
    }

    @Test
    public void historyAllRidesTabShowsItsSummary() throws Exception {
        completedRide(signedIn("09121220008"), 1);
        RideHistoryActivity history = Robolectric.buildActivity(RideHistoryActivity.class).setup().get();
        TestHost.waitUntil("the summary", 10000, () -> !text(history, R.id.lblRidesCompleted).isEmpty());

        tap(history.findViewById(R.id.linear_all_rides));
        // Choosing the all-rides tab hides the date row.
        assertEquals(View.GONE, history.findViewById(R.id.linear_date).getVisibility());
    }

    @Test
    public void historyPagesThroughAllTheRides() throws Exception {
        Backend.Driver driver = signedIn("09121220009");
        // Twenty-five rides need three pages of 10; the longer 20 s timeout leaves room for two
        // page loads.
        for (int i = 1; i <= 25; i++) completedRide(driver, i);
        RideHistoryActivity history = Robolectric.buildActivity(RideHistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.rvRideHistory);
        // Each poll scrolls to the last row present, which loads the next page, until all 25 are
        // in.
        TestHost.waitUntil("all 25 rides", 20000, () -> scrolled(list, list.getAdapter().getItemCount() - 1)
                && list.getAdapter().getItemCount() == 25);

        Set<String> dropoffs = new HashSet<String>();
        // Each ride has its own drop-off "Street n", so 25 distinct labels prove that no ride is
        // missing or repeated.
        for (int i = 0; i < 25; i++) dropoffs.add(text(row(list, i), R.id.media_actions));
        assertEquals(25, dropoffs.size());
    }

    // ---------------------------------------------------------------------------------------------

    private Backend.Driver signedIn(String phone) throws Exception {
        // The driver's name is fixed, and storing the session makes the screens act as this
        // driver.
        Backend.Driver driver = backend.addDriver(phone, "Reza", "Karimi");
        TestHost.storeSession(driver);
        return driver;
    }

    /**
     * A cash ride of this driver driven to its end as the app's routes do it: requested, accepted,
     * arrived, picked up, paid and rated. n sets the drop-off, and so the price.
     */
    private Backend.Ride completedRide(Backend.Driver driver, int n) {
        // Ride n ends 0.01·n degrees north and east of PICKUP; for n = 3 the drop-off is (35.73,
        // 51.43).
        Backend.Point dropoff = new Backend.Point(PICKUP.lat + 0.01 * n, PICKUP.lng + 0.01 * n);
        Backend.Ride ride = backend.requestRide(driver.id, PICKUP, "Azadi Square", dropoff, "Street " + n);
        // The same driver id is passed both as the caller and as the accepting driver, so the ride
        // the driver requested is assigned to that driver.
        backend.accept(driver.id, ride.id, driver.id, PICKUP);
        backend.arrived(driver.id, ride.id, PICKUP);
        backend.pickup(driver.id, ride.id);
        backend.pay(driver.id, ride.id, dropoff);
        // Each step must follow the previous one, since the backend applies its own rules to the
        // ride's state; rating with 4 closes the ride.
        backend.rate(driver.id, ride.id, Backend.JSON.createObjectNode().put("rate", 4));
        return ride;
    }

    private static String text(android.app.Activity activity, int id) {
        // The view must be a TextView, or the cast throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * A tap some time after the screen came up: the app takes taps within a second of the last one
     * as double taps, and the host's clock only moves when told.
     */
    private static void tap(View view) {
        // Two seconds is more than the one-second double-tap window, whatever the time since the
        // last tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view.performClick();
    }

    /** The row at this position, scrolled into view. */
    private static View row(RecyclerView list, int position) throws InterruptedException {
        TestHost.waitUntil("row " + position, 5000, () -> scrolled(list, position));
        // Only called after the poll has found a holder, so the holder is not null here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean scrolled(RecyclerView list, int position) {
        // Returns true only when the position is already bound; otherwise it asks for a scroll and
        // returns false, so a poll retries after the next layout pass.
        if (list.findViewHolderForAdapterPosition(position) != null) return true;
        list.scrollToPosition(position);
        return false;
    }

    /** The next screen the app starts of this class (or with this action). */
    private static Intent startedScreen(Class<?> screen) throws InterruptedException {
        // Activities are matched by the component's full class name.
        return startedScreen(screen.getName());
    }

    private static Intent startedScreen(String classOrAction) throws InterruptedException {
        Intent[] next = new Intent[1];
        TestHost.waitUntil(classOrAction, 10000, () -> {
            // Each poll removes the intent it reads from the queue, so a non-matching started
            // activity is thrown away and the next one is checked.
            next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // An intent matches by its action or by its component's class name; an implicit intent
            // with no component can only match by action.
            return next[0] != null && (classOrAction.equals(next[0].getAction())
                    || next[0].getComponent() != null && classOrAction.equals(next[0].getComponent().getClassName()));
        });
        return next[0];
    }
}
