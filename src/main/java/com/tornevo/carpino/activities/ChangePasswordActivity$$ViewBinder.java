/*
 * Binds ChangePasswordActivity's nine annotated fields to its layout after the parent binder has
 * run. The two visibility toggles and the Accept and Cancel buttons each get a debounced click
 * listener that calls the activity's onClick. unbind nulls the same nine fields after the parent
 * clears its own, and it leaves the listeners attached to the views.
 */
package com.tornevo.carpino.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tornevo.carpino.R;

public class ChangePasswordActivity$$ViewBinder<T extends ChangePasswordActivity> extends DefaultActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent's fields are bound first, and the fields below build on that binding.
    super.bind(finder, target, source);

    View view;
    // A missing id makes findRequiredView throw, with the quoted field name in the message, so a
    // layout without txtPassword fails as soon as the screen binds.
    view = finder.findRequiredView(source, R.id.txtPassword, "field 'txtPassword'");
    target.txtPassword = finder.castView(view, R.id.txtPassword, "field 'txtPassword'");
    view = finder.findRequiredView(source, R.id.txtNewPassword, "field 'txtNewPassword'");
    target.txtNewPassword = finder.castView(view, R.id.txtNewPassword, "field 'txtNewPassword'");
    view = finder.findRequiredView(source, R.id.lblMessage, "field 'lblMessage'");
    target.lblMessage = finder.castView(view, R.id.lblMessage, "field 'lblMessage'");
    view = finder.findRequiredView(source, R.id.btnVisibility, "field 'btnVisibility' and method 'onClick'");
    target.btnVisibility = finder.castView(view, R.id.btnVisibility, "field 'btnVisibility'");
    // The debounce is shared across debounced views, so after one tap a second tap on any of these
    // four buttons is dropped until the main thread re-enables clicks.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // All four buttons call the same onClick, which tells them apart by p0's id.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btnNewVisibility, "field 'btnNewVisibility' and method 'onClick'");
    target.btnNewVisibility = finder.castView(view, R.id.btnNewVisibility, "field 'btnNewVisibility'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btnAccept, "field 'btnAccept' and method 'onClick'");
    target.btnAccept = finder.castView(view, R.id.btnAccept, "field 'btnAccept'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'onClick'");
    target.btnCancel = finder.castView(view, R.id.btnCancel, "field 'btnCancel'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    // The progress label and bar are bound as fields only, with no listener, because
    // changePassword just shows and hides them.
    view = finder.findRequiredView(source, R.id.lblChangePassword, "field 'lblChangePassword'");
    target.lblChangePassword = finder.castView(view, R.id.lblChangePassword, "field 'lblChangePassword'");
    view = finder.findRequiredView(source, R.id.progressChangePassword, "field 'progressChangePassword'");
    target.progressChangePassword = finder.castView(view, R.id.progressChangePassword, "field 'progressChangePassword'");
  }

  @Override
  public void unbind(T target) {
    // The parent is unbound first, then each field assigned in bind is set to null.
    super.unbind(target);

    // After this the activity's view fields are null, so code that runs later must not use them.
    target.txtPassword = null;
    target.txtNewPassword = null;
    target.lblMessage = null;
    target.btnVisibility = null;
    target.btnNewVisibility = null;
    target.btnAccept = null;
    target.btnCancel = null;
    target.lblChangePassword = null;
    target.progressChangePassword = null;
  }
}
