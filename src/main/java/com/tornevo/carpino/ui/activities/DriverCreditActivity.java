/*
 * Shows the driver's wallet. On each resume it fetches the balance, shows its absolute value with
 * a debtor or creditor label, and then reloads the transaction history from page zero. Further
 * history pages of ten come from the adapter's load-more callback: it bumps pagenumber and calls
 * loadMore, which adds a placeholder row and has getTransactions request the matching row offset.
 * The recharge dialog checks and formats the amount, then showTopup asks for gateway data and
 * opens a payment page in the browser. Every request is added to one CompositeDisposable, and
 * every result is handled on the main thread.
 */
package com.tornevo.carpino.ui.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.tornevo.carpino.Constants;
import com.tornevo.carpino.R;
import com.tornevo.carpino.repository.LocalModel.RemainResponse;
import com.tornevo.carpino.repository.LocalModel.RideInfo;
import com.tornevo.carpino.repository.LocalModel.RideStatus;
import com.tornevo.carpino.repository.LocalModel.TopUpInfo;
import com.tornevo.carpino.repository.LocalModel.TopUpResponse;
import com.tornevo.carpino.repository.LocalModel.Transaction;
import com.tornevo.carpino.repository.LocalModel.TransactionsListResponse;
import com.tornevo.carpino.tools.RxTools.RxHelper;
import com.tornevo.carpino.ui.adapters.TransactionsAdapter;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class DriverCreditActivity extends DefaultActivity {

    private static String TAG = DriverCreditActivity.class.getName();

    @BindView(R.id.rvTransactionHistory)
    protected RecyclerView mRecyclerView;
    /**
     * Created in setupReferences; the load-more callback, getRemains and getTransactions all
     * change what it holds.
     */
    private TransactionsAdapter mAdapter;

    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Zero-based number of the last requested history page; getRemains resets it to 0 and the
     * load-more callback increments it before each further request.
     */
    private int pagenumber = 0;
    TextView lblCredit,lblCreditLabel;
    Toolbar toolbar;
    @BindView(R.id.swpLayout)
    protected SwipeRefreshLayout swpLayout;
    @BindView(R.id.lblCreditType)
    protected TextView lblCreditType;
    /**
     * Holds the most recently opened recharge dialog; showTopup dismisses whichever dialog this
     * points to on success, so opening another dialog replaces the reference.
     */
    private Dialog dialog;
    /**
     * These two point into the latest recharge dialog and stay null until one is opened, which is
     * why the show and remove helpers check them for null.
     */
    protected ProgressBar loadingProgress;
    protected TextView hintTv;

    @BindView(R.id.toolbar_back_press_iv)
    protected ImageView backPressIv;

    @BindView(R.id.toolbar_title_tv)
    protected TextView toolbarTitleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setupReferences reads swpLayout, mRecyclerView and the toolbar from the layout, so it
        // must run after setContentView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_bag);
        setupReferences();
        initializeToolbar();
    }

    private void initializeToolbar() {
        backPressIv.setOnClickListener(view -> onBackPressed());
        toolbarTitleTv.setText(getString(R.string.credit_wallet));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The balance is fetched on every resume, and its success handler starts the history over
        // from the first page. This refreshes the screen after returning from the bank page in the
        // browser.
        getRemains();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This clears the subscriptions this screen added. Requests still in flight get no
        // callback once it runs.
        mDisposables.clear();
    }

    private void setupReferences() {
        lblCredit = findViewById(R.id.lblCredit);
        lblCreditLabel = findViewById(R.id.lblCreditLabel);

        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        // The swipe layout only gets its colours and is then disabled, so pull-to-refresh never
        // fires and reloading happens only through onResume.
        int accentColor = getColorResource(R.color.Brand_Accent);
        swpLayout.setColorSchemeColors(accentColor, accentColor, accentColor, accentColor);
        swpLayout.setEnabled(false);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new TransactionsAdapter(this);
        // The post runs the page bump and loadMore on a later main-thread pass instead of inside
        // the adapter's callback, because loadMore changes the adapter by adding the loading row.
        mAdapter.setLoadMoreListener(() -> {
            mRecyclerView.post(() -> {
                pagenumber++;
                loadMore(10, pagenumber);
            });
        });
        mRecyclerView.setAdapter(mAdapter);

    }

    @OnClick(R.id.increase_credit_LL_driver_credit_activity)
    public void onClick(View view) {
        showRechargeDialog(this);
    }

    public void showRechargeDialog(Context context) {

        // A new dialog is built on every click, and hintTv and loadingProgress are rebound to its
        // views.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.new_add_credit_dialog);

        hintTv = dialog.findViewById(R.id.hint_tv_new_add_credit_dialog);
        loadingProgress = dialog.findViewById(R.id.loading_progress_new_add_credit_dialog);
        ImageView closeIV = dialog.findViewById(R.id.close_dialog_iv_new_add_credit_dialog);
        EditText input = dialog.findViewById(R.id.recharge_amount_et_new_add_credit_dialog);
        // Places the cursor after any preset text.
        input.setSelection(input.getText().length());

        TextView btnOK = dialog.findViewById(R.id.do_payment_btn_new_add_credit_dialog);
        btnOK.setOnClickListener(v -> {

            // Resets the hint and hides the spinner first, so a spinner left from an earlier tap
            // does not stay up when the checks below fail.
            removeLoadingProgressAndHintText();

            if (input.getText().toString().isEmpty()) {
                Toasty.info(context, getString(R.string.input_cant_be_empty), Toast.LENGTH_SHORT).show();
                return;
            }

            //get input amount and remove the thousands separators
            Long temp = Long.parseLong(input.getText().toString().replace("٬", "").replace(",", ""));
            // For input "12,500" both separators are stripped and temp is 12500, which passes the
            // minimum check below.
            Log.i(TAG, "recharge credit amount : " + temp);

            //make sure that user can't input less than 1000 rials
            if (temp < 1000) {
                Toasty.info(context, getString(R.string.input_cant_be_less_than_thousands_rial), Toast.LENGTH_SHORT).show();
                return;
            }

            //prevent showing bank pages when there are no proper data
            if (input.getText().length() > 0 && temp > 100) {
                // Reaching here means temp is at least 1000 and the field is not empty, so the
                // spinner shows and the top-up request starts.
                showLoadingProgressAndHintText();
                showTopup(context, temp);
            }
        });

        closeIV.setOnClickListener(v -> dialog.dismiss());

        //input field format changer
        input.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

                // Removing itself before setText keeps the rewrite from calling afterTextChanged
                // again, and re-adding it at the end restores formatting for the next edit.
                input.removeTextChangedListener(this);

                try {
                    String originalString = input.getText().toString();

                    Long longval;
                    if (originalString.contains(",")) {
                        originalString = originalString.replaceAll(",", "");
                    }
                    // An empty field or any remaining non-digit makes parseLong throw; the catch
                    // leaves the text as typed, and the listener is still re-added.
                    longval = Long.parseLong(originalString);

                    // Locale.US groups with commas, which matches the comma stripping above:
                    // typing a fifth digit into "1,234" gives "1,2345", which parses to 12345 and
                    // is shown as "12,345".
                    DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                    formatter.applyPattern("###,###,###");
                    String formattedString = formatter.format(longval);

                    //setting text after format to EditText
                    input.setText(formattedString);
                    // setText moves the cursor to the start, so it is put back at the end.
                    input.setSelection(input.getText().length());
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }

                input.addTextChangedListener(this);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        dialog.show();
    }

    /**
     * Shown while the top-up request runs; removeLoadingProgressAndHintText undoes it on success,
     * on error or on the next tap.
     */
    private void showLoadingProgressAndHintText() {
        if (hintTv != null) {
            hintTv.setTextColor(getResources().getColor(R.color.App_primary));
            hintTv.setText(getString(R.string.connecting_to_bank_gateway));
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

        if (loadingProgress != null) {
            loadingProgress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Requests gateway details for the amount on an IO thread. On success the response fields fill
     * the redirect page's query string, the dialog closes, and an ACTION_VIEW intent opens the
     * page.
     */
    public void showTopup(Context context, long amount) {

        Log.i(TAG, "showTopup");

        mDisposables.add(
                Constants.BUSINESS_DELEGATE.getFinancialBI().getTopupinfo(amount)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<TopUpResponse>() {
                            @Override
                            public void onSuccess(TopUpResponse topUpResponse) {

                                // getData() may be null here. The try block below reports that
                                // case with the error toast.
                                Log.i(TAG, "showTopup => onSuccess: " +  (topUpResponse.getData() != null ? topUpResponse.getData().getBankUrl() : null));
                                removeLoadingProgressAndHintText();

                                // Null data, or no app that can view the URL, throws inside this
                                // block; the catch shows the retry toast and leaves the dialog
                                // open.
                                try {
                                    TopUpInfo data = topUpResponse.getData();
                                    String fullUrl = String.format("https://payments.example/statics/mobile_bank_redirect.html?ResNum=%s&Amount=%s&MID=%s&RedirectURL=%s&BankUrl=%s&CellNumber=%s"
                                            , data.getResNum()
                                            , data.getAmount() + ""
                                            , data.getMID()
                                            , data.getRedirectURL()
                                            , data.getBankUrl()
                                            , data.getCellNumber()
                                    );

                                    Intent myIntent = new Intent(Intent.ACTION_VIEW);
                                    myIntent.setData(Uri.parse(fullUrl));
                                    dialog.dismiss();
                                    context.startActivity(myIntent);

                                }catch (Exception ex){
                                    Log.e(TAG, ex.toString());
                                    ex.printStackTrace();
                                    Toasty.info(DriverCreditActivity.this, getString(R.string.something_is_wrong_retry), Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                                // Hides the spinner so the user can tap again in the same dialog.
                                Log.e(TAG, "showTopup => onError: " + e.toString());
                                e.printStackTrace();
                                removeLoadingProgressAndHintText();

                                Toasty.info(DriverCreditActivity.this, getString(R.string.something_is_wrong_retry), Toast.LENGTH_LONG).show();

                            }
                        })
        );
    }

    private void getRemains() {

        Log.i(TAG, "getRemains");

        mDisposables.add(
                Constants.BUSINESS_DELEGATE.getFinancialBI().getRemains()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<RemainResponse>() {
                            @Override
                            public void onSuccess(RemainResponse mRemainResponse) {

                                Log.i(TAG, "getRemains => onSuccess: " + mRemainResponse.getRemains());
                                // Paging is turned back on and pagenumber is reset before the
                                // reload, because loadMore with page 0 clears the list and starts
                                // the history over.
                                mAdapter.setMoreDataAvailable(true);
                                loadMore(10, pagenumber = 0);
                                // The absolute value is shown and the sign moves into the label:
                                // -25000 shows "25,000" with the debtor label, and 25000 shows the
                                // same figure with the creditor label; "%,d" groups digits by the
                                // default locale.
                                long remains = Math.abs(mRemainResponse.getRemains());


                                if (mRemainResponse.getRemains() < 0) {
                                    lblCredit.setText(String.format("%,d", Long.parseLong(remains + "")) + " ریال");
                                    lblCreditType.setText("(" + getResources().getString(R.string.debtor) + ")");
                                }else{
                                    lblCredit.setText(String.format("%,d", Long.parseLong(remains + "")) + " ریال");
                                    lblCreditType.setText("(" + getResources().getString(R.string.creditor) + ")");
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                                // On failure the balance and history already shown are left as
                                // they were.
                                Log.e(TAG, "getRemains => onError: " + e.toString());
                                e.printStackTrace();

                            }
                        })
        );
    }

    /**
     * pageIndex here is a row offset, not a page number: loadMore passes page times size, so page
     * 2 with size 10 arrives as 20.
     */
    private void getTransactions(int pageIndex, int pageSize) {

        Log.i(TAG, "getTransactions");

        mDisposables.add(
                Constants.BUSINESS_DELEGATE.getFinancialBI().getFinancialTransactions(pageIndex, pageSize)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<TransactionsListResponse>() {
                            @Override
                            public void onSuccess(TransactionsListResponse transactionsListResponse) {

                                Log.i(TAG, "getTransactions => onSuccess => list size : " + transactionsListResponse.getData().size());

                                // The offset is at least pageSize exactly when the page is above
                                // zero, which is when loadMore added a loading row; for page 0
                                // loadMore cleared the list instead, so nothing is removed.
                                ArrayList<Transaction> mList = new ArrayList<>();
                                mList.addAll(transactionsListResponse.getData());

                                //remove the loading row added by load more
                                if (pageIndex >= pageSize) {
                                    mAdapter.remove();
                                }
                                mAdapter.addAll(mList);
                            }

                            @Override
                            public void onError(Throwable e) {

                                Log.e(TAG, "getTransactions => onError: " + e.toString());
                                e.printStackTrace();

                            }
                        })
        );
    }


    /**
     * Opens ride details only for transactions linked to a ride. filter turns the ride lookup into
     * a Maybe that completes empty unless the status is auto-completed, closed or completed, so an
     * unfinished ride opens nothing; errors go to RxHelper.emptyError().
     */
    public void showDetails(Transaction transaction) {

        if (transaction.getRide_id() != null) {
            mDisposables.add(
                    Constants.BUSINESS_DELEGATE.getRidesBI().getFull(transaction.getRide_id())
                            .filter(response -> Arrays.asList(
                                    RideStatus.AUTO_COMPLETED,
                                    RideStatus.CLOSED,
                                    RideStatus.COMPLETED)
                                    .contains(response.getStatus()))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe((RideInfo ri) -> {
                                RideDetailsActivity.show(DriverCreditActivity.this, ri);
                            }, RxHelper.emptyError())
            );
        }

    }

    /**
     * Takes size then page, while getTransactions takes offset then size. A page above zero adds a
     * Transaction("load") placeholder at the bottom, which getTransactions removes on success;
     * page 0 empties the list first.
     */
    private void loadMore(Integer pageSize, Integer pageIndex) {
        // Append a loading item at the bottom
        if (pageIndex > 0) {
            mAdapter.add(new Transaction("load"));
        } else {
            mAdapter.clearAll();
        }
        getTransactions(pageIndex * pageSize, pageSize);
    }
}
