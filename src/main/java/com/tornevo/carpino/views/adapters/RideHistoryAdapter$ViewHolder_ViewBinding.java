/*
 * Binds a ride-history list row to its ViewHolder: five fields looked up under the row view, plus
 * a call button whose tap reaches the holder's onClick. There is no parent binding, so unbind
 * alone nulls the fields and removes the button's listener; a second unbind throws.
 */
package com.tornevo.carpino.views.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tornevo.carpino.R;

public class RideHistoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RideHistoryAdapter.ViewHolder target;

  /**
   * The holder has no field for the call button; this reference exists so unbind can detach its
   * listener.
   */
  private View btnCallView;

  public RideHistoryAdapter$ViewHolder_ViewBinding(final RideHistoryAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.lblPickupAddress = Utils.findRequiredViewAsType(source, R.id.action0, "field 'lblPickupAddress'", TextView.class);
    target.lblDropoffAddress = Utils.findRequiredViewAsType(source, R.id.media_actions, "field 'lblDropoffAddress'", TextView.class);
    target.lblDateTime = Utils.findRequiredViewAsType(source, R.id.btnPassengerDetail, "field 'lblDateTime'", TextView.class);
    // Bound as a plain View, so a view of any type with this id is accepted.
    target.viewCost = Utils.findRequiredView(source, R.id.viewCost, "field 'viewCost'");
    target.lblCost = Utils.findRequiredViewAsType(source, R.id.viewPassengerInfo, "field 'lblCost'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnCall, "method 'onClick'");
    btnCallView = view;
    // Debounced: taps after the first are ignored until ButterKnife re-enables clicks from the
    // main looper.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    RideHistoryAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lblPickupAddress = null;
    target.lblDropoffAddress = null;
    target.lblDateTime = null;
    target.viewCost = null;
    target.lblCost = null;

    btnCallView.setOnClickListener(null);
    btnCallView = null;
  }
}
