/*
 * Binds the ride details screen's rating bar and rides-completed label after the parent binder has
 * bound the shared views, and clears both fields again on unbind.
 */
package com.tornevo.carpino.activities;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tornevo.carpino.R;

public class RideDetailsActivity$$ViewBinder<T extends RideDetailsActivity> extends DefaultRideDetailsActivity$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // The parent binds first, so the inherited view fields are set before this class's own
        // lookups run.
        super.bind(finder, target, source);
        View view;
        // findRequiredView fails with the quoted field description if the inflated layout has no
        // view with this id.
        view = finder.findRequiredView(source, R.id.ratingBar, "field 'ratingBar'");
        target.ratingBar = finder.castView(view, R.id.ratingBar, "field 'ratingBar'");
        view = finder.findRequiredView(source, R.id.lblRidesCompleted, "field 'lblRidesCompleted'");
        target.lblRidesCompleted = finder.castView(view, R.id.lblRidesCompleted, "field 'lblRidesCompleted'");
    }

    @Override
    public void unbind(T target) {
        // The parent's fields are released first, then this class nulls its own two, leaving no
        // view references on the target.
        super.unbind(target);
        target.ratingBar = null;
        target.lblRidesCompleted = null;
    }
}
