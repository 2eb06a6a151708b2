/*
 * Wires the rating screen's views into a DefaultRatingActivity after the parent binder has bound
 * its own fields. Each required view is looked up by id in the source, cast to the field's
 * declared type and stored on the target. A debounced click listener forwards taps on the comment
 * tooltip view to target.onClick. unbind lets the parent clear its fields first, then nulls the
 * five fields bound here so the activity keeps no view references.
 */
package com.teldania.nekso.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldania.nekso.R;

public class DefaultRatingActivity$$ViewBinder<T extends DefaultRatingActivity> extends DefaultActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // Parent fields are bound first, so this binder only adds the views DefaultRatingActivity
    // declares.
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with the quoted description when the id is absent, so a layout
    // lacking any of these ids stops binding instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.lblFirstName, "field 'lblFirstName'");
    target.lblFirstName = finder.castView(view, R.id.lblFirstName, "field 'lblFirstName'");
    view = finder.findRequiredView(source, R.id.ratingBar, "field 'ratingBar'");
    target.ratingBar = finder.castView(view, R.id.ratingBar, "field 'ratingBar'");
    view = finder.findRequiredView(source, R.id.lblRidesCompleted, "field 'lblRidesCompleted'");
    target.lblRidesCompleted = finder.castView(view, R.id.lblRidesCompleted, "field 'lblRidesCompleted'");
    view = finder.findRequiredView(source, R.id.ratingBarUser, "field 'imgPictureUser'");
    target.imgPictureUser = finder.castView(view, R.id.ratingBarUser, "field 'imgPictureUser'");
    view = finder.findRequiredView(source, R.id.fabRateRide, "field 'txtComents'");
    target.txtComents = finder.castView(view, R.id.fabRateRide, "field 'txtComents'");
    view = finder.findRequiredView(source, R.id.viewTooltipComment, "method 'onClick'");
    // The debouncing listener suppresses rapid repeat clicks before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.lblFirstName = null;
    target.ratingBar = null;
    target.lblRidesCompleted = null;
    target.imgPictureUser = null;
    target.txtComents = null;
  }
}
