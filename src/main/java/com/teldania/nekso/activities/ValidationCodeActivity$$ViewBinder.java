/*
 * Connects the validation screen's views to its fields and click handling. bind looks up each
 * required view by id, casts it into the target's field and attaches debounced click listeners
 * that forward to target.onClick. unbind clears those fields after the parent binder has cleared
 * its own.
 */
package com.teldania.nekso.activities;

import android.view.View;

import com.teldania.nekso.R;

public class ValidationCodeActivity$$ViewBinder<T extends com.teldania.nekso.activities.ValidationCodeActivity> extends com.teldania.nekso.activities.DefaultActivity$$ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.webView, "field 'txtDigits'");
    target.txtDigits = finder.castView(view, R.id.webView, "field 'txtDigits'");
    view = finder.findRequiredView(source, R.id.design_bottom_sheet, "field 'btnRetry' and method 'onClick'");
    target.btnRetry = finder.castView(view, R.id.design_bottom_sheet, "field 'btnRetry'");
    // This listener is on the retry button. It forwards to the same onClick as the other button,
    // and onClick tells the two apart by view id.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.touch_outside, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.touch_outside, "field 'progressBar'");
    // This view gets only a click listener and no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.lblCreditLabel, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.txtDigits = null;
    target.btnRetry = null;
    target.progressBar = null;
  }
}
