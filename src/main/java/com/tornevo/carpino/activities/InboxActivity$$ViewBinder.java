/*
 * Binds an InboxActivity to its layout. After the parent binder runs, bind fetches each view by id
 * and casts it into the matching activity field; unbind resets all six fields to null after the
 * parent's unbind. The recycler view, swipe layout, back icon and title are required, while the
 * cumulative amount view and its label are looked up as optional.
 */
package com.tornevo.carpino.activities;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tornevo.carpino.R;

public class InboxActivity$$ViewBinder<T extends InboxActivity> extends DefaultActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.rvRideHistory, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.rvRideHistory, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.swpLayout, "field 'swpLayout'");
    target.swpLayout = finder.castView(view, R.id.swpLayout, "field 'swpLayout'");
    // The optional lookups may yield null when the layout lacks these ids. This first view is
    // stored without a cast because its field is a plain View.
    view = finder.findOptionalView(source, R.id.viewCumulativeAmount, null);
    target.viewCumulativeAmount = view;
    view = finder.findOptionalView(source, R.id.lblCumulativeAmount, null);
    target.lblCumulativeAmount = finder.castView(view, R.id.lblCumulativeAmount, "field 'lblCumulativeAmount'");
    // No click listener is attached here; InboxActivity sets the back icon's listener itself in
    // initializeToolbar.
    view = finder.findRequiredView(source, R.id.toolbar_back_press_iv, "field 'backPressIv'");
    target.backPressIv = finder.castView(view, R.id.toolbar_back_press_iv, "field 'backPressIv'");
    view = finder.findRequiredView(source, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
    target.toolbarTitleTv = finder.castView(view, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    target.mRecyclerView = null;
    target.swpLayout = null;
    target.viewCumulativeAmount = null;
    target.lblCumulativeAmount = null;
    target.backPressIv = null;
    target.toolbarTitleTv = null;
  }
}
