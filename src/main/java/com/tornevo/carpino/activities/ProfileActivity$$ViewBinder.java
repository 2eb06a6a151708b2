/*
 * Binds the four profile-screen views onto the activity's annotated fields after the parent binder
 * has bound its own, and clears them again on unbind. Every lookup is required, so a layout
 * without one of these ids makes binding throw. The quoted field names are used only in that error
 * message.
 */
package com.tornevo.carpino.activities;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tornevo.carpino.R;

// Generated code from Butter Knife. Do not modify!
public class ProfileActivity$$ViewBinder<T extends com.tornevo.carpino.activities.ProfileActivity> extends com.tornevo.carpino.activities.DefaultActivity$$ViewBinder<T> {
  /**
   * Each view is found by id in source, then cast to the field's declared type. castView uses the
   * same id and name so that a wrong view type is reported against this field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binds the fields declared in DefaultActivity first, so this binder only handles
    // the fields added by ProfileActivity.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.pagerDriverProfile, "field 'pagerDriverProfile'");
    target.pagerDriverProfile = finder.castView(view, R.id.pagerDriverProfile, "field 'pagerDriverProfile'");
    view = finder.findRequiredView(source, R.id.toolbar_back_press_iv, "field 'backPressIv'");
    target.backPressIv = finder.castView(view, R.id.toolbar_back_press_iv, "field 'backPressIv'");
    view = finder.findRequiredView(source, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
    target.toolbarTitleTv = finder.castView(view, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
    view = finder.findRequiredView(source, R.id.toolbar_custom_btn, "field 'toolbarCustomBtn'");
    target.toolbarCustomBtn = finder.castView(view, R.id.toolbar_custom_btn, "field 'toolbarCustomBtn'");
  }

  /**
   * Nulls the fields after the parent's unbind, so the activity holds no references to views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.pagerDriverProfile = null;
    target.backPressIv = null;
    target.toolbarTitleTv = null;
    target.toolbarCustomBtn = null;
  }
}
