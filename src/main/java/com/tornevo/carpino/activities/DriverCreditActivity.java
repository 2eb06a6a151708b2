/*
 * Shows the driver's credit balance and a paged list of financial transactions, and lets the
 * driver start a top-up. Each onResume fetches the balance. A successful reply resets paging and
 * reloads the first page, and the adapter's load-more callback then fetches further pages of ten.
 * Tapping the increase-credit row opens a dialog that validates the entered amount and asks the
 * business layer for top-up info. That info is turned into a redirect URI and opened with an
 * ACTION_VIEW intent. connectToBankSubscription is the single shared top-up request, cancelled
 * before each new attempt and in onStop.
 */
package com.tornevo.carpino.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.tornevo.carpino.Constants;
import com.tornevo.carpino.R;
import com.tornevo.carpino.RestClient.ApiConstants;
import com.tornevo.carpino.RestClient.Services.FinancialApi;
import com.tornevo.carpino.adapters.TransactionsAdapter;
import com.tornevo.carpino.models.RemainResponse;
import com.tornevo.carpino.models.RideInfo;
import com.tornevo.carpino.models.RideStatus;
import com.tornevo.carpino.models.TopUpInfo;
import com.tornevo.carpino.models.TopUpResponse;
import com.tornevo.carpino.models.Transaction;
import com.tornevo.carpino.models.TransactionsListResponse;
import com.tornevo.carpino.rest.CommonAPI;
import com.tornevo.carpino.rest.HTTPHelper;
import com.tornevo.carpino.utils.Functions;
import com.tornevo.carpino.utils.RxHelper;
import com.tornevo.carpino.utils.SharedPreferencesHelper;

