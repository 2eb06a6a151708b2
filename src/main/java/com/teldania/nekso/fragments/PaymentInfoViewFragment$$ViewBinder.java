/*
 * Connects a PaymentInfoViewFragment to its inflated layout: bind looks up each required view in
 * the source by resource id, stores it in the matching target field (cast when the field type is
 * narrower than View), and attaches a debounced click listener that forwards to the target's
 * onClick. unbind clears the same five fields so the fragment stops holding views once its layout
 * is gone.
 */
package com.teldania.nekso.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldania.nekso.R;

public class PaymentInfoViewFragment$$ViewBinder<T extends com.teldania.nekso.fragments.PaymentInfoViewFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with the quoted field description when the id is absent, so a layout
    // missing any of these views fails at bind time rather than later.
    view = finder.findRequiredView(source, R.id.lblActionTime, "field 'appBarLayout'");
    target.appBarLayout = finder.castView(view, R.id.lblActionTime, "field 'appBarLayout'");
    view = finder.findRequiredView(source, R.id.txtPlate1, "field 'btnLinkAccount' and method 'onClick'");
    target.btnLinkAccount = finder.castView(view, R.id.txtPlate1, "field 'btnLinkAccount'");
    // The listener goes on the same view stored in btnLinkAccount, so the button and its click
    // handling always refer to one view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lblUserPicture, "field 'mTabs'");
    target.mTabs = finder.castView(view, R.id.lblUserPicture, "field 'mTabs'");
    view = finder.findRequiredView(source, R.id.firstGap, "field 'viewNoLinkedAccount'");
    target.viewNoLinkedAccount = view;
    view = finder.findRequiredView(source, R.id.gap2, "field 'viewLinkedAccount'");
    target.viewLinkedAccount = view;
  }

  @Override public void unbind(T target) {
    target.appBarLayout = null;
    target.btnLinkAccount = null;
    target.mTabs = null;
    target.viewNoLinkedAccount = null;
    target.viewLinkedAccount = null;
  }
}
