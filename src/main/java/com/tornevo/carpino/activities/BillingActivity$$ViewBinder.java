/*
 * Connects a BillingActivity's view fields and listeners to its inflated layout, on top of what
 * the parent binder sets up. bind looks up each view by resource id, casts it to the field's type
 * and stores it on the target. Several views also pass their clicks to target.onClick or their
 * touches to target.onTouch. unbind lets the parent clear its own fields first, then nulls each
 * field assigned here. Listeners stay attached to their views. bind must run before the activity
 * touches these fields.
 */
package com.tornevo.carpino.activities;

import android.view.MotionEvent;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tornevo.carpino.R;

public class BillingActivity$$ViewBinder<T extends BillingActivity> extends DefaultActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binder runs first, so fields declared for DefaultActivity are set before this
    // class adds its own.
    super.bind(finder, target, source);

    // One local is reused for every lookup, and each lookup overwrites the previous value.
    View view;
    // findRequiredView throws instead of returning null when the id is absent from the layout, and
    // the quoted description names the field in that error.
    view = finder.findRequiredView(source, R.id.pickup_address_tv_billing_activity, "field 'pickupAddressTv'");
    // castView casts to the field's declared type; if the layout holds a different widget type,
    // the error carries the same description.
    target.pickupAddressTv = finder.castView(view, R.id.pickup_address_tv_billing_activity, "field 'pickupAddressTv'");
    view = finder.findRequiredView(source, R.id.ride_cost_tv_billing_activity, "field 'rideCostTv'");
    target.rideCostTv = finder.castView(view, R.id.ride_cost_tv_billing_activity, "field 'rideCostTv'");
    view = finder.findRequiredView(source, R.id.passenger_payable_tv_billing_activity, "field 'passengerPayableTv'");
    target.passengerPayableTv = finder.castView(view, R.id.passenger_payable_tv_billing_activity, "field 'passengerPayableTv'");
    view = finder.findRequiredView(source, R.id.go_to_current_location_iv_billing_activity, "field 'goToCurrentLocationIv' and method 'onClick'");
    target.goToCurrentLocationIv = finder.castView(view, R.id.go_to_current_location_iv_billing_activity, "field 'goToCurrentLocationIv'");
    // A debounced listener drops further clicks on any debounced view until the main thread runs
    // the re-enable it posts, so a fast double tap reaches onClick only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // Every clickable view here shares target.onClick, and p0 is the view that was tapped.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.show_traffic_Iv_billing_activity, "field 'showTrafficIv' and method 'onClick'");
    target.showTrafficIv = finder.castView(view, R.id.show_traffic_Iv_billing_activity, "field 'showTrafficIv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.waiting_time_tv_billing_activity, "field 'waitingTimeTv'");
    target.waitingTimeTv = finder.castView(view, R.id.waiting_time_tv_billing_activity, "field 'waitingTimeTv'");
    view = finder.findRequiredView(source, R.id.dropoff_two_address_tv_billing_activity, "field 'dropOffTwoAddressTv'");
    target.dropOffTwoAddressTv = finder.castView(view, R.id.dropoff_two_address_tv_billing_activity, "field 'dropOffTwoAddressTv'");
    view = finder.findRequiredView(source, R.id.dropoff_address_tv_billling_activity, "field 'dropOffAddressTv'");
    target.dropOffAddressTv = finder.castView(view, R.id.dropoff_address_tv_billling_activity, "field 'dropOffAddressTv'");
    view = finder.findRequiredView(source, R.id.waiting_time_ll_billing_activity, "field 'waitingTimeLinearLayout'");
    target.waitingTimeLinearLayout = finder.castView(view, R.id.waiting_time_ll_billing_activity, "field 'waitingTimeLinearLayout'");
    view = finder.findRequiredView(source, R.id.dropoff_two_ll_billing_activity, "field 'dropoffTwoLL'");
    target.dropoffTwoLL = finder.castView(view, R.id.dropoff_two_ll_billing_activity, "field 'dropoffTwoLL'");
    view = finder.findRequiredView(source, R.id.arrived_to_first_dropoff_tv_billing_activity, "field 'driverArrivedToFirstDropOffTv' and method 'onTouch'");
    target.driverArrivedToFirstDropOffTv = finder.castView(view, R.id.arrived_to_first_dropoff_tv_billing_activity, "field 'driverArrivedToFirstDropOffTv'");
    // Touch handling is not debounced, and the boolean from target.onTouch decides whether the
    // event is consumed.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    // This view gets both a click and a touch listener; Android runs the touch listener first, and
    // if onTouch returns true for the release, the click listener is not called.
    view = finder.findRequiredView(source, R.id.close_ride_tv_billing_activity, "field 'closeRideTv', method 'onClick', and method 'onTouch'");
    target.closeRideTv = finder.castView(view, R.id.close_ride_tv_billing_activity, "field 'closeRideTv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.loading_animation_progress_billing_activity, "field 'loadingAnimationProgress'");
    // This is assigned without a cast, so the field takes the plain View returned by the lookup.
    target.loadingAnimationProgress = view;
    view = finder.findRequiredView(source, R.id.ride_actions_state_rl_billing_activity, "field 'rideActionsStateRl'");
    target.rideActionsStateRl = finder.castView(view, R.id.ride_actions_state_rl_billing_activity, "field 'rideActionsStateRl'");
    view = finder.findRequiredView(source, R.id.billing_button_actions_pb_ongoing_activity, "field 'billingButtonProgressBar'");
    target.billingButtonProgressBar = finder.castView(view, R.id.billing_button_actions_pb_ongoing_activity, "field 'billingButtonProgressBar'");
    // This view is looked up only to attach a listener and has no field, so unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.share_route_with_other_apps_ib_billing_activity, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.call_to_support_ib_billing_activity, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.check_passenger_ongoing_requests_btn, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    // The parent clears its fields before the ones assigned in bind are nulled below.
    super.unbind(target);

    // Nulling these drops the activity's references to the views so a torn-down hierarchy can be
    // collected; the listeners set in bind are not removed.
    target.pickupAddressTv = null;
    target.rideCostTv = null;
    target.passengerPayableTv = null;
    target.goToCurrentLocationIv = null;
    target.showTrafficIv = null;
    target.waitingTimeTv = null;
    target.dropOffTwoAddressTv = null;
    target.dropOffAddressTv = null;
    target.waitingTimeLinearLayout = null;
    target.dropoffTwoLL = null;
    target.driverArrivedToFirstDropOffTv = null;
    target.closeRideTv = null;
    target.loadingAnimationProgress = null;
    target.rideActionsStateRl = null;
    target.billingButtonProgressBar = null;
  }
}
