/*
 * Binds WebViewProfileActivity's web view after the parent binding has run, using the window's
 * decor view unless another root is given. The view is required, so a layout without it throws;
 * unbind nulls the field before the parent's unbind, and a repeat call throws.
 */
package com.tornevo.carpino.ui.activities;

import android.view.View;
import android.webkit.WebView;

import butterknife.internal.Utils;

import com.tornevo.carpino.R;

public class WebViewProfileActivity_ViewBinding extends DefaultActivity_ViewBinding {
  private WebViewProfileActivity target;

  public WebViewProfileActivity_ViewBinding(WebViewProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WebViewProfileActivity_ViewBinding(WebViewProfileActivity target, View source) {
    super(target, source);

    this.target = target;

    target.profileWebView = Utils.findRequiredViewAsType(source, R.id.profile_web_view_activity, "field 'profileWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    WebViewProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileWebView = null;

    super.unbind();
  }
}
