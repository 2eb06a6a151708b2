/*
 * Shows the user's completed rides in a paged list, under a summary header, next to the remaining
 * credit of the account. setupReferences builds the RecyclerView, the adapter and the swipe
 * indicator and starts the credit request. onResume runs only when the list is empty and a user id
 * exists; it requests the summary and loads the first page. The days field holds the range, set to
 * 1 in the driver flavor or to null, and pagenumber counts pages. The tab clicks, the adapter's
 * load-more callback and showRides all share these two fields. Placeholder RideInfo items tagged
 * load and clear drive the adapter's loading row and its reset.
 */
package com.teldania.nekso.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.teldania.nekso.Constants;
import com.teldania.nekso.R;
import com.teldania.nekso.RestClient.ApiConstants;
import com.teldania.nekso.RestClient.Services.FinancialApi;
import com.teldania.nekso.exceptions.EmptyResponseException;
import com.teldania.nekso.exceptions.NeksoException;
import com.teldania.nekso.managers.SessionManager;
import com.teldania.nekso.models.RemainResponse;
import com.teldania.nekso.models.RideInfo;
import com.teldania.nekso.models.RideStatus;
import com.teldania.nekso.models.SummaryInfo;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.RxHelper;
import com.teldania.nekso.utils.SharedPreferencesHelper;
import com.teldania.nekso.views.adapters.RideHistoryAdapter;

