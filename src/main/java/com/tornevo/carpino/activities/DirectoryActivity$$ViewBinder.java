/*
 * Binds the directory screen's list and swipe-refresh container to the activity's fields after the
 * parent binder has bound its own views, and clears both fields again on unbind.
 */
package com.tornevo.carpino.activities;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.tornevo.carpino.R;

// Generated code from Butter Knife. Do not modify!
public class DirectoryActivity$$ViewBinder<T extends com.tornevo.carpino.activities.DirectoryActivity> extends com.tornevo.carpino.activities.DefaultActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with the quoted field description when the layout lacks the id, so a
    // missing view shows up as soon as the screen is bound.
    view = finder.findRequiredView(source, R.id.rvDirectory, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.rvDirectory, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.swpLayout, "field 'swpLayout'");
    target.swpLayout = finder.castView(view, R.id.swpLayout, "field 'swpLayout'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mRecyclerView = null;
    target.swpLayout = null;
  }
}
