/*
 * Butter Knife binder for the login screen: after the parent binder runs, it finds the phone
 * field, area-code label and waiting layout in the source and stores them on the target, and sends
 * submit-button clicks to target.onClick. unbind clears those three fields after the parent's
 * unbind.
 */
package com.tornevo.carpino.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tornevo.carpino.R;

public class LoginSignUpActivity$$ViewBinder<T extends com.tornevo.carpino.activities.LoginSignUpActivity> extends com.tornevo.carpino.activities.DefaultActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Parent binding runs first so the inherited views are set before this screen's views.
    super.bind(finder, target, source);
    View view;
    // findRequiredView throws if the id is absent from the layout; the quoted text names the
    // member in that error message.
    view = finder.findRequiredView(source, R.id.phone_number_et_login_sign_up_activity, "field 'phoneNumberEt'");
    target.phoneNumberEt = finder.castView(view, R.id.phone_number_et_login_sign_up_activity, "field 'phoneNumberEt'");
    view = finder.findRequiredView(source, R.id.area_code_tv_login_sign_up_activity, "field 'areaCodeTv'");
    target.areaCodeTv = finder.castView(view, R.id.area_code_tv_login_sign_up_activity, "field 'areaCodeTv'");
    view = finder.findRequiredView(source, R.id.waiting_text_ll_login_sign_up_activity, "field 'waitingLL'");
    target.waitingLL = finder.castView(view, R.id.waiting_text_ll_login_sign_up_activity, "field 'waitingLL'");
    view = finder.findRequiredView(source, R.id.submit_btn_login_sign_up_activity, "method 'onClick'");
    // DebouncingOnClickListener drops further clicks until it re-enables on the next main-thread
    // pass, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are nulled here; the click listener stays on the submit view.
   */
  @Override public void unbind(T target) {
    super.unbind(target);
    target.phoneNumberEt = null;
    target.areaCodeTv = null;
    target.waitingLL = null;
  }
}
