/*
 * Pages ride history into a RecyclerView whose rows are either rides or "load" placeholders,
 * chosen per item by its type string. When the last row is bound while more data is expected and
 * no load is pending, isLoading is set and the OnLoadMoreListener is called. The caller then
 * delivers a page through addAll, which drops a trailing load row, appends the page, ends paging
 * on a short page and clears isLoading via notifyDataChanged. Tapping a ride row's button passes
 * that RideInfo to RideHistoryActivity.showDetails.
 */
package com.tornevo.carpino.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tornevo.carpino.R;
import com.tornevo.carpino.repository.LocalModel.RideInfo;
import com.tornevo.carpino.ui.activities.RideHistoryActivity;

import ir.smartlab.persindatepicker.util.PersianCalendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RideHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The leading space separates the time from the date it is appended to; the pattern gives
     * 12-hour time with a marker, e.g. " 03:07 PM".
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(" hh:mm a", Locale.getDefault());
    public final int TYPE_RIDE = 0;
    public final int TYPE_LOAD = 1;
    /**
     * The synchronized wrapper makes each single list call atomic.
     */
    private final List<RideInfo> mRidesInfo = Collections.synchronizedList(new ArrayList<RideInfo>());
    OnLoadMoreListener loadMoreListener;
    /**
     * isLoading blocks repeat load requests until notifyDataChanged resets it; isMoreDataAvailable
     * stays false after a short page until setMoreDataAvailable(true) is called.
     */
    boolean isLoading = false,
            isMoreDataAvailable = true;
    private RideHistoryActivity mActivity;

    public RideHistoryAdapter(RideHistoryActivity activity) {
        mActivity = activity;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return viewType == TYPE_RIDE ? new ViewHolder(layoutInflater.inflate(R.layout.item_ride_history, parent, false)) : new LoadHolder(layoutInflater.inflate(R.layout.row_simple_text, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Ask for the next page once the last item is bound
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            // Set before calling the listener, so another bind of the last row while the page is
            // loading does not request the same page again.
            isLoading = true;
            loadMoreListener.onLoadMore();
        }
        // A load row gets no data and shows its layout as inflated.
        if (getItemViewType(position) == TYPE_RIDE) {
            RideInfo item = mRidesInfo.get(position);
            ((ViewHolder) holder).lblPickupAddress.setText(item.getPickup().getFullAddress());
            ((ViewHolder) holder).lblDropoffAddress.setText(item.getDropoff().getFullAddress());

            // If building the date fails, the error is printed and lblDateTime keeps whatever text
            // the recycled view already had.
            try {
                PersianCalendar calendar = new PersianCalendar(item.getCreated());
                ((ViewHolder) holder).lblDateTime.setText(calendar.getPersianShortDate() + " - " + DATE_FORMAT.format(new Date(item.getCreated())));
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((ViewHolder) holder).viewCost.setVisibility(View.GONE);
            ((ViewHolder) holder).lblCost.setText(mActivity.getString(R.string.green, item.getPriceInfo().getCurrency(), item.getPriceInfo().getTotal()));
        }
    }

    @Override
    public int getItemCount() {
        return (mRidesInfo != null) ? mRidesInfo.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The type string must be non-null; any value other than "load" is treated as a ride row.
        return mRidesInfo.get(position).getType().equals("load") ? TYPE_LOAD : TYPE_RIDE;
    }

    public void clearAll() {
        mRidesInfo.clear();
        notifyDataSetChanged();
    }

    /**
     * A page shorter than 10 items, an empty one included, is taken as the last page and stops
     * further load requests. For example a page of 7 adds 7 rows and ends paging. The page
     * replaces the "load" row that RideHistoryActivity.loadMore put at the end.
     */
    public void addAll(List<RideInfo> rideInfos) {
        if (getItemCount() > 0 && getItemViewType(getItemCount() - 1) == TYPE_LOAD)
            mRidesInfo.remove(getItemCount() - 1);
        if (rideInfos.size() > 0) {
            mRidesInfo.addAll(rideInfos);
        } else {
            setMoreDataAvailable(false);
        }
        if (rideInfos.size() < 10) {
            setMoreDataAvailable(false);
        }
        // Runs even for an empty page, so isLoading is reset and a removed load row disappears
        // from the screen.
        notifyDataChanged();
    }

    public void add(RideInfo rideInfos) {
        mRidesInfo.add(rideInfos);
        // Notifies only the new last position and leaves isLoading and isMoreDataAvailable
        // unchanged.
        notifyItemInserted(mRidesInfo.size() - 1);
    }

    /**
     * Always drops the last item, such as a trailing load row; an empty list stays unchanged.
     */
    public void remove() {
        if (mRidesInfo.size() > 0)
            mRidesInfo.remove(mRidesInfo.size() - 1);
        notifyDataSetChanged();
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
        // Resetting isLoading after the notify lets the next bind of the last row request the
        // following page.
        isLoading = false;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    static class LoadHolder extends RecyclerView.ViewHolder {

        /**
         * Holds only the inflated row; nothing in it is bound.
         */
        public LoadHolder(View itemView) {
            super(itemView);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.viewPassengerInfo)
        protected TextView lblCost;

        @BindView(R.id.btnPassengerDetail)
        protected TextView lblDateTime;

        @BindView(R.id.viewCost)
        protected View viewCost;

        @BindView(R.id.action0)
        protected TextView lblPickupAddress;

        @BindView(R.id.media_actions)
        protected TextView lblDropoffAddress;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        @OnClick(R.id.btnCall)
        public void onClick(View view) {
            if (!mActivity.isDoubleClick()) {
                int position = getAdapterPosition();
                // NO_POSITION comes back while the row is being removed or the data changed before
                // layout; skipping it avoids an out-of-range get.
                if (position != RecyclerView.NO_POSITION) {
                    mActivity.showDetails(mRidesInfo.get(position));
                }
            }
        }
    }

}
