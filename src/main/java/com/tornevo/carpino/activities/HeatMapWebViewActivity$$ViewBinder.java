/*
 * Connects a HeatMapWebViewActivity to its layout. After the parent binder runs, bind looks up the
 * web view and the back button by id, stores them in the activity's fields and sends back button
 * clicks to the activity's onClick. unbind clears both fields after the parent's unbind.
 */
package com.tornevo.carpino.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tornevo.carpino.R;

public class HeatMapWebViewActivity$$ViewBinder<T extends HeatMapWebViewActivity> extends DefaultActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.heatmap_web_view_activity, "field 'heatMapWebView'");
    target.heatMapWebView = finder.castView(view, R.id.heatmap_web_view_activity, "field 'heatMapWebView'");
    view = finder.findRequiredView(source, R.id.toolbar_back_press_iv_heat_map_activity, "field 'backBtnImv' and method 'onClick'");
    target.backBtnImv = finder.castView(view, R.id.toolbar_back_press_iv_heat_map_activity, "field 'backBtnImv'");
    // ButterKnife's debouncing listener drops rapid repeat clicks and passes the rest to doClick,
    // which forwards the clicked view to target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    target.heatMapWebView = null;
    target.backBtnImv = null;
  }
}
