/*
 * Wires the views of one ride-request list item into the matching fields of a
 * RideRequestAdapter.RideRequestViewHolder. Each view is looked up by resource id in the given
 * source view, and ButterKnife throws if a view is absent or has the wrong type. The constructor
 * also hooks the accept button to the holder's onClick through a debouncing listener, and keeps
 * that button in view7f090040 so unbind can detach it. unbind nulls every field the constructor
 * set and works once per binding; a second call throws IllegalStateException.
 */
package com.tornevo.carpino.views.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;
import com.tornevo.carpino.R;

public class RideRequestAdapter$RideRequestViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled here; unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  private RideRequestAdapter.RideRequestViewHolder target;

  /**
   * Accept button kept apart from the holder so unbind can still remove its click listener after
   * target.btnAccept has been nulled.
   */
  private View view7f090040;

  public RideRequestAdapter$RideRequestViewHolder_ViewBinding(
      final RideRequestAdapter.RideRequestViewHolder target, View source) {
    this.target = target;

    View view;
    target.lblPickupAddress = Utils.findRequiredViewAsType(source, R.id.lblPickupAddress_item_ride_request, "field 'lblPickupAddress'", TextView.class);
    target.lblDropoffAddress = Utils.findRequiredViewAsType(source, R.id.lblDropoffAddress_item_ride_request, "field 'lblDropoffAddress'", TextView.class);
    target.lblTimer = Utils.findRequiredViewAsType(source, R.id.lblTimer_item_ride_request, "field 'lblTimer'", TextView.class);
    target.crdItem = Utils.findRequiredViewAsType(source, R.id.crdItem_item_ride_request, "field 'crdItem'", CardView.class);
    target.lbl_accept = Utils.findRequiredViewAsType(source, R.id.lbl_accept_item_ride_request, "field 'lbl_accept'", TextView.class);
    target.lbl2ndDropoffAddress = Utils.findRequiredViewAsType(source, R.id.lbl2ndDropoffAddress_item_ride_request, "field 'lbl2ndDropoffAddress'", TextView.class);
    target.linear2ndDropoffAddress = Utils.findRequiredViewAsType(source, R.id.linear2ndDropoffAddress_item_ride_request, "field 'linear2ndDropoffAddress'", LinearLayout.class);
    // The price label is looked up under R.id.price_tv_available_passenger_notif, so the item
    // layout must contain a view with exactly that id.
    target.lblPrice = Utils.findRequiredViewAsType(source, R.id.price_tv_available_passenger_notif, "field 'lblPrice'", TextView.class);
    // The button is fetched as a plain View with no cast; the description text names both the
    // field and the method so a missing view reports both.
    view = Utils.findRequiredView(source, R.id.btnAccept_item_ride_request, "field 'btnAccept' and method 'onClick'");
    target.btnAccept = view;
    view7f090040 = view;
    // The debouncing listener drops rapid repeat clicks and forwards the rest to the holder's
    // onClick, which uses the button's id to pick the accept branch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.lblWaitingTime = Utils.findRequiredViewAsType(source, R.id.lblWaitingTime_item_ride_request, "field 'lblWaitingTime'", TextView.class);
    target.linear_image_map = Utils.findRequiredViewAsType(source, R.id.linear_image_map_item_ride_request, "field 'linear_image_map'", LinearLayout.class);
    target.linear_main = Utils.findRequiredViewAsType(source, R.id.linear_main_item_ride_request, "field 'linear_main'", LinearLayout.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map_view_item_ride_request, "field 'mapView'", MapView.class);
    target.etaTv = Utils.findRequiredViewAsType(source, R.id.eta_tv_item_ride_request, "field 'etaTv'", TextView.class);
    target.vipRideRequestLin = Utils.findRequiredViewAsType(source, R.id.vip_ride_request_lin, "field 'vipRideRequestLin'", LinearLayout.class);
    target.reservedRequestLin = Utils.findRequiredViewAsType(source, R.id.reserved_ride_request_lin, "field 'reservedRequestLin'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RideRequestAdapter.RideRequestViewHolder target = this.target;
    // After the first unbind the field is null, so any later call fails here instead of touching
    // cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lblPickupAddress = null;
    target.lblDropoffAddress = null;
    target.lblTimer = null;
    target.crdItem = null;
    target.lbl_accept = null;
    target.lbl2ndDropoffAddress = null;
    target.linear2ndDropoffAddress = null;
    target.lblPrice = null;
    target.btnAccept = null;
    target.lblWaitingTime = null;
    target.linear_image_map = null;
    target.linear_main = null;
    target.mapView = null;
    target.etaTv = null;
    target.vipRideRequestLin = null;
    target.reservedRequestLin = null;

    // Uses the saved view because target.btnAccept was nulled above; clearing the listener lets
    // the button drop its reference to the holder.
    view7f090040.setOnClickListener(null);
    view7f090040 = null;
  }
}
