/*
 * Extends the base side-menu binding: super.bind and super.unbind handle the inherited fields
 * first, then this binds viewMyCards and routes debounced clicks on the btnSupport view to
 * showMyCards. unbind clears only viewMyCards, because the clicked view is never stored in a
 * field.
 */
package com.teldania.nekso.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldania.nekso.R;

public class SideMenuFragment$$ViewBinder<T extends com.teldania.nekso.fragments.SideMenuFragment> extends com.teldania.nekso.fragments.DefaultSideMenuFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.btnHistory, "field 'viewMyCards'");
    target.viewMyCards = view;
    // Only the anonymous listener keeps a reference to the target for this view.
    view = finder.findRequiredView(source, R.id.btnSupport, "method 'showMyCards'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showMyCards();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.viewMyCards = null;
  }
}
