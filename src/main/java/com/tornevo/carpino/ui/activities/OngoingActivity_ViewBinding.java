/*
 * Links the ongoing ride screen's views to OngoingActivity, bound after the parent binding. Two
 * shared listener objects forward every click to the activity's onClick and every touch to its
 * onTouch. Each view that has a listener is remembered in a field so unbind can detach it. unbind
 * clears the activity's fields, removes all listeners, nulls the references and then unbinds the
 * parent.
 */
package com.tornevo.carpino.ui.activities;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tornevo.carpino.R;
import com.tornevo.carpino.activities.DefaultOngoingActivity_ViewBinding;

/**
 * Binds the ongoing ride screen: the address, ETA and action views, click handlers for its buttons
 * and touch handlers for the press-and-hold ones. The parent binding runs first.
 */
public class OngoingActivity_ViewBinding extends DefaultOngoingActivity_ViewBinding {
  /**
   * Nulled by unbind; while it is set, the binding is live.
   */
  private OngoingActivity target;

  private View messageView;

  private View callPassengerView;

  private View driverArrivedView;

  private View passengerGetInView;

  private View cancelRideView;

  private View callView;

  private View threeDMapView;

  private View passengerRequestsView;

  /**
   * The single-argument form searches the activity's whole decor view.
   */
  public OngoingActivity_ViewBinding(OngoingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OngoingActivity_ViewBinding(final OngoingActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // One instance serves every clickable view, so onClick must branch on the clicked view; the
    // debounce applies across all of them.
    DebouncingOnClickListener onClick = new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    };
    // Returning true from onTouch consumes the gesture, so the hold buttons never get the click.
    View.OnTouchListener onTouch = new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touched, MotionEvent event) {
        // The activity's return value decides whether the click listener on the same view still
        // fires.
        return target.onTouch(touched, event);
      }
    };
    target.dropOffAddressLl = Utils.findRequiredViewAsType(source, R.id.dropoff_address_ll_ongoing_activity, "field 'dropOffAddressLl'", LinearLayout.class);
    target.etaDurationTv = Utils.findRequiredViewAsType(source, R.id.eta_duration_tv_ongoing_activity, "field 'etaDurationTv'", TextView.class);
    // This view gets both listeners and is also a typed field in the activity.
    view = Utils.findRequiredView(source, R.id.passenger_get_in_tv_ongoing_activity, "field 'passengerGetInTv', method 'onClick', and method 'onTouch'");
    target.passengerGetInTv = Utils.castView(view, R.id.passenger_get_in_tv_ongoing_activity, "field 'passengerGetInTv'", TextView.class);
    passengerGetInView = view;
    view.setOnClickListener(onClick);
    view.setOnTouchListener(onTouch);
    view = Utils.findRequiredView(source, R.id.driver_arrived_tv_ongoing_activity, "field 'driverArrivedTv', method 'onClick', and method 'onTouch'");
    target.driverArrivedTv = Utils.castView(view, R.id.driver_arrived_tv_ongoing_activity, "field 'driverArrivedTv'", TextView.class);
    driverArrivedView = view;
    view.setOnClickListener(onClick);
    view.setOnTouchListener(onTouch);
    // The progress bar and the address and state views below are fields only, with no listeners.
    target.ongoingButtonProgressBar = Utils.findRequiredViewAsType(source, R.id.ongoing_button_actions_pb_ongoing_activity, "field 'ongoingButtonProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.threed_map_iv_ongoing_activity, "field 'threeDMapIv' and method 'onClick'");
    target.threeDMapIv = Utils.castView(view, R.id.threed_map_iv_ongoing_activity, "field 'threeDMapIv'", ImageView.class);
    threeDMapView = view;
    // This view gets only a click listener, so unbind must not clear a touch listener for it
    // through the shared loop.
    view.setOnClickListener(onClick);
    target.pickupAddressTv = Utils.findRequiredViewAsType(source, R.id.pickup_address_tv_ongoing_activity, "field 'pickupAddressTv'", TextView.class);
    target.pickUpAddressLL = Utils.findRequiredViewAsType(source, R.id.pickup_address_ll_ongoing_activity, "field 'pickUpAddressLL'", LinearLayout.class);
    target.dropOffAddressTv = Utils.findRequiredViewAsType(source, R.id.dropoff_address_tv_ongoing_activity, "field 'dropOffAddressTv'", TextView.class);
    target.rideActionsStateRl = Utils.findRequiredViewAsType(source, R.id.ride_actions_state_rl_ongoing_activity, "field 'rideActionsStateRl'", RelativeLayout.class);
    // Bound as a plain View with no type check, so any view type at this id is accepted.
    target.loadingAnimationProgress = Utils.findRequiredView(source, R.id.loading_animation_progress_ongoing_activity, "field 'loadingAnimationProgress'");
    // This and the next three views are bound only as click and touch sources; the activity has no
    // fields for them.
    view = Utils.findRequiredView(source, R.id.message_to_passenger_ll_btn_ongoing_activity, "method 'onClick' and method 'onTouch'");
    messageView = view;
    view.setOnClickListener(onClick);
    view.setOnTouchListener(onTouch);
    view = Utils.findRequiredView(source, R.id.call_to_passenger_ll_btn_ongoing_activity, "method 'onClick' and method 'onTouch'");
    callPassengerView = view;
    view.setOnClickListener(onClick);
    view.setOnTouchListener(onTouch);
    view = Utils.findRequiredView(source, R.id.cancel_ride_tv_ongoing_activity, "method 'onClick' and method 'onTouch'");
    cancelRideView = view;
    view.setOnClickListener(onClick);
    view.setOnTouchListener(onTouch);
    view = Utils.findRequiredView(source, R.id.ongoing_call_to_btn_iv_ongoing_activity, "method 'onClick' and method 'onTouch'");
    callView = view;
    view.setOnClickListener(onClick);
    view.setOnTouchListener(onTouch);
    // This button is click-only, like the 3D map view.
    view = Utils.findRequiredView(source, R.id.check_passenger_ongoing_requests_btn_ongoing_activity, "method 'onClick'");
    passengerRequestsView = view;
    view.setOnClickListener(onClick);
  }

  @Override
  public void unbind() {
    OngoingActivity target = this.target;
    // A second unbind throws here because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dropOffAddressLl = null;
    target.etaDurationTv = null;
    target.passengerGetInTv = null;
    target.driverArrivedTv = null;
    target.ongoingButtonProgressBar = null;
    target.threeDMapIv = null;
    target.pickupAddressTv = null;
    target.pickUpAddressLL = null;
    target.dropOffAddressTv = null;
    target.rideActionsStateRl = null;
    target.loadingAnimationProgress = null;

    // The loop covers exactly the six views that got both listeners. A new press-and-hold view has
    // to be added to this array, or its touch listener stays attached after unbind.
    for (View view : new View[]{messageView, callPassengerView, driverArrivedView, passengerGetInView, cancelRideView, callView}) {
      view.setOnClickListener(null);
      view.setOnTouchListener(null);
    }
    // The two click-only views are handled apart from the loop.
    threeDMapView.setOnClickListener(null);
    passengerRequestsView.setOnClickListener(null);
    // Chained assignment drops every stored view reference at once.
    messageView = callPassengerView = driverArrivedView = passengerGetInView = cancelRideView = callView = null;
    threeDMapView = passengerRequestsView = null;

    // The parent binding is cleared last, the reverse of construction.
    super.unbind();
  }
}
