/*
 * Connects a HeatMapWebViewActivity to its layout: the constructor looks up the WebView and the
 * back icon in the given root view, keeps the icon in view7f090235 and routes its clicks to the
 * activity's onClick. unbind reverses this once, clearing the field and the listener before the
 * parent binding.
 */
package com.tornevo.carpino.ui.activities;

import android.view.View;
import android.webkit.WebView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tornevo.carpino.R;

public class HeatMapWebViewActivity_ViewBinding extends DefaultActivity_ViewBinding {
  private HeatMapWebViewActivity target;

  private View view7f090235;

  public HeatMapWebViewActivity_ViewBinding(HeatMapWebViewActivity target) {
    // With no root given, the lookups search the whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  public HeatMapWebViewActivity_ViewBinding(final HeatMapWebViewActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.heatMapWebView = Utils.findRequiredViewAsType(source, R.id.heatmap_web_view_activity, "field 'heatMapWebView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.toolbar_back_press_iv_heat_map_activity, "method 'onClick'");
    view7f090235 = view;
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HeatMapWebViewActivity target = this.target;
    // A second unbind call throws here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.heatMapWebView = null;

    view7f090235.setOnClickListener(null);
    view7f090235 = null;

    super.unbind();
  }
}
