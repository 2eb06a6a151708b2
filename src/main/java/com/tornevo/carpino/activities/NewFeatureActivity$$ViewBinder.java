/*
 * Butter Knife binder that, after the parent binding, only sends clicks on the close button to
 * target.onClick; the screen binds no fields, so unbind just delegates to the parent.
 */
package com.tornevo.carpino.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tornevo.carpino.R;

public class NewFeatureActivity$$ViewBinder<T extends com.tornevo.carpino.activities.NewFeatureActivity> extends com.tornevo.carpino.activities.DefaultActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.btnClose, "method 'onClick'");
    // The debouncing listener lets a fast double tap reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);
  }
}
