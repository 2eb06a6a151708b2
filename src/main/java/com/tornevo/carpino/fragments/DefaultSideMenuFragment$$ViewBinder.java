/*
 * Connects the side menu fragment to its inflated layout. bind looks up each view by id, casts it
 * to the type of the matching target field and stores it, and for eleven ids attaches a click
 * listener that forwards to the fragment's single onClick handler. unbind clears the sixteen view
 * fields again. bind must run once the layout exists and before any field is read; unbind only
 * drops the fragment's references and leaves the listeners on the views.
 */
package com.tornevo.carpino.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.tornevo.carpino.R;

/**
 * The type parameter lets the one binder serve DefaultSideMenuFragment and any subclass of it,
 * since every field and handler it touches is declared there.
 */
public class DefaultSideMenuFragment$$ViewBinder<T extends com.tornevo.carpino.fragments.DefaultSideMenuFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Works through the ids in a fixed order, reusing the one local view variable; source is the
   * root view handed to ButterKnife.bind and finder searches it. The first id that cannot be found
   * or cast stops binding with an exception, so every field after it stays null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null when the id is absent, and the quoted text
    // names the field in that error; castView likewise names the field when the view is not a
    // TextView.
    view = (View) finder.findRequiredView(source, R.id.lblUserPicture, "field 'lblUserPicture'");
    target.lblUserPicture = (android.widget.TextView) finder.castView(view, R.id.lblUserPicture, "field 'lblUserPicture'");
    view = (View) finder.findRequiredView(source, R.id.imgPictureUser, "field 'imgPictureUser' and method 'onClick'");
    target.imgPictureUser = (android.widget.ImageView) finder.castView(view, R.id.imgPictureUser, "field 'imgPictureUser'");
    // Each listener is a new DebouncingOnClickListener whose doClick passes the tapped view
    // straight to target.onClick, where the view's id picks the action; the debouncing drops
    // repeat taps that arrive before the main thread has moved on from the first.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.viewProfile, "field 'viewProfile' and method 'onClick'");
    // The field is declared as a plain View, so no cast is needed.
    target.viewProfile = (android.view.View) view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.lblFirstName, "field 'lblFirstName'");
    target.lblFirstName = (android.widget.TextView) finder.castView(view, R.id.lblFirstName, "field 'lblFirstName'");
    view = (View) finder.findRequiredView(source, R.id.ratingBar, "field 'ratingBar'");
    target.ratingBar = (android.widget.RatingBar) finder.castView(view, R.id.ratingBar, "field 'ratingBar'");
    view = (View) finder.findRequiredView(source, R.id.lblPhone, "field 'lblPhone'");
    target.lblPhone = (android.widget.TextView) finder.castView(view, R.id.lblPhone, "field 'lblPhone'");
    view = (View) finder.findRequiredView(source, R.id.btnMyCards, "field 'btnMyCards'");
    target.btnMyCards = (android.widget.Button) finder.castView(view, R.id.btnMyCards, "field 'btnMyCards'");
    view = (View) finder.findRequiredView(source, R.id.lblAppVersion, "field 'lblAppVersion'");
    target.lblAppVersion = (android.widget.TextView) finder.castView(view, R.id.lblAppVersion, "field 'lblAppVersion'");
    view = (View) finder.findRequiredView(source, R.id.btnMyAccount, "field 'btnMyAccount' and method 'onClick'");
    target.btnMyAccount = (android.widget.Button) finder.castView(view, R.id.btnMyAccount, "field 'btnMyAccount'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btnMyInbox, "field 'btnMyInbox' and method 'onClick'");
    target.btnMyInbox = (android.widget.Button) finder.castView(view, R.id.btnMyInbox, "field 'btnMyInbox'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btnSocial, "field 'btnSocial' and method 'onClick'");
    target.btnSocial = (android.widget.Button) finder.castView(view, R.id.btnSocial, "field 'btnSocial'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btnHistory, "field 'btnHistory' and method 'onClick'");
    target.btnHistory = (android.widget.Button) finder.castView(view, R.id.btnHistory, "field 'btnHistory'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btnSupport, "field 'btnSupport' and method 'onClick'");
    target.btnSupport = (android.widget.Button) finder.castView(view, R.id.btnSupport, "field 'btnSupport'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btnAbout, "field 'btnAbout'");
    target.btnAbout = (android.widget.Button) finder.castView(view, R.id.btnAbout, "field 'btnAbout'");
    view = (View) finder.findRequiredView(source, R.id.btnMyCoupon, "field 'btnMyCoupon' and method 'onClick'");
    target.btnMyCoupon = (android.widget.Button) finder.castView(view, R.id.btnMyCoupon, "field 'btnMyCoupon'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onClick(p0);
      }
    });
    // Id and field names differ here: R.id.btnSideMenuStatus fills target.status.
    view = (View) finder.findRequiredView(source, R.id.btnSideMenuStatus, "field 'status' and method 'onClick'");
    target.status = (android.widget.Button) finder.castView(view, R.id.btnSideMenuStatus, "field 'status'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onClick(p0);
      }
    });
    // btnChart and the heat-map button have no field on the fragment, so only their listeners are
    // set and unbind has nothing to clear for them.
    view = (View) finder.findRequiredView(source, R.id.btnChart, "method 'onClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.heatmap_btn_fragment_side_menu, "method 'onClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Sets back to null each of the sixteen fields filled by bind, so the fragment no longer holds
   * the views; the click listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.lblUserPicture = null;
    target.imgPictureUser = null;
    target.viewProfile = null;
    target.lblFirstName = null;
    target.ratingBar = null;
    target.lblPhone = null;
    target.btnMyCards = null;
    target.lblAppVersion = null;
    target.btnMyAccount = null;
    target.btnMyInbox = null;
    target.btnSocial = null;
    target.btnHistory = null;
    target.btnSupport = null;
    target.btnAbout = null;
    target.btnMyCoupon = null;
    target.status = null;
  }
}
