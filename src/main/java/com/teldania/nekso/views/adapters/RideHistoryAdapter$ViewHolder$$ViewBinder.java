/*
 * Connects RideHistoryAdapter.ViewHolder to its row layout. bind finds five views by id, stores
 * four of them cast to TextView and viewCost as a plain View, and forwards clicks on one more view
 * to the holder's onClick through a debouncing listener. unbind clears those five fields.
 */
package com.teldania.nekso.views.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldania.nekso.R;

public class RideHistoryAdapter$ViewHolder$$ViewBinder<T extends RideHistoryAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.action0, "field 'lblPickupAddress'");
    target.lblPickupAddress = finder.castView(view, R.id.action0, "field 'lblPickupAddress'");
    view = finder.findRequiredView(source, R.id.media_actions, "field 'lblDropoffAddress'");
    target.lblDropoffAddress = finder.castView(view, R.id.media_actions, "field 'lblDropoffAddress'");
    view = finder.findRequiredView(source, R.id.btnPassengerDetail, "field 'lblDateTime'");
    target.lblDateTime = finder.castView(view, R.id.btnPassengerDetail, "field 'lblDateTime'");
    view = finder.findRequiredView(source, R.id.viewCost, "field 'viewCost'");
    // viewCost is kept as a plain View, so it is assigned without the castView step.
    target.viewCost = view;
    view = finder.findRequiredView(source, R.id.viewPassengerInfo, "field 'lblCost'");
    target.lblCost = finder.castView(view, R.id.viewPassengerInfo, "field 'lblCost'");
    view = finder.findRequiredView(source, R.id.btnCall, "method 'onClick'");
    // Only the click listener is set on this view; unbind below leaves it in place and clears just
    // the fields.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.lblPickupAddress = null;
    target.lblDropoffAddress = null;
    target.lblDateTime = null;
    target.viewCost = null;
    target.lblCost = null;
  }
}
