/*
 * Shows the user's net income from completed rides as a line chart, by day of the current week, by
 * day of the current month, or by month of the current year. onCreate builds the ChartHelper and
 * starts one background fetch, whose success stores the rides and the commission rate and then
 * clicks the week button, so the week chart is drawn first. Each period button re-reads the stored
 * rides and merges rides of the same day or month into one point net of commission. It pads the
 * range with zero points, then sorts and prunes them before passing them to ChartHelper and
 * updating the ride and income totals.
 */
package com.tornevo.carpino.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.tornevo.carpino.Constants;
import com.tornevo.carpino.R;
import com.tornevo.carpino.managers.SessionManager;
import com.tornevo.carpino.repository.LocalModel.RideInfo;
import com.tornevo.carpino.repository.LocalModel.RideStatus;
import com.tornevo.carpino.repository.remote.HttpExceptions.EmptyResponseException;
import com.tornevo.carpino.tools.ChartHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import ir.smartlab.persindatepicker.util.PersianCalendar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChartActivity extends DefaultActivity {

    public final static String TAG = ChartActivity.class.getName();
    /**
     * Null until the fetch succeeds, so the period buttons ignore clicks before then.
     */
    private List<RideInfo> rides;

    private final CompositeDisposable mDisposables = new CompositeDisposable();
    @BindView(R.id.data_chart_activity_chart)
    LineChart lineChart;
    @BindView(R.id.week)
    Button week;
    @BindView(R.id.month)
    Button month;
    @BindView(R.id.year)
    Button year;
    @BindView(R.id.rides_count_tv_chart_page)
    TextView ridesCountTv;
    @BindView(R.id.income_tv_chart_page)
    TextView incomeTv;
    @BindView(R.id.toolbar_back_press_iv)
    ImageView toolbarBackPressBtn;
    @BindView(R.id.progress_chart_activity)
    ProgressBar progressBar;
    private ChartHelper chartHelper;
    /**
     * Fraction of each ride's total taken as commission; it stays 0 when the fetch returns no
     * rides.
     */
    private double comission;

    /**
     * Built once with the activity and used as today; every period range is measured from it.
     */
    PersianCalendar calendar = new PersianCalendar();

    /**
     * Starts this screen from any DefaultActivity; it takes no extras.
     */
    public static void show(DefaultActivity activity) {
        Log.i(TAG, "FUNCTION : show");
        Intent intent = new Intent(activity, ChartActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "FUNCTION : onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chart_activity);
        // ChartHelper is handed the bound lineChart, so this comes after setContentView.
        chartHelper = new ChartHelper(lineChart, this);
        // The fetch result is delivered on the main thread, so it cannot run before onCreate
        // returns; by then addButtonListeners has set the listener that week.callOnClick in
        // onSuccess relies on.
        getLastMonthRides();
        addButtonListeners();
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "FUNCTION : onResume");
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes this screen's subscriptions so the fetch callback cannot touch its views after
        // it is gone.
        mDisposables.clear();
    }

    /**
     * Each period button redraws the chart from the stored rides, takes the brand colour and turns
     * the other two grey.
     */
    private void addButtonListeners() {
        week.setOnClickListener(v -> {
            if (rides != null) {
                addLastWeekIncomeToLineChart();
                month.setTextColor(getResources().getColor(R.color.gray_btn_bg_color));
                year.setTextColor(getResources().getColor(R.color.gray_btn_bg_color));
                week.setTextColor(getResources().getColor(R.color.Brand_Main));
            }
        });

        year.setOnClickListener(v -> {
            if (rides != null) {
                addThisYearMonthsIncomeToLineChart();
                month.setTextColor(getResources().getColor(R.color.gray_btn_bg_color));
                year.setTextColor(getResources().getColor(R.color.Brand_Main));
                week.setTextColor(getResources().getColor(R.color.gray_btn_bg_color));
            }
        });

        month.setOnClickListener(v -> {
            if (rides != null) {
                addThisMonthIncomeToLineChart();
                month.setTextColor(getResources().getColor(R.color.Brand_Main));
                year.setTextColor(getResources().getColor(R.color.gray_btn_bg_color));
                week.setTextColor(getResources().getColor(R.color.gray_btn_bg_color));
            }
        });

        toolbarBackPressBtn.setOnClickListener(v -> {
            finish();
        });
    }

    private void getLastMonthRides() {
        Log.i(TAG, "getLastMonthRides");
        // Runs the ride query on an io thread and delivers the result on the main thread, since
        // onSuccess touches views. The returned list is stored whole, and each of the three charts
        // filters it by date itself.
        mDisposables.add(Constants.BUSINESS_DELEGATE.getRidesBI().getAll(SessionManager.getUserId(this), null, 1000, 0, true, RideStatus.COMPLETED)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<RideInfo>>() {
                    @Override
                    public void onSuccess(List<RideInfo> rideInfos) {
                        Log.i(TAG, "getLastMonthRides => onNext");
                        rides = rideInfos;
                        // With an empty list, comission keeps its value and the week chart draws
                        // only its zero points.
                        if (!rides.isEmpty()) {
                            Log.i(TAG, "getLastMonthRides => getTotalPlusCommission: " + rides.get(0).getPaymentInfo().getControllerCommission()
                                    + " " + rides.get(0).getPaymentInfo().getMasterIncomeCommission());
                            // Both commission fields are strings that are parsed and summed into
                            // one fraction, e.g. "0.1" and "0.05" give 0.15, so a 50000 ride nets
                            // 42500.
                            comission = Double.parseDouble(rides.get(0).getPaymentInfo().getControllerCommission())
                                    + Double.parseDouble(rides.get(0).getPaymentInfo().getMasterIncomeCommission());
                        }
                        // Draws the week chart and highlights its button, as if the user had
                        // tapped it.
                        week.callOnClick();
                        // The chart replaces the spinner only after its first draw.
                        progressBar.setVisibility(View.INVISIBLE);
                        lineChart.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "getLastMonthRides => onError");
                        Log.e(TAG, "getLastMonthRides => onError", e);
                        e.printStackTrace();
                        // With no completed rides the spinner stays; any other failure shows the
                        // empty chart.
                        if (!(e instanceof EmptyResponseException)) {
                            progressBar.setVisibility(View.INVISIBLE);
                            lineChart.setVisibility(View.VISIBLE);
                        }
                    }
                }));
    }

    /**
     * Plots net income per day for the seven days ending today; days of the previous month get
     * zero or negative x so they sit left of day 1. Example: on day 3 after a 31-day month, the
     * zero points span x -3 to 3, and previous-month days 28 to 31 map to x -3 to 0.
     */
    private void addLastWeekIncomeToLineChart() {
        Log.i(TAG, "FUNCTION : addLastWeekIncomeToLineChart");
        ArrayList<Entry> entries = new ArrayList<>();
        Log.i(TAG, "FUNCTION : addLastWeekIncomeToLineChart => Current day: " + calendar.getPersianDay() + " month: " + calendar.getPersianMonth());
        // thisDayIncome holds the running net total of the open day group; lastRidesDayOfMonth
        // stays -1 until the first ride inside the window.
        double thisDayIncome = 0;
        float newEntryY = 0;
        int lastRidesDayOfMonth = -1;
        int remainingDaysOfLastMonth;
        float newEntryX;
        int totalIncome = 0;
        int totalRides = 0;
        boolean hasLastMonthRide = false;
        // Chooses the length of the previous month: months 2 to 7 follow 31-day months, month 1
        // follows a 29-day month and the rest follow 30-day months.
        if (calendar.getPersianMonth() < 8 && calendar.getPersianMonth() > 1) {
            Log.i(TAG, "FUNCTION : addLastWeekIncomeToLineChart => Is first 6 months of year");
            remainingDaysOfLastMonth = 31;
            chartHelper.setMaximumDaysOfLastMonth(31);
        } else if (calendar.getPersianMonth() == 1){ //Esfand may have 29 days
            Log.i(TAG, "FUNCTION : addLastWeekIncomeToLineChart => It is Esfand!");
            remainingDaysOfLastMonth = 29;
            chartHelper.setMaximumDaysOfLastMonth(29);
        } else {
            remainingDaysOfLastMonth = 30;
        }

        //Adding a zero entry for each day of the last week
        for (int i = calendar.getPersianDay()-7; i < calendar.getPersianDay(); i++) {
            entries.add(new Entry(i+1, 0));
        }

        for (RideInfo ride : rides) {
            PersianCalendar thisRidePersianCalendar = new PersianCalendar(ride.getCreated());

            // A current-month ride counts when its day lies after today-7 and no later than today.
            if (thisRidePersianCalendar.getPersianDay() > (calendar.getPersianDay() - 7) && thisRidePersianCalendar.getPersianMonth() == calendar.getPersianMonth()
                    && thisRidePersianCalendar.getPersianYear() == calendar.getPersianYear()
                    && thisRidePersianCalendar.getPersianDay() <= calendar.getPersianDay()) {
                totalRides++;
                Log.e(TAG, "FUNCTION : addLastWeekIncomeToLineChart => This months ride");
                // The first ride in the window opens the running group for its day.
                if (lastRidesDayOfMonth == -1) {
                    lastRidesDayOfMonth = thisRidePersianCalendar.getPersianDay();
                }
                Log.i(TAG, "FUNCTION : addLastWeekIncomeToLineChart => This rides day: " + thisRidePersianCalendar.getPersianDay() + " Last rides day: " + lastRidesDayOfMonth);
                // Rides merge only while consecutive matching rides share a day; a change of day
                // flushes the running total as one point and starts a new total from this ride.
                if (thisRidePersianCalendar.getPersianDay() == lastRidesDayOfMonth) { // By this block I'm grouping rides of each day
                    Log.i(TAG, "FUNCTION : addLastWeekIncomeToLineChart => equal => lastDayRides++");
                    thisDayIncome += ride.getPriceInfo().getTotal();    //getting all this days income together
                    thisDayIncome -= ride.getPriceInfo().getTotal() * comission;
                } else {
                    Log.e(TAG, "FUNCTION : addLastWeekIncomeToLineChart => Not equal => new entry: " + lastRidesDayOfMonth + " " + thisDayIncome / 10000D);
                    newEntryX = (float) lastRidesDayOfMonth;
                    // Y is net income divided by 10, e.g. 42500 plots as 4250.
                    newEntryY = (float) thisDayIncome / 10f;
                    entries.add(new Entry(newEntryX, newEntryY));

                    totalIncome = (int) (totalIncome + thisDayIncome);        //summing all this weeks income together to calculate how much is the income of the last week.
                    thisDayIncome = (ride.getPriceInfo().getTotal() * (1 - comission)); //starting the new day with this ride's income minus commission
                }
                lastRidesDayOfMonth = thisRidePersianCalendar.getPersianDay();
            } else if (thisRidePersianCalendar.getPersianMonth() == (calendar.getPersianMonth() == 1 ? 12 : calendar.getPersianMonth() - 1)
                    && thisRidePersianCalendar.getPersianYear() == (calendar.getPersianMonth() == 1 ? calendar.getPersianYear() - 1 : calendar.getPersianYear())
                    && thisRidePersianCalendar.getPersianDay()
                    >= (remainingDaysOfLastMonth - 6 + calendar.getPersianDay())) {
                // A previous-month ride counts when its day is at least remainingDaysOfLastMonth -
                // 6 + today, the days the seven-day window borrows; month 1 looks back to month 12
                // of the previous year.
                Log.e(TAG, "FUNCTION : addLastWeekIncomeToLineChart => Last months ride");
                totalRides++;
                if (lastRidesDayOfMonth == -1) {
                    lastRidesDayOfMonth = thisRidePersianCalendar.getPersianDay();
                }
                Log.i(TAG, "FUNCTION : addLastWeekIncomeToLineChart => This rides day: " + thisRidePersianCalendar.getPersianDay() + " Last rides day: " + lastRidesDayOfMonth);
                if (thisRidePersianCalendar.getPersianDay() == lastRidesDayOfMonth) { // By this block I'm grouping rides of each day
                    Log.i(TAG, "FUNCTION : addLastWeekIncomeToLineChart => equal => lastDayRides++");
                    thisDayIncome += ride.getPriceInfo().getTotal();    //getting all this days income together
                    thisDayIncome -= ride.getPriceInfo().getTotal() * comission;
                } else if (hasLastMonthRide) {
                    Log.e(TAG, "FUNCTION : addLastWeekIncomeToLineChart => Not equal => new entry: " + lastRidesDayOfMonth + " " + thisDayIncome / 10000D);
                    // Shifts the day before day 1; day 30 of a 31-day month becomes x = -1.
                    newEntryX = (float) lastRidesDayOfMonth - remainingDaysOfLastMonth; //moving last month's days before the start of this month
                    newEntryY = (float) thisDayIncome / 10f;
                    entries.add(new Entry(newEntryX, newEntryY));
                    totalIncome = (int) (totalIncome + thisDayIncome);        //summing all this weeks income together to calculate how much is the income of the last week.

                    thisDayIncome = (ride.getPriceInfo().getTotal() * (1 - comission)); //starting the new day with this ride's income minus commission
                    thisRidePersianCalendar.getPersianDay();
                } else {
                    // The running group still holds a current-month day, so it is flushed
                    // unshifted before the first previous-month group starts.
                    Log.e(TAG, "FUNCTION : addLastWeekIncomeToLineChart => Not equal and is from next month => new entry: " + lastRidesDayOfMonth + " " + thisDayIncome / 10000D);
                    newEntryX = (float) lastRidesDayOfMonth;
                    newEntryY = (float) thisDayIncome / 10f;
                    entries.add(new Entry(newEntryX, newEntryY));

                    totalIncome = (int) (totalIncome + thisDayIncome);        //summing all this weeks income together to calculate how much is the income of the last week.
                    thisDayIncome = (ride.getPriceInfo().getTotal() * (1 - comission)); //starting the new day with this ride's income minus commission
                }
                lastRidesDayOfMonth = thisRidePersianCalendar.getPersianDay();
                // Marks that the running group now belongs to the previous month, which decides
                // how later flushes and the final flush place it.
                hasLastMonthRide = true;
            }
        }

        // Flushes the last open group, shifting its x when it belongs to the previous month;
        // nothing is added when no ride fell in the window.
        if (lastRidesDayOfMonth != -1 && !hasLastMonthRide) {
            Log.i(TAG, "FUNCTION : addLastWeekIncomeToLineChart => Adding last item to chart => " + lastRidesDayOfMonth + " " + thisDayIncome);
            entries.add(new Entry(lastRidesDayOfMonth, (float) thisDayIncome / 10f));
            totalIncome = (int) (totalIncome + thisDayIncome);        //summing all this weeks income together to calculate how much is the income of the last week.
        } else if (lastRidesDayOfMonth != -1) {
            Log.i(TAG, "FUNCTION : addLastWeekIncomeToLineChart => Adding last item which is for last month to chart => " + lastRidesDayOfMonth + " " + thisDayIncome);
            entries.add(new Entry((float) lastRidesDayOfMonth - remainingDaysOfLastMonth, (float) thisDayIncome / 10f));
            totalIncome = (int) (totalIncome + thisDayIncome);        //summing all this weeks income together to calculate how much is the income of the last week.
        }

        // Collections.sort is stable, so each zero point stays just before a ride point with the
        // same x, which removeDuplicates depends on.
        sortEntries(entries);
        for (Entry entry : entries) {
            Log.e(TAG, "FUNCTION : addLastWeekIncomeToLineChart => Entries order => X:" + entry.getX() + " Y:" + entry.getY());
        }
        removeDuplicates(entries);
        chartHelper.addEntries(entries);
        lineChart.getXAxis().setLabelCount(7, false);
        lineChart.getDescription().setText(getString(R.string.daily_income_in_current_week));
        // totalIncome was cut to an int at each flush; dividing by 10 puts it on the chart's
        // scale, e.g. 42500 shows as 4250.
        setTotalRidesAndIncome(totalIncome / 10, totalRides);
    }

    /**
     * Plots net income per day of the current month, with x from 1 to the month's length, grouping
     * consecutive same-day rides as the week chart does.
     */
    private void addThisMonthIncomeToLineChart() {
        Log.i(TAG, "FUNCTION : addLastMonthIncomeToLineChart");
        ArrayList<Entry> entries = new ArrayList<>();
        Log.i(TAG, "FUNCTION : addLastMonthIncomeToLineChart => Current day: " + calendar.getPersianDay() + " month: " + calendar.getPersianMonth());
        double thisDayIncome = 0;
        float newEntryY = 0;
        int lastRidesDayOfMonth = -1;
        int remainingDaysOfLastMonth;
        float newEntryX;
        int totalIncome = 0;
        int totalRides = 0;
        // Here the length is that of the current month: months 1 to 6 have 31 days, month 12 has
        // 29 and the rest have 30.
        if (calendar.getPersianMonth() < 7 && calendar.getPersianMonth() >= 1) {
            Log.i(TAG, "FUNCTION : addLastWeekIncomeToLineChart => Is first 6 months of year");
            remainingDaysOfLastMonth = 31;
            chartHelper.setMaximumDaysOfLastMonth(31);
        } else if (calendar.getPersianMonth() == 12){ //Esfand may have 29 days
            Log.i(TAG, "FUNCTION : addLastWeekIncomeToLineChart => It is Esfand!");
            remainingDaysOfLastMonth = 29;
            chartHelper.setMaximumDaysOfLastMonth(29);
        } else {
            remainingDaysOfLastMonth = 30;
        }

        //Adding a zero entry for each day of the month
        for (int i = 0; i < 

                remainingDaysOfLastMonth; i++) {
            // The zero point for day i+1 sits at index i, since ride points are only appended
            // after this loop.
            entries.add(new Entry(i+1, 0));
        }

        for (RideInfo ride : rides) {
            PersianCalendar thisRidePersianCalendar = new PersianCalendar(ride.getCreated());
            // Only month and year are compared, so every ride of the current month counts, days
            // after today included.
            if (thisRidePersianCalendar.getPersianMonth() == calendar.getPersianMonth()
                    && thisRidePersianCalendar.getPersianYear() == calendar.getPersianYear()) {
                totalRides++;
                if (lastRidesDayOfMonth == -1) {
                    lastRidesDayOfMonth = thisRidePersianCalendar.getPersianDay();
                }

                Log.i(TAG, "FUNCTION : addLastMonthIncomeToLineChart => This rides day: " + thisRidePersianCalendar.getPersianDay() + " Last rides day: " + lastRidesDayOfMonth);
                if (thisRidePersianCalendar.getPersianDay() == lastRidesDayOfMonth) { // By this block I'm grouping rides of each day
                    Log.e(TAG, "FUNCTION : addLastMonthIncomeToLineChart => equal => lastDayRides++");
                    thisDayIncome += ride.getPriceInfo().getTotal();    //getting all this days income together
                    thisDayIncome -= ride.getPriceInfo().getTotal() * comission;    //minusing the commission

                } else {
                    Log.e(TAG, "FUNCTION : addLastMonthIncomeToLineChart => Not equal => new entry: " + lastRidesDayOfMonth + " " + thisDayIncome / 10000D);
                    newEntryX = (float) lastRidesDayOfMonth;
                    newEntryY = (float) thisDayIncome / 10f;
                    entries.add(new Entry(newEntryX, newEntryY));

                    totalIncome = (int) (totalIncome + thisDayIncome);        //summing all this month's income together to calculate how much is the income of this month.
                    thisDayIncome = (ride.getPriceInfo().getTotal() * (1 - comission)); //starting the new day with this ride's income minus commission
                }
                lastRidesDayOfMonth = thisRidePersianCalendar.getPersianDay();
            }
        }

        if (lastRidesDayOfMonth != -1) {
            Log.i(TAG, "FUNCTION : addLastMonthIncomeToLineChart => Adding last item to chart => " + lastRidesDayOfMonth + " " + thisDayIncome);
            // Removes by index, not by value: the zero points fill indices 0 to length-1 in day
            // order, so this drops the zero point for the last group's day, while earlier groups'
            // zero points are left for removeDuplicates.
            entries.remove(lastRidesDayOfMonth - 1);
            entries.add(new Entry(lastRidesDayOfMonth, (float) thisDayIncome / 10f));
            totalIncome = (int) (totalIncome + thisDayIncome);        //summing all this month's income together to calculate how much is the income of this month.
        }

        sortEntries(entries);
        for (Entry entry : entries) {
            Log.e(TAG, "FUNCTION : addLastMonthIncomeToLineChart => Entries order => X:" + entry.getX() + " Y:" + entry.getY());
        }
        removeDuplicates(entries);
        chartHelper.addEntries(entries);
        // One label per day of the month.
        lineChart.getXAxis().setLabelCount(remainingDaysOfLastMonth, false);
        lineChart.getDescription().setText(getString(R.string.daily_income_in_current_month));
        setTotalRidesAndIncome(totalIncome / 10, totalRides);
    }

    /**
     * Plots net income per month of the current year on x 1 to 12, grouping consecutive same-month
     * rides the way the day charts group days.
     */
    private void addThisYearMonthsIncomeToLineChart() {
        Log.i(TAG, "FUNCTION : addThisYearMonthsIncomeToLineChart");
        ArrayList<Entry> entries = new ArrayList<>();
        Log.i(TAG, "FUNCTION : addThisYearMonthsIncomeToLineChart => Current day: " + calendar.getPersianDay() + " month: " + calendar.getPersianMonth());
        double thisMonthIncome = 0;
        float newEntryY = 0;
        int lastRidesMonth = -1;
        float newEntryX;
        int totalIncome = 0;
        int totalRides = 0;

        //Adding a zero entry for each month of the year
        for (int i = 0; i < 12; i++) {
            entries.add(new Entry(i+1, 0));
        }

        for (RideInfo ride : rides) {
            PersianCalendar thisRidePersianCalendar = new PersianCalendar(ride.getCreated());
            // Only the year is compared, so rides from every month of the current year count.
            if (thisRidePersianCalendar.getPersianYear() == calendar.getPersianYear()) {
                totalRides++;
                if (lastRidesMonth == -1) {
                    lastRidesMonth = thisRidePersianCalendar.getPersianMonth();
                }

                Log.i(TAG, "FUNCTION : addThisYearMonthsIncomeToLineChart => This rides month: " + thisRidePersianCalendar.getPersianMonth() + " Last rides month: " + lastRidesMonth);
                if (thisRidePersianCalendar.getPersianMonth() == lastRidesMonth) { // By this block I'm grouping rides of each month
                    Log.e(TAG, "FUNCTION : addThisYearMonthsIncomeToLineChart => equal => ridesOfThisYear++");
                    thisMonthIncome += ride.getPriceInfo().getTotal();    //getting all this months income together
                    thisMonthIncome -= ride.getPriceInfo().getTotal() * comission;
                } else {
                    Log.e(TAG, "FUNCTION : addThisYearMonthsIncomeToLineChart => Not equal => new entry: " + lastRidesMonth + " " + thisMonthIncome / 10000D);
                    newEntryX = (float) lastRidesMonth;
                    newEntryY = (float) thisMonthIncome / 10f;
                    entries.add(new Entry(newEntryX, newEntryY));

                    totalIncome = (int) (totalIncome + thisMonthIncome);        //summing all this year's income together to calculate how much is the income of this year.
                    thisMonthIncome = (ride.getPriceInfo().getTotal() * (1 - comission)); //starting the new month with this ride's income minus commission
                }
                lastRidesMonth = thisRidePersianCalendar.getPersianMonth();
            }
        }

        // Flushes the last open month group, if any ride of this year was found.
        if (lastRidesMonth != -1) {
            Log.i(TAG, "FUNCTION : addThisYearMonthsIncomeToLineChart => Adding last item to chart => " + lastRidesMonth + " " + thisMonthIncome);
            entries.add(new Entry(lastRidesMonth, (float) thisMonthIncome / 10f));
            totalIncome = (int) (totalIncome + thisMonthIncome);        //summing all this year's income together to calculate how much is the income of this year.
        }

        sortEntries(entries);
        for (Entry entry : entries) {
            Log.e(TAG, "FUNCTION : addThisYearMonthsIncomeToLineChart => Entries order => " + entry.getX());
        }
        removeDuplicates(entries);
        chartHelper.addEntries(entries);
        lineChart.getXAxis().setLabelCount(12, false);
        lineChart.getDescription().setText(getString(R.string.monthly_income_in_current_year));
        setTotalRidesAndIncome(totalIncome / 10, totalRides);
    }

    /**
     * Shows the ride count as it is and the income with the default locale's digit grouping, e.g.
     * 1234567 as 1,234,567.
     */
    private void setTotalRidesAndIncome(int totalIncome, int totalRides) {
        ridesCountTv.setText("" + totalRides);
        incomeTv.setText(String.format("%,d", Long.parseLong("" + totalIncome)));
    }

    /**
     * This method removes an entry that shares its x value with the next entry.
     * Of the two, the one with value zero is removed.
     */

    private void removeDuplicates(ArrayList<Entry> entries) {
        Log.i(TAG, "FUNCTION : removeDuplicates");
        for (int i = 0; i < entries.size() - 1; i++) {
            // Two points with the same x and nonzero values are both kept; only a zero partner is
            // dropped.
            if (entries.get(i).getX() == entries.get(i + 1).getX()) {
                if (entries.get(i).getY() == 0) {
                    entries.remove(i);
                } else if (entries.get(i + 1).getY() == 0) {
                    entries.remove(i + 1);
                }
            }
        }
    }

    /**
     * this method sorts entries based on their x value in ascending order, as lineChart needs them sorted.
     */
    private void sortEntries(ArrayList<Entry> entries) {
        Log.i(TAG, "FUNCTION : removeDuplicates");
        // Ascending by x, with ties kept in insertion order.
        Collections.sort(entries, (e1, e2) -> Float.compare(e1.getX(), e2.getX()));
    }

}
