/*
 * Links the main map screen's views to MainMapActivity while the binding is alive. Five views send
 * clicks to the activity's single onClick, and each is remembered here so unbind can detach it.
 * The constructor binds after the parent binding, and unbind clears this class first and then
 * calls the parent.
 */
package com.tornevo.carpino.ui.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tornevo.carpino.R;

/**
 * Binds the main map screen's views to the activity fields and sends clicks through debouncing
 * listeners to onClick; unbind undoes all of it.
 */
public class MainMapActivity_ViewBinding extends DefaultActivity_ViewBinding {
  private MainMapActivity target;

  /**
   * This and the next four fields exist only so unbind can remove the click listeners.
   */
  private View viewUnavailableView;

  private View currentLocationView;

  private View showTrafficView;

  private View startWorkView;

  private View startWorkButtonView;

  public MainMapActivity_ViewBinding(MainMapActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainMapActivity_ViewBinding(final MainMapActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    // This view is stored as a plain View with no cast, because it is used only for visibility and
    // clicks.
    view = Utils.findRequiredView(source, R.id.viewUnavailable, "field 'viewUnavailable' and method 'onClick'");
    target.viewUnavailable = view;
    viewUnavailableView = view;
    // All five click sources call the same target.onClick, so the activity must tell them apart by
    // the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCurrentLocation, "field 'btnCurrentLocation' and method 'onClick'");
    // The view is looked up once and cast afterwards, because the same view is both a typed field
    // and a click source.
    target.btnCurrentLocation = Utils.castView(view, R.id.btnCurrentLocation, "field 'btnCurrentLocation'", ImageView.class);
    currentLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnShowTraffic, "field 'btnShowTraffic' and method 'onClick'");
    target.btnShowTraffic = Utils.castView(view, R.id.btnShowTraffic, "field 'btnShowTraffic'", ImageView.class);
    showTrafficView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.iv_carMarker = Utils.findRequiredViewAsType(source, R.id.iv_carMarker, "field 'iv_carMarker'", ImageView.class);
    // Required like every other view: a layout without this text view makes the binding throw.
    target.connectToMQTTServerTv = Utils.findRequiredViewAsType(source, R.id.connect_to_mqtt_server_tv_main_map_activity, "field 'connectToMQTTServerTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.start_work_tv_main_map_activity, "field 'startWorkTv' and method 'onClick'");
    target.startWorkTv = Utils.castView(view, R.id.start_work_tv_main_map_activity, "field 'startWorkTv'", TextView.class);
    startWorkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.toolBarTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_toolbarTitle, "field 'toolBarTitleTv'", TextView.class);
    // No activity field for this view; it is bound only to deliver clicks.
    view = Utils.findRequiredView(source, R.id.start_work_ll_btn_main_map_activity, "method 'onClick'");
    startWorkButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    MainMapActivity target = this.target;
    // Guard against a second unbind, which would otherwise null out fields that are already null
    // and detach listeners twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawerLayout = null;
    target.viewUnavailable = null;
    target.btnCurrentLocation = null;
    target.btnShowTraffic = null;
    target.iv_carMarker = null;
    target.connectToMQTTServerTv = null;
    target.startWorkTv = null;
    target.toolBarTitleTv = null;

    // Each listener is removed before its reference is dropped; afterwards the views no longer
    // hold the activity.
    viewUnavailableView.setOnClickListener(null);
    viewUnavailableView = null;
    currentLocationView.setOnClickListener(null);
    currentLocationView = null;
    showTrafficView.setOnClickListener(null);
    showTrafficView = null;
    startWorkView.setOnClickListener(null);
    startWorkView = null;
    startWorkButtonView.setOnClickListener(null);
    startWorkButtonView = null;

    // The parent is cleared last, the reverse of the order used in the constructor.
    super.unbind();
  }
}
