/*
 * Binds the rating bar and rides-completed label for the ride details screen on top of the fields
 * the parent binder handles. Each view is looked up by id and cast to its field type, and unbind
 * clears both fields after the parent's unbind.
 */
package com.teldania.nekso.activities;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.teldania.nekso.R;

public class RideDetailsActivity$$ViewBinder<T extends RideDetailsActivity> extends DefaultRideDetailsActivity$$ViewBinder<T> {

	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		// The parent's fields are bound first, so the subclass fields are set after everything the
		// base screen uses.
		super.bind(finder, target, source);

		View view;
		view = finder.findRequiredView(source, R.id.ratingBar, "field 'ratingBar'");
		target.ratingBar = finder.castView(view, R.id.ratingBar, "field 'ratingBar'");
		view = finder.findRequiredView(source, R.id.lblRidesCompleted, "field 'lblRidesCompleted'");
		target.lblRidesCompleted = finder.castView(view, R.id.lblRidesCompleted, "field 'lblRidesCompleted'");
	}

	@Override public void unbind(T target) {
		super.unbind(target);

		target.ratingBar = null;
		target.lblRidesCompleted = null;
	}
}
