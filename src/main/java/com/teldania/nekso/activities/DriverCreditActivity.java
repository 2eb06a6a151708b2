/*
 * Shows the driver's remaining credit and a paged list of financial transactions. Each resume
 * fetches the balance, and a successful reply resets the page index to 0, which clears the adapter
 * and requests the first page before the credit label is filled. When the adapter signals
 * load-more, the page index is raised and loadMore adds a marker item, then requests the next
 * page. Transactions from each reply are pushed into the adapter through Rx subscriptions
 * registered with addSubscription.
 */
package com.teldania.nekso.activities;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.Bind;

import com.teldania.nekso.R;
import com.teldania.nekso.RestClient.ApiConstants;
import com.teldania.nekso.RestClient.Services.FinancialApi;
import com.teldania.nekso.adapters.TransactionsAdapter;
import com.teldania.nekso.models.RemainResponse;
import com.teldania.nekso.models.Transaction;
import com.teldania.nekso.models.TransactionsListResponse;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.RxHelper;
import com.teldania.nekso.utils.SharedPreferencesHelper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;

public class DriverCreditActivity extends DefaultActivity
{


    /**
     * Shows the formatted credit in tomans and turns red when the balance is negative. It is
     * assigned in setupReferences.
     */
    TextView lblCredit;

    TextView lblCreditLabel;


    TextView lblTransactionsLabel;


    @Bind(R.id.tilUserName)
    protected RecyclerView mRecyclerView;

