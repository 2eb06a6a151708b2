/*
 * Binds DriverCreditActivity's annotated view fields from a view tree and routes clicks on the
 * top-up row to its onClick; unbind reverses both and may run only once.
 */
package com.tornevo.carpino.ui.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tornevo.carpino.R;

public class DriverCreditActivity_ViewBinding extends DefaultActivity_ViewBinding {
  private DriverCreditActivity target;

  /**
   * Kept only so unbind can detach the click listener.
   */
  private View increaseCreditView;

  public DriverCreditActivity_ViewBinding(DriverCreditActivity target) {
    // Uses the activity window's decor view as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  public DriverCreditActivity_ViewBinding(final DriverCreditActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing from source.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rvTransactionHistory, "field 'mRecyclerView'", RecyclerView.class);
    target.swpLayout = Utils.findRequiredViewAsType(source, R.id.swpLayout, "field 'swpLayout'", SwipeRefreshLayout.class);
    target.lblCreditType = Utils.findRequiredViewAsType(source, R.id.lblCreditType, "field 'lblCreditType'", TextView.class);
    target.backPressIv = Utils.findRequiredViewAsType(source, R.id.toolbar_back_press_iv, "field 'backPressIv'", ImageView.class);
    target.toolbarTitleTv = Utils.findRequiredViewAsType(source, R.id.toolbar_title_tv, "field 'toolbarTitleTv'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.increase_credit_LL_driver_credit_activity, "method 'onClick'");
    increaseCreditView = view;
    // DebouncingOnClickListener filters out clicks in quick succession, which keeps a double tap
    // from opening two recharge dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

  }

  @Override
  public void unbind() {
    DriverCreditActivity target = this.target;
    // Clearing target first makes a second call throw instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.swpLayout = null;
    target.lblCreditType = null;
    target.backPressIv = null;
    target.toolbarTitleTv = null;

    // Removing the listener drops its reference to the activity.
    increaseCreditView.setOnClickListener(null);
    increaseCreditView = null;

    super.unbind();
  }
}
