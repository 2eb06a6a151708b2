/*
 * Connects CarProfileViewFragment's annotated fields to views in its inflated layout and routes
 * clicks on the edit button to the fragment's onClick. bind looks up each id in the source, casts
 * the view to the field's type and assigns it; unbind clears the same fields so the fragment holds
 * no view references afterwards. ButterKnife.bind in the fragment's onCreateView is what calls
 * bind.
 */
package com.tornevo.carpino.fragments;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tornevo.carpino.R;

public class CarProfileViewFragment$$ViewBinder<T extends CarProfileViewFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an exception naming the field when an id is absent, so every
   * listed view must exist in the layout; the string argument only feeds that error text.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lblCarCategory, "field 'lblCarCategory'");
    target.lblCarCategory = finder.castView(view, R.id.lblCarCategory, "field 'lblCarCategory'");
    view = finder.findRequiredView(source, R.id.lblCarMake, "field 'lblCarMake'");
    target.lblCarMake = finder.castView(view, R.id.lblCarMake, "field 'lblCarMake'");
    view = finder.findRequiredView(source, R.id.lblCarModel, "field 'lblCarModel'");
    target.lblCarModel = finder.castView(view, R.id.lblCarModel, "field 'lblCarModel'");
    view = finder.findRequiredView(source, R.id.lblColor, "field 'lblColor'");
    target.lblColor = finder.castView(view, R.id.lblColor, "field 'lblColor'");
    view = finder.findRequiredView(source, R.id.lblYear, "field 'lblYear'");
    target.lblYear = finder.castView(view, R.id.lblYear, "field 'lblYear'");
    view = finder.findRequiredView(source, R.id.lblPlate, "field 'lblPlate'");
    target.lblPlate = finder.castView(view, R.id.lblPlate, "field 'lblPlate'");
    view = finder.findRequiredView(source, R.id.lblController, "field 'lblController'");
    target.lblController = finder.castView(view, R.id.lblController, "field 'lblController'");
    view = finder.findRequiredView(source, R.id.imgPictureCar, "field 'imgPictureCar'");
    target.imgPictureCar = finder.castView(view, R.id.imgPictureCar, "field 'imgPictureCar'");
    view = finder.findRequiredView(source, R.id.imgCapLeft, "field 'imgCapLeft'");
    target.imgCapLeft = finder.castView(view, R.id.imgCapLeft, "field 'imgCapLeft'");
    view = finder.findRequiredView(source, R.id.imgCapRight, "field 'imgCapRight'");
    target.imgCapRight = finder.castView(view, R.id.imgCapRight, "field 'imgCapRight'");
    // The layout id tabsCar is bound to the field named mTabs, as the message string records.
    view = finder.findRequiredView(source, R.id.tabsCar, "field 'mTabs'");
    target.mTabs = finder.castView(view, R.id.tabsCar, "field 'mTabs'");
    view = finder.findRequiredView(source, R.id.lblUpdatePending, "field 'lblUpdatePending'");
    target.lblUpdatePending = finder.castView(view, R.id.lblUpdatePending, "field 'lblUpdatePending'");
    // The button is looked up only to attach a listener; no field keeps it, so unbind has nothing
    // to clear for it.
    view = finder.findRequiredView(source, R.id.fabEditCarProfile, "method 'onClick'");
    // DebouncingOnClickListener ignores repeated clicks arriving in quick succession; the
    // fragment's onClick adds its own isDoubleClick check on top.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls the twelve fields set in bind; the click listener stays attached to the button view.
   */
  @Override
  public void unbind(T target) {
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
