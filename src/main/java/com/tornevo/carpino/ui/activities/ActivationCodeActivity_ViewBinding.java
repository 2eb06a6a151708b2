/*
 * Binds the activation-code screen's views into an ActivationCodeActivity's fields and sends
 * clicks on the timer text and the submit button to the activity's onClick. The constructor looks
 * up each view by id under one root view, which is either the given source or the window's decor
 * view. unbind reverses that: it nulls the activity's fields and detaches both click listeners.
 * The superclass binding runs first during construction and last during unbind.
 */
package com.tornevo.carpino.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tornevo.carpino.R;

public final class ActivationCodeActivity_ViewBinding extends DefaultActivity_ViewBinding {
  /**
   * Kept so unbind can clear the activity's fields; it is set to null there, which marks this
   * binding as cleared.
   */
  private ActivationCodeActivity target;

  /**
   * Holds the same view as target.timerTxt, but separately, so unbind can still remove its click
   * listener after it nulls the activity's field.
   */
  private View timerTxtView;

  private View submitBtnView;

  public ActivationCodeActivity_ViewBinding(ActivationCodeActivity target) {
    // Uses the whole window as the search root, so the activity's content view must already be set
    // or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public ActivationCodeActivity_ViewBinding(final ActivationCodeActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.activationCodeEt = Utils.findRequiredViewAsType(source, R.id.activation_code_et_activation_code_activity, "field 'activationCodeEt'", EditText.class);
    target.waitingLL = Utils.findRequiredViewAsType(source, R.id.waiting_text_ll_activation_code_activity, "field 'waitingLL'", LinearLayout.class);
    target.passengerMobileNumber = Utils.findRequiredViewAsType(source, R.id.passenger_mobile_number_txtView, "field 'passengerMobileNumber'", TextView.class);
    // Found once as a plain View, so the same instance serves both the cast field and the
    // listener; the description string names both uses in the error Butter Knife raises when the
    // id is absent.
    view = Utils.findRequiredView(source, R.id.timer_txtView, "field 'timerTxt' and method 'onClick'");
    target.timerTxt = Utils.castView(view, R.id.timer_txtView, "field 'timerTxt'", TextView.class);
    timerTxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.submit_btn_login_activation_code_activity, "field 'submitVerificationCode' and method 'onClick'");
    target.submitVerificationCode = Utils.castView(view, R.id.submit_btn_login_activation_code_activity, "field 'submitVerificationCode'", Button.class);
    submitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ActivationCodeActivity target = this.target;
    // A second unbind throws here rather than calling setOnClickListener on view fields that were
    // already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activationCodeEt = null;
    target.waitingLL = null;
    target.passengerMobileNumber = null;
    target.timerTxt = null;
    target.submitVerificationCode = null;

    timerTxtView.setOnClickListener(null);
    timerTxtView = null;
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;

    super.unbind();
  }
}
