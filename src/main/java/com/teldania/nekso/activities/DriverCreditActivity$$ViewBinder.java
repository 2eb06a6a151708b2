/*
 * Binds the two list views of a DriverCreditActivity onto its fields after the parent binder has
 * bound its own, and nulls them again on unbind.
 */
package com.teldania.nekso.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.teldania.nekso.R;

public class DriverCreditActivity$$ViewBinder<T extends com.teldania.nekso.activities.DriverCreditActivity> extends com.teldania.nekso.activities.DefaultActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // Each required lookup fails at bind time if the id is missing from the layout, and castView
    // converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.tilUserName, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.tilUserName, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.pagerDriverProfile, "field 'swpLayout'");
    target.swpLayout = finder.castView(view, R.id.pagerDriverProfile, "field 'swpLayout'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mRecyclerView = null;
    target.swpLayout = null;
  }
}
