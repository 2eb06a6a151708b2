/*
 * Wires MapFragment's annotated fields to the views in its layout and sends taps on the traffic
 * icon to its onClick. The constructor fails if either view is missing, and unbind clears the
 * wiring once.
 */
package com.tornevo.carpino.fragments;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;
import com.tornevo.carpino.R;

public class MapFragment_ViewBinding implements Unbinder {
  private MapFragment target;

  private View trafficView;

  public MapFragment_ViewBinding(final MapFragment target, View source) {
    this.target = target;

    View view;
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
    view = Utils.findRequiredView(source, R.id.ivTraffic, "field 'ivTraffic' and method 'onClick'");
    target.ivTraffic = Utils.castView(view, R.id.ivTraffic, "field 'ivTraffic'", ImageView.class);
    trafficView = view;
    // ButterKnife's debouncing listener suppresses repeated clicks arriving in quick succession,
    // so a double tap toggles traffic once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    MapFragment target = this.target;
    // A second call throws, because the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;
    target.ivTraffic = null;

    // Removing the listener drops the view's hold on the fragment through the anonymous class.
    trafficView.setOnClickListener(null);
    trafficView = null;
  }
}
