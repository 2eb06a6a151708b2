/*
 * Butter Knife binder for the login gate screen: it binds the background image to the target's
 * field and routes clicks on both the sign-up and login buttons to the same target.onClick, which
 * tells them apart by view id. unbind clears the image field after the parent's unbind.
 */
package com.tornevo.carpino.activities;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tornevo.carpino.R;

public class NeedLoginActivity$$ViewBinder<T extends com.tornevo.carpino.activities.NeedLoginActivity> extends com.tornevo.carpino.activities.DefaultActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.imageBackground, "field 'imageBackground'");
    target.imageBackground = finder.castView(view, R.id.imageBackground, "field 'imageBackground'");
    // No field is kept for this button; only its click listener is attached.
    view = finder.findRequiredView(source, R.id.btnSignup, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    // Shares onClick with the sign-up button; the method's switch on the view id picks the action.
    view = finder.findRequiredView(source, R.id.btnLogin, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Listeners set in bind are left on the views; only the image reference is dropped.
   */
  @Override public void unbind(T target) {
    super.unbind(target);
    target.imageBackground = null;
  }
}
