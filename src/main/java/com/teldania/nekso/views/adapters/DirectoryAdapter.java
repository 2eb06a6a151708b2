/*
 * Shows ControllerInfo entries as RecyclerView rows, each with a name, a completed-rides line, a
 * rating and a driver count. addAll replaces the whole list and redraws. Each new ViewHolder binds
 * and styles its views through the owning DirectoryActivity, and onBindViewHolder fills them from
 * the item at that position. A tap on a row's click target asks the activity to call that
 * controller's master phone, unless the activity reports a double click.
 */
package com.teldania.nekso.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldania.nekso.R;
import com.teldania.nekso.activities.DirectoryActivity;
import com.teldania.nekso.models.ControllerInfo;
import com.teldania.nekso.utils.Functions;

import java.util.ArrayList;
import java.util.List;

public class DirectoryAdapter extends RecyclerView.Adapter<DirectoryAdapter.ViewHolder> {

    /**
     * Final and created here, so the list is never null; addAll swaps its contents instead of the
     * reference.
     */
    private final List<ControllerInfo> mControllers = new ArrayList<>();
    private DirectoryActivity mActivity;

    public DirectoryAdapter(DirectoryActivity activity) {
        mActivity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_directory, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ControllerInfo item = mControllers.get(position);
        holder.lblName.setText(item.getName());
        // The rides line is blank unless the count is positive: 0 rides gives "", while 12 is
        // formatted into the string resource.
        holder.lblRidesCompleted.setText((item.getRatingInfo().getRidesCompleted() > 0) ? mActivity.getString(R.string.hint_car_model, item.getRatingInfo().getRidesCompleted()) : "");
        holder.ratingBar.setRating(item.getRatingInfo().getRate());
        holder.lblActiveDrivers.setText(mActivity.getString(R.string.go_back, item.getNumberOfDrivers()));
    }

    @Override
    public int getItemCount() {
        return (mControllers != null) ? mControllers.size() : 0;
    }

    public void addAll(List<ControllerInfo> controllers) {
        // Clearing first makes addAll a full replacement, not an append; duplicate entries in the
        // input show as separate rows.
        mControllers.clear();
        mControllers.addAll(controllers);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @Bind(R.id.lblDateTime)
        protected TextView lblName;

        @Bind(R.id.lblRidesCompleted)
        protected TextView lblRidesCompleted;

        @Bind(R.id.ratingBar)
        protected RatingBar ratingBar;

        @Bind(R.id.viewLine)
        protected TextView lblActiveDrivers;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Fonts and rating bar color are applied once per holder here, not on every bind,
            // because holders are reused across positions.
            Functions.overrideFonts(itemView, mActivity.getAppContext().getFont());
            mActivity.setRatingBarColor(ratingBar);
        }

        @Override
        @OnClick(R.id.lblEstimatedCost)
        public void onClick(View view) {
            if (!mActivity.isDoubleClick()) {
                ControllerInfo controllerInfo = mControllers.get(getAdapterPosition());
                mActivity.call(controllerInfo.getMasterPhone(), controllerInfo.getName());
            }
        }
    }

}
