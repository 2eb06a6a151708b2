/*
 * Binds SideMenuFragment's own views after the parent binder has bound the inherited ones: it
 * stores viewMyCards and wires btnMyCards to showMyCards through a debouncing listener that drops
 * rapid repeat clicks. unbind clears only viewMyCards, because the button is never stored in a
 * field.
 */
package com.tornevo.carpino.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tornevo.carpino.R;

public class SideMenuFragment$$ViewBinder<T extends SideMenuFragment> extends DefaultSideMenuFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.viewMyCards, "field 'viewMyCards'");
    target.viewMyCards = view;
    view = finder.findRequiredView(source, R.id.btnMyCards, "method 'showMyCards'");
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
