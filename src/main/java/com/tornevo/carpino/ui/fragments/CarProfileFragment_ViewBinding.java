/*
 * Connects a CarProfileFragment to the views of an inflated layout. The constructor finds each
 * view by id in source and casts it into the fragment's fields. Ten views send their clicks,
 * through debouncing listeners, to the fragment's single onClick. Each of those ten views is also
 * kept in a private field so unbind can detach its listener. unbind nulls the fragment's view
 * fields and the listeners, and a second call throws IllegalStateException.
 */
package com.tornevo.carpino.ui.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tornevo.carpino.R;
import com.tornevo.carpino.views.TaxiPlateView;

public class CarProfileFragment_ViewBinding implements Unbinder {
  /**
   * The fragment that receives views and clicks; it is set to null by unbind, and that null is how
   * a repeated unbind is detected.
   */
  private CarProfileFragment target;

  /**
   * Each view field like this holds one view that got a click listener, so unbind can later remove
   * that listener without looking the view up again.
   */
  private View view2131296501;

  private View view2131296325;

  private View view2131296326;

  private View view2131296330;

  private View view2131296327;

  private View view2131296349;

  private View view2131296329;

  private View view2131296331;

  private View view2131296464;

  private View view2131296894;

  public CarProfileFragment_ViewBinding(final CarProfileFragment target, View source) {
    this.target = target;

    // Reused for every view that both fills a fragment field and takes a listener, before it is
    // copied into its own field.
    View view;
    // findRequiredView fails when the id is absent from source, and the description string names
    // the field and method in that failure message.
    view = Utils.findRequiredView(source, R.id.imgPictureCar, "field 'imgPictureCar' and method 'onClick'");
    // castView fails when the found view is not an ImageView, so a layout change to this id's type
    // shows up at bind time rather than at first use.
    target.imgPictureCar = Utils.castView(view, R.id.imgPictureCar, "field 'imgPictureCar'", ImageView.class);
    view2131296501 = view;
    // DebouncingOnClickListener filters rapid repeated clicks before calling doClick, and every
    // listener here forwards to the same onClick, which must tell views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Display-only views use findRequiredViewAsType, which finds and casts in one step; no private
    // field keeps them because they have no listener to remove.
    target.txtPictureCar = Utils.findRequiredViewAsType(source, R.id.txtPictureCar, "field 'txtPictureCar'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnCarMake, "field 'btnCarMake' and method 'onClick'");
    target.btnCarMake = Utils.castView(view, R.id.btnCarMake, "field 'btnCarMake'", TextView.class);
    view2131296325 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCarModel, "field 'btnCarModel' and method 'onClick'");
    target.btnCarModel = Utils.castView(view, R.id.btnCarModel, "field 'btnCarModel'", TextView.class);
    view2131296326 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnColor, "field 'btnColor' and method 'onClick'");
    target.btnColor = Utils.castView(view, R.id.btnColor, "field 'btnColor'", TextView.class);
    view2131296330 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCarType, "field 'btnCarType' and method 'onClick'");
    target.btnCarType = Utils.castView(view, R.id.btnCarType, "field 'btnCarType'", TextView.class);
    view2131296327 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnYear, "field 'btnYear' and method 'onClick'");
    target.btnYear = Utils.castView(view, R.id.btnYear, "field 'btnYear'", TextView.class);
    view2131296349 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.txtTaxiCode = Utils.findRequiredViewAsType(source, R.id.txtTaxiCode, "field 'txtTaxiCode'", TextView.class);
    // Same lookup, but cast to the app's own TaxiPlateView type instead of a platform widget.
    target.plateView = Utils.findRequiredViewAsType(source, R.id.plateView, "field 'plateView'", TaxiPlateView.class);
    view = Utils.findRequiredView(source, R.id.btnCity, "field 'btnCity' and method 'onClick'");
    target.btnCity = Utils.castView(view, R.id.btnCity, "field 'btnCity'", TextView.class);
    view2131296329 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnController, "field 'btnController' and method 'onClick'");
    target.btnController = Utils.castView(view, R.id.btnController, "field 'btnController'", TextView.class);
    view2131296331 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.txtOther = Utils.findRequiredViewAsType(source, R.id.txtOther, "field 'txtOther'", EditText.class);
    target.tilOther = Utils.findRequiredViewAsType(source, R.id.tilOther, "field 'tilOther'", LinearLayout.class);
    target.lblError = Utils.findRequiredViewAsType(source, R.id.lblError, "field 'lblError'", TextView.class);
    // This view and viewPictureCar only get a click handler and fill no fragment field, so onClick
    // is the only place the fragment meets them.
    view = Utils.findRequiredView(source, R.id.fabSaveCarProfile, "method 'onClick'");
    view2131296464 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Clicks on viewPictureCar and on imgPictureCar both reach onClick, as two different views
    // with different ids.
    view = Utils.findRequiredView(source, R.id.viewPictureCar, "method 'onClick'");
    view2131296894 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copying target to a local and clearing this.target before anything else makes a second
    // unbind throw instead of running twice.
    CarProfileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the fragment's references to the bound views, so the fragment no longer points at the
    // released layout.
    target.imgPictureCar = null;
    target.txtPictureCar = null;
    target.btnCarMake = null;
    target.btnCarModel = null;
    target.btnColor = null;
    target.btnCarType = null;
    target.btnYear = null;
    target.txtTaxiCode = null;
    target.plateView = null;
    target.btnCity = null;
    target.btnController = null;
    target.txtOther = null;
    target.tilOther = null;
    target.lblError = null;

    // Removing the listener stops the view from holding the anonymous listener, which keeps a
    // reference to target.
    view2131296501.setOnClickListener(null);
    view2131296501 = null;
    view2131296325.setOnClickListener(null);
    view2131296325 = null;
    view2131296326.setOnClickListener(null);
    view2131296326 = null;
    view2131296330.setOnClickListener(null);
    view2131296330 = null;
    view2131296327.setOnClickListener(null);
    view2131296327 = null;
    view2131296349.setOnClickListener(null);
    view2131296349 = null;
    view2131296329.setOnClickListener(null);
    view2131296329 = null;
    view2131296331.setOnClickListener(null);
    view2131296331 = null;
    view2131296464.setOnClickListener(null);
    view2131296464 = null;
    view2131296894.setOnClickListener(null);
    view2131296894 = null;
  }
}
