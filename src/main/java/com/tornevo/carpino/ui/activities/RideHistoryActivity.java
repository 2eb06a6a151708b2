/*
 * Shows the signed-in user's completed rides as a paged list with a summary header, switching
 * between a today filter and an all-rides filter. onResume starts the first load only when the
 * list is empty and a user id exists. It requests the summary and calls showRides, which clears
 * the adapter and fetches page 0. The adapter's load-more callback advances pagenumber and fetches
 * the next page of ten with the same days filter. All subscriptions live in one
 * CompositeDisposable that is cleared on destroy.
 */
package com.tornevo.carpino.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.tornevo.carpino.Constants;
import com.tornevo.carpino.R;
import com.tornevo.carpino.managers.SessionManager;
import com.tornevo.carpino.repository.LocalModel.RideInfo;
import com.tornevo.carpino.repository.LocalModel.RideStatus;
import com.tornevo.carpino.repository.LocalModel.SummaryInfo;
import com.tornevo.carpino.repository.remote.HttpExceptions.EmptyResponseException;
import com.tornevo.carpino.repository.remote.HttpExceptions.NeksoException;
import com.tornevo.carpino.tools.Functions;
import com.tornevo.carpino.tools.RxTools.RxHelper;
import com.tornevo.carpino.views.adapters.RideHistoryAdapter;

import ir.smartlab.persindatepicker.util.PersianCalendar;

import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;

public final class RideHistoryActivity extends DefaultActivity implements View.OnClickListener {

