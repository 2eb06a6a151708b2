/*
 * Fills CarProfileViewFragment's ten view fields from the inflated layout and sends
 * fabEditCarProfile clicks, through a debouncing listener, to the fragment's onClick. unbind nulls
 * those fields and removes the listener, and it throws IllegalStateException if called again.
 */
package com.tornevo.carpino.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.tornevo.carpino.R;

public class CarProfileViewFragment_ViewBinding implements Unbinder {
  private CarProfileViewFragment target;

  /**
   * Kept only so unbind can remove the click listener from the edit button.
   */
  private View view2131296462;

  public CarProfileViewFragment_ViewBinding(final CarProfileViewFragment target, View source) {
    this.target = target;

    View view;
    target.lblCarCategory = Utils.findRequiredViewAsType(source, R.id.lblCarCategory, "field 'lblCarCategory'", TextView.class);
    target.lblCarMake = Utils.findRequiredViewAsType(source, R.id.lblCarMake, "field 'lblCarMake'", TextView.class);
    target.lblCarModel = Utils.findRequiredViewAsType(source, R.id.lblCarModel, "field 'lblCarModel'", TextView.class);
    target.lblColor = Utils.findRequiredViewAsType(source, R.id.lblColor, "field 'lblColor'", TextView.class);
    target.lblYear = Utils.findRequiredViewAsType(source, R.id.lblYear, "field 'lblYear'", TextView.class);
    target.lblPlate = Utils.findRequiredViewAsType(source, R.id.lblPlate, "field 'lblPlate'", TextView.class);
    target.lblController = Utils.findRequiredViewAsType(source, R.id.lblController, "field 'lblController'", TextView.class);
    target.imgCapLeft = Utils.findRequiredViewAsType(source, R.id.imgCapLeft, "field 'imgCapLeft'", ImageView.class);
    target.imgCapRight = Utils.findRequiredViewAsType(source, R.id.imgCapRight, "field 'imgCapRight'", ImageView.class);
    // Id tabsCar fills the field mTabs, and the description string names that field in the failure
    // message if the view is missing.
    target.mTabs = Utils.findRequiredViewAsType(source, R.id.tabsCar, "field 'mTabs'", TabLayout.class);
    // The button gets only a listener and fills no fragment field, so the fragment recognizes it
    // by id in onClick.
    view = Utils.findRequiredView(source, R.id.fabEditCarProfile, "method 'onClick'");
    view2131296462 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing this.target before nulling the fields makes any second call throw.
    CarProfileViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lblCarCategory = null;
    target.lblCarMake = null;
    target.lblCarModel = null;
    target.lblColor = null;
    target.lblYear = null;
    target.lblPlate = null;
    target.lblController = null;
    target.imgCapLeft = null;
    target.imgCapRight = null;
    target.mTabs = null;

    // Detaches the listener so the button no longer references the fragment through it.
    view2131296462.setOnClickListener(null);
    view2131296462 = null;
  }
}
