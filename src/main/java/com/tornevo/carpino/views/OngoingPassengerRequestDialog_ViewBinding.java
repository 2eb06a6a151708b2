/*
 * Connects the dialog's annotated fields to views in its layout and routes both button clicks to
 * the dialog's onClick. unbind reverses the process. Lookups run against the window's decor view,
 * so this class must be built after the dialog's content is set. After unbind, the dialog's view
 * fields are null again.
 */
package com.tornevo.carpino.views;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tornevo.carpino.R;

public class OngoingPassengerRequestDialog_ViewBinding implements Unbinder {
  /**
   * Kept until unbind so the dialog's fields can be cleared; unbind sets it to null to record that
   * the bindings are gone.
   */
  private OngoingPassengerRequestDialog target;

  /**
   * Holds the decline button so unbind can detach its click listener.
   */
  private View view7f09008a;

  /**
   * Holds the accept button so unbind can detach its click listener.
   */
  private View view7f090007;

  /**
   * Uses the window's decor view as the root for every id lookup, so setContentView must already
   * have run.
   */
  public OngoingPassengerRequestDialog_ViewBinding(OngoingPassengerRequestDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Resolves each field by id and type, and fails right away if a view is missing or is the wrong
   * class, naming the field in the error.
   */
  public OngoingPassengerRequestDialog_ViewBinding(final OngoingPassengerRequestDialog target,
      View source) {
    this.target = target;

    View view;
    target.requestTypeTv = Utils.findRequiredViewAsType(source, R.id.request_type_tv, "field 'requestTypeTv'", TextView.class);
    target.requestDetailsTv = Utils.findRequiredViewAsType(source, R.id.first_request_details_tv, "field 'requestDetailsTv'", TextView.class);
    target.secondRequestDetailsTV = Utils.findRequiredViewAsType(source, R.id.second_request_details_tv, "field 'secondRequestDetailsTV'", TextView.class);
    target.thirdRequestDetailsTV = Utils.findRequiredViewAsType(source, R.id.third_request_details_tv, "field 'thirdRequestDetailsTV'", TextView.class);
    target.extraPriceTv = Utils.findRequiredViewAsType(source, R.id.extra_price_tv, "field 'extraPriceTv'", TextView.class);
    target.totalPriceTv = Utils.findRequiredViewAsType(source, R.id.total_price_tv, "field 'totalPriceTv'", TextView.class);
    // The button is looked up once as a plain View, so the same reference serves both the typed
    // field and the click wiring.
    view = Utils.findRequiredView(source, R.id.decline_request_btn, "field 'declineRequestBtn' and method 'onClick'");
    target.declineRequestBtn = Utils.castView(view, R.id.decline_request_btn, "field 'declineRequestBtn'", Button.class);
    view7f09008a = view;
    // The debouncing listener drops rapid repeat clicks, so one tap triggers the dialog's onClick
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.accept_request_btn, "field 'acceptRequestBtn' and method 'onClick'");
    target.acceptRequestBtn = Utils.castView(view, R.id.accept_request_btn, "field 'acceptRequestBtn'", Button.class);
    view7f090007 = view;
    // Accept goes through the same handler as decline, where the view id selects which listener
    // callback runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.totalPriceDesTv = Utils.findRequiredViewAsType(source, R.id.total_price_des_tv, "field 'totalPriceDesTv'", TextView.class);
    target.extraPriceDesTv = Utils.findRequiredViewAsType(source, R.id.extra_price_des_tv, "field 'extraPriceDesTv'", TextView.class);
    target.firstDottedDivider = Utils.findRequiredViewAsType(source, R.id.first_dotted_divider_img_details, "field 'firstDottedDivider'", ImageView.class);
    target.secondDottedDivider = Utils.findRequiredViewAsType(source, R.id.second_dotted_divider_img_details, "field 'secondDottedDivider'", ImageView.class);
    target.waitingTimeTV = Utils.findRequiredViewAsType(source, R.id.waiting_time__request_details_tv, "field 'waitingTimeTV'", TextView.class);
    target.thirdDottedDivider = Utils.findRequiredViewAsType(source, R.id.third_dotted_divider_img_details, "field 'thirdDottedDivider'", ImageView.class);
  }

  /**
   * Releases the dialog's view references and click listeners; calling it a second time throws
   * instead of silently doing nothing.
   */
  @Override
  public void unbind() {
    OngoingPassengerRequestDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.requestTypeTv = null;
    target.requestDetailsTv = null;
    target.secondRequestDetailsTV = null;
    target.thirdRequestDetailsTV = null;
    target.extraPriceTv = null;
    target.totalPriceTv = null;
    target.declineRequestBtn = null;
    target.acceptRequestBtn = null;
    target.totalPriceDesTv = null;
    target.extraPriceDesTv = null;
    target.firstDottedDivider = null;
    target.secondDottedDivider = null;
    target.waitingTimeTV = null;
    target.thirdDottedDivider = null;

    // Detaching the listeners stops the buttons from keeping this binding, and through it the
    // dialog, reachable.
    view7f09008a.setOnClickListener(null);
    view7f09008a = null;
    view7f090007.setOnClickListener(null);
    view7f090007 = null;
  }
}
