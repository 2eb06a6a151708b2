/*
 * Binds and releases the chart screen's views for ButterKnife. bind runs the parent binder first,
 * then looks up each view by its id and casts it to the field's declared type before storing it on
 * the activity. unbind clears the parent's fields first and then sets each of these eight fields
 * back to null.
 */
package com.tornevo.carpino.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.LineChart;
import com.tornevo.carpino.R;

public class ChartActivity$$ViewBinder<T extends ChartActivity> extends DefaultActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Parent views are bound first, so the activity's inherited fields are ready along with these.
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with the quoted field description when the id is absent, so every one
    // of these views must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.data_chart_activity_chart, "field 'lineChart'");
    target.lineChart = finder.castView(view, R.id.data_chart_activity_chart, "field 'lineChart'");
    view = finder.findRequiredView(source, R.id.week, "field 'week'");
    target.week = finder.castView(view, R.id.week, "field 'week'");
    view = finder.findRequiredView(source, R.id.month, "field 'month'");
    target.month = finder.castView(view, R.id.month, "field 'month'");
    view = finder.findRequiredView(source, R.id.year, "field 'year'");
    target.year = finder.castView(view, R.id.year, "field 'year'");
    view = finder.findRequiredView(source, R.id.rides_count_tv_chart_page, "field 'ridesCountTv'");
    target.ridesCountTv = finder.castView(view, R.id.rides_count_tv_chart_page, "field 'ridesCountTv'");
    view = finder.findRequiredView(source, R.id.income_tv_chart_page, "field 'incomeTv'");
    target.incomeTv = finder.castView(view, R.id.income_tv_chart_page, "field 'incomeTv'");
    view = finder.findRequiredView(source, R.id.toolbar_back_press_iv, "field 'toolbarBackPressBtn'");
    target.toolbarBackPressBtn = finder.castView(view, R.id.toolbar_back_press_iv, "field 'toolbarBackPressBtn'");
    view = finder.findRequiredView(source, R.id.progress_chart_activity, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress_chart_activity, "field 'progressBar'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Clearing the references lets the activity let go of its views after unbinding; any later use
    // of these fields sees null.
    target.lineChart = null;
    target.week = null;
    target.month = null;
    target.year = null;
    target.ridesCountTv = null;
    target.incomeTv = null;
    target.toolbarBackPressBtn = null;
    target.progressBar = null;
  }
}
