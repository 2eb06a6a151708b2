/*
 * Feeds a RecyclerView of credit transactions for DriverCreditActivity and loads more pages as the
 * user scrolls. Binding the last row asks the OnLoadMoreListener for another page and sets
 * isLoading, which blocks further requests until clearAll, addAll or remove calls
 * notifyDataChanged. addAll turns paging off once a page arrives with fewer than ten items. Items
 * whose type is "load" use the row_load layout; the others are transaction rows showing a ride
 * number, a decrease or increase label, the amount and a Persian date with the time. A click on a
 * transaction row shows its details in the activity.
 */
package com.tornevo.carpino.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tornevo.carpino.R;
import com.tornevo.carpino.activities.DriverCreditActivity;
import com.tornevo.carpino.models.Transaction;
import com.tornevo.carpino.utils.Functions;

import ir.smartlab.persindatepicker.util.PersianCalendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TransactionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	/**
	 * One formatter is shared by all rows, and the spaces around the time are part of the text
	 * placed after the date.
	 */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(" HH:mm ", Locale.getDefault());
	private final List<Transaction> mTransaction;
	private DriverCreditActivity mActivity;

	OnLoadMoreListener loadMoreListener;
	/**
	 * isLoading stays true from the onLoadMore call until the next notifyDataChanged.
	 * isMoreDataAvailable starts true and changes only through setMoreDataAvailable, which addAll
	 * calls with false.
	 */
	boolean isLoading = false, isMoreDataAvailable = true;
	public final int TYPE_TRANSACTION = 0;
	public final int TYPE_LOAD = 1;

	public TransactionsAdapter(DriverCreditActivity a)
	{
		// Each single list call is synchronized, but sequences such as size followed by get are
		// not synchronized as a whole.
		mTransaction = Collections.synchronizedList(new ArrayList<Transaction>());
		mActivity = a;
	}

	public void setLoadMoreListener(OnLoadMoreListener loadMoreListener)
	{
		this.loadMoreListener = loadMoreListener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		LayoutInflater li = LayoutInflater.from(parent.getContext());
		// Any view type other than TYPE_TRANSACTION gets the load layout.
		if (viewType == TYPE_TRANSACTION)
			return new ViewHolder(li.inflate(R.layout.row_transaction, parent, false));
		else
			return new LoadHolder(li.inflate(R.layout.row_load, parent, false));


	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i)
	{
		// Fires only for the last position (e.g. with 10 items, binding position 9 triggers it).
		// It fires once per cycle, because isLoading stays true until notifyDataChanged resets it.
		if (i >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null)
		{
			isLoading = true;
			loadMoreListener.onLoadMore();
		}

		if (getItemViewType(i) == TYPE_TRANSACTION)
		{
			Transaction transaction = mTransaction.get(i);
			String cost;
			((ViewHolder) viewHolder).txtTitle.setTypeface(Functions.getTypeFace("fonts/iran_sans_light.ttf"));
			((ViewHolder) viewHolder).lblCost.setTypeface(Functions.getTypeFace("fonts/iran_sans_light.ttf"));
			((ViewHolder) viewHolder).lblDateTime.setTypeface(Functions.getTypeFace("fonts/iran_sans_light.ttf"));
			((ViewHolder) viewHolder).lbl_type.setTypeface(Functions.getTypeFace("fonts/iran_sans_light.ttf"));
			((ViewHolder) viewHolder).lbl_trans_type.setTypeface(Functions.getTypeFace("fonts/iran_sans_light.ttf"));
			((ViewHolder) viewHolder).lblRideNo.setTypeface(Functions.getTypeFace("fonts/iran_sans_light.ttf"));
			StringBuilder msg = new StringBuilder();
			// Ride ids longer than seven characters are cut to their last seven, e.g. ABC12345678
			// shows as 2345678. Null ids and ids of seven or fewer characters keep this
			// placeholder.
			String rideno = " - ";
			if (transaction.getRide_id() != null)
				if (transaction.getRide_id().length() > 7)
					rideno = transaction.getRide_id().substring(transaction.getRide_id().length() - 7);
			((ViewHolder) viewHolder).lblRideNo.setText(mActivity.getString(R.string.lbl_transaction_ridenumber) + " " + rideno);
			// A positive withdraw selects the decrease row. Otherwise, including when withdraw is
			// zero, the deposit amount is shown as an increase.
			if (transaction.getWithdraw() > 0)
			{
				((ViewHolder) viewHolder).iv_type.setImageResource(R.drawable.shape_decrease_red);
				((ViewHolder) viewHolder).lbl_type.setText("\u06a9\u0633\u0631");
				((ViewHolder) viewHolder).lbl_trans_type.setText("\u06a9\u0633\u0631 \u0627\u0632 \u0627\u0639\u062a\u0628\u0627\u0631");
				// %,d groups thousands by the default locale, e.g. 25000 becomes 25,000 under an
				// English locale, and the currency string follows.
				cost = String.format("%,d", transaction.getWithdraw()) + " " + mActivity.getString(R.string.currency);
				msg.append(translateType(transaction.getTransaction_type()));
				((ViewHolder) viewHolder).lblCost.setText(mActivity.getString(R.string.format_price, mActivity.getString(R.string.currency),
						(double) transaction.getWithdraw()));
			} else
			{
				((ViewHolder) viewHolder).iv_type.setImageResource(R.drawable.shape_1142_1);
				((ViewHolder) viewHolder).lbl_type.setText("\u0627\u0641\u0632\u0627\u06cc\u0634");
				((ViewHolder) viewHolder).lbl_trans_type.setText("\u0627\u0641\u0632\u0627\u06cc\u0634 \u0627\u0639\u062a\u0628\u0627\u0631");
				cost = String.format("%,d", transaction.getDeposit()) + " " + mActivity.getString(R.string.currency);
				msg.append(translateType(transaction.getTransaction_type()));
			}

			((ViewHolder) viewHolder).txtTitle.setText(msg);
			((ViewHolder) viewHolder).lblCost.setText(cost);


			try
			{
				// The stored date is in seconds. Multiplying by 1000L gives milliseconds using
				// long arithmetic, so large values do not wrap. On any exception the label keeps
				// the text it already had, which may come from a recycled row.
				PersianCalendar pc = new PersianCalendar(transaction.getModifiedDate() * 1000L);
				((ViewHolder) viewHolder).lblDateTime.setText(pc.getPersianShortDate() + " - " + DATE_FORMAT.format(new Date(transaction.getModifiedDate() * 1000L)));

			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public int getItemCount()
	{
		return (mTransaction != null) ? mTransaction.size() : 0;
	}

	@Override
	public int getItemViewType(int position)
	{
		// A row is a placeholder only when its type equals "load" exactly, with matching case.
		return mTransaction.get(position).getType().equals("load") ? TYPE_LOAD : TYPE_TRANSACTION;
	}

	public void clearAll()
	{
		mTransaction.clear();
		notifyDataChanged();
	}

	public void addAll(ArrayList<Transaction> items)
	{
		// An empty page also ends paging.
		if (items.size() > 0)
			mTransaction.addAll(items);
		else
			setMoreDataAvailable(false);

		// Ten is the full page size: a page of 7 is appended and turns paging off, while a page of
		// 10 leaves it on.
		if (items.size() < 10)
			setMoreDataAvailable(false);

		notifyDataChanged();
	}

	public void add(Transaction item)
	{
		// Unlike the other mutators, this does not reset isLoading.
		mTransaction.add(item);
		notifyItemInserted(mTransaction.size() - 1);
	}

	public void remove()
	{
		if (mTransaction.size() > 0)
		{
			// Removes the newest entry, which is where add puts items, and lets loading resume
			// through notifyDataChanged.
			mTransaction.remove(mTransaction.size() - 1);
			notifyDataChanged();
		}
	}

	public void setMoreDataAvailable(boolean status)
	{
		isMoreDataAvailable = status;
	}

	public void notifyDataChanged()
	{
		notifyDataSetChanged();
		// Resetting isLoading here lets the next bind of the last row request another page.
		isLoading = false;
	}

	static class LoadHolder extends RecyclerView.ViewHolder
	{
		public LoadHolder(View itemView)
		{
			super(itemView);
		}
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		@OnClick(R.id.crdItem)
		@Override
		public void onClick(View v)
		{
			// getAdapterPosition can be NO_POSITION (-1) while a layout change is pending; such
			// clicks are ignored.
			int position = getAdapterPosition();
			// A click also needs the activity's isDoubleClick check to return false.
			if (!mActivity.isDoubleClick() && position != RecyclerView.NO_POSITION)
				mActivity.showDetails(mTransaction.get(position));
		}

		@Bind(R.id.lblTitle)
		protected TextView txtTitle;

		@Bind(R.id.lblDateTime)
		protected TextView lblDateTime;
		@Bind(R.id.linear_header)
		protected LinearLayout linear_header;

		@Bind(R.id.lblCost)
		protected TextView lblCost;

		@Bind(R.id.lbl_type)
		protected TextView lbl_type;

		@Bind(R.id.lbl_trans_type)
		protected TextView lbl_trans_type;
		@Bind(R.id.iv_type)
		protected ImageView iv_type;
		@Bind(R.id.lblRideNo)
		protected TextView lblRideNo;

		public ViewHolder(View itemView)
		{
			super(itemView);
			// Fills the @Bind fields and the crdItem click handler through
			// TransactionsAdapter$ViewHolder$$ViewBinder.
			ButterKnife.bind(this, itemView);
		}
	}

	// Maps a server transaction type to its label; unknown types are returned as they are, null counts as DIRECT_TOPUP.
	private String translateType(String transaction_type)
	{
		// Captured before the null substitution, so an unmatched type comes back with its original
		// casing; for null, the DIRECT_TOPUP check below replaces it.
		String str = transaction_type;
		if (transaction_type == null)
			transaction_type = "DIRECT_TOPUP";

		// Matching ignores case, e.g. bank_gateway still maps to the BANK_GATEWAY string.
		if (transaction_type.equalsIgnoreCase("BANK_GATEWAY"))
			str = mActivity.getString(R.string.BANK_GATEWAY);
		if (transaction_type.equalsIgnoreCase("RIDE_CREDIT"))
			str = mActivity.getString(R.string.RIDE_CREDIT);
		if (transaction_type.equalsIgnoreCase("RIDE_CREDIT_COUPON"))
			str = mActivity.getString(R.string.RIDE_CREDIT_COUPON);
		if (transaction_type.equalsIgnoreCase("RIDE_CREDIT_SHARE_MASTER_INCOME"))
			str = mActivity.getString(R.string.RIDE_CREDIT_SHARE_MASTER_INCOME);
		if (transaction_type.equalsIgnoreCase("RIDE_CREDIT_SHARE_CONTROLLER_SHARE"))
			str = mActivity.getString(R.string.RIDE_CREDIT_SHARE_CONTROLLER_SHARE);
		if (transaction_type.equalsIgnoreCase("RIDE_CASH_COUPON"))
			str = mActivity.getString(R.string.RIDE_CASH_COUPON);
		if (transaction_type.equalsIgnoreCase("RIDE_CASH_SHARE_MASTER_INCOME"))
			str = mActivity.getString(R.string.RIDE_CASH_SHARE_MASTER_INCOME);
		if (transaction_type.equalsIgnoreCase("RIDE_CASH_SHARE_CONTROLLER_SHARE"))
			str = mActivity.getString(R.string.RIDE_CASH_SHARE_CONTROLLER_SHARE);
		if (transaction_type.equalsIgnoreCase("SHARE_MASTER_INCOME"))
			str = mActivity.getString(R.string.SHARE_MASTER_INCOME);
		if (transaction_type.equalsIgnoreCase("SHARE_CONTROLLER"))
			str = mActivity.getString(R.string.SHARE_CONTROLLER);
		if (transaction_type.equalsIgnoreCase("COUPON_REDEEM"))
			str = mActivity.getString(R.string.COUPON_REDEEM);
		if (transaction_type.equalsIgnoreCase("DIRECT_TOPUP"))
			str = mActivity.getString(R.string.DIRECT_TOPUP);
		if (transaction_type.equalsIgnoreCase("DRIVER_SETTLE"))
			str = mActivity.getString(R.string.DRIVER_SETTLE);
		if (transaction_type.equalsIgnoreCase("REVESE_RIDE_CREDIT"))
			str = mActivity.getString(R.string.REVESE_RIDE_CREDIT);
		if (transaction_type.equalsIgnoreCase("REVESE_RIDE_CASH_COUPON"))
			str = mActivity.getString(R.string.REVESE_RIDE_CASH_COUPON);
		if (transaction_type.equalsIgnoreCase("REVESE_SHARE_MASTER_INCOME"))
			str = mActivity.getString(R.string.REVESE_SHARE_MASTER_INCOME);
		if (transaction_type.equalsIgnoreCase("REVESE_SHARE_CONTROLLER"))
			str = mActivity.getString(R.string.REVESE_SHARE_CONTROLLER);
		if (transaction_type.equalsIgnoreCase("REVESE_COUPON_REDEEM"))
			str = mActivity.getString(R.string.REVESE_COUPON_REDEEM);
		return str;
	}

	public interface OnLoadMoreListener
	{
		/**
		 * Called from onBindViewHolder at most once between notifyDataChanged calls.
		 */
		void onLoadMore();
	}
}
