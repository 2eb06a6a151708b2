/*
 * Extends the base user-profile binding: super.bind and super.unbind handle the inherited fields,
 * then this binds tabsUser and lblUpdatePending by resource id and casts them to their field
 * types. unbind clears both fields after the base fields.
 */
package com.teldania.nekso.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.teldania.nekso.R;

public class UserProfileViewFragment$$ViewBinder<T extends com.teldania.nekso.fragments.UserProfileViewFragment> extends com.teldania.nekso.fragments.DefaultUserProfileViewFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    // findRequiredView throws with the quoted field name if the layout lacks this id.
    view = finder.findRequiredView(source, R.id.lblEmail, "field 'tabsUser'");
    target.tabsUser = finder.castView(view, R.id.lblEmail, "field 'tabsUser'");
    view = finder.findRequiredView(source, R.id.fabEditUserProfile, "field 'lblUpdatePending'");
    target.lblUpdatePending = finder.castView(view, R.id.fabEditUserProfile, "field 'lblUpdatePending'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.tabsUser = null;
    target.lblUpdatePending = null;
  }
}
