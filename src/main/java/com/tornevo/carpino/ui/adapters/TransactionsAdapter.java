/*
 * Shows a paged list of credit transactions for DriverCreditActivity in a RecyclerView, together
 * with plain loading rows for items whose type is "load". When the last position is bound, the
 * adapter asks the load-more listener for the next page. isLoading blocks repeat requests until
 * addAll, clearAll or remove call notifyDataChanged. addAll stops paging once a batch has fewer
 * than 10 items. Each transaction row shows a shortened ride id, a withdraw or deposit style, a
 * translated type label, the amount, and a Persian date with the time. Tapping a row asks the
 * activity to show that transaction's details.
 */
package com.tornevo.carpino.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tornevo.carpino.R;
import com.tornevo.carpino.repository.LocalModel.Transaction;
import com.tornevo.carpino.ui.activities.DriverCreditActivity;

import ir.smartlab.persindatepicker.util.PersianCalendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TransactionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Holds only hours and minutes, padded by a space on each side; the date part comes from
     * PersianCalendar.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(" HH:mm ", Locale.getDefault());
    /**
     * This one list supplies counts, view types, bindings and clicks; loading rows live here as
     * Transaction objects whose type is "load".
     */
    private final List<Transaction> mTransaction;
    OnLoadMoreListener loadMoreListener;
    /**
     * isLoading stays true from onLoadMore until the next notifyDataChanged; isMoreDataAvailable
     * is switched off by addAll when a batch ends paging.
     */
    boolean isLoading = false, isMoreDataAvailable = true;
    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder.
     */
    public final int TYPE_TRANSACTION = 0, TYPE_LOAD = 1;
    private DriverCreditActivity mActivity;

    public TransactionsAdapter(DriverCreditActivity context) {
        this.mTransaction = Collections.synchronizedList(new ArrayList<Transaction>());
        this.mActivity = context;

    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_TRANSACTION) {
            View view = inflater.inflate(R.layout.row_transaction, parent, false);
            vh = new ViewHolder(view);
        } else {
            View load_more_row = inflater.inflate(R.layout.row_load, parent, false);
            vh = new LoadHolder(load_more_row);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        //load more on last item
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            // With 25 items, binding position 24 passes 24 >= 24 and fires once; isLoading then
            // stops further binds of the last row from firing again until notifyDataChanged clears
            // it.
            isLoading = true;
            loadMoreListener.onLoadMore();
        }

        if (getItemViewType(position) == TYPE_TRANSACTION) {
            // Loading rows skip all of this and show their layout unchanged.
            Transaction mTransac = mTransaction.get(position);

            StringBuilder builder = new StringBuilder();

            // A null id, or one of 7 or fewer characters, shows " - "; a longer id shows its last
            // 7 characters, so "ABCDEFGHIJ" becomes "DEFGHIJ".
            String rideId = " - ";
            if (mTransac.getRide_id() != null && mTransac.getRide_id().length() > 7) {
                rideId = mTransac.getRide_id().substring(mTransac.getRide_id().length() - 7);
            }
            ((ViewHolder) holder).lblRideNo.setText(mActivity.getString(R.string.lbl_transaction_ridenumber) + " " + rideId);

            String price = "";
            // Only a positive withdraw selects the decrease style; otherwise the deposit amount is
            // shown, even when it is zero.
            if (mTransac.getWithdraw() > 0) {
                ((ViewHolder) holder).iv_type.setImageResource(R.drawable.shape_decrease_red);
                ((ViewHolder) holder).lbl_type.setText("کسر");
                ((ViewHolder) holder).lbl_trans_type.setText("کسر از اعتبار");
                // "%,d" groups digits with the default locale's separator, so 1500000 becomes
                // "1,500,000" followed by the currency label.
                price = String.format("%,d", mTransac.getWithdraw()) + " " + mActivity.getString(R.string.currency);
                builder.append(translateType(mTransac.getTransaction_type()));
                ((ViewHolder) holder).lblCost.setText(mActivity.getString(R.string.format_price, mActivity.getString(R.string.currency), Double.valueOf(mTransac.getWithdraw())));


            } else {
                ((ViewHolder) holder).iv_type.setImageResource(R.drawable.shape_1142_1);
                ((ViewHolder) holder).lbl_type.setText("افزایش");
                ((ViewHolder) holder).lbl_trans_type.setText("افزایش اعتبار");
                // Formats the deposit the same way as the withdraw branch.
                price = String.format("%,d", mTransac.getDeposit()) + " " + mActivity.getString(R.string.currency);
                builder.append(translateType(mTransac.getTransaction_type()));
            }

            ((ViewHolder) holder).txtTitle.setText(builder);
            ((ViewHolder) holder).lblCost.setText(price);
            try {
                // modifiedDate is in seconds; multiplying by 1000L gives milliseconds as a long,
                // so 1,700,000,000 seconds becomes 1.7e12 without int overflow. If this step
                // throws, the error is only printed and the date label is left as it was.
                PersianCalendar pc = new PersianCalendar(mTransac.getModifiedDate() * 1000L);
                ((ViewHolder) holder).lblDateTime.setText(pc.getPersianShortDate() + " - " +
                        DATE_FORMAT.format(new Date(mTransac.getModifiedDate() * 1000L)));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public int getItemCount() {
        // Returns 0 when the list is null instead of throwing.
        return mTransaction != null ? mTransaction.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Every item must have a non-null type, because equals is called on it directly; only the
        // exact string "load" gives the loading row.
        return mTransaction.get(position).getType().equals("load") ? TYPE_LOAD : TYPE_TRANSACTION;
    }


    /**
     * Resets isLoading through notifyDataChanged but leaves isMoreDataAvailable as it was.
     */
    public void clearAll() {
        mTransaction.clear();
        notifyDataChanged();
    }

    /**
     * Sets isMoreDataAvailable to false but never back to true; a caller starting over after the
     * last page has to call setMoreDataAvailable(true) itself.
     */
    public void addAll(ArrayList<Transaction> mList) {


        // An empty batch adds nothing and ends paging.
        if (mList.size() > 0)
            mTransaction.addAll(mList);
        else setMoreDataAvailable(false);


        //This code checks the new items are enough to fill a page or you have reached the last page
        if (mList.size() < 10) {
            // 10 is the page size: a batch of 7 ends paging, while a full batch of 10 keeps it on,
            // so a following empty batch is what ends it.
            setMoreDataAvailable(false);
        }


        // Clears isLoading, so binding the new last row can request the next page.
        notifyDataChanged();
    }

    public void add(Transaction transaction) {
        mTransaction.add(transaction);
        // Only the new position is announced, and isLoading is not touched, so appending here does
        // not reopen loading.
        notifyItemInserted(mTransaction.size() - 1);
    }

    public void remove() {
        if (mTransaction.size() > 0) {
            // Removes only the last item; an empty list leaves everything, including isLoading,
            // unchanged.
            mTransaction.remove(mTransaction.size() - 1);
            notifyDataChanged();
        }
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /**
     * Every bulk change goes through here, so the data refresh and the release of the loading
     * guard always happen together.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoading = false;
    }


    public interface OnLoadMoreListener {
        void onLoadMore();
    }


    static class LoadHolder extends RecyclerView.ViewHolder {

        public LoadHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * An inner, non-static class, so it can reach mActivity and mTransaction for clicks.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        @BindView(R.id.lblTitle)
        protected TextView txtTitle;
        @BindView(R.id.lblDateTime)
        protected TextView lblDateTime;
        @BindView(R.id.linear_header)
        protected LinearLayout linear_header;
        @BindView(R.id.lblCost)
        protected TextView lblCost;
        @BindView(R.id.lbl_type)
        protected TextView lbl_type;
        @BindView(R.id.lbl_trans_type)
        protected TextView lbl_trans_type;
        @BindView(R.id.iv_type)
        protected ImageView iv_type;
        @BindView(R.id.lblRideNo)
        protected TextView lblRideNo;


        public ViewHolder(View v) {
            super(v);
            // The generated binding fills the annotated fields and wires crdItem clicks to
            // onClick.
            ButterKnife.bind(this, v);

        }

        @Override
        @OnClick(R.id.crdItem)
        public void onClick(View view) {
            // NO_POSITION means the row has no adapter position, for example while it is being
            // removed, so the click is ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION)
                return;
            // The activity's isDoubleClick check stops a quick second tap from opening the details
            // again.
            if (!mActivity.isDoubleClick())
                mActivity.showDetails(mTransaction.get(position));
        }
    }

    /**
     * Matches the transaction type code case-insensitively. Most codes map to string resources and
     * a few map to fixed literal labels. A null code is treated as DIRECT_TOPUP.
     */
    private String translateType(String type) {
        if (type == null)
            type = "DIRECT_TOPUP";

        if (type.equalsIgnoreCase("BANK_GATEWAY"))
            type = mActivity.getString(R.string.BANK_GATEWAY);

        else if (type.equalsIgnoreCase("RIDE_CREDIT"))
            type = mActivity.getString(R.string.RIDE_CREDIT);

        else if (type.equalsIgnoreCase("RIDE_CREDIT_COUPON"))
            type = mActivity.getString(R.string.RIDE_CREDIT_COUPON);

        else if (type.equalsIgnoreCase("RIDE_CREDIT_SHARE_MASTER_INCOME"))
            type = mActivity.getString(R.string.RIDE_CREDIT_SHARE_MASTER_INCOME);

        else if (type.equalsIgnoreCase("RIDE_CREDIT_SHARE_CONTROLLER_SHARE"))
            type = mActivity.getString(R.string.RIDE_CREDIT_SHARE_CONTROLLER_SHARE);

        else if (type.equalsIgnoreCase("RIDE_CASH_COUPON"))
            type = mActivity.getString(R.string.RIDE_CASH_COUPON);

        else if (type.equalsIgnoreCase("RIDE_CASH_SHARE_MASTER_INCOME"))
            type = mActivity.getString(R.string.RIDE_CASH_SHARE_MASTER_INCOME);

        else if (type.equalsIgnoreCase("RIDE_CASH_SHARE_CONTROLLER_SHARE"))
            type = mActivity.getString(R.string.RIDE_CASH_SHARE_CONTROLLER_SHARE);

        else if (type.equalsIgnoreCase("SHARE_MASTER_INCOME"))
            type = mActivity.getString(R.string.SHARE_MASTER_INCOME);

        else if (type.equalsIgnoreCase("SHARE_CONTROLLER"))
            type = mActivity.getString(R.string.SHARE_CONTROLLER);

        else if (type.equalsIgnoreCase("COUPON_REDEEM"))
            type = mActivity.getString(R.string.COUPON_REDEEM);

        else if (type.equalsIgnoreCase("DIRECT_TOPUP"))
            type = mActivity.getString(R.string.DIRECT_TOPUP);

        else if (type.equalsIgnoreCase("DRIVER_SETTLE"))
            type = mActivity.getString(R.string.DRIVER_SETTLE);

        else if (type.equalsIgnoreCase("REVESE_RIDE_CREDIT"))
            type = mActivity.getString(R.string.REVESE_RIDE_CREDIT);

        else if (type.equalsIgnoreCase("REVESE_RIDE_CASH_COUPON"))
            type = mActivity.getString(R.string.REVESE_RIDE_CASH_COUPON);

        else if (type.equalsIgnoreCase("REVESE_SHARE_MASTER_INCOME"))
            type = mActivity.getString(R.string.REVESE_SHARE_MASTER_INCOME);

        else if (type.equalsIgnoreCase("REVESE_SHARE_CONTROLLER"))
            type = mActivity.getString(R.string.REVESE_SHARE_CONTROLLER);

        else if (type.equalsIgnoreCase("REVESE_COUPON_REDEEM"))
            type = mActivity.getString(R.string.REVESE_COUPON_REDEEM);

        else if (type.equalsIgnoreCase("CORRECTION_SETTLE"))
            type = "تصحیح سند تسویه حساب";

        else if (type.equalsIgnoreCase("PROMOTION_RIDE_REDEEM"))
            type = " درآمد مازاد";

        else if (type.equalsIgnoreCase("REVERSE_PROMOTION_RIDE_REDEEM"))
            type = "برگشت از درآمد مازاد";

        else if (type.equalsIgnoreCase("REVERSE_RIDE_CASH_COUPON"))
            type = "برگشت از افزایش کوپن به اعتبار";

        else if (type.equalsIgnoreCase("REVERSE_TRANSACTION"))
            type = " برگشت تراکنش";

        else if (type.equalsIgnoreCase("RIDE_CORPORATE"))
            type = "پرداخت از طریق سازمان";

        // An unmatched code is returned as given, so unknown types show their raw code text.
        return type;
    }

}
