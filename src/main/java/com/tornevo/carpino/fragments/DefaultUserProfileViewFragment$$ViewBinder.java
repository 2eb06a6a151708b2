/*
 * Connects the user profile fragment to its layout. bind looks up each required view by id, casts
 * it to the type of the matching field, and assigns it. The logout and edit buttons both send
 * clicks to the fragment's single onClick through a debouncing listener. unbind clears the field
 * references again.
 */
package com.tornevo.carpino.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tornevo.carpino.R;

public class DefaultUserProfileViewFragment$$ViewBinder<T extends com.tornevo.carpino.fragments.DefaultUserProfileViewFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, and the description string names
    // the field or method in that error.
    view = finder.findRequiredView(source, R.id.lblEmail, "field 'lblEmail'");
    target.lblEmail = finder.castView(view, R.id.lblEmail, "field 'lblEmail'");
    view = finder.findRequiredView(source, R.id.lblPhone, "field 'lblPhone'");
    target.lblPhone = finder.castView(view, R.id.lblPhone, "field 'lblPhone'");
    view = finder.findRequiredView(source, R.id.lblRate, "field 'lblRate'");
    target.lblRate = finder.castView(view, R.id.lblRate, "field 'lblRate'");
    view = finder.findRequiredView(source, R.id.lblServicesBased, "field 'lblServicesBased'");
    target.lblServicesBased = finder.castView(view, R.id.lblServicesBased, "field 'lblServicesBased'");
    view = finder.findRequiredView(source, R.id.ratingBar, "field 'ratingBar'");
    target.ratingBar = finder.castView(view, R.id.ratingBar, "field 'ratingBar'");
    view = finder.findRequiredView(source, R.id.imgPictureUser, "field 'imgPictureUser'");
    target.imgPictureUser = finder.castView(view, R.id.imgPictureUser, "field 'imgPictureUser'");
    view = finder.findRequiredView(source, R.id.lblFirstName, "field 'lblFirstName'");
    target.lblFirstName = finder.castView(view, R.id.lblFirstName, "field 'lblFirstName'");
    view = finder.findRequiredView(source, R.id.btnLogout, "field 'btnLogout' and method 'onClick'");
    // btnLogout is declared as a plain View, so it is assigned without a cast.
    target.btnLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The edit button has no field, only a click listener, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.fabEditUserProfile, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Only the fields are nulled, which lets the views be released while the target lives on; the
   * click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.lblEmail = null;
    target.lblPhone = null;
    target.lblRate = null;
    target.lblServicesBased = null;
    target.ratingBar = null;
    target.imgPictureUser = null;
    target.lblFirstName = null;
    target.btnLogout = null;
  }
}
