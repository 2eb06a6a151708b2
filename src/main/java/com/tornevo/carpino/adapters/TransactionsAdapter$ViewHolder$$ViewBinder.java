/*
 * Connects a TransactionsAdapter.ViewHolder to its row view. bind looks up each required child by
 * id, casts it to the field's widget type and stores it in the holder, then sends clicks on the
 * crdItem view to the holder's onClick. The string passed with each lookup names the field or
 * method, and it appears in the error raised when the view is absent or has the wrong type. unbind
 * clears the same eight view fields so the holder drops its references to the row.
 */
package com.tornevo.carpino.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tornevo.carpino.R;

public class TransactionsAdapter$ViewHolder$$ViewBinder<T extends TransactionsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T>
{
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source)
	{
		View view;
		view = (View) finder.findRequiredView(source, R.id.lblTitle, "field 'txtTitle'");
		target.txtTitle = (TextView) finder.castView(view, R.id.lblTitle, "field 'txtTitle'");
		view = (View) finder.findRequiredView(source, R.id.lblDateTime, "field 'lblDateTime'");
		target.lblDateTime = (TextView) finder.castView(view, R.id.lblDateTime, "field 'lblDateTime'");
		view = (View) finder.findRequiredView(source, R.id.linear_header, "field 'linear_header'");
		target.linear_header = (LinearLayout) finder.castView(view, R.id.linear_header, "field 'linear_header'");
		view = (View) finder.findRequiredView(source, R.id.lblCost, "field 'lblCost'");
		target.lblCost = (TextView) finder.castView(view, R.id.lblCost, "field 'lblCost'");
		view = (View) finder.findRequiredView(source, R.id.lbl_type, "field 'lbl_type'");
		target.lbl_type = (TextView) finder.castView(view, R.id.lbl_type, "field 'lbl_type'");
		view = (View) finder.findRequiredView(source, R.id.lbl_trans_type, "field 'lbl_trans_type'");
		target.lbl_trans_type = (TextView) finder.castView(view, R.id.lbl_trans_type, "field 'lbl_trans_type'");
		view = (View) finder.findRequiredView(source, R.id.iv_type, "field 'iv_type'");
		target.iv_type = (ImageView) finder.castView(view, R.id.iv_type, "field 'iv_type'");
		view = (View) finder.findRequiredView(source, R.id.lblRideNo, "field 'lblRideNo'");
		target.lblRideNo = (TextView) finder.castView(view, R.id.lblRideNo, "field 'lblRideNo'");


		view = (View) finder.findRequiredView(source, R.id.crdItem, "method 'onClick'");
		// DebouncingOnClickListener ignores a click that arrives before the main thread has
		// handled the previous one, so a quick double tap reaches onClick once.
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View p0)
			{
				target.onClick(p0);
			}
		});

	}

	@Override
	public void unbind(T target) {
		target.txtTitle = null;
		target.lblDateTime = null;
		target.linear_header = null;
		target.lblCost = null;
		target.lbl_type = null;
		target.lbl_trans_type = null;
		target.iv_type = null;
		target.lblRideNo = null;
	}
}
