/*
 * Wires the views of the controller info window layout into the fields of
 * MainMapFragment.ControllerInfoWindowAdapter and clears them again. bind looks up each view by
 * its resource id and casts it to the field's type. findRequiredView fails with the quoted field
 * description if the layout lacks that id. unbind nulls the same four fields.
 */
package com.teldania.nekso.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.teldania.nekso.R;

public class MainMapFragment$ControllerInfoWindowAdapter$$ViewBinder<T extends MainMapFragment.ControllerInfoWindowAdapter> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // lblName is bound to the view with id lblDateTime, and lblActiveDrivers to the view with id
    // viewLine, matching the @Bind annotations on the adapter.
    view = finder.findRequiredView(source, R.id.lblDateTime, "field 'lblName'");
    target.lblName = finder.castView(view, R.id.lblDateTime, "field 'lblName'");
    view = finder.findRequiredView(source, R.id.lblRidesCompleted, "field 'lblRidesCompleted'");
    target.lblRidesCompleted = finder.castView(view, R.id.lblRidesCompleted, "field 'lblRidesCompleted'");
    view = finder.findRequiredView(source, R.id.ratingBar, "field 'ratingBar'");
    target.ratingBar = finder.castView(view, R.id.ratingBar, "field 'ratingBar'");
    view = finder.findRequiredView(source, R.id.viewLine, "field 'lblActiveDrivers'");
    target.lblActiveDrivers = finder.castView(view, R.id.viewLine, "field 'lblActiveDrivers'");
  }

  @Override public void unbind(T target) {
    target.lblName = null;
    target.lblRidesCompleted = null;
    target.ratingBar = null;
    target.lblActiveDrivers = null;
  }
}