import ir.smartlab.persindatepicker.util.PersianCalendar;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public final class RideHistoryActivity extends DefaultActivity implements View.OnClickListener
{
    /**
     * CLEAR_TOP closes any activities above an existing instance of this screen in the task, and
     * here it is combined with MULTIPLE_TASK.
     */
    public static void show(DefaultActivity context)
    {
        context.startActivity(new Intent(context, RideHistoryActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    // region Butter Knife
    @Bind(R.id.lblPrivacyPolicy)    protected RecyclerView mRecyclerView;
    @Bind(R.id.pagerDriverProfile)  protected SwipeRefreshLayout swpLayout;

    @Bind(R.id.lblRidesCompleted)   protected TextView lblRidesCompleted;
    @Nullable
    @Bind(R.id.viewMapScanner)      protected TextView lblRidesToday;

    @Nullable
    @Bind(R.id.btnLinkAccount)       protected TextView lblNonRides;
    @Bind(R.id.txtThree)                 protected TextView lbl_remains;
    @Bind(R.id.viewNoLinkedAccount)      protected TextView lbl_date;
    @Bind(R.id.btnMessage)                protected LinearLayout linear_all_rides;
    @Bind(R.id.txtFour)            protected LinearLayout linear_today_rides;
    @Bind(R.id.btnSOS)                protected LinearLayout linear_date;
    @Nullable
    @Bind(R.id.lineHorizontal)      protected View viewCumulativeAmount;
    @Nullable
    @Bind(R.id.lineVertical)        protected TextView lblCumulativeAmount;
    // endregion

    private RideHistoryAdapter mAdapter;
    /**
     * Holds the last summary received in onResume and is null until then; showRides skips the
     * header update while it is null.
     */
    private SummaryInfo summaryInfo;
    /**
     * Zero-based page index: the load-more callback increments it, the tab clicks reset it to 0,
     * and loadMore multiplies it by the page size to get the offset.
     */
    private int pagenumber=0;
    /**
     * Range passed unchanged to the rides request; it is null or 1, depending on flavor and the
     * last tab clicked.
     */
    private Integer days=1;

    // region Lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ride_history);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // This relies on mAdapter having been created in setupReferences. The empty check stops a
        // return to this screen from reloading a list that is already filled, and the user id
        // check skips loading without a session.
        if (mAdapter.getItemCount() == 0 && SessionManager.hasUserId(this))
        {
            addSubscription(
                    Constants.BUSINESS_DELEGATE.getRidesBI().summary(
                            SessionManager.getUserId(this))
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(RxHelper.setSwipeRefreshing(swpLayout, true))
                            .doOnUnsubscribe(RxHelper.setSwipeRefreshing(swpLayout, false))
                            .onErrorReturn(ex -> new SummaryInfo())
                            .doOnNext(summary ->
                            {
                                summaryInfo = summary;
                                if(Functions.isDriverFlavor()){
                                // Reads the field, which is set below to the same flavor default
                                // that is passed to showRides, so the header matches the list.
                                if (days!=null) {
                                    linear_date.setVisibility(View.VISIBLE);
                                    if (summary.getTodayCount() > 0) {
                                        lblNonRides.setVisibility(View.GONE);
                                        lblRidesToday.setText(summary.getTodayCount() + "");
                                        lblCumulativeAmount.setText(getString(R.string.help,summary.getCurrency(), summary.getTodayAmount()));
                                    } else
                                        lblNonRides.setVisibility(View.VISIBLE);
                                } else {
                                    linear_date.setVisibility(View.GONE);
                                    if (summary.getTotalCount() > 0) {
                                        lblNonRides.setVisibility(View.GONE);
                                        lblRidesToday.setText(summary.getTodayCount() + "");
                                        lblCumulativeAmount.setText(getString(R.string.help,summary.getCurrency(), summary.getTodayAmount()));
                                    } else {
                                        lblNonRides.setVisibility(View.VISIBLE);
                                    }
                                }
                               }
                                // The total count is set in every flavor, outside the driver-only
                                // block.
                                lblRidesCompleted.setText(summary.getTotalCount() + "");
                            })
                            .subscribe());
            // This is set before showRides so the load-more callback pages through the same range
            // as the first page.
            final Integer test_days = Functions.isDriverFlavor() ? Integer.valueOf(1) : null;
            days = test_days;

            // Results come through the main thread only after this method returns. So showRides
            // sees the summary from an earlier resume, or null the first time, and the fresh
            // summary is applied later by doOnNext.
            showRides(test_days);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean consumed;
        switch (item.getItemId())
        {
            // The up arrow finishes the screen rather than navigating to a parent activity.
            case android.R.id.home:
                finish();
                consumed = true;
                break;

            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }

    // endregion
    // region Business Logic
    @Override
    protected void setupReferences()
    {
        setSessionNeeded();
        super.setDisplayHomeAsUpEnabled(true);
        final int color = getColorResource(R.color.Brand_Accent);
        // Four copies of the accent colour give the spinner a single colour. Disabling the layout
        // blocks pull-to-refresh, so only the RxHelper hooks show or hide the indicator.
        swpLayout.setColorSchemeColors(color, color, color, color);
        swpLayout.setEnabled(false);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new RideHistoryAdapter(this);
        mAdapter.setLoadMoreListener(new RideHistoryAdapter.OnLoadMoreListener()
        {
            @Override
            public void onLoadMore()
            {
                // Posting runs the page increment and the request on a later pass of the main
                // loop, not inside the adapter's callback.
                mRecyclerView.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        pagenumber = pagenumber + 1;
                        // The current days field is used, so paging stays in the range the last
                        // tab chose; with pagenumber 1 the request asks for 10 rides starting at
                        // offset 10.
                        loadMore(days, 10, pagenumber);
                    }
                });
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        if (Functions.isDriverFlavor()) {

            // The cumulative-amount view is optional in the layout, so it is hidden only when
            // present.
            if(viewCumulativeAmount != null)
              viewCumulativeAmount.setVisibility(View.GONE);
        }
        // The date label shows today's date as a Persian-calendar short date, computed once during
        // setup.
        PersianCalendar persianCalendar = new PersianCalendar(System.currentTimeMillis());
        String strDate = persianCalendar.getPersianShortDate();
        lbl_date.setText(strDate);
        lblRidesCompleted.setTypeface(Functions.getTypeFace("fonts/IRANSANS.TTF"));
        lbl_remains.setTypeface(Functions.getTypeFace("fonts/IRANSANS.TTF"));

        // The credit request runs on every setup, while onResume gates the summary and rides
        // requests on an empty list and a user id.
        getRemains();

    }

    /**
     * In the driver flavor, and only once a summary is cached, this refreshes the header and then
     * loads the page at pagenumber for the given range. When days is non-null the date row is
     * shown and today's count decides whether the no-rides label appears. When days is null the
     * date row is hidden and the total count decides it.
     */
    private void showRides(Integer days)
    {
        // summary facts
        if (summaryInfo != null && Functions.isDriverFlavor())
        {
            if (days!=null)
            {
                linear_date.setVisibility(View.VISIBLE);
                if (summaryInfo.getTodayCount() > 0)
                {
                    lblNonRides.setVisibility(View.GONE);
                    lblRidesToday.setText(summaryInfo.getTodayCount() + "");
                    lblCumulativeAmount.setText(getString(R.string.help,summaryInfo.getCurrency(), summaryInfo.getTodayAmount()));
                }
                else
                    lblNonRides.setVisibility(View.VISIBLE);
            }
            else
            {
                linear_date.setVisibility(View.GONE);
                if (summaryInfo.getTotalCount() > 0)
                {
                    lblNonRides.setVisibility(View.GONE);
                    lblRidesToday.setText(summaryInfo.getTodayCount() + "");
                    lblCumulativeAmount.setText(getString(R.string.help,summaryInfo.getCurrency(), summaryInfo.getTodayAmount()));
                }
                else
                    lblNonRides.setVisibility(View.VISIBLE);
            }
        }
        // rides
        loadMore(days, 10, pagenumber);
    }

    /**
     * Here skip is a page index, not an offset. A later page first appends a load placeholder so
     * the adapter can show a loading row, while page 0 sends a clear marker that empties the list.
     * The request then uses skip times limit as its offset, so page 3 with limit 10 asks for rides
     * from offset 30.
     */
    private void loadMore(Integer days, Integer limit, Integer skip)
    {
        ArrayList<RideInfo> emptyList = new ArrayList<>();
        if (skip > 0)
        {
            emptyList.add(new RideInfo("load"));
            // Wrapping the marker in a one-item Observable routes the adapter call through a
            // subscription that the activity tracks with addSubscription.
            addSubscription(Observable.from(emptyList).subscribe(mAdapter::add, RxHelper.onFail(this)));
        }
        else
        {
            emptyList.add(new RideInfo("clear"));
            addSubscription(Observable.from(emptyList).subscribe(mAdapter::clearAll, RxHelper.onFail(this)));
        }
        getRides(days, limit, skip * limit);
    }

    private void getRides(Integer days, Integer limit, Integer skip)
    {
        // Only rides with status COMPLETED are requested, and results are observed on the main
        // thread because the subscriber changes the adapter directly.
        final Observable<List<RideInfo>> observable = Constants.BUSINESS_DELEGATE.getRidesBI()
                .getAll(SessionManager.getUserId(this), days , limit, skip, true, RideStatus.COMPLETED)
                .observeOn(AndroidSchedulers.mainThread());
        addSubscription(observable.subscribe(mAdapter::addAll, RxHelper.onFail(this)));
    }

    private Action1<Throwable> handleError(DefaultActivity activity)
    {
        // Removes the load placeholder as soon as it is called, then returns the activity's
        // standard failure handler from RxHelper.
        ArrayList<RideInfo> emptyList = new ArrayList<>();
        emptyList.add(new RideInfo("load"));
        addSubscription(Observable.from(emptyList).subscribe(mAdapter::remove, RxHelper.onFail(this)));
        return RxHelper.onFail(activity);
    }
    // endregion

    @Override
    protected void onApiFailed(NeksoException ex)
    {
        // Other exception types leave the list as it is here.
        if (ex instanceof EmptyResponseException)
        {
            // remove type: load when there is no more records.
            ArrayList<RideInfo> emptyList = new ArrayList<>();
            emptyList.add(new RideInfo("load"));
            addSubscription(Observable.from(emptyList).subscribe(mAdapter::remove, RxHelper.onFail(this)));
        }
    }

    @Override
    @OnClick({R.id.txtFour, R.id.btnMessage})
    public void onClick(View v)
    {
        // Both tabs reset paging to page 0, so showRides clears the list before the new range
        // loads. txtFour sets days to 1 in the driver flavor and to null otherwise, while
        // btnMessage always sets null.
        switch (v.getId())
        {
            case R.id.txtFour:
                int test_days = 1;
                this.days = Functions.isDriverFlavor()? test_days : null;
                this.pagenumber=0;
                this.showRides(this.days);
                break;
            case R.id.btnMessage:
                this.days=null;
                this.pagenumber=0;
                showRides(days);
                break;
        }
    }

    public void showDetails(RideInfo rideInfo)
    {
        RideDetailsActivity.show(this, rideInfo);
    }

    @Override
    protected String getScreenName()
    {
        return "Ride History";
    }

    private void getRemains()
    {
        // The stored session token is read, or an empty string if none is stored, and it is sent
        // as the credit request's argument.
        String access_token = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.TOKEN_SESSION, "");

        // Each call builds a separate Retrofit instance for the financial base URL, with Gson
        // parsing the body into RemainResponse.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiConstants.BASE_FINANCIAL_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // prepare call in Retrofit 2.0
        FinancialApi financialApi = retrofit.create(FinancialApi.class);
        Call<RemainResponse> call = financialApi.getCreditRemain(access_token);

        //asynchronous call
        call.enqueue(new retrofit2.Callback<RemainResponse>()
        {
            @Override
            public void onResponse(Call<RemainResponse> call, Response<RemainResponse> response)
            {
                // An unsuccessful HTTP response leaves the label as it was.
                if (response.isSuccessful())
                {
                    // The amount is divided by 10 with integer division, then made positive, and
                    // the sign is shown as a suffix instead. For example, remains of -125005 give
                    // 12500, formatted with digit grouping such as 12,500, followed by the debtor
                    // suffix. A value of zero or more takes the creditor suffix.
                    long amount_preliminary = Math.abs(response.body().getRemains() / 10);
                    if (response.body().getRemains() < 0 )
                        lbl_remains.setText(String.format("%,d", Long.parseLong("" + amount_preliminary)) + " تومان بدهکار");
                    else
                        lbl_remains.setText(String.format("%,d", Long.parseLong("" + amount_preliminary)) + " تومان بستانکار");
                }
            }

            @Override
            public void onFailure(Call<RemainResponse> call, Throwable t)
            {
            }
        });
    }
}
