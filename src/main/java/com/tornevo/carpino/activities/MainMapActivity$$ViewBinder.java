/*
 * Binds the views of MainMapActivity and attaches its click handling, after the parent binder has
 * bound the views that DefaultActivity declares. For each required view id it finds the view,
 * casts it to the field's type and stores it on the activity. For clickable views it attaches a
 * DebouncingOnClickListener that forwards the click to target.onClick. unbind reverses this by
 * clearing every field this binder set, after the parent has cleared its own fields.
 */
package com.tornevo.carpino.activities;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tornevo.carpino.R;

public class MainMapActivity$$ViewBinder<T extends MainMapActivity> extends DefaultActivity$$ViewBinder<T> {
  /**
   * The parent binds first, so the activity's inherited views are set before the fields below are
   * assigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails when the id is not in the layout. The quoted description names the
    // field or method that needed the view, so a failure points at the right member.
    view = finder.findRequiredView(source, R.id.drawerLayout, "field 'drawerLayout'");
    target.drawerLayout = finder.castView(view, R.id.drawerLayout, "field 'drawerLayout'");
    // The field is a plain View, so it is stored without castView. Its clicks also go to onClick.
    view = finder.findRequiredView(source, R.id.viewUnavailable, "field 'viewUnavailable' and method 'onClick'");
    target.viewUnavailable = view;
    // The debouncing listener drops a click that comes right after another one, so a double tap
    // leads to one onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnCurrentLocation, "field 'btnCurrentLocation' and method 'onClick'");
    target.btnCurrentLocation = finder.castView(view, R.id.btnCurrentLocation, "field 'btnCurrentLocation'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnShowTraffic, "field 'btnShowTraffic' and method 'onClick'");
    target.btnShowTraffic = finder.castView(view, R.id.btnShowTraffic, "field 'btnShowTraffic'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_carMarker, "field 'iv_carMarker'");
    target.iv_carMarker = finder.castView(view, R.id.iv_carMarker, "field 'iv_carMarker'");
    view = finder.findRequiredView(source, R.id.connect_to_mqtt_server_tv_main_map_activity, "field 'connectToMQTTServerTv'");
    target.connectToMQTTServerTv = finder.castView(view, R.id.connect_to_mqtt_server_tv_main_map_activity, "field 'connectToMQTTServerTv'");
    view = finder.findRequiredView(source, R.id.start_work_tv_main_map_activity, "field 'startWorkTv' and method 'onClick'");
    target.startWorkTv = finder.castView(view, R.id.start_work_tv_main_map_activity, "field 'startWorkTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_toolbarTitle, "field 'toolBarTitleTv'");
    target.toolBarTitleTv = finder.castView(view, R.id.tv_toolbarTitle, "field 'toolBarTitleTv'");
    // This view has only a click binding and no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.start_work_ll_btn_main_map_activity, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Each field set in bind is nulled here, so the activity keeps no view references after it is
   * unbound.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.drawerLayout = null;
    target.viewUnavailable = null;
    target.btnCurrentLocation = null;
    target.btnShowTraffic = null;
    target.iv_carMarker = null;
    target.connectToMQTTServerTv = null;
    target.startWorkTv = null;
    target.toolBarTitleTv = null;
  }
}
