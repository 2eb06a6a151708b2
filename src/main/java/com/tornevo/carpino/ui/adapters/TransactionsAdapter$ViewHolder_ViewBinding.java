/*
 * Connects a transaction row's views to the matching fields of TransactionsAdapter.ViewHolder and
 * sends clicks on the card view to the holder's onClick. The constructor fills every field from
 * the inflated row. unbind nulls those fields and detaches the card listener. It may be called
 * only once per binding.
 */
package com.tornevo.carpino.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tornevo.carpino.R;

public class TransactionsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TransactionsAdapter.ViewHolder target;

  private View crdItemView;

  public TransactionsAdapter$ViewHolder_ViewBinding(final TransactionsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the quoted text names
    // the field in that error.
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.lblTitle, "field 'txtTitle'", TextView.class);
    target.lblDateTime = Utils.findRequiredViewAsType(source, R.id.lblDateTime, "field 'lblDateTime'", TextView.class);
    target.linear_header = Utils.findRequiredViewAsType(source, R.id.linear_header, "field 'linear_header'", LinearLayout.class);
    target.lblCost = Utils.findRequiredViewAsType(source, R.id.lblCost, "field 'lblCost'", TextView.class);
    target.lbl_type = Utils.findRequiredViewAsType(source, R.id.lbl_type, "field 'lbl_type'", TextView.class);
    target.lbl_trans_type = Utils.findRequiredViewAsType(source, R.id.lbl_trans_type, "field 'lbl_trans_type'", TextView.class);
    target.iv_type = Utils.findRequiredViewAsType(source, R.id.iv_type, "field 'iv_type'", ImageView.class);
    target.lblRideNo = Utils.findRequiredViewAsType(source, R.id.lblRideNo, "field 'lblRideNo'", TextView.class);
    // The card view is kept so that unbind can later remove the listener attached here.
    View view = Utils.findRequiredView(source, R.id.crdItem, "method 'onClick'");
    crdItemView = view;
    // ButterKnife's debouncing listener drops a rapid repeat click before it reaches
    // target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    TransactionsAdapter.ViewHolder target = this.target;
    // A null target means unbind already ran, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.lblDateTime = null;
    target.linear_header = null;
    target.lblCost = null;
    target.lbl_type = null;
    target.lbl_trans_type = null;
    target.iv_type = null;
    target.lblRideNo = null;

    // Removing the listener drops the anonymous class's hold on the old target.
    crdItemView.setOnClickListener(null);
    crdItemView = null;
  }
}
