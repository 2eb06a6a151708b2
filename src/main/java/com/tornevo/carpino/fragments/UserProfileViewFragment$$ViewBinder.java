/*
 * Binds the profile screen's tab strip and pending-update label after the parent binder, casting
 * each found view to its field's type; findRequiredView fails with the quoted field name when a
 * view is missing. unbind runs the parent first, then sets both fields to null.
 */
package com.tornevo.carpino.fragments;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tornevo.carpino.R;

public class UserProfileViewFragment$$ViewBinder<T extends UserProfileViewFragment> extends DefaultUserProfileViewFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.tabsUser, "field 'tabsUser'");
    target.tabsUser = finder.castView(view, R.id.tabsUser, "field 'tabsUser'");
    view = finder.findRequiredView(source, R.id.lblUpdatePending, "field 'lblUpdatePending'");
    target.lblUpdatePending = finder.castView(view, R.id.lblUpdatePending, "field 'lblUpdatePending'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.tabsUser = null;
    target.lblUpdatePending = null;
  }
}