    public static void show(DefaultActivity context) {
        // MULTIPLE_TASK combined with CLEAR_TOP, so an existing instance above the caller is
        // cleared instead of a duplicate being stacked.
        context.startActivity(new Intent(context, RideHistoryActivity.class)
            .setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    // define variables...
    private RideHistoryAdapter mAdapter;

    /**
     * Holds both the summary request and every page request; onDestroy clears it so no result
     * reaches a destroyed screen.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * Zero-based page index; the skip sent to the server is take times this value, e.g. page 2
     * with take 10 skips 20 rides.
     */
    private int pagenumber = 0;
    /**
     * Filter passed to the rides and summary logic: 1 means today only, null means all rides.
     */
    private Integer days = 1;
    /**
     * Set by the summary's success handler; the summary block in showRides is skipped until then.
     */
    private SummaryInfo summaryInfo;
    private String TAG = RideHistoryActivity.class.getName();

    @BindView(R.id.rvRideHistory)
    protected RecyclerView mRecyclerView;

    @BindView(R.id.swpLayout)
    protected SwipeRefreshLayout swpLayout;
    @BindView(R.id.lblRidesCompleted)
    protected TextView lblRidesCompleted;
    @Nullable
    @BindView(R.id.lblRidesToday)
    protected TextView lblRidesToday;
    @Nullable
    @BindView(R.id.lblNonRides)
    protected TextView lblNonRides;
    @BindView(R.id.lbl_date)
    protected TextView lbl_date;

    @BindView(R.id.linear_all_rides)
    protected LinearLayout linear_all_rides;

    @BindView(R.id.linear_today_rides)
    protected LinearLayout linear_today_rides;

    @BindView(R.id.linear_date)
    protected LinearLayout linear_date;

    @Nullable
    @BindView(R.id.viewCumulativeAmount)
    protected View viewCumulativeAmount;

    @Nullable
    @BindView(R.id.lblCumulativeAmount)
    protected TextView lblCumulativeAmount;

    @BindView(R.id.toolbar_back_press_iv)
    protected ImageView backPressIv;

    @BindView(R.id.toolbar_title_tv)
    protected TextView toolbarTitleTv;

    @Override
    @OnClick({R.id.linear_today_rides, R.id.linear_all_rides})
    public void onClick(View v) {
        // Each filter tap resets paging to page 0 so showRides clears the list before loading.
        switch (v.getId()) {
            case R.id.linear_today_rides:
                boolean isDriver = Functions.isDriverFlavor();
                // Outside the driver flavor the today row behaves exactly like all rides, because
                // days becomes null.
                days = isDriver ? 1 : null;
                pagenumber = 0;
                showRides(days);
                break;
            case R.id.linear_all_rides:
                days = null;
                pagenumber = 0;
                showRides(days);
                break;
        }
    }

    private void setupReferences() {
        setSessionNeeded();

        // show home-as-up
        super.setDisplayHomeAsUpEnabled(true);

        // setup swp layout
        int colorId = getColorResource(R.color.Brand_Accent);
        // The layout serves only as a loading spinner; it is disabled so the user cannot pull to
        // refresh, and one colour is repeated for all four scheme slots.
        swpLayout.setColorSchemeColors(colorId, colorId, colorId, colorId);
        swpLayout.setEnabled(false);

        // setup recycler view
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mAdapter = new RideHistoryAdapter(this);
        // Posted to the RecyclerView's queue so the page increment and adapter change run after
        // the current scroll callback returns; each trigger loads the next ten rides with the
        // current days filter.
        mAdapter.setLoadMoreListener(() -> mRecyclerView.post(() -> {
            ++pagenumber;
            loadMore(days, 10, pagenumber);
        }));

        PersianCalendar persianCalendar = new PersianCalendar(System.currentTimeMillis());
        // The header shows today's date in the Persian calendar.
        lbl_date.setText(persianCalendar.getPersianShortDate());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ride_history);
        setupReferences();

        initializeToolbar();
    }

    private void initializeToolbar() {
        backPressIv.setOnClickListener(view -> finish());
        toolbarTitleTv.setText("تاریخچه سفرها");
    }

    @Override
    protected void onResume() {
        super.onResume();
        lblRidesCompleted.setTypeface(Functions.getTypeFace("fonts/iran_sans_light.ttf"));
        lblRidesToday.setTypeface(Functions.getTypeFace("fonts/iran_sans_light.ttf"));
        lblCumulativeAmount.setTypeface(Functions.getTypeFace("fonts/iran_sans_light.ttf"));
        // Returning to this screen with rides already listed, e.g. back from details, skips the
        // reload; with no user id nothing is fetched.
        if (mAdapter.getItemCount() != 0 || !SessionManager.hasUserId(this)) return;

        swpLayout.setRefreshing(true);
        mDisposables.add(Constants
                .BUSINESS_DELEGATE.getRidesBI().summary(SessionManager.getUserId(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<SummaryInfo>() {
                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "FUNCTION : onResume => onError : " + e.toString());
                        swpLayout.setRefreshing(false);
                    }

                    @Override
                    public void onSuccess(SummaryInfo summaryInfo) {
                        Log.i(TAG, "FUNCTION : onResume => onNext : " + summaryInfo.getCurrency());
                        // Storing the summary lets later filter taps redraw the header in
                        // showRides without another request.
                        RideHistoryActivity.this.summaryInfo = summaryInfo;
                        swpLayout.setRefreshing(false);
                        // The callback arrives on the main thread after onResume has returned, so
                        // it sees days as already reset on the line after this subscription.
                        if (days != null) {
                            linear_date.setVisibility(View.VISIBLE);
                            if (summaryInfo.getTodayCount() > 0) {
                                lblNonRides.setVisibility(View.GONE);
                                // The count is turned into a double through its string form, e.g.
                                // 5 becomes "5" and then 5.0, to fit the price format.
                                lblRidesToday.setText(getString(R.string.format_price_short, "", (Double.parseDouble(summaryInfo.getTodayCount() + ""))));
                                lblCumulativeAmount.setText(getString(R.string.format_price, " ریال ", (summaryInfo.getTodayAmount())));
                            } else
                                lblNonRides.setVisibility(View.VISIBLE);
                        } else {
                            linear_date.setVisibility(View.GONE);
                            // Both branches write today's count and amount; they differ only in
                            // whether today's or the total count decides if the no-rides label
                            // shows.
                            if (summaryInfo.getTotalCount() > 0) {
                                lblNonRides.setVisibility(View.GONE);
                                lblRidesToday.setText(getString(R.string.format_price_short, "", (Double.parseDouble(summaryInfo.getTodayCount() + ""))));
                                lblCumulativeAmount.setText(getString(R.string.format_price, " ریال ", (summaryInfo.getTodayAmount())));
                            } else
                                lblNonRides.setVisibility(View.VISIBLE);
                        }
                        lblRidesCompleted.setText(getString(R.string.format_price_short, "", (Double.parseDouble(summaryInfo.getTotalCount() + ""))));
                    }
                }));
        // Each full load starts on the flavor's default filter: today for drivers, all rides
        // otherwise.
        days = Functions.isDriverFlavor() ? 1 : null;
        showRides(days);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDisposables.clear();
    }

