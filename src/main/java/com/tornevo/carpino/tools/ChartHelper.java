/*
 * Wraps an MPAndroidChart LineChart that plots a single line of values. The constructor styles the
 * chart, legend and axes, installs an empty LineData, seeds it with a zero entry and registers
 * itself as the selection listener. The addEntry overloads append points one at a time to data set
 * 0, creating that set with createSet on first use, then refresh the chart and scroll toward the
 * newest point. addEntries instead replaces all the data with one filled set whose value labels
 * use ChartValueFormatter. The x-axis formatter reads maximumDaysOfLastMonth each time labels are
 * drawn.
 */
package com.tornevo.carpino.tools;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.tornevo.carpino.R;
import com.tornevo.carpino.ui.activities.DefaultActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ChartHelper implements OnChartValueSelectedListener {

    public static final String TAG = ChartHelper.class.getName();


    /**
     * Added to zero or negative x values when the x-axis is labelled; the setter affects labels
     * drawn after it is called, without rebuilding the formatter.
     */
    private int maximumDaysOfLastMonth = 30;

    public void setMaximumDaysOfLastMonth(int maximumDaysOfLastMonth) {
        this.maximumDaysOfLastMonth = maximumDaysOfLastMonth;
    }

    private LineChart mChart;
    private DefaultActivity mActivity;

    public ChartHelper(LineChart chart, DefaultActivity activity) {
        mChart = chart;
        mActivity = activity;

        // Selections only reach the two logging callbacks in this class.
        mChart.setOnChartValueSelectedListener(this);

        mChart.setNoDataText("You need to provide data for the chart.");

        // if disabled, scaling can be done on x- and y-axis separately
        mChart.setDrawGridBackground(true);
        mChart.setPinchZoom(true);

        // set an alternative background color
        mChart.setBackgroundColor(Color.WHITE);
        mChart.setBorderColor(activity.getResources().getColor(R.color.Brand_Main));
        // An empty LineData is installed so that addEntry has a non-null data object to add to.
        LineData data = new LineData();
        data.setValueTextColor(Color.WHITE);
        // add empty data
        mChart.setData(data);
        // get the legend (only possible after setting data)
        Legend l = mChart.getLegend();

        // modify the legend ...
        l.setForm(Legend.LegendForm.LINE);
        l.setTypeface(Typeface.MONOSPACE);
        l.setTextColor(activity.getResources().getColor(R.color.Brand_Main));

        XAxis xl = mChart.getXAxis();
        xl.setTextColor(activity.getResources().getColor(R.color.Brand_Main));
        xl.setDrawGridLines(true);
        xl.setAvoidFirstLastClipping(true);
        xl.setEnabled(true);
        // Granularity 1 keeps x labels at whole steps, which matches the integer labels the
        // formatter produces.
        xl.setGranularity(1f);
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setTextSize(9f);
        xl.setTypeface(Functions.getTypeFace("fonts/Shabnam_Light.ttf"));

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTextColor(activity.getResources().getColor(R.color.Brand_Main));
        leftAxis.setTextColor(activity.getResources().getColor(R.color.Brand_Main));
        leftAxis.setGranularity(1f);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setDrawGridLines(true);
        leftAxis.setTypeface(Functions.getTypeFace("fonts/Shabnam_Light.ttf"));

        YAxis rightAxis = mChart.getAxisRight();
        // Only the left axis is shown, and the set from createSet is bound to it.
        rightAxis.setEnabled(false);

        // Seeds the chart with a zero value at x 0, which creates data set 0 through createSet.
        addEntry((float) 0);

        //setting custom value formatter for XAxis
        xl.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {

                // A positive x prints as the number itself. Zero or a negative x is read as
                // counting back from the end of the previous month: with 30 days, -3 prints 27 and
                // 0 prints 30. The cast truncates, so 2.7 prints 2.
                if (value > 0) {
                    return "" + (int) value;
                } else {
                    return "" + (int) (value + maximumDaysOfLastMonth);
                }
            }
        });


    }




    public void setChart(LineChart lineChart) {

        // Only swaps the reference: the new chart gets none of the constructor's styling, data or
        // listener, and addEntry does nothing on it while its data is null.
        mChart = lineChart;

    }

    public void addEntry(float net) {

        // Nothing is added when the chart has no data object.
        LineData data = mChart.getData();

        if (data != null) {

            ILineDataSet set = data.getDataSetByIndex(0);

            if (set == null) {
                set = createSet();
                data.addDataSet(set);
            }


            // x is the entry count before adding, so points fall at 0, 1, 2 and so on in arrival
            // order; after the seed entry, the next value lands at x 1.
            data.addEntry(new Entry(set.getEntryCount(), net), 0);


            Log.w("chart", set.getEntryForIndex(set.getEntryCount() - 1).toString());

            // Both the data and the chart are notified, in this order, so that ranges are
            // recalculated before the chart redraws.
            data.notifyDataChanged();

            // let the chart know it's data has changed
            mChart.notifyDataSetChanged();

            // move to the latest entry
            mChart.moveViewTo(set.getEntryCount() - 1, data.getYMax(), YAxis.AxisDependency.LEFT);
        }
    }




    public void addEntry(float net, int dayNumber) {

        LineData data = mChart.getData();

        if (data != null) {

            ILineDataSet set = data.getDataSetByIndex(0);

            if (set == null) {
                set = createSet();
                data.addDataSet(set);
            }


            // The caller chooses x, so points may arrive out of order or share an x; the scroll
            // target below still uses the entry count, not dayNumber.
            data.addEntry(new Entry(dayNumber, net), 0);


            Log.w("chart", set.getEntryForIndex(set.getEntryCount() - 1).toString());

            data.notifyDataChanged();

            // let the chart know it's data has changed
            mChart.notifyDataSetChanged();

            // move to the latest entry
            mChart.moveViewTo(set.getEntryCount() - 1, data.getYMax(), YAxis.AxisDependency.LEFT);
        }
    }


    public void addEntry(Entry entry) {

        LineData data = mChart.getData();

        if (data != null) {

            ILineDataSet set = data.getDataSetByIndex(0);

            if (set == null) {
                set = createSet();
                data.addDataSet(set);
            }


            // The caller's entry is added as given, including its x.
            data.addEntry(entry, 0);


            Log.w("chart", set.getEntryForIndex(set.getEntryCount() - 1).toString());

            data.notifyDataChanged();

            // let the chart know it's data has changed
            mChart.notifyDataSetChanged();

            // move to the latest entry
            mChart.moveViewTo(set.getEntryCount() - 1, data.getYMax(), YAxis.AxisDependency.LEFT);
        }
    }


    /**
     * Styles the set that addEntry creates on first use: a filled line in the brand colour, with
     * value labels turned off.
     */
    private LineDataSet createSet() {

        LineDataSet set = new LineDataSet(null, "Data");
        set.setDrawFilled(true);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setColor(mActivity.getResources().getColor(R.color.Brand_Main));
        set.setLineWidth(2f);
        set.setFillAlpha(65);
        set.setFillColor(mActivity.getResources().getColor(R.color.Brand_Main));
        set.setHighLightColor(Color.rgb(67, 164, 34));
        set.setValueTextColor(Color.rgb(67, 164, 34));
        set.setValueTextSize(9.0f);
        set.setDrawValues(false);
        return set;
    }


    public void addEntries(ArrayList<Entry> entries) {

        // Replaces the chart's data completely, so any entries added earlier with addEntry are
        // discarded.
        LineDataSet lineDataSet = new LineDataSet(entries, "");
        lineDataSet.setDrawFilled(true);
        lineDataSet.setColor(mActivity.getResources().getColor(R.color.Brand_Main));
        lineDataSet.setFillColor(mActivity.getResources().getColor(R.color.Brand_Main));


        lineDataSet.setValueTextSize(15f);
        lineDataSet.setValueFormatter(new ChartValueFormatter(""));
        lineDataSet.setValueTextSize(9f);
        lineDataSet.setValueTypeface(Functions.getTypeFace("fonts/Shabnam_Light.ttf"));

        LineData data = new LineData(lineDataSet);

        mChart.setData(data);
        // The values rise into place over one second.
        mChart.animateY(1000, Easing.EasingOption.EaseInCubic);
        mChart.invalidate();

        mChart.moveViewTo(lineDataSet.getEntryCount() - 1, data.getYMax(), YAxis.AxisDependency.LEFT);

        // fitScreen resets any zoom, so the whole set is visible after the scroll.
        mChart.fitScreen();
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        Log.i("Entry selected", e.toString());

    }

    @Override
    public void onNothingSelected() {
        Log.i("Nothing selected", "Nothing selected.");
    }


    /**
     * Formats the value labels for addEntries as grouped thousands with no decimals, followed by
     * the suffix.
     */
    public class ChartValueFormatter implements IValueFormatter {

        private String suffix;
        /**
         * The pattern allows no fraction digits, so values are rounded; for example, 12345.6
         * becomes "12,346".
         */
        private DecimalFormat mFormat = new DecimalFormat("##,###");

        public ChartValueFormatter(String sufix) {
            suffix = sufix;
        }

        @Override
        public String getFormattedValue(float value, Entry entry,
                                        int dataSetIndex, ViewPortHandler viewPortHandler) {

            // Any formatting exception yields an empty label instead of breaking the draw.
            try {
                return mFormat.format(value) + suffix;
            } catch (Exception e) {
                return "";
            }

        }


    }

}
