/*
 * Wires the rating screen's layout views into RatingActivity's fields and routes its two clickable
 * views to the activity's single onClick handler. bind runs the parent binder first, then looks up
 * each required view by id, casts it to the field's type and assigns it. unbind reverses this by
 * clearing the same fields after the parent clears its own.
 */
package com.tornevo.carpino.activities;

import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tornevo.carpino.R;

public class RatingActivity$$ViewBinder<T extends RatingActivity> extends DefaultActivity$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        super.bind(finder, target, source);
        // findRequiredView fails with the quoted description when the id is absent from the
        // layout, so every view listed here must exist in the activity's layout.
        View view = (View) finder.findRequiredView(source, R.id.ride_cost_tv_rating_activity, "field 'rideCostTv'");
        // castView fails with the same kind of description if the view found is not the field's
        // declared type.
        target.rideCostTv = (TextView) finder.castView(view, R.id.ride_cost_tv_rating_activity, "field 'rideCostTv'");
        View view2 = (View) finder.findRequiredView(source, R.id.payable_cost_tv_rating_activity, "field 'payableCostTv'");
        target.payableCostTv = (TextView) finder.castView(view2, R.id.payable_cost_tv_rating_activity, "field 'payableCostTv'");
        View view3 = (View) finder.findRequiredView(source, R.id.user_rating_bar_rating_activity, "field 'userRatingBar'");
        target.userRatingBar = (RatingBar) finder.castView(view3, R.id.user_rating_bar_rating_activity, "field 'userRatingBar'");
        View view4 = (View) finder.findRequiredView(source, R.id.rating_result_string_tv_rating_activity, "field 'ratingResultStringTv'");
        target.ratingResultStringTv = (TextView) finder.castView(view4, R.id.rating_result_string_tv_rating_activity, "field 'ratingResultStringTv'");
        View view5 = (View) finder.findRequiredView(source, R.id.passenger_full_name_billing_activity, "field 'passengerFullName'");
        target.passengerFullName = (TextView) finder.castView(view5, R.id.passenger_full_name_billing_activity, "field 'passengerFullName'");
        View view6 = (View) finder.findRequiredView(source, R.id.loading_animation_progress_rating_activity, "field 'loadingAnimationProgress'");
        // The loading indicator is held as a plain View, so no cast is needed.
        target.loadingAnimationProgress = view6;
        View view7 = (View) finder.findRequiredView(source, R.id.submit_rating_tv_rating_activity, "field 'submitRatingTv' and method 'onClick'");
        target.submitRatingTv = (TextView) finder.castView(view7, R.id.submit_rating_tv_rating_activity, "field 'submitRatingTv'");
        // A debouncing listener ignores a repeat click that arrives before the previous click has
        // been handled, so one tap submits the rating once.
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Both listeners call the same onClick, which tells the buttons apart by view id.
                target.onClick(p0);
            }
        });
        View view8 = (View) finder.findRequiredView(source, R.id.ride_actions_state_rl_rating_activity, "field 'rideActionsStateRl'");
        target.rideActionsStateRl = (RelativeLayout) finder.castView(view8, R.id.ride_actions_state_rl_rating_activity, "field 'rideActionsStateRl'");
        // The support button gets only a listener and no field, so unbind has nothing to clear for
        // it.
        View view9 = (View) finder.findRequiredView(source, R.id.call_to_support_ib_rating_activity, "method 'onClick'");
        view9.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields stops the activity from holding view references after teardown; the
        // click listeners stay attached to their views.
        super.unbind(target);
        target.rideCostTv = null;
        target.payableCostTv = null;
        target.userRatingBar = null;
        target.ratingResultStringTv = null;
        target.passengerFullName = null;
        target.loadingAnimationProgress = null;
        target.submitRatingTv = null;
        target.rideActionsStateRl = null;
    }
}
