/*
 * Wires the views that every DefaultOngoingActivity shares. The parent binding runs first, then
 * two text fields are assigned and five buttons get one shared debouncing listener that forwards
 * to target.onClick. The button references are kept so unbind() can detach that listener and drop
 * each view before handing off to the parent's unbind. A binding can be unbound only once.
 */
package com.tornevo.carpino.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tornevo.carpino.R;
import com.tornevo.carpino.ui.activities.DefaultActivity_ViewBinding;

/**
 * Binds the views every ongoing screen shares (arrived button, passenger name) and sends the
 * clicks of its common buttons to onClick; the subclass binding calls this first.
 */
public class DefaultOngoingActivity_ViewBinding extends DefaultActivity_ViewBinding {
  /**
   * Non-null from construction until unbind, which uses null as its already-cleared marker.
   */
  private DefaultOngoingActivity target;

  private View startRideView;

  private View cancelRideView;

  private View sendSmsView;

  private View callView;

  private View currentLocationView;

  public DefaultOngoingActivity_ViewBinding(final DefaultOngoingActivity target, View source) {
    // The parent binds its views first, so the base screen's fields are set before these.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view is not a
    // TextView. The quoted text names the field in that error.
    target.driverArrivedTv = Utils.findRequiredViewAsType(source, R.id.driver_arrived_tv_ongoing_activity, "field 'driverArrivedTv'", TextView.class);
    target.passengerNameTv = Utils.findRequiredViewAsType(source, R.id.passenger_name_tv_ongoing_activity, "field 'passengerNameTv'", TextView.class);
    // One listener instance serves all five buttons. A click that closely follows another on any
    // of them is ignored, and target.onClick must tell the buttons apart by the clicked view's id.
    DebouncingOnClickListener onClick = new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    };
    view = Utils.findRequiredView(source, R.id.start_ride_btn, "method 'onClick'");
    startRideView = view;
    view.setOnClickListener(onClick);
    view = Utils.findRequiredView(source, R.id.cancel_ride_btn, "method 'onClick'");
    cancelRideView = view;
    view.setOnClickListener(onClick);
    view = Utils.findRequiredView(source, R.id.send_sms_btn, "method 'onClick'");
    sendSmsView = view;
    view.setOnClickListener(onClick);
    view = Utils.findRequiredView(source, R.id.call_btn, "method 'onClick'");
    callView = view;
    view.setOnClickListener(onClick);
    view = Utils.findRequiredView(source, R.id.goto_current_location_iv_ongoing_activity, "method 'onClick'");
    currentLocationView = view;
    view.setOnClickListener(onClick);
  }

  @Override
  public void unbind() {
    DefaultOngoingActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.driverArrivedTv = null;
    target.passengerNameTv = null;

    // Each listener is cleared before its view reference is dropped, so no button keeps the
    // anonymous listener, which holds target.
    startRideView.setOnClickListener(null);
    startRideView = null;
    cancelRideView.setOnClickListener(null);
    cancelRideView = null;
    sendSmsView.setOnClickListener(null);
    sendSmsView = null;
    callView.setOnClickListener(null);
    callView = null;
    currentLocationView.setOnClickListener(null);
    currentLocationView = null;

    // The parent unbinds last, the reverse of the constructor's order.
    super.unbind();
  }
}
