/*
 * Connects CarProfileViewFragment's annotated fields and click handler to the inflated layout
 * through ButterKnife's ViewBinder interface. bind looks up, in source, each id given in the
 * fragment's @Bind annotations, casts the view to the field's type and stores it. It then wires
 * the view ivTraffic to the fragment's onClick. unbind clears the fields again so the fragment
 * stops holding the views.
 */
package com.teldania.nekso.fragments;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldania.nekso.R;

public class CarProfileViewFragment$$ViewBinder<T extends CarProfileViewFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing from source, using the field description in
    // its message; castView likewise fails if the view is not of the field's type, so layout and
    // field types must agree.
    view = finder.findRequiredView(source, R.id.btnCity, "field 'lblCarCategory'");
    target.lblCarCategory = finder.castView(view, R.id.btnCity, "field 'lblCarCategory'");
    view = finder.findRequiredView(source, R.id.lblYear, "field 'lblCarMake'");
    target.lblCarMake = finder.castView(view, R.id.lblYear, "field 'lblCarMake'");
    view = finder.findRequiredView(source, R.id.lblPlate, "field 'lblCarModel'");
    target.lblCarModel = finder.castView(view, R.id.lblPlate, "field 'lblCarModel'");
    view = finder.findRequiredView(source, R.id.lblController, "field 'lblColor'");
    target.lblColor = finder.castView(view, R.id.lblController, "field 'lblColor'");
    view = finder.findRequiredView(source, R.id.iv_cancel, "field 'lblYear'");
    target.lblYear = finder.castView(view, R.id.iv_cancel, "field 'lblYear'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'lblPlate'");
    target.lblPlate = finder.castView(view, R.id.tv_title, "field 'lblPlate'");
    view = finder.findRequiredView(source, R.id.plateView, "field 'lblController'");
    target.lblController = finder.castView(view, R.id.plateView, "field 'lblController'");
    view = finder.findRequiredView(source, R.id.mapView, "field 'imgPictureCar'");
    target.imgPictureCar = finder.castView(view, R.id.mapView, "field 'imgPictureCar'");
    view = finder.findRequiredView(source, R.id.label, "field 'imgCapLeft'");
    target.imgCapLeft = finder.castView(view, R.id.label, "field 'imgCapLeft'");
    view = finder.findRequiredView(source, R.id.txtContent, "field 'imgCapRight'");
    target.imgCapRight = finder.castView(view, R.id.txtContent, "field 'imgCapRight'");
    view = finder.findRequiredView(source, R.id.fabEditCarProfile, "field 'mTabs'");
    target.mTabs = finder.castView(view, R.id.fabEditCarProfile, "field 'mTabs'");
    view = finder.findRequiredView(source, R.id.fabEditUserProfile, "field 'lblUpdatePending'");
    target.lblUpdatePending = finder.castView(view, R.id.fabEditUserProfile, "field 'lblUpdatePending'");
    // The description says method rather than field because this view only receives the listener
    // and is not stored on the target.
    view = finder.findRequiredView(source, R.id.ivTraffic, "method 'onClick'");
    // DebouncingOnClickListener drops a click that comes too soon after another, then forwards to
    // the fragment's onClick with the clicked view.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are nulled; the click listener set in bind stays on the view.
    target.lblCarCategory = null;
    target.lblCarMake = null;
    target.lblCarModel = null;
    target.lblColor = null;
    target.lblYear = null;
    target.lblPlate = null;
    target.lblController = null;
    target.imgPictureCar = null;
    target.imgCapLeft = null;
    target.imgCapRight = null;
    target.mTabs = null;
    target.lblUpdatePending = null;
  }
}
