/*
 * Looks up each required view in the source by resource id and assigns it to the matching
 * MapFragment field, casting where the field has a specific type, and gives the traffic view a
 * click listener that forwards to target.onClick. unbind nulls the same five fields so the
 * fragment stops holding its views.
 */
package com.teldania.nekso.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldania.nekso.R;

public class MapFragment$$ViewBinder<T extends MapFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imgMercadoPago, "field 'mMapView'");
    target.mMapView = finder.castView(view, R.id.imgMercadoPago, "field 'mMapView'");
    view = finder.findRequiredView(source, R.id.btnPictureCar, "field 'viewMapScanner'");
    target.viewMapScanner = view;
    view = finder.findRequiredView(source, R.id.textViewPictureCarTitle, "field 'lineHorizontal'");
    target.lineHorizontal = view;
    view = finder.findRequiredView(source, R.id.txtPictureUser, "field 'lineVertical'");
    target.lineVertical = view;
    // The description names both the field and the method, so a missing view reports both
    // bindings.
    view = finder.findRequiredView(source, R.id.tabsPaymentInfo, "field 'ivTraffic' and method 'onClick'");
    target.ivTraffic = finder.castView(view, R.id.tabsPaymentInfo, "field 'ivTraffic'");
    // The debouncing listener drops a click that arrives while a previous click is still being
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mMapView = null;
    target.viewMapScanner = null;
    target.lineHorizontal = null;
    target.lineVertical = null;
    target.ivTraffic = null;
  }
}
