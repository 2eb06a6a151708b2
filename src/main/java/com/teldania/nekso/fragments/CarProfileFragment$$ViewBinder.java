/*
 * Connects CarProfileFragment to its inflated layout for ButterKnife. bind looks up fifteen views
 * by id under source, casts thirteen of them to their field types and stores them in the fragment,
 * and gives nine a click listener that forwards to the fragment's single onClick. unbind clears
 * the same thirteen fields, so the fragment keeps no view references after it. The ids here must
 * match the @Bind and @OnClick ids declared in the fragment.
 */
package com.teldania.nekso.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldania.nekso.R;
import com.teldania.nekso.views.TaxiPlateView;

public class CarProfileFragment$$ViewBinder<T extends CarProfileFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when the id is not found under source, and its message names the quoted
   * description. castView fails when the view is not of the field's declared type. So if a layout
   * change drops or retypes one of these views, binding fails at once instead of leaving a null
   * field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Id names differ from the fields they fill: mapView fills imgPictureCar. The fragment's
    // onClick branches on these ids, not on the fields.
    view = finder.findRequiredView(source, R.id.mapView, "field 'imgPictureCar' and method 'onClick'");
    target.imgPictureCar = finder.castView(view, R.id.mapView, "field 'imgPictureCar'");
    // Each clickable view gets its own DebouncingOnClickListener, which suppresses a rapid repeat
    // click. All of them forward the clicked view itself, so onClick tells the sources apart with
    // getId.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.progressCounter, "field 'txtPictureCar'");
    target.txtPictureCar = finder.castView(view, R.id.progressCounter, "field 'txtPictureCar'");
    view = finder.findRequiredView(source, R.id.btnController, "field 'btnCarMake' and method 'onClick'");
    target.btnCarMake = finder.castView(view, R.id.btnController, "field 'btnCarMake'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tilOther, "field 'btnCarModel' and method 'onClick'");
    target.btnCarModel = finder.castView(view, R.id.tilOther, "field 'btnCarModel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txtOther, "field 'btnColor' and method 'onClick'");
    target.btnColor = finder.castView(view, R.id.txtOther, "field 'btnColor'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fabSaveCarProfile, "field 'btnYear' and method 'onClick'");
    target.btnYear = finder.castView(view, R.id.fabSaveCarProfile, "field 'btnYear'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lblCost1, "field 'txtTaxiCode'");
    target.txtTaxiCode = finder.castView(view, R.id.lblCost1, "field 'txtTaxiCode'");
    // This view is cast to the custom TaxiPlateView type, so the layout must declare that class at
    // this id.
    view = finder.findRequiredView(source, R.id.tv_current_credit, "field 'plateView'");
    target.plateView = finder.castView(view, R.id.tv_current_credit, "field 'plateView'");
    view = finder.findRequiredView(source, R.id.tv_payable_price, "field 'btnCity' and method 'onClick'");
    target.btnCity = finder.castView(view, R.id.tv_payable_price, "field 'btnCity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lblMin, "field 'btnController' and method 'onClick'");
    target.btnController = finder.castView(view, R.id.lblMin, "field 'btnController'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lblMax, "field 'txtOther'");
    target.txtOther = finder.castView(view, R.id.lblMax, "field 'txtOther'");
    view = finder.findRequiredView(source, R.id.sbCost, "field 'tilOther'");
    target.tilOther = finder.castView(view, R.id.sbCost, "field 'tilOther'");
    view = finder.findRequiredView(source, R.id.viewPhotoGallery, "field 'lblError'");
    target.lblError = finder.castView(view, R.id.viewPhotoGallery, "field 'lblError'");
    // viewCamera and txtPlate3 are click sources only: they get a listener but no field, so unbind
    // has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.viewCamera, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txtPlate3, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared. The click listeners stay on the views and still hold target
   * through bind's final parameter.
   */
  @Override public void unbind(T target) {
    target.imgPictureCar = null;
    target.txtPictureCar = null;
    target.btnCarMake = null;
    target.btnCarModel = null;
    target.btnColor = null;
    target.btnYear = null;
    target.txtTaxiCode = null;
    target.plateView = null;
    target.btnCity = null;
    target.btnController = null;
    target.txtOther = null;
    target.tilOther = null;
    target.lblError = null;
  }
}
