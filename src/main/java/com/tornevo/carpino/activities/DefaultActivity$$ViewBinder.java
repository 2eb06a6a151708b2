/*
 * Looks up the toolbar id as an optional view, casts it into the activity's toolbar field, and
 * clears that field on unbind; DefaultActivity.setContentView triggers this bind through
 * ButterKnife.bind.
 */
package com.tornevo.carpino.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.tornevo.carpino.R;

public class DefaultActivity$$ViewBinder<T extends DefaultActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.toolbar, null);
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
  }
}
