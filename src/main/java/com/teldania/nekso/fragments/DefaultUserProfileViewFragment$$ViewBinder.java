/*
 * Binds the profile fragment's views through ButterKnife. bind looks up each required view by id
 * in the source, casts it into the target's field and hangs a debounced click listener on three
 * views, each forwarding to target.onClick. unbind nulls the same fields after the view is gone.
 * bind must run before the target touches any of these fields.
 */
package com.teldania.nekso.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldania.nekso.R;

/**
 * T is any subclass of the profile fragment, so one binder serves every concrete subclass.
 */
public class DefaultUserProfileViewFragment$$ViewBinder<T extends com.teldania.nekso.fragments.DefaultUserProfileViewFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the source, and the quoted text is used in
    // that error message; castView casts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.btnChangePassword, "field 'lblEmail'");
    target.lblEmail = finder.castView(view, R.id.btnChangePassword, "field 'lblEmail'");
    view = finder.findRequiredView(source, R.id.btnLogout, "field 'lblPhone'");
    target.lblPhone = finder.castView(view, R.id.btnLogout, "field 'lblPhone'");
    view = finder.findRequiredView(source, R.id.lblPhone, "field 'lblRate'");
    target.lblRate = finder.castView(view, R.id.lblPhone, "field 'lblRate'");
    view = finder.findRequiredView(source, R.id.lblUpdatePending, "field 'lblServicesBased'");
    target.lblServicesBased = finder.castView(view, R.id.lblUpdatePending, "field 'lblServicesBased'");
    view = finder.findRequiredView(source, R.id.ratingBar, "field 'ratingBar'");
    target.ratingBar = finder.castView(view, R.id.ratingBar, "field 'ratingBar'");
    view = finder.findRequiredView(source, R.id.ratingBarUser, "field 'imgPictureUser'");
    target.imgPictureUser = finder.castView(view, R.id.ratingBarUser, "field 'imgPictureUser'");
    view = finder.findRequiredView(source, R.id.lblFirstName, "field 'lblFirstName'");
    target.lblFirstName = finder.castView(view, R.id.lblFirstName, "field 'lblFirstName'");
    view = finder.findRequiredView(source, R.id.crdItem, "field 'btnChangePassword' and method 'onClick'");
    target.btnChangePassword = finder.castView(view, R.id.crdItem, "field 'btnChangePassword'");
    // ButterKnife's debouncing listener drops further clicks that arrive before the previous click
    // has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(
          p0
        );
      }
    });
    view = finder.findRequiredView(source, R.id.lblName, "field 'btnLogout' and method 'onClick'");
    // No cast is needed because btnLogout is declared as a plain View.
    target.btnLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(
          p0
        );
      }
    });
    // This view is only wired for clicks and is not kept in any field.
    view = finder.findRequiredView(source, R.id.lblActiveDrivers, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(
          p0
        );
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners stay on the views themselves.
   */
  @Override
  public void unbind(T target) {
    target.lblEmail = null;
    target.lblPhone = null;
    target.lblRate = null;
    target.lblServicesBased = null;
    target.ratingBar = null;
    target.imgPictureUser = null;
    target.lblFirstName = null;
    target.btnChangePassword = null;
    target.btnLogout = null;
  }
}
