/*
 * Butter Knife binder for the ongoing-ride screen: after the parent binding it stores nine views
 * (address labels, the action-state container, progress indicators, the two ride-step buttons, the
 * drop-off row and the ETA label) on the target. Six views get both a debounced click listener and
 * a touch listener, and one more gets only a click listener; all of them call the target's single
 * onClick and onTouch, which must tell views apart by id. unbind nulls the nine fields after the
 * parent's unbind and leaves the listeners on the views.
 */
package com.tornevo.carpino.activities;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tornevo.carpino.R;

public class OngoingActivity$$ViewBinder<T extends com.tornevo.carpino.activities.OngoingActivity> extends com.tornevo.carpino.activities.DefaultOngoingActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binder runs first, so inherited fields exist before this screen's views are
    // bound.
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.pickup_address_tv_ongoing_activity, "field 'pickupAddressTv'");
    target.pickupAddressTv = finder.castView(view, R.id.pickup_address_tv_ongoing_activity, "field 'pickupAddressTv'");
    view = finder.findRequiredView(source, R.id.dropoff_address_tv_ongoing_activity, "field 'dropOffAddressTv'");
    target.dropOffAddressTv = finder.castView(view, R.id.dropoff_address_tv_ongoing_activity, "field 'dropOffAddressTv'");
    view = finder.findRequiredView(source, R.id.ride_actions_state_rl_ongoing_activity, "field 'rideActionsStateRl'");
    target.rideActionsStateRl = finder.castView(view, R.id.ride_actions_state_rl_ongoing_activity, "field 'rideActionsStateRl'");
    view = finder.findRequiredView(source, R.id.loading_animation_progress_ongoing_activity, "field 'loadingAnimationProgress'");
    // Stored as a plain View with no castView call, unlike the other fields.
    target.loadingAnimationProgress = view;
    // The description lists the field and both methods, so a missing view gives one error naming
    // all three uses.
    view = finder.findRequiredView(source, R.id.driver_arrived_tv_ongoing_activity, "field 'driverArrivedTv', method 'onClick', and method 'onTouch'");
    target.driverArrivedTv = finder.castView(view, R.id.driver_arrived_tv_ongoing_activity, "field 'driverArrivedTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    // Whatever target.onTouch returns is passed back; returning true consumes the event, which can
    // keep the view's click from firing.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(
        android.view.View p0,
        android.view.MotionEvent p1
      ) {
        return target.onTouch(p0, p1);
      }
    });
    // Bound the same way as the driver-arrived label: field, debounced click and touch.
    view = finder.findRequiredView(source, R.id.passenger_get_in_tv_ongoing_activity, "field 'passengerGetInTv', method 'onClick', and method 'onTouch'");
    target.passengerGetInTv = finder.castView(view, R.id.passenger_get_in_tv_ongoing_activity, "field 'passengerGetInTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(
        android.view.View p0,
        android.view.MotionEvent p1
      ) {
        return target.onTouch(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.ongoing_button_actions_pb_ongoing_activity, "field 'ongoingButtonProgressBar'");
    target.ongoingButtonProgressBar = finder.castView(view, R.id.ongoing_button_actions_pb_ongoing_activity, "field 'ongoingButtonProgressBar'");
    view = finder.findRequiredView(source, R.id.dropoff_address_ll_ongoing_activity, "field 'dropOffAddressLl'");
    target.dropOffAddressLl = finder.castView(view, R.id.dropoff_address_ll_ongoing_activity, "field 'dropOffAddressLl'");
    view = finder.findRequiredView(source, R.id.eta_duration_tv_ongoing_activity, "field 'etaDurationTv'");
    target.etaDurationTv = finder.castView(view, R.id.eta_duration_tv_ongoing_activity, "field 'etaDurationTv'");
    // No field is kept for this view; only the click and touch listeners are attached.
    view = finder.findRequiredView(source, R.id.goto_current_location_iv_ongoing_activity, "method 'onClick' and method 'onTouch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(
        android.view.View p0,
        android.view.MotionEvent p1
      ) {
        return target.onTouch(p0, p1);
      }
    });
    // Like the current-location view, this one gets listeners only and no field.
    view = finder.findRequiredView(source, R.id.call_to_passenger_ll_btn_ongoing_activity, "method 'onClick' and method 'onTouch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(
        android.view.View p0,
        android.view.MotionEvent p1
      ) {
        return target.onTouch(p0, p1);
      }
    });
    // Click and touch both go to the shared handlers; the view id is the only thing telling this
    // view apart.
    view = finder.findRequiredView(source, R.id.cancel_ride_tv_ongoing_activity, "method 'onClick' and method 'onTouch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(
        android.view.View p0,
        android.view.MotionEvent p1
      ) {
        return target.onTouch(p0, p1);
      }
    });
    // Bound with click and touch listeners only, like the two preceding views.
    view = finder.findRequiredView(source, R.id.message_to_passenger_ll_btn_ongoing_activity, "method 'onClick' and method 'onTouch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(
        android.view.View p0,
        android.view.MotionEvent p1
      ) {
        return target.onTouch(p0, p1);
      }
    });
    // The only view here given a click listener but no touch listener.
    view = finder.findRequiredView(source, R.id.check_passenger_ongoing_requests_btn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nine fields are cleared to drop the view references; the listeners set in bind stay on the
   * views.
   */
  @Override public void unbind(T target) {
    super.unbind(target);
    target.pickupAddressTv = null;
    target.dropOffAddressTv = null;
    target.rideActionsStateRl = null;
    target.loadingAnimationProgress = null;
    target.driverArrivedTv = null;
    target.passengerGetInTv = null;
    target.ongoingButtonProgressBar = null;
    target.dropOffAddressLl = null;
    target.etaDurationTv = null;
  }
}
