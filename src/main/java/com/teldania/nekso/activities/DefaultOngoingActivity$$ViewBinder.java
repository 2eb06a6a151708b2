/*
 * Binds the ongoing-ride layout's views into the activity's protected fields and sends their
 * clicks to the activity's onClick, after the parent binder has done its own binding. unbind
 * clears the same six fields after the parent's unbind.
 */
package com.teldania.nekso.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldania.nekso.R;

/**
 * The type bound keeps target as a DefaultOngoingActivity, so the protected fields and onClick can
 * be reached directly.
 */
public class DefaultOngoingActivity$$ViewBinder<T extends DefaultOngoingActivity> extends DefaultActivity$$ViewBinder<T> {
  /**
   * findRequiredView throws when a view id is absent from source, and the quoted description names
   * the field or method in that error. Eight views get click listeners, and all of them call the
   * same target.onClick, which tells them apart by view id.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binder runs first so the inherited fields are set before these ones.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.lblFirstName, "field 'lblFirstName'");
    target.lblFirstName = finder.castView(view, R.id.lblFirstName, "field 'lblFirstName'");
    view = finder.findRequiredView(source, R.id.ratingBar, "field 'ratingBar'");
    target.ratingBar = finder.castView(view, R.id.ratingBar, "field 'ratingBar'");
    // The field imgPictureUser takes the view whose id is ratingBarUser, matching the activity's
    // @Bind annotation.
    view = finder.findRequiredView(source, R.id.ratingBarUser, "field 'imgPictureUser' and method 'onClick'");
    target.imgPictureUser = finder.castView(view, R.id.ratingBarUser, "field 'imgPictureUser'");
    // DebouncingOnClickListener drops taps that arrive before an earlier tap has been handled,
    // before onClick's own isDoubleClick check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fabArriveNotify, "field 'viewMarginTop'");
    target.viewMarginTop = finder.castView(view, R.id.fabArriveNotify, "field 'viewMarginTop'");
    view = finder.findRequiredView(source, R.id.fabPassengerPickUp, "field 'fabArriveNotify' and method 'onClick'");
    target.fabArriveNotify = finder.castView(view, R.id.fabPassengerPickUp, "field 'fabArriveNotify'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txtPlate2, "field 'btnPaymentMethod' and method 'onClick'");
    target.btnPaymentMethod = finder.castView(view, R.id.txtPlate2, "field 'btnPaymentMethod'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These views are only wired for clicks and are not stored in fields.
    view = finder.findRequiredView(source, R.id.tilPassword, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnCancel, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnPictureUser, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lblEstimatedCost, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.viewUserDetails, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the six stored fields are nulled; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.lblFirstName = null;
    target.ratingBar = null;
    target.imgPictureUser = null;
    target.viewMarginTop = null;
    target.fabArriveNotify = null;
    target.btnPaymentMethod = null;
  }
}
