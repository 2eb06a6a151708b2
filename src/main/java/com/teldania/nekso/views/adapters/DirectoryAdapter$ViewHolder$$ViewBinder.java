/*
 * Connects a DirectoryAdapter.ViewHolder to its row layout. bind looks up four views by resource
 * id, casts each one to its holder field's type and stores it, then attaches a debouncing click
 * listener to one more view that forwards to the holder's onClick. unbind clears the four fields
 * again.
 */
package com.teldania.nekso.views.adapters;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldania.nekso.R;

public class DirectoryAdapter$ViewHolder$$ViewBinder<T extends DirectoryAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if no view with this id exists, and the quoted text names the target
    // field in that error.
    view = finder.findRequiredView(source, R.id.lblDateTime, "field 'lblName'");
    target.lblName = finder.castView(view, R.id.lblDateTime, "field 'lblName'");
    view = finder.findRequiredView(source, R.id.lblRidesCompleted, "field 'lblRidesCompleted'");
    target.lblRidesCompleted = finder.castView(view, R.id.lblRidesCompleted, "field 'lblRidesCompleted'");
    view = finder.findRequiredView(source, R.id.ratingBar, "field 'ratingBar'");
    target.ratingBar = finder.castView(view, R.id.ratingBar, "field 'ratingBar'");
    view = finder.findRequiredView(source, R.id.viewLine, "field 'lblActiveDrivers'");
    target.lblActiveDrivers = finder.castView(view, R.id.viewLine, "field 'lblActiveDrivers'");
    view = finder.findRequiredView(source, R.id.lblEstimatedCost, "method 'onClick'");
    // The debouncing wrapper lets only one click through when repeat taps arrive before the
    // previous click has been dispatched.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the field references are cleared; the click listener set in bind stays on its view.
   */
  @Override public void unbind(T target) {
    target.lblName = null;
    target.lblRidesCompleted = null;
    target.ratingBar = null;
    target.lblActiveDrivers = null;
  }
}
