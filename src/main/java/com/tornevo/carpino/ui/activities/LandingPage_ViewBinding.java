/*
 * Connects a LandingPage to its layout by looking up six required views in the given root and
 * assigning them to the page's fields; unbind clears the same fields once and then unbinds the
 * parent. No click listeners are set here, because the page attaches its back-icon listener itself
 * in onCreate.
 */
package com.tornevo.carpino.ui.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.tornevo.carpino.R;

public class LandingPage_ViewBinding extends DefaultActivity_ViewBinding {
  private LandingPage target;

  public LandingPage_ViewBinding(LandingPage target) {
    // Using the window decor view as root searches the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public LandingPage_ViewBinding(LandingPage target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view has a
    // different type.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv_landing_page_activity, "field 'titleTv'", TextView.class);
    target.imageIv = Utils.findRequiredViewAsType(source, R.id.image_iv_landing_page_activity, "field 'imageIv'", ImageView.class);
    target.bodyTv = Utils.findRequiredViewAsType(source, R.id.body_tv_landing_page_activity, "field 'bodyTv'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_landing_page_activity, "field 'toolbar'", Toolbar.class);
    target.toolbarBackPressIv = Utils.findRequiredViewAsType(source, R.id.toolbar_back_press_iv, "field 'toolbarBackPressIv'", ImageView.class);
    target.toolbarTitleTv = Utils.findRequiredViewAsType(source, R.id.toolbar_title_tv_landing_page_activity, "field 'toolbarTitleTv'", TextView.class);
  }

  @Override
  public void unbind() {
    LandingPage target = this.target;
    // The first call nulls target, so any later call fails this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.imageIv = null;
    target.bodyTv = null;
    target.toolbar = null;
    target.toolbarBackPressIv = null;
    target.toolbarTitleTv = null;

    super.unbind();
  }
}
