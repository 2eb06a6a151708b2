/*
 * Looks up the profile screen's pager and toolbar views in the given root and stores them in the
 * activity's fields. unbind sets those fields back to null.
 */
package com.tornevo.carpino.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.tornevo.carpino.R;

public class ProfileActivity_ViewBinding extends DefaultActivity_ViewBinding {
  private ProfileActivity target;

  public ProfileActivity_ViewBinding(ProfileActivity target) {
    // Uses the window's decor view so that the lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public ProfileActivity_ViewBinding(ProfileActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup fails with an error naming the field if the id is missing or the view has
    // another type, so the layout and the fields must stay in step.
    target.pagerDriverProfile = Utils.findRequiredViewAsType(source, R.id.pagerDriverProfile, "field 'pagerDriverProfile'", ViewPager.class);
    target.backPressIv = Utils.findRequiredViewAsType(source, R.id.toolbar_back_press_iv, "field 'backPressIv'", ImageView.class);
    target.toolbarTitleTv = Utils.findRequiredViewAsType(source, R.id.toolbar_title_tv, "field 'toolbarTitleTv'", TextView.class);
    target.toolbarCustomBtn = Utils.findRequiredViewAsType(source, R.id.toolbar_custom_btn, "field 'toolbarCustomBtn'", Button.class);
  }

  @Override
  public void unbind() {
    ProfileActivity target = this.target;
    // Throws on a repeated unbind, since the first call already cleared target.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.pagerDriverProfile = null;
    target.backPressIv = null;
    target.toolbarTitleTv = null;
    target.toolbarCustomBtn = null;

    super.unbind();
  }
}
