/*
 * Binds the pager view for SignUpActivity on top of the parent binder's fields. bind looks up the
 * required view by id and casts it into the field, and unbind clears it again.
 */
package com.teldania.nekso.activities;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.teldania.nekso.R;

public class SignUpActivity$$ViewBinder<T extends SignUpActivity> extends DefaultSignUpActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Parent bindings run first, so the inherited fields are set before this subclass adds its
    // own.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.relPassword, "field 'pagerDriverProfile'");
    target.pagerDriverProfile = finder.castView(view, R.id.relPassword, "field 'pagerDriverProfile'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.pagerDriverProfile = null;
  }
}
