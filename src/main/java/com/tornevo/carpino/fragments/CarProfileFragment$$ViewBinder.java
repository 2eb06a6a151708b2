/*
 * Connects the views of an inflated car profile layout to the matching fields of a
 * CarProfileFragment and routes their clicks to its onClick. bind looks up each view by resource
 * id and casts it to the field's declared type. It stores the view on the target and attaches a
 * debouncing click listener to the views the fragment handles; unbind clears the stored fields
 * again. ButterKnife.bind in the fragment's onCreateView drives bind and ButterKnife.unbind in its
 * onDestroy drives unbind, so the fields are usable only between those two calls.
 */
package com.tornevo.carpino.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tornevo.carpino.R;
import com.tornevo.carpino.views.TaxiPlateView;

/**
 * The type bound lets one binder serve CarProfileFragment and any subclass, since every field it
 * writes is declared on CarProfileFragment.
 */
public class CarProfileFragment$$ViewBinder<T extends CarProfileFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * source is the inflated root view and finder resolves ids within it. findRequiredView throws
     * when an id is absent, and the quoted text names the field or method in that exception's
     * message, so a layout that lacks any of these ids cannot be bound.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.imgPictureCar, "field 'imgPictureCar' and method 'onClick'");
        target.imgPictureCar = finder.<ImageView>castView(view, R.id.imgPictureCar, "field 'imgPictureCar'");
        // Every listener here forwards to the same target.onClick, which tells the views apart by
        // id. ButterKnife's debouncing base class ignores further clicks on any debounced view
        // until a runnable it posts to the clicked view has run.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.txtPictureCar, "field 'txtPictureCar'");
        target.txtPictureCar = finder.<TextView>castView(view, R.id.txtPictureCar, "field 'txtPictureCar'");
        view = finder.findRequiredView(source, R.id.btnCarMake, "field 'btnCarMake' and method 'onClick'");
        target.btnCarMake = finder.<TextView>castView(view, R.id.btnCarMake, "field 'btnCarMake'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.btnCarModel, "field 'btnCarModel' and method 'onClick'");
        target.btnCarModel = finder.<TextView>castView(view, R.id.btnCarModel, "field 'btnCarModel'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.btnColor, "field 'btnColor' and method 'onClick'");
        target.btnColor = finder.<TextView>castView(view, R.id.btnColor, "field 'btnColor'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.btnCarType, "field 'btnCarType' and method 'onClick'");
        target.btnCarType = finder.<TextView>castView(view, R.id.btnCarType, "field 'btnCarType'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.btnYear, "field 'btnYear' and method 'onClick'");
        target.btnYear = finder.<TextView>castView(view, R.id.btnYear, "field 'btnYear'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onClick(p0);
                    }
                });
        // txtTaxiCode, plateView and the later fields txtOther, tilOther and lblError get no
        // listener; the fragment only reads or changes them in code.
        view = finder.findRequiredView(source, R.id.txtTaxiCode, "field 'txtTaxiCode'");
        target.txtTaxiCode = finder.<TextView>castView(view, R.id.txtTaxiCode, "field 'txtTaxiCode'");
        // plateView is cast to the app's own TaxiPlateView, so the element under this id must be
        // that view type or castView throws.
        view = finder.findRequiredView(source, R.id.plateView, "field 'plateView'");
        target.plateView = finder.<TaxiPlateView>castView(view, R.id.plateView, "field 'plateView'");
        view = finder.findRequiredView(source, R.id.btnCity, "field 'btnCity' and method 'onClick'");
        target.btnCity = finder.<TextView>castView(view, R.id.btnCity, "field 'btnCity'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.btnController, "field 'btnController' and method 'onClick'");
        target.btnController = finder.<TextView>castView(view, R.id.btnController, "field 'btnController'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.txtOther, "field 'txtOther'");
        target.txtOther = finder.<EditText>castView(view, R.id.txtOther, "field 'txtOther'");
        view = finder.findRequiredView(source, R.id.tilOther, "field 'tilOther'");
        target.tilOther = finder.<LinearLayout>castView(view, R.id.tilOther, "field 'tilOther'");
        view = finder.findRequiredView(source, R.id.lblError, "field 'lblError'");
        target.lblError = finder.<TextView>castView(view, R.id.lblError, "field 'lblError'");
        // fabSaveCarProfile and viewPictureCar have no field; only their clicks are wired, and the
        // fragment handles a viewPictureCar click the same way as an imgPictureCar click.
        view = finder.findRequiredView(source, R.id.fabSaveCarProfile, "method 'onClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.viewPictureCar, "method 'onClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onClick(p0);
                    }
                });
    }

    /**
     * Clears only the fields; the click listeners stay on the views and keep a reference to the
     * target until the views themselves are released.
     */
    @Override
    public void unbind(T target) {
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
    }
}