    @Bind(R.id.pagerDriverProfile)
    protected SwipeRefreshLayout swpLayout;
    /**
     * Created in setupReferences. It receives every fetched transaction and the clear and load
     * marker items from loadMore.
     */
    private            TransactionsAdapter mAdapter;
    /**
     * Zero-based page index; it is reset to 0 when the credit reloads, so every resume reloads
     * starting from the first page.
     */
    private            int                 pagenumber  = 0;
    /**
     * Session token read once in onCreate, or an empty string if none is stored. It is sent with
     * both the credit and the transaction requests.
     */
    String             token;
    Toolbar            toolbar;
    int                pagingStart = 0;
    int                pageSize    = 10;
    /**
     * Raw balance from the last successful credit reply, kept before the division by 10 used for
     * display.
     */
    long               creditRemain = 0;


    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_bag);
        token = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.TOKEN_SESSION, "");

    }


    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, so returning to the screen refetches the balance and, through it,
        // rebuilds the transaction list from page 0.
        getRemains();
    }

    @Override
    protected void setupReferences()
    {
        lblCredit = (TextView) findViewById(R.id.lblTransactionsLabel);
        lblCredit.setTypeface(Functions.getTypeFace("fonts/iran_sans_light.ttf"));

        lblCreditLabel = (TextView) findViewById(R.id.listViewTransactions);
        lblCreditLabel.setTypeface(Functions.getTypeFace("fonts/iran_sans_light.ttf"));
        lblCreditLabel.setText("اعتبار : ");

        lblTransactionsLabel = (TextView) findViewById(R.id.swpLayout);
        lblTransactionsLabel.setTypeface(Functions.getTypeFace("fonts/iran_sans_light.ttf"));
        lblTransactionsLabel.setText(getString(R.string.your_credit));

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null)
        {
            setSupportActionBar(toolbar);
        }

        // The same accent color fills all four spinner colors, and the layout is disabled so it
        // cannot be pulled to refresh.
        final int color = getColorResource(R.color.Brand_Accent);
        swpLayout.setColorSchemeColors(color, color, color, color);
        swpLayout.setEnabled(false);

        mRecyclerView.setHasFixedSize(true);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        this.mAdapter = new TransactionsAdapter(this);
        mAdapter.setLoadMoreListener(new TransactionsAdapter.OnLoadMoreListener()
        {
            @Override
            public void onLoadMore()
            {
                // Posting runs the page increment and the request on a later main-thread pass
                // instead of inside the adapter's callback.
                mRecyclerView.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Example: after the first page (pagenumber 0), the first load-more sets
                        // it to 1, and loadMore(10, 1) asks for items from offset 10.
                        DriverCreditActivity.this.pagenumber = DriverCreditActivity.this.pagenumber + 1;
                        //Load more data for reyclerview
                        loadMore(10, pagenumber);
                    }
                });
            }
        });
        mRecyclerView.setAdapter(mAdapter);

    }

    private void getRemains()
    {
        // A fresh Retrofit client is built on every call against the financial base URL, parsing
        // JSON with Gson.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiConstants.BASE_FINANCIAL_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        FinancialApi service = retrofit.create(FinancialApi.class);
        Call<RemainResponse> call = service.getCreditRemain(token);
        call.enqueue(new Callback<RemainResponse>()
        {
            @Override
            public void onResponse(Call<RemainResponse> call, Response<RemainResponse> response)
            {
                // An unsuccessful reply or a failed call changes nothing: the label keeps its old
                // text and the list is not reloaded.
                if (response.isSuccessful())
                {
                    // Resets the list before the credit label is filled; pagenumber goes back
                    // to 0 so this clears the adapter and fetches the first page.
                    pagenumber = 0;
                    loadMore(10, pagenumber);
                    // the remaining amount is divided by 10 to be shown in tomans
                    long retVal = response.body().getRemains() / 10;
                    // Example: remains of -12345 divide to -1234, since integer division truncates
                    // toward zero, then become 1234 and print as "1,234" with locale grouping.
                    retVal = Math.abs(retVal);
                    // The sign test uses the raw value because retVal is already positive.
                    // Negative balances are shown in red with a different string resource.
                    if (response.body().getRemains() < 0) {
                        lblCredit.setTextColor(0xffff0000);
                        lblCredit.setText(String.format("%,d", Long.parseLong(retVal + "")) + " تومان " + getResources().getString(R.string.dlg_btn_complete_profile));
                    } else {
                        lblCredit.setText(String.format("%,d", Long.parseLong(retVal + "")) + " تومان " + getResources().getString(R.string.delete));
                    }
                    creditRemain = response.body().getRemains();
                }
            }

            @Override
            public void onFailure(Call<RemainResponse> call, Throwable t)
            {
            }
        });
    }


    private void getTransactions(int pagingStart, int pageSize)
    {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiConstants.BASE_FINANCIAL_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        FinancialApi service = retrofit.create(FinancialApi.class);
        Call<TransactionsListResponse> call = service.getFinancialTransactions(token, pagingStart, pageSize);
        call.enqueue(new Callback<TransactionsListResponse>()
        {
            @Override
            public void onResponse(Call<TransactionsListResponse> call, Response<TransactionsListResponse> response)
            {
                // The status must equal "ok", ignoring case. Any other status or an HTTP error
                // adds nothing to the list.
                if (response.isSuccessful() && response.body().getStatus().equalsIgnoreCase("ok"))
                {
                    ArrayList<Transaction> itemList = new ArrayList<Transaction>();
                    itemList.addAll(response.body().getData());
                    // Items are added to the adapter one by one in reply order, after any marker
                    // item that loadMore added synchronously before the request.
                    addSubscription(Observable.from(itemList)
                            .subscribe(mAdapter::add));
                }
            }

            @Override
            public void onFailure(Call<TransactionsListResponse> call, Throwable t)
            {
            }
        });
    }


    public void showDetails(Transaction x) {

    }

    /**
     * skip is a page index, not an item count, and limit is the page size.
     */
    private void loadMore(Integer limit, Integer skip)
    {
        ArrayList<Transaction> itemList = new ArrayList<Transaction>();

        // For later pages a Transaction built with "load" is appended to the adapter. For page 0 a
        // "clear" Transaction is passed to the adapter's clearAll before the new page is
        // requested.
        if (skip > 0) {
            itemList.add(new Transaction("load"));
            addSubscription(Observable.from(itemList)
                    .subscribe(mAdapter::add, RxHelper.onFail(this)));
        } else {
            itemList.add(new Transaction("clear"));
            addSubscription(Observable.from(itemList)
                    .subscribe(mAdapter::clearAll, RxHelper.onFail(this)));
        }


        // The item offset is page times size, so page 2 with a size of 10 starts at offset 20.
        getTransactions(skip * limit, limit);
    }


}
