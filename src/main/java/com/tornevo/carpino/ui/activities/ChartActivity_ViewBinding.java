/*
 * Connects ChartActivity's view fields to the views in a layout by resource id, using Butter
 * Knife's Utils lookups. The one-argument constructor searches the window's decor view, and the
 * parent binds the toolbar before the chart views are looked up and cast. unbind nulls those
 * fields and then lets the parent clear the toolbar.
 */
package com.tornevo.carpino.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.tornevo.carpino.R;

public class ChartActivity_ViewBinding extends DefaultActivity_ViewBinding {

    private ChartActivity target;

    public ChartActivity_ViewBinding(ChartActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ChartActivity_ViewBinding(ChartActivity target, View source) {
        super(target, source);
        this.target = target;

        // Each required lookup throws an exception naming the field when the id is missing or
        // holds another view type, so the layout must contain all eight views.
        target.lineChart = Utils.findRequiredViewAsType(source, R.id.data_chart_activity_chart, "field 'lineChart'", LineChart.class);
        target.week = Utils.findRequiredViewAsType(source, R.id.week, "field 'week'", Button.class);
        target.month = Utils.findRequiredViewAsType(source, R.id.month, "field 'month'", Button.class);
        target.year = Utils.findRequiredViewAsType(source, R.id.year, "field 'year'", Button.class);
        target.ridesCountTv = Utils.findRequiredViewAsType(source, R.id.rides_count_tv_chart_page, "field 'ridesCountTv'", TextView.class);
        target.incomeTv = Utils.findRequiredViewAsType(source, R.id.income_tv_chart_page, "field 'incomeTv'", TextView.class);
        target.toolbarBackPressBtn = Utils.findRequiredViewAsType(source, R.id.toolbar_back_press_iv, "field 'toolbarBackPressBtn'", ImageView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_chart_activity, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        ChartActivity target = this.target;
        // A second call throws, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lineChart = null;
        target.week = null;
        target.month = null;
        target.year = null;
        target.ridesCountTv = null;
        target.incomeTv = null;
        target.toolbarBackPressBtn = null;
        target.progressBar = null;

        super.unbind();
    }
}
