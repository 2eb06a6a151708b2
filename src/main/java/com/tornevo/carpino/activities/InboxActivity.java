/*
 * Shows the user's inbox messages as a paged list, with a back icon and a title. setupReferences
 * prepares the swipe layout, the recycler view and an InboxAdapter. onResume starts the first load
 * when the adapter is empty and a user id is stored. Each load-more callback from the adapter
 * increments the page number and fetches the next ten messages. Results are delivered on the main
 * thread and appended to the adapter, and onApiFailed handles an EmptyResponseException by calling
 * remove on the adapter.
 */
package com.tornevo.carpino.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.tornevo.carpino.Constants;
import com.tornevo.carpino.R;
import com.tornevo.carpino.exceptions.EmptyResponseException;
import com.tornevo.carpino.exceptions.NeksoException;
import com.tornevo.carpino.managers.SessionManager;
import com.tornevo.carpino.models.MessageDetail;
import com.tornevo.carpino.utils.RxHelper;
import com.tornevo.carpino.views.adapters.InboxAdapter;

import ir.smartlab.persindatepicker.util.PersianCalendar;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Displays a paged list of inbox messages
 */
public final class InboxActivity extends DefaultActivity {

    @Nullable @Bind(R.id.viewCumulativeAmount) protected View viewCumulativeAmount;
    @Nullable @Bind(R.id.lblCumulativeAmount) protected TextView lblCumulativeAmount;
        @Bind(R.id.rvRideHistory) protected RecyclerView mRecyclerView;
        @Bind(R.id.swpLayout) protected SwipeRefreshLayout swpLayout;

        @Bind(R.id.toolbar_back_press_iv)
        protected ImageView backPressIv;
        @Bind(R.id.toolbar_title_tv)
        protected TextView toolbarTitleTv;

    private InboxAdapter mAdapter;
    /**
     * Zero-based page index. It only grows, once per load-more callback, and loadMore turns it
     * into an item offset of page times limit.
     */
    private int pagenumber = 0;
    private Integer days = 1;

    public static void show(DefaultActivity context) {
        // CLEAR_TOP brings back an InboxActivity that is already in the task and removes the
        // activities above it, instead of stacking a new instance.
        context.startActivity(new Intent(context, InboxActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_MULTIPLE_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox);
        initializeToolbar();
    }

    private void initializeToolbar() {
        backPressIv.setOnClickListener(view -> finish());
        toolbarTitleTv.setText("\u0635\u0646\u062f\u0648\u0642 \u067e\u06cc\u0627\u0645 \u0647\u0627");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // mAdapter is created in setupReferences and must exist here. The empty check keeps a
        // return to this screen with messages already shown from loading them again.
        if (mAdapter.getItemCount() == 0 && SessionManager.hasUserId(this)) {
            showRides();
        }
    }

    @Override
    protected void setupReferences() {
        setSessionNeeded();
        super.setDisplayHomeAsUpEnabled(true);

        int color = getColorResource(R.color.Brand_Accent);
        swpLayout.setColorSchemeColors(
                color,
                color,
                color,
                color
        );

        // Pull-to-refresh is turned off, so loads start only from onResume and from the adapter's
        // load-more callback.
        swpLayout.setEnabled(false);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mAdapter = new InboxAdapter(this);
        mAdapter.setLoadMoreListener(new InboxAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                // The increment and load are posted to the recycler view so they run after the
                // current layout or scroll pass, because changing the adapter during that pass can
                // fail.
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        pagenumber++;
                        loadMore(10, pagenumber);
                    }
                });

            }
        });
        PersianCalendar persianCalendar = new PersianCalendar(System.currentTimeMillis());

    }


    private void showRides() {
        mAdapter.setMoreDataAvailable(true);
        mAdapter.notifyDataChanged();
        mRecyclerView.setAdapter(mAdapter);

        // pagenumber is 0 on first open, so loadMore clears the adapter before the first fetch.
        loadMore(10, pagenumber);
    }

    private void loadMore(Integer limit, Integer skip) {
        // A page after the first adds a placeholder MessageDetail of type "load" while it fetches;
        // page 0 clears the list instead so it starts empty.
        if (skip > 0) {
            MessageDetail emptyRide = new MessageDetail();
            emptyRide.setType("load");
            mAdapter.add(emptyRide);
        }
        else {
            mAdapter.clearAll();
        }
        // skip becomes an item offset. For example, page 2 with limit 10 requests items 20 to 29.
        getRides(limit, skip * limit);
    }

    private void getRides(Integer limit, Integer skip) {
        // Delivery is moved to the main thread so the adapter is changed on the UI thread.
        Observable<List<MessageDetail>> rideObservable =
                Constants.BUSINESS_DELEGATE
                        .getRidesBI()
                        .getMessages(limit, skip, true)
                        .observeOn(AndroidSchedulers.mainThread());

        rideObservable = rideObservable.doOnNext(message -> {
            Log.e("dddddd", "getRides: " + message.size());
        });

        // Each page's list goes to mAdapter.addAll, and errors are handed to
        // RxHelper.onFail(this).
        addSubscription(
                rideObservable.subscribe(
                        mAdapter::addAll,
                        RxHelper.onFail(this)
                )
        );
    }

    @Override
    protected void onApiFailed(NeksoException ex) {
        // Only EmptyResponseException gets handling here; it calls remove on the adapter, and
        // other failures reach this method with no effect.
        if (ex instanceof EmptyResponseException) {
            mAdapter.remove();
        }
    }

    @Override
    protected String getScreenName() {
        return "Message History";
    }

    /**
     * Opens InboxDetailActivity with the given message, which is passed through the launch intent.
     */
    public void showDetails(MessageDetail messageDetail) {
        InboxDetailActivity.show(this, messageDetail);
    }
}
