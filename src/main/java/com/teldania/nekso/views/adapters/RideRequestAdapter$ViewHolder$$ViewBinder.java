/*
 * Connects each field of a RideRequestAdapter row holder to its view in the inflated row, and
 * attaches click handlers that pass taps to the holder's onClick. Each lookup goes through
 * findRequiredView, so a row layout without one of these ids fails during bind, with the quoted
 * description in the error. unbind sets the same ten view fields back to null, so the holder stops
 * referencing the row's views.
 */
package com.teldania.nekso.views.adapters;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldania.nekso.R;

public class RideRequestAdapter$ViewHolder$$ViewBinder<T extends RideRequestAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each view is found by id and then cast to the type of
    // the field that receives it.
    View view;
    view = finder.findRequiredView(source, R.id.action0, "field 'lblPickupAddress'");
    target.lblPickupAddress = finder.castView(view, R.id.action0, "field 'lblPickupAddress'");
    view = finder.findRequiredView(source, R.id.cancel_action, "field 'lblReferencePoint'");
    target.lblReferencePoint = finder.castView(view, R.id.cancel_action, "field 'lblReferencePoint'");
    view = finder.findRequiredView(source, R.id.media_actions, "field 'lblDropoffAddress'");
    target.lblDropoffAddress = finder.castView(view, R.id.media_actions, "field 'lblDropoffAddress'");
    view = finder.findRequiredView(source, R.id.lbl_accept, "field 'lblTimer'");
    target.lblTimer = finder.castView(view, R.id.lbl_accept, "field 'lblTimer'");
    view = finder.findRequiredView(source, R.id.action_divider, "field 'lbldestination'");
    target.lbldestination = finder.castView(view, R.id.action_divider, "field 'lbldestination'");
    view = finder.findRequiredView(source, R.id.status_bar_latest_event_content, "field 'lblOrigin'");
    target.lblOrigin = finder.castView(view, R.id.status_bar_latest_event_content, "field 'lblOrigin'");
    view = finder.findRequiredView(source, R.id.btnCall, "field 'crdItem'");
    target.crdItem = finder.castView(view, R.id.btnCall, "field 'crdItem'");
    view = finder.findRequiredView(source, R.id.appBarLayout, "field 'lbl_accept'");
    target.lbl_accept = finder.castView(view, R.id.appBarLayout, "field 'lbl_accept'");
    view = finder.findRequiredView(source, R.id.lblCreditLabel, "field 'btnAccept' and method 'onClick'");
    // btnAccept is declared as a plain View, so no cast is needed. The same view also gets a
    // debouncing listener, which drops repeated taps that arrive in quick succession before
    // forwarding to onClick.
    target.btnAccept = (View) view;
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lblTimer, "field 'progressTimeout'");
    target.progressTimeout = finder.castView(view, R.id.lblTimer, "field 'progressTimeout'");
    // This id is bound only for clicks and has no field. That is why unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.lbldestination, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only fields are reset here. The click listeners stay attached to their views.
    target.lblPickupAddress = null;
    target.lblReferencePoint = null;
    target.lblDropoffAddress = null;
    target.lblTimer = null;
    target.lbldestination = null;
    target.lblOrigin = null;
    target.crdItem = null;
    target.lbl_accept = null;
    target.btnAccept = null;
    target.progressTimeout = null;
  }
}
