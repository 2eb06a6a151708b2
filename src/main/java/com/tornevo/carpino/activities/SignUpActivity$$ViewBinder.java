/*
 * Binds the activity's pagerDriverProfile field to its view after the superclass bindings run, and
 * clears that field again in unbind after the superclass unbind.
 */
package com.tornevo.carpino.activities;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.tornevo.carpino.R;

// Generated code from Butter Knife. Do not modify!
public class SignUpActivity$$ViewBinder<T extends SignUpActivity> extends DefaultSignUpActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // Butter Knife throws if the layout has no view with this id, and names the field in the
    // message.
    view = finder.findRequiredView(source, R.id.pagerDriverProfile, "field 'pagerDriverProfile'");
    target.pagerDriverProfile = finder.castView(view, R.id.pagerDriverProfile, "field 'pagerDriverProfile'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.pagerDriverProfile = null;
  }
}
