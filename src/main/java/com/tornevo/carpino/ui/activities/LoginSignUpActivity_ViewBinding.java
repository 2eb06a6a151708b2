/*
 * Ties the login and sign-up views and the submit click to the activity for the life of one
 * binding. unbind undoes each step and may be called only once.
 */
package com.tornevo.carpino.ui.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tornevo.carpino.R;

/**
 * Binds the phone field, area code label, waiting layout and submit button into the activity
 * fields after the parent binding has bound its own views.
 */
public final class LoginSignUpActivity_ViewBinding extends DefaultActivity_ViewBinding {
  private LoginSignUpActivity target;

  /**
   * Kept only so unbind can detach the click listener; the activity has no field for this button.
   */
  private View submitBtnView;

  public LoginSignUpActivity_ViewBinding(LoginSignUpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginSignUpActivity_ViewBinding(final LoginSignUpActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.phoneNumberEt = Utils.findRequiredViewAsType(source, R.id.phone_number_et_login_sign_up_activity, "field 'phoneNumberEt'", EditText.class);
    target.areaCodeTv = Utils.findRequiredViewAsType(source, R.id.area_code_tv_login_sign_up_activity, "field 'areaCodeTv'", TextView.class);
    target.waitingLL = Utils.findRequiredViewAsType(source, R.id.waiting_text_ll_login_sign_up_activity, "field 'waitingLL'", LinearLayout.class);
    // Looked up only as a click source, so no type cast is needed.
    view = Utils.findRequiredView(source, R.id.submit_btn_login_sign_up_activity, "method 'onClick'");
    submitBtnView = view;
    // The debouncing listener drops a click that comes before the previous one has reset, so a
    // quick double tap submits only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    LoginSignUpActivity target = this.target;
    // target is nulled first, so a repeated unbind fails here before anything else is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneNumberEt = null;
    target.areaCodeTv = null;
    target.waitingLL = null;

    // Removing the listener drops the view's reference to the activity, which the anonymous
    // listener held through target.
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;

    super.unbind();
  }
}
