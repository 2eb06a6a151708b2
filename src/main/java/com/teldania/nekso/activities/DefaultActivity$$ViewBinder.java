/*
 * Butter Knife binder that looks up the optional toolbar view in the activity's layout and stores
 * it into DefaultActivity's toolbar field.
 */
package com.teldania.nekso.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.teldania.nekso.R;

// Generated code from Butter Knife. Do not modify!
public class DefaultActivity$$ViewBinder<T extends DefaultActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Uses findOptionalView, so a layout without a toolbar view leaves the field null rather than
   * failing.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.toolbar, null);
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  /**
   * Clears the reference so the view is not held after unbinding.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
  }
}
