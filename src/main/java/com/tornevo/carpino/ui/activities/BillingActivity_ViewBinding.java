/*
 * Wires the billing screen of a ride by filling 21 view fields of a BillingActivity, including
 * ride cost, payable amount, waiting time, four drop-off rows and progress indicators. It forwards
 * clicks and touches to the activity's onClick and onTouch methods. Each of the nine views that
 * gets a listener is also kept in a private field here, so unbind can detach exactly the listeners
 * attached in the constructor. Four of those nine (share route, call support, current location and
 * passenger requests) have no field on the activity and are reachable only through this class.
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

public class BillingActivity_ViewBinding extends DefaultActivity_ViewBinding {
  /**
   * Non-null only between construction and unbind; unbind relies on it as its already-cleared
   * guard.
   */
  private BillingActivity target;

  /**
   * This field and the eight view fields below each hold a view that received a listener in the
   * constructor; unbind removes that listener and then nulls the field.
   */
  private View arrivedFirstDropOffView;

  private View closeRideView;

  private View threeDMapView;

  private View arrivedSecondDropOffView;

  private View arrivedThirdDropOffView;

  private View shareRouteView;

  private View callSupportView;

  private View currentLocationView;

  private View passengerRequestsView;

  public BillingActivity_ViewBinding(BillingActivity target) {
    // Searches the whole window, so the activity's layout must be in place before this runs, or
    // the first missing required id throws.
    this(target, target.getWindow().getDecorView());
  }

  public BillingActivity_ViewBinding(final BillingActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.rideCostTv = Utils.findRequiredViewAsType(source, R.id.ride_cost_tv_billing_activity, "field 'rideCostTv'", TextView.class);
    target.passengerPayableTv = Utils.findRequiredViewAsType(source, R.id.passenger_payable_tv_billing_activity, "field 'passengerPayableTv'", TextView.class);
    target.waitingTimeTv = Utils.findRequiredViewAsType(source, R.id.waiting_time_tv_billing_activity, "field 'waitingTimeTv'", TextView.class);
    target.dropOffTwoAddressTv = Utils.findRequiredViewAsType(source, R.id.dropoff_two_address_tv_billing_activity, "field 'dropOffTwoAddressTv'", TextView.class);
    target.dropOffAddressTv = Utils.findRequiredViewAsType(source, R.id.dropoff_address_tv_billling_activity, "field 'dropOffAddressTv'", TextView.class);
    target.dropOffAddressTextTv = Utils.findRequiredViewAsType(source, R.id.dropoff_address_text_tv_billling_activity, "field 'dropOffAddressTextTv'", TextView.class);
    target.waitingTimeLinearLayout = Utils.findRequiredViewAsType(source, R.id.waiting_time_ll_billing_activity, "field 'waitingTimeLinearLayout'", LinearLayout.class);
    target.dropoffTwoLL = Utils.findRequiredViewAsType(source, R.id.dropoff_two_ll_billing_activity, "field 'dropoffTwoLL'", LinearLayout.class);
    // The three arrival views get only a touch listener and no click listener, so the activity's
    // onTouch decides whether each event is consumed; returning true stops the view's own touch
    // handling for that event.
    view = Utils.findRequiredView(source, R.id.arrived_to_first_dropoff_tv_billing_activity, "field 'driverArrivedToFirstDropOffTv' and method 'onTouch'");
    target.driverArrivedToFirstDropOffTv = Utils.castView(view, R.id.arrived_to_first_dropoff_tv_billing_activity, "field 'driverArrivedToFirstDropOffTv'", TextView.class);
    arrivedFirstDropOffView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touched, MotionEvent event) {
        return target.onTouch(touched, event);
      }
    });
    // closeRideTv gets both listeners. The touch listener runs before the view's own touch
    // handling, so onClick fires for a tap only when target.onTouch returns false for that tap's
    // events; if it returns true on the up event, no click is performed.
    view = Utils.findRequiredView(source, R.id.close_ride_tv_billing_activity, "field 'closeRideTv', method 'onClick', and method 'onTouch'");
    target.closeRideTv = Utils.castView(view, R.id.close_ride_tv_billing_activity, "field 'closeRideTv'", TextView.class);
    closeRideView = view;
    // The debouncing listener suppresses further clicks until the main thread has processed the
    // first one, so a quick double tap on close ride reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touched, MotionEvent event) {
        return target.onTouch(touched, event);
      }
    });
    // Bound as a plain View with no cast, so any view type placed under this id in the layout is
    // accepted.
    target.loadingAnimationProgress = Utils.findRequiredView(source, R.id.loading_animation_progress_billing_activity, "field 'loadingAnimationProgress'");
    target.rideActionsStateRl = Utils.findRequiredViewAsType(source, R.id.ride_actions_state_rl_billing_activity, "field 'rideActionsStateRl'", RelativeLayout.class);
    target.billingButtonProgressBar = Utils.findRequiredViewAsType(source, R.id.billing_button_actions_pb_ongoing_activity, "field 'billingButtonProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.threed_map_iv_billing_activity, "field 'threeDMapIv' and method 'onClick'");
    target.threeDMapIv = Utils.castView(view, R.id.threed_map_iv_billing_activity, "field 'threeDMapIv'", ImageView.class);
    threeDMapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.dropOffThreeLL = Utils.findRequiredViewAsType(source, R.id.dropoff_three_ll_billing_activity, "field 'dropOffThreeLL'", LinearLayout.class);
    target.dropOffThreeAddressTV = Utils.findRequiredViewAsType(source, R.id.dropoff_three_address_tv_billing_activity, "field 'dropOffThreeAddressTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.arrived_to_second_dropoff_tv_billing_activity, "field 'driverArrivedToSecondDropOffTv' and method 'onTouch'");
    target.driverArrivedToSecondDropOffTv = Utils.castView(view, R.id.arrived_to_second_dropoff_tv_billing_activity, "field 'driverArrivedToSecondDropOffTv'", TextView.class);
    arrivedSecondDropOffView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touched, MotionEvent event) {
        return target.onTouch(touched, event);
      }
    });
    target.dropOffFourLL = Utils.findRequiredViewAsType(source, R.id.dropoff_four_ll_billing_activity, "field 'dropOffFourLL'", LinearLayout.class);
    target.dropOffFourAddressTV = Utils.findRequiredViewAsType(source, R.id.dropoff_four_address_tv_billing_activity, "field 'dropOffFourAddressTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.arrived_to_third_dropoff_tv_billing_activity, "field 'driverArrivedToThirdDestion' and method 'onTouch'");
    target.driverArrivedToThirdDestion = Utils.castView(view, R.id.arrived_to_third_dropoff_tv_billing_activity, "field 'driverArrivedToThirdDestion'", TextView.class);
    arrivedThirdDropOffView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touched, MotionEvent event) {
        return target.onTouch(touched, event);
      }
    });
    target.firstDropOffLinearLayout = Utils.findRequiredViewAsType(source, R.id.dropoff_one_ll_billing_activity, "field 'firstDropOffLinearLayout'", LinearLayout.class);
    // Found only to attach a click listener; the activity keeps no reference. All four of these
    // views share onClick, so the clicked view passed in is the only way it can tell which one was
    // pressed.
    view = Utils.findRequiredView(source, R.id.share_route_with_other_apps_ib_billing_activity, "method 'onClick'");
    shareRouteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.call_to_support_ib_billing_activity, "method 'onClick'");
    callSupportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.go_to_current_location_iv_billing_activity, "method 'onClick'");
    currentLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.check_passenger_ongoing_requests_btn_billing_activity, "method 'onClick'");
    passengerRequestsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    BillingActivity target = this.target;
    // A second call throws here, before any listener removal on views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulled so the activity holds no views from this layout after unbind; reading any of these
    // fields afterward gives null.
    target.rideCostTv = null;
    target.passengerPayableTv = null;
    target.waitingTimeTv = null;
    target.dropOffTwoAddressTv = null;
    target.dropOffAddressTv = null;
    target.dropOffAddressTextTv = null;
    target.waitingTimeLinearLayout = null;
    target.dropoffTwoLL = null;
    target.driverArrivedToFirstDropOffTv = null;
    target.closeRideTv = null;
    target.loadingAnimationProgress = null;
    target.rideActionsStateRl = null;
    target.billingButtonProgressBar = null;
    target.threeDMapIv = null;
    target.dropOffThreeLL = null;
    target.dropOffThreeAddressTV = null;
    target.driverArrivedToSecondDropOffTv = null;
    target.dropOffFourLL = null;
    target.dropOffFourAddressTV = null;
    target.driverArrivedToThirdDestion = null;
    target.firstDropOffLinearLayout = null;

    // Listeners are removed because each anonymous listener captures the activity as target, and
    // the views would otherwise keep it reachable.
    arrivedFirstDropOffView.setOnTouchListener(null);
    arrivedFirstDropOffView = null;
    // close ride had both a click and a touch listener attached, so both are cleared.
    closeRideView.setOnClickListener(null);
    closeRideView.setOnTouchListener(null);
    closeRideView = null;
    threeDMapView.setOnClickListener(null);
    threeDMapView = null;
    arrivedSecondDropOffView.setOnTouchListener(null);
    arrivedSecondDropOffView = null;
    arrivedThirdDropOffView.setOnTouchListener(null);
    arrivedThirdDropOffView = null;
    shareRouteView.setOnClickListener(null);
    shareRouteView = null;
    callSupportView.setOnClickListener(null);
    callSupportView = null;
    currentLocationView.setOnClickListener(null);
    currentLocationView = null;
    passengerRequestsView.setOnClickListener(null);
    passengerRequestsView = null;

    // The superclass unbinds last, mirroring the constructor, where the superclass bound first.
    super.unbind();
  }
}
