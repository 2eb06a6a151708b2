/*
 * Binds the ride history screen's views and routes taps on the two filter rows to the activity's
 * onClick. Views from the parent binder come first, then each field is looked up by id and cast to
 * its declared type. Some lookups are optional and may leave their field null. unbind nulls every
 * field this class set.
 */
package com.tornevo.carpino.activities;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tornevo.carpino.R;

/**
 * T is bounded by RideHistoryActivity so the generated code can assign its protected fields and
 * call its onClick directly.
 */
public class RideHistoryActivity$$ViewBinder<T extends RideHistoryActivity> extends DefaultActivity$$ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);
        View view;
        view = finder.findRequiredView(source, R.id.rvRideHistory, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.rvRideHistory, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.swpLayout, "field 'swpLayout'");
        target.swpLayout = finder.castView(view, R.id.swpLayout, "field 'swpLayout'");
        view = finder.findRequiredView(source, R.id.lblRidesCompleted, "field 'lblRidesCompleted'");
        target.lblRidesCompleted = finder.castView(view, R.id.lblRidesCompleted, "field 'lblRidesCompleted'");
        // Optional lookup: a layout without lblRidesToday does not fail here; the null description
        // means no error text is built for it.
        view = finder.findOptionalView(source, R.id.lblRidesToday, null);
        target.lblRidesToday = finder.castView(view, R.id.lblRidesToday, "field 'lblRidesToday'");
        view = finder.findOptionalView(source, R.id.lblNonRides, null);
        target.lblNonRides = finder.castView(view, R.id.lblNonRides, "field 'lblNonRides'");
        view = finder.findRequiredView(source, R.id.lbl_date, "field 'lbl_date'");
        target.lbl_date = finder.castView(view, R.id.lbl_date, "field 'lbl_date'");
        // This row needs both its field and its click handler, so the failure description names
        // both.
        view = finder.findRequiredView(source, R.id.linear_all_rides, "field 'linear_all_rides' and method 'onClick'");
        target.linear_all_rides = finder.castView(view, R.id.linear_all_rides, "field 'linear_all_rides'");
        // ButterKnife's debouncing listener drops a repeat tap that arrives before the previous
        // one has been handled, so one quick double tap reloads the list once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Same wiring as the all-rides row; onClick tells the two apart by view id.
        view = finder.findRequiredView(source, R.id.linear_today_rides, "field 'linear_today_rides' and method 'onClick'");
        target.linear_today_rides = finder.castView(view, R.id.linear_today_rides, "field 'linear_today_rides'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.linear_date, "field 'linear_date'");
        target.linear_date = finder.castView(view, R.id.linear_date, "field 'linear_date'");
        view = finder.findOptionalView(source, R.id.viewCumulativeAmount, null);
        // No cast is needed because the field is declared as a plain View.
        target.viewCumulativeAmount = view;
        view = finder.findOptionalView(source, R.id.lblCumulativeAmount, null);
        target.lblCumulativeAmount = finder.castView(view, R.id.lblCumulativeAmount, "field 'lblCumulativeAmount'");
        // The custom toolbar's back icon and title are required; the activity sets their listener
        // and text after binding.
        view = finder.findRequiredView(source, R.id.toolbar_back_press_iv, "field 'backPressIv'");
        target.backPressIv = finder.castView(view, R.id.toolbar_back_press_iv, "field 'backPressIv'");
        view = finder.findRequiredView(source, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
        target.toolbarTitleTv = finder.castView(view, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
    }

    @Override
    public void unbind(T target) {
        // Super first, then every field bound above is released, including the optional ones that
        // may already be null.
        super.unbind(target);
        target.mRecyclerView = null;
        target.swpLayout = null;
        target.lblRidesCompleted = null;
        target.lblRidesToday = null;
        target.lblNonRides = null;
        target.lbl_date = null;
        target.linear_all_rides = null;
        target.linear_today_rides = null;
        target.linear_date = null;
        target.viewCumulativeAmount = null;
        target.lblCumulativeAmount = null;
        target.backPressIv = null;
        target.toolbarTitleTv = null;
    }
}
