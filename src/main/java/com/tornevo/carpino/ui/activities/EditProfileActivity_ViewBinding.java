/*
 * Binds the activity's annotated view fields for the Butter Knife library. The constructor finds
 * the pager, the back-arrow image and the title text by id in the given root view and writes them
 * into the activity. unbind clears those fields and then the superclass's bindings.
 */
package com.tornevo.carpino.ui.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.tornevo.carpino.R;

public final class EditProfileActivity_ViewBinding extends DefaultActivity_ViewBinding {
  private EditProfileActivity target;

  public EditProfileActivity_ViewBinding(EditProfileActivity target) {
    // Uses the window's decor view as the root, so all three ids are searched across the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public EditProfileActivity_ViewBinding(EditProfileActivity target, View source) {
    super(target, source);
    this.target = target;

    target.pagerDriverProfile = Utils.findRequiredViewAsType(source, R.id.pagerDriverProfile, "field 'pagerDriverProfile'", ViewPager.class);
    target.backPressIv = Utils.findRequiredViewAsType(source, R.id.toolbar_back_press_iv, "field 'backPressIv'", ImageView.class);
    target.toolbarTitleTv = Utils.findRequiredViewAsType(source, R.id.toolbar_title_tv, "field 'toolbarTitleTv'", TextView.class);
  }

  @Override
  public void unbind() {
    EditProfileActivity target = this.target;
    // A second unbind throws, because the target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pagerDriverProfile = null;
    target.backPressIv = null;
    target.toolbarTitleTv = null;

    super.unbind();
  }
}
