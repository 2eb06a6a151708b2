/*
 * Binds LauncherActivity's animation image, retry button and loading indicator, and its
 * no-connection, loading and retry layouts, to its fields after the parent binder's fields, then
 * nulls them again on unbind. Every view is required: findRequiredView fails with the quoted field
 * name if the layout lacks the id, and castView converts the found view to the field's declared
 * type, such as AppCompatButton or AVLoadingIndicatorView.
 */
package com.tornevo.carpino.activities;

import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.tornevo.carpino.R;
import com.wang.avi.AVLoadingIndicatorView;

public class LauncherActivity$$ViewBinder<T extends LauncherActivity> extends DefaultActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.animation_iv_new_launcher_activity, "field 'animationIv'");
    target.animationIv = finder.castView(view, R.id.animation_iv_new_launcher_activity, "field 'animationIv'");
    view = finder.findRequiredView(source, R.id.retry_on_connection_available, "field 'retryBtn'");
    target.retryBtn = finder.castView(view, R.id.retry_on_connection_available, "field 'retryBtn'");
    view = finder.findRequiredView(source, R.id.no_connection_layout, "field 'noConnectionLayout'");
    target.noConnectionLayout = finder.castView(view, R.id.no_connection_layout, "field 'noConnectionLayout'");
    view = finder.findRequiredView(source, R.id.loading_layout, "field 'loadingLayout'");
    target.loadingLayout = finder.castView(view, R.id.loading_layout, "field 'loadingLayout'");
    // The resource id is spelled loadign_indicator_view and has to match the layout exactly; only
    // the field is named loadingIndicatorView.
    view = finder.findRequiredView(source, R.id.loadign_indicator_view, "field 'loadingIndicatorView'");
    target.loadingIndicatorView = finder.castView(view, R.id.loadign_indicator_view, "field 'loadingIndicatorView'");
    view = finder.findRequiredView(source, R.id.retry_layout, "field 'retryLayout'");
    target.retryLayout = finder.castView(view, R.id.retry_layout, "field 'retryLayout'");
  }

  @Override public void unbind(T target) {
    // Parent fields are released first, the same order used in bind.
    super.unbind(target);

    target.animationIv = null;
    target.retryBtn = null;
    target.noConnectionLayout = null;
    target.loadingLayout = null;
    target.loadingIndicatorView = null;
    target.retryLayout = null;
  }
}
