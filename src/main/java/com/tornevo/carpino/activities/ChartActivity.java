/*
 * Shows how much income completed rides brought in, as a line chart by day of the current week, by
 * day of the current month, or by month of the current year. onCreate starts one asynchronous
 * fetch of completed rides. When the rides arrive on the main thread, they are stored in a field
 * along with a commission rate taken from the first ride, and the week button is clicked in code
 * to draw the first chart. Each of the three period methods creates zero-valued placeholder
 * entries for every slot and adds one entry per run of consecutive rides on the same day or month.
 * It then sorts by x, drops placeholders that collide with real entries, and hands the list to
 * ChartHelper while filling in the ride count and income totals.
 */
package com.tornevo.carpino.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.tornevo.carpino.Constants;
import com.tornevo.carpino.R;
import com.tornevo.carpino.managers.SessionManager;
import com.tornevo.carpino.models.RideInfo;
import com.tornevo.carpino.models.RideStatus;
import com.tornevo.carpino.models.Transaction;
import com.tornevo.carpino.rest.HTTPHelper;
import com.tornevo.carpino.utils.ChartHelper;

import ir.smartlab.persindatepicker.util.PersianCalendar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class ChartActivity extends DefaultActivity {

    public static final String TAG = ChartActivity.class.getName();

    private static final HTTPHelper HTTP_HELPER = new HTTPHelper();
    @Bind(R.id.data_chart_activity_chart)
    LineChart lineChart;
    @Bind(R.id.week)
    Button week;
    @Bind(R.id.month)
    Button month;
    @Bind(R.id.year)
    Button year;
    @Bind(R.id.rides_count_tv_chart_page)
    TextView ridesCountTv;
    @Bind(R.id.income_tv_chart_page)
    TextView incomeTv;
    @Bind(R.id.toolbar_back_press_iv)
    ImageView toolbarBackPressBtn;
    @Bind(R.id.progress_chart_activity)
    ProgressBar progressBar;
    ArrayList<Transaction> transactions = new ArrayList<>();
    /**
     * Every period filter compares ride dates against this one calendar; nothing in this class
     * reassigns it.
     */
    PersianCalendar calendar = new PersianCalendar();
    private ChartHelper chartHelper;
    /**
     * Null until the fetch succeeds; the button listeners check it, so clicks made before the data
     * arrive do nothing.
     */
    private List<RideInfo> rides;
    /**
     * Fraction of each ride's price taken off as commission, applied as total * (1 - comission);
     * stays 0 when the fetch returns no rides.
     */
    private double comission;

    /**
     * Opens this screen from any DefaultActivity; no extras are passed, because all data is
     * fetched here.
     */
    public static void show(DefaultActivity activity) {
        Log.i(TAG, "FUNCTION : show");
        activity.startActivity(new Intent(activity, ChartActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "FUNCTION : onCreate");
        super.onCreate(savedInstanceState);
        // The steps below use lineChart and the text views, so they come after the layout is set.
        setContentView(R.layout.chart_activity);
        setTypeFaceOfViews();
        this.chartHelper = new ChartHelper(this.lineChart, this);
        // This only starts the request; the listeners added next guard against rides still being
        // null.
        this.getLastMonthRides();
        this.addButtonListeners();

    }

    private void setTypeFaceOfViews()
    {
        ArrayList<View> viewList = new ArrayList<>();
        viewList.add(ridesCountTv);
        viewList.add(incomeTv);
        setViewElementsTypeFaceShabnamLight(viewList);
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "FUNCTION : onResume");
        super.onResume();
    }

    /**
     * Each period button redraws the chart and colours itself as selected while greying the other
     * two.
     */
    private void addButtonListeners() {
        this.week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rides != null) {
                    addLastWeekIncomeToLineChart();
                    month.setTextColor(getResources().getColor(R.color.gray_btn_bg_color));
                    year.setTextColor(getResources().getColor(R.color.gray_btn_bg_color));
                    week.setTextColor(getResources().getColor(R.color.carpino_pink_light));
                }
            }
        });
        this.year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rides != null) {
                    addThisYearMonthsIncomeToLineChart();
                    month.setTextColor(getResources().getColor(R.color.gray_btn_bg_color));
                    year.setTextColor(getResources().getColor(R.color.carpino_pink_light));
                    week.setTextColor(getResources().getColor(R.color.gray_btn_bg_color));
                }
            }
        });
        this.month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rides != null) {
                    addThisMonthIncomeToLineChart();
                    month.setTextColor(getResources().getColor(R.color.carpino_pink_light));
                    year.setTextColor(getResources().getColor(R.color.gray_btn_bg_color));
                    week.setTextColor(getResources().getColor(R.color.gray_btn_bg_color));
                }
            }
        });
        this.toolbarBackPressBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChartActivity.this.finish();
            }
        });
    }

    @Override
    protected void setupReferences() {

    }

    /**
     * Requests up to 1000 completed rides for the session user, starting at offset 0. The results
     * are observed on the main thread because onNext writes to views.
     */
    private void getLastMonthRides() {
        Log.i(TAG, "FUNCTION : getLastMonthRides");
        Constants.BUSINESS_DELEGATE.getRidesBI().getAll(SessionManager.getUserId(this), null, 1000
                , 0, true, RideStatus.COMPLETED)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<RideInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the error is only logged: rides stays null, the progress bar
                        // stays visible and the chart stays hidden.
                        Log.i(TAG, "FUNCTION : getLastMonthRides => onError");
                        Log.e(TAG, "" + e.getMessage());
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<RideInfo> rideInfos) {
                        Log.i(TAG, "FUNCTION : getLastMonthRides => onNext");
                        rides = rideInfos;
                        // Commission is taken from the first ride; none when there are no rides
                        if (!rideInfos.isEmpty()) {
                            Log.i(TAG, "FUNCTION : getLastMonthRides => getTotalPlusCommission: "
                                    + rideInfos.get(0).getPaymentInfo().getControllerCommission() + " "
                                    + rideInfos.get(0).getPaymentInfo().getMasterIncomeCommission());
                            // Double.parseDouble throws if either commission string is not
                            // numeric. For example, 0.15 and 0.05 give a comission of 0.2, so each
                            // ride counts at 80% of its total.
                            comission = Double.parseDouble(rideInfos.get(0).getPaymentInfo().getControllerCommission())
                                    + Double.parseDouble(rideInfos.get(0).getPaymentInfo().getMasterIncomeCommission());
                        }
                        // rides is set by now, so the click passes the guard and the weekly chart
                        // is drawn as the default view.
                        week.callOnClick();
                        progressBar.setVisibility(View.INVISIBLE);
                        lineChart.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Builds the last-seven-days chart by grouping rides into runs of the same day, so it assumes
     * rides arrive ordered by date. A run is written as an entry only when a ride from a different
     * day appears, or after the loop ends. Previous-month days are shifted to x values at or below
     * zero so they plot before day 1 of the current month.
     */
    private void addLastWeekIncomeToLineChart() {
        Log.i(TAG, "FUNCTION : addLastWeekIncomeToLineChart");
        ArrayList<Entry> entries = new ArrayList<>();
        double lastDayIncome = 0;
        int lastRidesDay = -1;
        boolean hasInLastMonth = false;
        int maximumDaysOfLastMonth = 30;
        int ridesCounter = 0;
        int totalIncome = 0;
        Log.i(TAG, "FUNCTION : addLastWeekIncomeToLineChart => Current day: " + calendar.getPersianDay()
                + " month: " + calendar.getPersianMonth());
        // Length of the previous month: when the current month is 2 to 7, the previous month is 1
        // to 6 and has 31 days. In month 1 the previous month is 12, counted as 29 days. Otherwise
        // it is 30.
        if (calendar.getPersianMonth() < 8 && calendar.getPersianMonth() > 1) {
            Log.i(TAG, "FUNCTION : addLastWeekIncomeToLineChart => Is first 6 months of year");
            maximumDaysOfLastMonth = 31;
            this.chartHelper.setMaximumDaysOfLastMonth(31);
        } else if (calendar.getPersianMonth() == 1) {
            Log.i(TAG, "FUNCTION : addLastWeekIncomeToLineChart => It is Esfand!");
            maximumDaysOfLastMonth = 29;
            this.chartHelper.setMaximumDaysOfLastMonth(29);
        }
        // Zero placeholders for the seven days ending today. On day 10 these are x = 4..10; on day
        // 3 they are x = -3..3, where -3..0 stand for the last days of the previous month.
        for (int i = calendar.getPersianDay() - 7; i < calendar.getPersianDay(); i++) {
            entries.add(new Entry(i + 1, 0));
        }
        for (RideInfo ride : rides) {
            PersianCalendar rideDate = new PersianCalendar(ride.getCreated());
            // The current-month window is today and the six days before it, in the same year and
            // month.
            if (rideDate.getPersianDay() > (calendar.getPersianDay() - 7)
                    && rideDate.getPersianYear() == calendar.getPersianYear()
                    && rideDate.getPersianMonth() == calendar.getPersianMonth()
                    && rideDate.getPersianDay() <= calendar.getPersianDay()) {
                ++ridesCounter;
                Log.e(TAG, "FUNCTION : addLastWeekIncomeToLineChart => This months ride");
                if (lastRidesDay == -1) {
                    lastRidesDay = rideDate.getPersianDay();
                }
                Log.i(TAG, "FUNCTION : addLastWeekIncomeToLineChart => This rides day: "
                        + rideDate.getPersianDay() + " Last rides day: " + lastRidesDay);
                if (rideDate.getPersianDay() == lastRidesDay) {
                    Log.i(TAG, "FUNCTION : addLastWeekIncomeToLineChart => equal => lastDayRides++");
                    // Adds this ride's price minus commission to the running day total. With a
                    // comission of 0.2, rides of 50000 and 30000 on the same day give 40000 and
                    // then 64000.
                    lastDayIncome = ride.getPriceInfo().getTotal() + lastDayIncome
                            - ride.getPriceInfo().getTotal() * comission;
                } else {
                    Log.e(TAG, "FUNCTION : addLastWeekIncomeToLineChart => Not equal => "
                            + "new entry: " + lastRidesDay
                            + " " + (lastDayIncome / 10000));
                    // The y value and the later total are both divided by 10, so day 9 with 64000
                    // becomes Entry(9, 6400). totalIncome is an int, so the compound addition
                    // truncates any fraction.
                    entries.add(new Entry(lastRidesDay, (float) lastDayIncome / 10));
                    totalIncome += lastDayIncome;
                    // The new day's total starts from this ride alone.
                    lastDayIncome = ride.getPriceInfo().getTotal() * (1.0 - comission);
                }
                lastRidesDay = rideDate.getPersianDay();
            } else if (rideDate.getPersianMonth() == calendar.getPersianMonth() - 1 && rideDate.getPersianDay() >=
                    maximumDaysOfLastMonth - 6 + calendar.getPersianDay()) {
                Log.e(TAG, "FUNCTION : addLastWeekIncomeToLineChart => Last months ride");
                ++ridesCounter;
                if (lastRidesDay == -1) {
                    lastRidesDay = rideDate.getPersianDay();
                }
                Log.i(TAG, "FUNCTION : addLastWeekIncomeToLineChart => This rides day: "
                        + rideDate.getPersianDay() + " Last rides day: " + lastRidesDay);
                if (rideDate.getPersianDay() == lastRidesDay) {
                    Log.i(TAG, "FUNCTION : addLastWeekIncomeToLineChart => equal => lastDayRides++");
                    lastDayIncome = ride.getPriceInfo().getTotal() + lastDayIncome
                            - ride.getPriceInfo().getTotal() * comission;
                } else if (hasInLastMonth) {
                    Log.e(TAG, "FUNCTION : addLastWeekIncomeToLineChart => Not equal => "
                            + "new entry: " + lastRidesDay
                            + " " + (lastDayIncome / 10000));
                    // Shifts a previous-month day below the current month's range so it plots
                    // before day 1; with 30 days, day 28 becomes -2.
                    entries.add(new Entry((float) lastRidesDay - (float) maximumDaysOfLastMonth, (float) lastDayIncome / 10));
                    totalIncome += lastDayIncome;
                    lastDayIncome = ride.getPriceInfo().getTotal() * (1.0 - comission);
                    rideDate.getPersianDay();
                } else if (!hasInLastMonth) {
                    Log.e(TAG, "FUNCTION : addLastWeekIncomeToLineChart => Not equal and is from next month => "
                            + "new entry: " + lastRidesDay
                            + " " + (lastDayIncome / 10000));
                    entries.add(new Entry(lastRidesDay, (float) lastDayIncome / 10));
                    totalIncome += lastDayIncome;
                    // Like the other branches, this one starts the new day's total from the
                    // price with commission taken off.
                    lastDayIncome = ride.getPriceInfo().getTotal() * (1.0 - comission);
                }
                // Once set, this flag stays true for the rest of the loop and decides how the
                // final run is placed.
                hasInLastMonth = true;
                lastRidesDay = rideDate.getPersianDay();
            }
        }
        // The loop leaves the last run unwritten, so it is flushed here, shifted when
        // hasInLastMonth is set.
        if (lastRidesDay != -1 && !hasInLastMonth) {
            Log.i(TAG, "FUNCTION : addLastWeekIncomeToLineChart => Adding last item to chart => "
                    + lastRidesDay + " " + lastDayIncome);
            entries.add(new Entry(lastRidesDay, (float) lastDayIncome / 10));
            totalIncome += lastDayIncome;
        } else if (lastRidesDay != -1 && hasInLastMonth) {
            Log.i(TAG, "FUNCTION : addLastWeekIncomeToLineChart => Adding last item which is for last month to chart => "
                    + lastRidesDay + " " + lastDayIncome);
            entries.add(new Entry((float) lastRidesDay - (float) maximumDaysOfLastMonth, (float) lastDayIncome / 10));
            totalIncome += lastDayIncome;
        }
        // Sorting puts placeholders and real entries with the same x next to each other, which
        // removeDuplicates depends on.
        this.sortEntries(entries);
        for (Entry entry : entries) {
            Log.e(TAG, "FUNCTION : addLastWeekIncomeToLineChart => Entries order => " +
                    "X:" + entry.getX() + " Y:" + entry.getY());
        }
        this.removeDuplicates(entries);
        this.chartHelper.addEntries(entries);
        this.lineChart.getXAxis().setLabelCount(7, false);
        this.lineChart.getDescription().setText("درامد روزانه در هفته جاری");
        // Passes the summed income divided by 10, matching the scale of the y values.
        this.setTotalRidesAndIncome(totalIncome / 10, ridesCounter);
    }

    /**
     * Builds a per-day chart for every day of the current month. It uses the same run grouping as
     * the weekly chart, without the previous-month handling.
     */
    private void addThisMonthIncomeToLineChart() {
        Log.i(TAG, "FUNCTION : addLastMonthIncomeToLineChart");
        ArrayList<Entry> entries = new ArrayList<>();
        double lastDayIncome = 0;
        int lastRidesDay = -1;
        int ridesCounter = 0;
        int totalIncome = 0;
        int maximumDaysOfThisMonth = 30;
        Log.i(TAG, "FUNCTION : addLastMonthIncomeToLineChart => Current day: " + calendar.getPersianDay()
                + " month: " + calendar.getPersianMonth());
        // Length of the current month: months 1 to 6 have 31 days, month 12 gets 29, and the rest
        // have 30. The helper is given the same number.
        if (calendar.getPersianMonth() < 7 && calendar.getPersianMonth() >= 1) {
            Log.i(TAG, "FUNCTION : addLastWeekIncomeToLineChart => Is first 6 months of year");
            maximumDaysOfThisMonth = 31;
            this.chartHelper.setMaximumDaysOfLastMonth(31);
        } else if (calendar.getPersianMonth() == 12) {
            Log.i(TAG, "FUNCTION : addLastWeekIncomeToLineChart => It is Esfand!");
            maximumDaysOfThisMonth = 29;
            this.chartHelper.setMaximumDaysOfLastMonth(29);
        }
        for (int i = 0; i < maximumDaysOfThisMonth; i++) {
            entries.add(new Entry(i + 1, 0));
        }
        for (RideInfo ride : rides) {
            PersianCalendar rideDate = new PersianCalendar(ride.getCreated());
            // Only rides from the current month and year count.
            if (rideDate.getPersianMonth() == calendar.getPersianMonth()
                    && rideDate.getPersianYear() == calendar.getPersianYear()) {
                ++ridesCounter;
                if (lastRidesDay == -1) {
                    lastRidesDay = rideDate.getPersianDay();
                }
                Log.i(TAG, "FUNCTION : addLastMonthIncomeToLineChart => This rides day: "
                        + rideDate.getPersianDay() + " Last rides day: " + lastRidesDay);
                if (rideDate.getPersianDay() == lastRidesDay) {
                    Log.e(TAG, "FUNCTION : addLastMonthIncomeToLineChart => equal => lastDayRides++");
                    lastDayIncome = ride.getPriceInfo().getTotal() + lastDayIncome
                            - ride.getPriceInfo().getTotal() * comission;
                } else {
                    Log.e(TAG, "FUNCTION : addLastMonthIncomeToLineChart => Not equal => "
                            + "new entry: " + lastRidesDay
                            + " " + (lastDayIncome / 10000));
                    entries.add(new Entry(lastRidesDay, (float) lastDayIncome / 10));
                    totalIncome += lastDayIncome;
                    lastDayIncome = ride.getPriceInfo().getTotal() * (1.0 - comission);
                }
                lastRidesDay = rideDate.getPersianDay();
            }
        }
        if (lastRidesDay != -1) {
            Log.i(TAG, "FUNCTION : addLastMonthIncomeToLineChart => Adding last item to chart => "
                    + lastRidesDay + " " + lastDayIncome);
            // The last run's placeholder is removed by position before the real entry is added.
            // Placeholders sit at indices 0..n-1 for days 1..n, ahead of any added entries, so for
            // a last day of 5, index 4 holds Entry(5, 0).
            entries.remove(lastRidesDay - 1);
            entries.add(new Entry(lastRidesDay, (float) lastDayIncome / 10));
            totalIncome += lastDayIncome;
        }
        this.sortEntries(entries);
        for (Entry entry : entries) {
            Log.e(TAG, "FUNCTION : addLastMonthIncomeToLineChart => Entries order => " +
                    "X:" + entry.getX() + " Y:" + entry.getY());
        }
        this.removeDuplicates(entries);
        this.chartHelper.addEntries(entries);
        // One label per day of the month.
        this.lineChart.getXAxis().setLabelCount(maximumDaysOfThisMonth, false);
        this.lineChart.getDescription().setText("درآمد روزانه در ماه جاری");
        this.setTotalRidesAndIncome(totalIncome / 10, ridesCounter);
    }

    /**
     * Builds one point per month of the current year, grouping runs of rides by month instead of
     * by day. The twelve placeholders cover months 1 to 12.
     */
    private void addThisYearMonthsIncomeToLineChart() {
        Log.i(TAG, "FUNCTION : addThisYearMonthsIncomeToLineChart");
        ArrayList<Entry> entries = new ArrayList<>();
        double lastMonthIncome = 0;
        int lastRideMonth = -1;
        int ridesCounter = 0;
        int totalIncome = 0;
        Log.i(TAG, "FUNCTION : addThisYearMonthsIncomeToLineChart => Current day: " + calendar.getPersianDay()
                + " month: " + calendar.getPersianMonth());
        for (int i = 0; i < 12; i++) {
            entries.add(new Entry(i + 1, 0));
        }
        for (RideInfo ride : rides) {
            PersianCalendar rideDate = new PersianCalendar(ride.getCreated());
            // Any ride from the current year counts, whatever its month.
            if (rideDate.getPersianYear() == calendar.getPersianYear()) {
                ++ridesCounter;
                if (lastRideMonth == -1) {
                    lastRideMonth = rideDate.getPersianMonth();
                }
                Log.i(TAG, "FUNCTION : addThisYearMonthsIncomeToLineChart => This rides month: "
                        + rideDate.getPersianMonth() + " Last rides month: " + lastRideMonth);
                if (rideDate.getPersianMonth() == lastRideMonth) {
                    Log.e(TAG, "FUNCTION : addThisYearMonthsIncomeToLineChart => equal => ridesOfThisYear++");
                    lastMonthIncome = ride.getPriceInfo().getTotal() + lastMonthIncome
                            - ride.getPriceInfo().getTotal() * comission;
                } else {
                    Log.e(TAG, "FUNCTION : addThisYearMonthsIncomeToLineChart => Not equal => "
                            + "new entry: " + lastRideMonth
                            + " " + (lastMonthIncome / 10000));
                    entries.add(new Entry(lastRideMonth, (float) lastMonthIncome / 10));
                    totalIncome += lastMonthIncome;
                    lastMonthIncome = ride.getPriceInfo().getTotal() * (1.0 - comission);
                }
                lastRideMonth = rideDate.getPersianMonth();
            }
        }
        if (lastRideMonth != -1) {
            Log.i(TAG, "FUNCTION : addThisYearMonthsIncomeToLineChart => Adding last item to chart => "
                    + lastRideMonth + " " + lastMonthIncome);
            // The final run is flushed here; its placeholder is left for removeDuplicates to drop.
            entries.add(new Entry(lastRideMonth, (float) lastMonthIncome / 10));
            totalIncome += lastMonthIncome;
        }
        this.sortEntries(entries);
        for (Entry entry : entries) {
            Log.e(TAG, "FUNCTION : addThisYearMonthsIncomeToLineChart => Entries order => " + entry.getX());
        }
        this.removeDuplicates(entries);
        this.chartHelper.addEntries(entries);
        this.lineChart.getXAxis().setLabelCount(12, false);
        this.lineChart.getDescription().setText("درامد ماهانه در سال جاری");
        this.setTotalRidesAndIncome(totalIncome / 10, ridesCounter);
    }

    /**
     * Writes the ride count, and the income with grouping separators from the default locale; for
     * example, 1234567 becomes 1,234,567 in an English locale.
     */
    private void setTotalRidesAndIncome(int totalIncome, int ridesCounter) {
        this.ridesCountTv.setText(ridesCounter + "");
        this.incomeTv.setText(String.format("%,d", Long.parseLong(totalIncome + "")));
    }


    /**
     * Expects entries sorted by x. For each adjacent pair with equal x, the zero-valued entry is
     * dropped, the left one when both are zero; a pair where both are nonzero is kept.
     */
    private void removeDuplicates(ArrayList<Entry> entries) {
        Log.i(TAG,"FUNCTION : removeDuplicates");
        for (int i = 0; i < entries.size() - 1; i++) {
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
     * Collections.sort is stable, so entries with equal x keep their insertion order, with
     * placeholders ahead of the real entries appended after them.
     */
    private void sortEntries(ArrayList<Entry> entries) {
        Log.i(TAG, "FUNCTION : removeDuplicates");
        Collections.sort(entries, new Comparator<Entry>() {
            @Override
            public int compare(Entry entry, Entry entry2) {
                return Float.compare(entry.getX(), entry2.getX());
            }
        });
    }

}