import es.dmoral.toasty.Toasty;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DriverCreditActivity extends DefaultActivity {

    /**
     * One helper shared by all instances, used only for the network and language interceptors
     * handed to each per-request OkHttp client.
     */
    private static final HTTPHelper HTTP_HELPER = new HTTPHelper();
    private static String TAG = DriverCreditActivity.class.getName();
    @Bind(R.id.toolbar_back_press_iv)
    protected ImageView backPressIv;
    /**
     * The pending top-up request, if any. showTopup, the dialog's pay button and onStop each
     * unsubscribe it, so at most one top-up reply can reach the UI.
     */
    Subscription connectToBankSubscription;
    /**
     * Replaced every time showRechargeDialog runs; the top-up success path dismisses whichever
     * dialog is current.
     */
    private Dialog dialog;
    /**
     * hintTv and loadingProgress point into the most recent recharge dialog and stay null until
     * the first one is built, which is why the show and remove helpers null-check them.
     */
    protected TextView hintTv;
    TextView lblCredit;
    TextView lblCreditLabel;
    @Bind(R.id.lblCreditType)
    protected TextView lblCreditType;

    protected ProgressBar loadingProgress;
    private TransactionsAdapter mAdapter;
    @Bind(R.id.rvTransactionHistory)
    protected RecyclerView mRecyclerView;
    @Bind(R.id.swpLayout)
    protected SwipeRefreshLayout swpLayout;
    /**
     * Session token read once in onCreate, or an empty string if none is stored; both Retrofit
     * calls send it as is.
     */
    String token;
    Toolbar toolbar;
    @Bind(R.id.toolbar_title_tv)
    protected TextView toolbarTitleTv;
    /**
     * Zero-based page index of the transaction list; getRemains resets it to 0 and the load-more
     * callback increments it.
     */
    private int pagenumber = 0;
    /**
     * Signed balance from the last successful getRemains reply, unlike the label, which shows the
     * absolute value. Stays 0 until a reply arrives.
     */
    long creditRemain = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_bag);
        // initializeToolbar dereferences backPressIv and toolbarTitleTv, so the layout must be set
        // before it runs.
        initializeToolbar();
        token = SharedPreferencesHelper.get(DriverCreditActivity.this, SharedPreferencesHelper.Property.TOKEN_SESSION, "");
    }

    private void initializeToolbar() {
        backPressIv.setOnClickListener(view -> onBackPressed());
        toolbarTitleTv.setText("\u06a9\u06cc\u0641 \u0627\u0639\u062a\u0628\u0627\u0631\u06cc");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate reloads the balance and the first transaction page
        // every time the activity resumes, including after the top-up intent hands control away
        // and back.
        getRemains();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling here keeps a late top-up reply from dismissing the dialog or starting an
        // activity after the screen has stopped.
        if (connectToBankSubscription != null) {
            connectToBankSubscription.unsubscribe();
        }
    }

    @OnClick(R.id.increase_credit_LL_driver_credit_activity)
    public void onClick(View view) {
        // Passes the activity itself as the context; both the dialog and the later startActivity
        // use it.
        showRechargeDialog(this);
    }

    /**
     * Builds a fresh dialog on each call and repoints hintTv and loadingProgress at its views. The
     * dialog is shown only after every listener is attached.
     */
    public void showRechargeDialog(final Context context) {

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.new_add_credit_dialog);

        hintTv = (TextView) dialog.findViewById(R.id.hint_tv_new_add_credit_dialog);
        loadingProgress = (ProgressBar) dialog.findViewById(R.id.loading_progress_new_add_credit_dialog);

        final EditText inputAmount = (EditText) dialog.findViewById(R.id.recharge_amount_et_new_add_credit_dialog);
        // Places the cursor after any preset text.
        inputAmount.setSelection(inputAmount.getText().length());
        TextView dialogButton = (TextView) dialog.findViewById(R.id.do_payment_btn_new_add_credit_dialog);

        setViewElementsTypeFaceShabnamLight(Arrays.asList(new View[]{inputAmount}));

        // validate the entered amount and start the top-up
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A repeated tap first cancels the previous top-up request and resets the hint, so
                // only the latest amount can lead to a redirect.
                if (connectToBankSubscription != null) {
                    connectToBankSubscription.unsubscribe();
                }

                removeLoadingProgressAndHintText();

                if (inputAmount.getText().toString().isEmpty()) {
                    Toasty.info(context, "\u0648\u0631\u0648\u062f\u06cc \u0646\u0645\u06cc\u200c\u062a\u0648\u0627\u0646\u062f \u062e\u0627\u0644\u06cc \u0628\u0627\u0634\u062f", Toast.LENGTH_SHORT).show();
                } else {
                    // Strips the two grouping separator characters, then parses. For example,
                    // "12,500" becomes 12500, which passes the 1000 minimum and reaches showTopup,
                    // while "800" shows the minimum-amount toast and sends nothing.
                    String textAmount = inputAmount.getText().toString();
                    textAmount = textAmount.replace("\u066c", "");
                    textAmount = textAmount.replace(",", "");
                    final long tehranCreditAmount = Long.parseLong(textAmount);
                    Log.e(TAG, "recharge credit amount : " + tehranCreditAmount);
                    if (tehranCreditAmount < 1000L) {
                        Toasty.info(context, "\u0648\u0631\u0648\u062f\u06cc \u0646\u0645\u06cc\u200c\u062a\u0648\u0627\u0646\u062f \u06a9\u0645\u062a\u0631 \u0627\u0632 \u06f1\u06f0\u06f0\u06f0 \u0631\u06cc\u0627\u0644 \u0628\u0627\u0634\u062f", Toast.LENGTH_SHORT).show();
                    } else if (inputAmount.getText().length() > 0 && tehranCreditAmount > 100) {
                        showLoadingProgressAndHintText();
                        showTopup(context, tehranCreditAmount);
                    }

                }
            }
        });

        ImageView cancelButton0 = (ImageView) dialog.findViewById(R.id.close_dialog_iv_new_add_credit_dialog);
        cancelButton0.setOnClickListener(view -> dialog.dismiss());

        inputAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Detaching the watcher while rewriting the text stops setText below from
                // re-entering afterTextChanged. It is re-attached at the end even when parsing
                // fails.
                inputAmount.removeTextChangedListener(this);

                try {
                    String originalString = inputAmount.getText().toString();

                    Long longval;
                    if (originalString.contains(",")) {
                        originalString = originalString.replaceAll(",", "");
                    }
                    // Commas are removed before parsing and re-inserted by the pattern. Typing a
                    // digit into "123,456" gives "1234567", which is displayed as "1,234,567" with
                    // the cursor moved to the end. Text that does not parse, such as an emptied
                    // field, raises NumberFormatException and is left unchanged.
                    longval = Long.parseLong(originalString);

                    // Locale.US makes the grouping separator a comma, which matches the comma
                    // stripping above and in the pay button handler.
                    DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                    formatter.applyPattern("###,###,###");
                    String formattedString = formatter.format(longval);

                    //setting text after format to EditText
                    inputAmount.setText(formattedString);
                    inputAmount.setSelection(inputAmount.getText().length());
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }

                inputAmount.addTextChangedListener(this);
            }
        });

        //now that the dialog is set up, it's time to show it
        dialog.show();
    }

    /**
     * Switches the dialog hint to the primary colour with a fixed connecting message and reveals
     * the spinner. removeLoadingProgressAndHintText restores the default hint string and colour
     * and hides the spinner.
     */
    private void showLoadingProgressAndHintText() {
        if (hintTv != null) {
            hintTv.setTextColor(getResources().getColor(R.color.App_primary));
            hintTv.setText("\u062f\u0631 \u062d\u0627\u0644 \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u062f\u0631\u06af\u0627\u0647 \u0628\u0627\u0646\u06a9\u06cc");
        }

        if (loadingProgress != null) {
            loadingProgress.setVisibility(View.VISIBLE);
        }
    }

    private void removeLoadingProgressAndHintText() {
        if (hintTv != null) {
            hintTv.setTextColor(getResources().getColor(R.color.manatee));
            hintTv.setText(getString(R.string.dlg_msg_add_credit));
        }

        if (loadingProgress != null){
            // INVISIBLE rather than GONE keeps the spinner's space, so the dialog layout does not
            // shift.
            loadingProgress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Requests top-up info for the amount on the IO scheduler and handles the reply on the main
     * thread. Any earlier request is cancelled first, so replies cannot overlap.
     */
    public void showTopup(final Context context, long amount) {

        if (connectToBankSubscription != null) {
            connectToBankSubscription.unsubscribe();
        }

        connectToBankSubscription = Constants.BUSINESS_DELEGATE.getFinancialBI().getTopupinfo(amount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TopUpResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both the error path and the success path reset the dialog hint before
                        // doing anything else.
                        removeLoadingProgressAndHintText();
                        Toasty.info(DriverCreditActivity.this, "\u0645\u062a\u0627\u0633\u0641\u0627\u0646\u0647 \u0645\u0634\u06a9\u0644\u06cc \u067e\u06cc\u0634 \u0622\u0645\u062f\u0647 \u0645\u062c\u062f\u062f\u0627 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f", Toast.LENGTH_SHORT).show();
                        Log.e(TAG, e.toString());
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(TopUpResponse topUpResponse) {
                        removeLoadingProgressAndHintText();
                        try {
                            TopUpInfo info = topUpResponse.getData();
                            // If the reply has no data object, the first getter throws here. The
                            // catch below then shows the generic failure toast instead of leaving
                            // the dialog waiting.
                            Uri url = Uri.parse("https://app.example/statics/mobile_bank_redirect.html").buildUpon()
                                    .appendQueryParameter("ResNum", String.valueOf(info.getResNum()))
                                    .appendQueryParameter("Amount", "" + info.getAmount())
                                    .appendQueryParameter("MID", String.valueOf(info.getMID()))
                                    .appendQueryParameter("RedirectURL", String.valueOf(info.getRedirectURL()))
                                    .appendQueryParameter("BankUrl", String.valueOf(info.getBankUrl()))
                                    .appendQueryParameter("CellNumber", String.valueOf(info.getCellNumber()))
                                    .build();

                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(url);
                            // The dialog is dismissed only once the intent is built, so a failure
                            // while building it keeps the dialog open for another attempt.
                            dialog.dismiss();
                            context.startActivity(intent);
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                            e.printStackTrace();
                            Toasty.info(DriverCreditActivity.this, "\u0645\u062a\u0627\u0633\u0641\u0627\u0646\u0647 \u0645\u0634\u06a9\u0644\u06cc \u067e\u06cc\u0634 \u0622\u0645\u062f\u0647 \u0645\u062c\u062f\u062f\u0627 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected void setupReferences() {
        // lblCredit and lblCreditLabel are looked up by hand, while lblCreditType, swpLayout and
        // mRecyclerView are used directly. Those bound fields must therefore already be set when
        // this runs.
        lblCredit = (TextView) findViewById(R.id.lblCredit);
        lblCredit.setTypeface(Functions.getTypeFace("fonts/iran_sans_light.ttf"));
        lblCreditLabel = (TextView) findViewById(R.id.lblCreditLabel);
        lblCreditLabel.setTypeface(Functions.getTypeFace("fonts/iran_sans_light.ttf"));
        lblCreditType.setTypeface(Functions.getTypeFace("fonts/iran_sans_light.ttf"));

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        int refreshColor = getColorResource(R.color.Brand_Accent);
        swpLayout.setColorSchemeColors(refreshColor, refreshColor, refreshColor, refreshColor);
        // The refresh layout is disabled, so the colour scheme has no visible effect unless
        // refresh is enabled; reloading happens through onResume instead.
        swpLayout.setEnabled(false);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));//通过布局管理器来设置布局，如果没有设置布局管理器，则会报错
        mAdapter = new TransactionsAdapter(this);
        // Posting to the RecyclerView runs the page increment and fetch on a later main-loop pass,
        // not inside the adapter's callback. Page n then requests offset 10 × n.
        mAdapter.setLoadMoreListener(() -> {
            mRecyclerView.post(() -> {
                pagenumber++;
                loadMore(10, pagenumber);
            });
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Builds a new OkHttp client and Retrofit instance on every call and fetches the balance with
     * the session token. On failure it does nothing, leaving the previous labels in place.
     */
    private void getRemains() {
        OkHttpClient okHttpClient = CommonAPI.getClient(false, HTTP_HELPER.getNetworkInterceptor(), HTTP_HELPER.getLanguageInterceptor());
        //Calling the Retrofit Rest Adapter
        Retrofit retrofit = new Retrofit.Builder().baseUrl(ApiConstants.BASE_FINANCIAL_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        //Creating the Interface
        FinancialApi service = retrofit.create(FinancialApi.class);
        Call<RemainResponse> call = service.getCreditRemain(token);
        //calling the api
        call.enqueue(new Callback<RemainResponse>() {
            @Override
            public void onResponse(Call<RemainResponse> call, Response<RemainResponse> response) {
                if (response.isSuccessful()) {
                    // A successful balance reply also restarts the transaction list from page 0,
                    // which clears the adapter.
                    pagenumber = 0;
                    loadMore(10, pagenumber);
                    // The label shows the magnitude with grouping separators and a fixed currency
                    // suffix, and the sign picks the debtor or creditor text. For example, -25000
                    // displays "25,000" marked debtor, and 0 displays "0" marked creditor.
                    long tempCredit = Math.abs(response.body().getRemains());


                    if (response.body().getRemains() < 0) {


                        lblCredit.setText(String.format("%,d", Long.parseLong("" + tempCredit)) + " \u0631\u06cc\u0627\u0644");
                        lblCreditType.setText("(" + getResources().getString(R.string.debtor) + ")");
                    } else {


                        lblCredit.setText(String.format("%,d", Long.parseLong("" + tempCredit)) + " \u0631\u06cc\u0627\u0644");
                        lblCreditType.setText("(" + getResources().getString(R.string.creditor) + ")");
                    }
                    creditRemain = response.body().getRemains();
                }
            }

            @Override
            public void onFailure(Call<RemainResponse> call, Throwable t) {
            }
        });

    }

    /**
     * Fetches pageSize transactions starting at pagingStart. Only a successful reply with status
     * "ok" changes the list; an HTTP error shows a short toast, and a network failure is ignored.
     */
    private void getTransactions(final int pagingStart, final int pageSize) {
        OkHttpClient okHttpClient = CommonAPI.getClient(false, HTTP_HELPER.getNetworkInterceptor(), HTTP_HELPER.getLanguageInterceptor());
        //Calling the Retrofit Rest Adapter
        Retrofit retrofit = new Retrofit.Builder().baseUrl(ApiConstants.BASE_FINANCIAL_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        //Creating the Interface
        FinancialApi service = retrofit.create(FinancialApi.class);
        Call<TransactionsListResponse> call = service.getFinancialTransactions(token, pagingStart, pageSize);
        //calling the api
        call.enqueue(new Callback<TransactionsListResponse>() {
            @Override
            public void onResponse(Call<TransactionsListResponse> call, Response<TransactionsListResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body().getStatus().equalsIgnoreCase("ok")) {
                        // With pageSize 10, page 1 arrives with pagingStart 10, so the placeholder
                        // row that loadMore added is removed before the new rows are appended.
                        // Page 0 arrives into a list that loadMore has already cleared.
                        ArrayList<Transaction> tx = new ArrayList<Transaction>();

                        tx.addAll(response.body().getData());
                        // drop the loading placeholder added for a following page
                        if (pagingStart >= pageSize) {
                            mAdapter.remove();
                        }
                        mAdapter.addAll(tx);
                    }
                } else {
                    Toast.makeText(DriverCreditActivity.this, " unsuccess", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<TransactionsListResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Opens ride details only for transactions tied to a ride, and only when the fetched ride is
     * auto-completed, closed or completed. For any other status nothing is shown.
     */
    public void showDetails(Transaction transaction) {
        if (transaction.getRide_id() != null) {
            Constants.BUSINESS_DELEGATE.getRidesBI().getFull(transaction.getRide_id())
                    .onErrorResumeNext(RxHelper.onFailNever(this))
                    .filter(rideInfo -> Arrays.asList(RideStatus.AUTO_COMPLETED, RideStatus.CLOSED, RideStatus.COMPLETED).contains(rideInfo.getStatus()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(rideInfo -> RideDetailsActivity.show(this, rideInfo), RxHelper.onFail(this));

        }

    }

    /**
     * skip is used as a page index. Page 0 clears the adapter, later pages append a placeholder
     * row, and the request offset is skip × limit, so loadMore(10, 2) asks for rows 20 to 29.
     */
    private void loadMore(final Integer limit, final Integer skip) {
        if (skip > 0) {
            mAdapter.add(new Transaction("load"));
        } else {
            mAdapter.clearAll();
        }
        getTransactions(skip * limit, limit);
    }

}
