/*
 * Binds the six LandingPage views from the layout to the activity's fields after the parent binder
 * has bound its own, and clears the same fields again on unbind. Each lookup goes through
 * findRequiredView, so a layout missing any of these ids fails right there, with the quoted field
 * name in the message, instead of leaving a null field for later code to hit.
 */
package com.tornevo.carpino.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tornevo.carpino.R;

public class LandingPage$$ViewBinder<T extends LandingPage> extends DefaultActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    // The parent binder runs first so inherited fields are set before this class's fields are
    // looked up.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.title_tv_landing_page_activity, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv_landing_page_activity, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.image_iv_landing_page_activity, "field 'imageIv'");
    target.imageIv = finder.castView(view, R.id.image_iv_landing_page_activity, "field 'imageIv'");
    view = finder.findRequiredView(source, R.id.body_tv_landing_page_activity, "field 'bodyTv'");
    target.bodyTv = finder.castView(view, R.id.body_tv_landing_page_activity, "field 'bodyTv'");
    view = finder.findRequiredView(source, R.id.toolbar_landing_page_activity, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar_landing_page_activity, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_back_press_iv, "field 'toolbarBackPressIv'");
    target.toolbarBackPressIv = finder.castView(view, R.id.toolbar_back_press_iv, "field 'toolbarBackPressIv'");
    view = finder.findRequiredView(source, R.id.toolbar_title_tv_landing_page_activity, "field 'toolbarTitleTv'");
    target.toolbarTitleTv = finder.castView(view, R.id.toolbar_title_tv_landing_page_activity, "field 'toolbarTitleTv'");
  }

  @Override public void unbind(T target) {
    // Unbinding mirrors bind: the parent's fields go first, then these six are nulled so the
    // activity stops holding its views.
    super.unbind(target);

    target.titleTv = null;
    target.imageIv = null;
    target.bodyTv = null;
    target.toolbar = null;
    target.toolbarBackPressIv = null;
    target.toolbarTitleTv = null;
  }
}
