/*
 * Binds views in the credit activity's layout to its fields by resource ID, and wires the
 * increase-credit row to the activity's onClick. unbind clears the same fields. Both methods call
 * the superclass first, so the fields DefaultActivity declares are bound and released along with
 * these.
 */
package com.tornevo.carpino.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tornevo.carpino.R;

public class DriverCreditActivity$$ViewBinder<T extends com.tornevo.carpino.activities.DriverCreditActivity> extends com.tornevo.carpino.activities.DefaultActivity$$ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        // findRequiredView throws an exception naming the quoted field if the ID is missing from
        // the source. A layout change that drops any of these views therefore breaks binding at
        // once instead of leaving a null field.
        view = finder.findRequiredView(source, R.id.rvTransactionHistory, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.rvTransactionHistory, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.swpLayout, "field 'swpLayout'");
        target.swpLayout = finder.castView(view, R.id.swpLayout, "field 'swpLayout'");
        view = finder.findRequiredView(source, R.id.lblCreditType, "field 'lblCreditType'");
        target.lblCreditType = finder.castView(view, R.id.lblCreditType, "field 'lblCreditType'");
        view = finder.findRequiredView(source, R.id.toolbar_back_press_iv, "field 'backPressIv'");
        target.backPressIv = finder.castView(view, R.id.toolbar_back_press_iv, "field 'backPressIv'");
        view = finder.findRequiredView(source, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
        target.toolbarTitleTv = finder.castView(view, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
        view = finder.findRequiredView(source, R.id.increase_credit_LL_driver_credit_activity, "method 'onClick'");
        // The debouncing listener drops taps that arrive before the main thread re-enables it, so
        // a quick double tap does not call onClick twice.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
    }

    @Override public void unbind(T target) {
        super.unbind(target);

        // Only the fields are cleared here; the click listener stays attached to the view.
        target.mRecyclerView = null;
        target.swpLayout = null;
        target.lblCreditType = null;
        target.backPressIv = null;
        target.toolbarTitleTv = null;
    }
}
