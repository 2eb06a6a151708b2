/*
 * Attaches the side menu fragment's twelve fields to views in its inflated layout and sends clicks
 * from seven of those views to the fragment's single onClick method. bind looks each id up through
 * the Finder, casts the view to the field's type and, for click targets, adds a listener that
 * forwards to the fragment. unbind clears every field again, so bind must come first and unbind
 * undoes it.
 */
package com.teldania.nekso.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldania.nekso.R;

/**
 * The type bound accepts any subclass of the abstract side menu fragment, so one binder serves
 * every concrete menu.
 */
public class DefaultSideMenuFragment$$ViewBinder<T extends com.teldania.nekso.fragments.DefaultSideMenuFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The source is the root view that the fragment passes to ButterKnife.bind; every id below must
   * exist in it, because findRequiredView fails with the quoted description when a view is
   * missing.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each listener has to be attached right after its
    // own lookup, before the variable is overwritten.
    View view;
    view = finder.findRequiredView(source, R.id.btnMyAccount, "field 'lblUserPicture'");
    target.lblUserPicture = finder.castView(view, R.id.btnMyAccount, "field 'lblUserPicture'");
    view = finder.findRequiredView(source, R.id.ratingBarUser, "field 'imgPictureUser' and method 'onClick'");
    target.imgPictureUser = finder.castView(view, R.id.ratingBarUser, "field 'imgPictureUser'");
    // The debouncing listener drops rapid repeat taps and then calls the fragment's onClick with
    // the tapped view, and the fragment branches on that view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.viewMyCards, "field 'viewProfile' and method 'onClick'");
    // viewProfile is declared as a plain View, so the found view is assigned directly with no
    // cast.
    target.viewProfile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The label and rating bar are display-only, so they get no listener.
    view = finder.findRequiredView(source, R.id.lblFirstName, "field 'lblFirstName'");
    target.lblFirstName = finder.castView(view, R.id.lblFirstName, "field 'lblFirstName'");
    view = finder.findRequiredView(source, R.id.ratingBar, "field 'ratingBar'");
    target.ratingBar = finder.castView(view, R.id.ratingBar, "field 'ratingBar'");
    // No listener here, because the fragment's @OnClick list does not include R.id.btnSupport.
    view = finder.findRequiredView(source, R.id.btnSupport, "field 'btnMyCards'");
    target.btnMyCards = finder.castView(view, R.id.btnSupport, "field 'btnMyCards'");
    view = finder.findRequiredView(source, R.id.btnSocial, "field 'btnMyAccount' and method 'onClick'");
    target.btnMyAccount = finder.castView(view, R.id.btnSocial, "field 'btnMyAccount'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnAbout, "field 'btnSocial' and method 'onClick'");
    target.btnSocial = finder.castView(view, R.id.btnAbout, "field 'btnSocial'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imgFigure, "field 'btnHistory' and method 'onClick'");
    target.btnHistory = finder.castView(view, R.id.imgFigure, "field 'btnHistory'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.viewUserPicture, "field 'btnSupport' and method 'onClick'");
    target.btnSupport = finder.castView(view, R.id.viewUserPicture, "field 'btnSupport'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // R.id.tabsUser is also missing from the @OnClick list, so this button is bound but gets no
    // click forwarding.
    view = finder.findRequiredView(source, R.id.tabsUser, "field 'btnAbout'");
    target.btnAbout = finder.castView(view, R.id.tabsUser, "field 'btnAbout'");
    view = finder.findRequiredView(source, R.id.btnMyCards, "field 'btnSideMenuStatus' and method 'onClick'");
    target.btnSideMenuStatus = finder.castView(view, R.id.btnMyCards, "field 'btnSideMenuStatus'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared, in the same set that bind filled; the listeners stay on the views
   * and still hold the target.
   */
  @Override public void unbind(T target) {
    target.lblUserPicture = null;
    target.imgPictureUser = null;
    target.viewProfile = null;
    target.lblFirstName = null;
    target.ratingBar = null;
    target.btnMyCards = null;
    target.btnMyAccount = null;
    target.btnSocial = null;
    target.btnHistory = null;
    target.btnSupport = null;
    target.btnAbout = null;
    target.btnSideMenuStatus = null;
  }
}
