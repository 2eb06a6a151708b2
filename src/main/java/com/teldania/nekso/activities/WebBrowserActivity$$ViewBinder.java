/*
 * Binds the browser screen's refresh layout and web view into the target's fields by id, after the
 * parent binder has run. unbind clears both fields once the parent has cleared its own.
 */
package com.teldania.nekso.activities;

import android.view.View;

import com.teldania.nekso.R;

public class WebBrowserActivity$$ViewBinder<T extends com.teldania.nekso.activities.WebBrowserActivity> extends com.teldania.nekso.activities.DefaultActivity$$ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.pagerDriverProfile, "field 'swpLayout'");
    target.swpLayout = finder.castView(view, R.id.pagerDriverProfile, "field 'swpLayout'");
    view = finder.findRequiredView(source, R.id.snackbar_text, "field 'webView'");
    target.webView = finder.castView(view, R.id.snackbar_text, "field 'webView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.swpLayout = null;
    target.webView = null;
  }
}
