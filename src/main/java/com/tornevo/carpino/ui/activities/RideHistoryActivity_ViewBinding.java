/*
 * Binds the ride-history screen's views to fields of RideHistoryActivity and wires two rows so a
 * tap on either reaches its onClick. The constructor first lets the parent binding run with the
 * same target and source, then looks each id up under the root view. unbind nulls every field,
 * detaches the two listeners and only then calls the parent's unbind. Required lookups throw when
 * an id is absent, so the activity must already have its content set.
 */
package com.tornevo.carpino.ui.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tornevo.carpino.R;

public final class RideHistoryActivity_ViewBinding extends DefaultActivity_ViewBinding {
  private RideHistoryActivity target;

  /**
   * Kept only so unbind can remove the click listener from this view; linearTodayRidesView plays
   * the same role.
   */
  private View linearAllRidesView;

  private View linearTodayRidesView;

  /**
   * Uses the window's decor view as the root, so call it only after setContentView.
   */
  public RideHistoryActivity_ViewBinding(RideHistoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RideHistoryActivity_ViewBinding(final RideHistoryActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Required lookups throw when the layout lacks the id or the view has another type, and the
    // message names the field.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rvRideHistory, "field 'mRecyclerView'", RecyclerView.class);
    target.swpLayout = Utils.findRequiredViewAsType(source, R.id.swpLayout, "field 'swpLayout'", SwipeRefreshLayout.class);
    target.lblRidesCompleted = Utils.findRequiredViewAsType(source, R.id.lblRidesCompleted, "field 'lblRidesCompleted'", TextView.class);
    // findOptionalViewAsType leaves the field null when the layout lacks the id.
    target.lblRidesToday = Utils.findOptionalViewAsType(source, R.id.lblRidesToday, "field 'lblRidesToday'", TextView.class);
    target.lblNonRides = Utils.findOptionalViewAsType(source, R.id.lblNonRides, "field 'lblNonRides'", TextView.class);
    target.lbl_date = Utils.findRequiredViewAsType(source, R.id.lbl_date, "field 'lbl_date'", TextView.class);
    view = Utils.findRequiredView(source, R.id.linear_all_rides, "field 'linear_all_rides' and method 'onClick'");
    target.linear_all_rides = Utils.castView(view, R.id.linear_all_rides, "field 'linear_all_rides'", LinearLayout.class);
    linearAllRidesView = view;
    // The debouncing listener drops further taps until ButterKnife re-enables clicks from a
    // main-looper task; both rows hand the tapped view to the same onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_today_rides, "field 'linear_today_rides' and method 'onClick'");
    target.linear_today_rides = Utils.castView(view, R.id.linear_today_rides, "field 'linear_today_rides'", LinearLayout.class);
    linearTodayRidesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.linear_date = Utils.findRequiredViewAsType(source, R.id.linear_date, "field 'linear_date'", LinearLayout.class);
    // A plain lookup with no type check, which leaves the field null when the id is absent.
    target.viewCumulativeAmount = source.findViewById(R.id.viewCumulativeAmount);
    target.lblCumulativeAmount = Utils.findOptionalViewAsType(source, R.id.lblCumulativeAmount, "field 'lblCumulativeAmount'", TextView.class);
    target.backPressIv = Utils.findRequiredViewAsType(source, R.id.toolbar_back_press_iv, "field 'backPressIv'", ImageView.class);
    target.toolbarTitleTv = Utils.findRequiredViewAsType(source, R.id.toolbar_title_tv, "field 'toolbarTitleTv'", TextView.class);
  }

  @Override
  public void unbind() {
    RideHistoryActivity target = this.target;
    // Clearing target before the fields makes a second unbind fail here rather than run on fields
    // already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.swpLayout = null;
    target.lblRidesCompleted = null;
    target.lblRidesToday = null;
    target.lblNonRides = null;
    target.lbl_date = null;
    target.linear_all_rides = null;
    target.linear_today_rides = null;
    target.linear_date = null;
    target.viewCumulativeAmount = null;
    target.lblCumulativeAmount = null;
    target.backPressIv = null;
    target.toolbarTitleTv = null;

    linearAllRidesView.setOnClickListener(null);
    linearAllRidesView = null;
    linearTodayRidesView.setOnClickListener(null);
    linearTodayRidesView = null;

    super.unbind();
  }
}