    private void showRides(Integer days) {
        // The header is redrawn only in the driver flavor and only once the summary has arrived;
        // before that only the list reloads.
        if (summaryInfo != null && Functions.isDriverFlavor()) {
            if (days != null) {
                linear_date.setVisibility(View.VISIBLE);
                if (summaryInfo.getTodayCount() > 0) {
                    lblNonRides.setVisibility(View.GONE);
                    lblRidesToday.setText(getString(R.string.format_price_short, "", (Double.parseDouble(summaryInfo.getTodayCount() + ""))));
                    lblCumulativeAmount.setText(getString(R.string.format_price, " ریال ", (summaryInfo.getTodayAmount())));
                } else
                    lblNonRides.setVisibility(View.VISIBLE);
            } else {
                linear_date.setVisibility(View.GONE);
                if (summaryInfo.getTotalCount() > 0) {
                    lblNonRides.setVisibility(View.GONE);
                    lblRidesToday.setText(getString(R.string.format_price_short, "", (Double.parseDouble(summaryInfo.getTodayCount() + ""))));
                    lblCumulativeAmount.setText(getString(R.string.format_price, " ریال ", (summaryInfo.getTodayAmount())));
                } else
                    lblNonRides.setVisibility(View.VISIBLE);
            }
        }
        // Re-enables load-more and reattaches the adapter, then loads the page given by
        // pagenumber, which every caller has just set to 0.
        mAdapter.setMoreDataAvailable(true);
        mAdapter.notifyDataChanged();
        mRecyclerView.setAdapter(mAdapter);
        loadMore(days, 10, pagenumber);
    }

    private void loadMore(Integer days, Integer take, Integer pagenumber) {
        // Later pages append a "load" placeholder row to the list; page 0 starts from an empty
        // list.
        if (pagenumber > 0) {
            mAdapter.add(new RideInfo("load"));
        } else {
            mAdapter.clearAll();
        }
        getRides(days, take, take * pagenumber);
    }

    private void getRides(Integer days, Integer take, Integer skip) {
        // Requests only rides with COMPLETED status, with take and skip selecting the page.
        Single<List<RideInfo>> rides = Constants
            .BUSINESS_DELEGATE.getRidesBI()
            .getAll(SessionManager.getUserId(this), days, take, skip, true, RideStatus.COMPLETED)
            .observeOn(AndroidSchedulers.mainThread());

        // Each page's rides are appended to the adapter; failures go through RxHelper.onFail with
        // this activity.
        mDisposables.add(rides.subscribe(mAdapter::addAll, RxHelper.onFail(this)));
    }

    @Override
    protected void onApiFailed(NeksoException ex) {
        // An empty response leads to one call of the adapter's remove(); other API failures get no
        // handling here.
        if (ex instanceof EmptyResponseException)
            mAdapter.remove();
    }

    /**
     * Opens the details screen for the given ride.
     */
    public void showDetails(RideInfo rideInfo) {
        RideDetailsActivity.show(this, rideInfo);
    }

    protected String getScreenName() {
        return "Ride History";
    }
}
