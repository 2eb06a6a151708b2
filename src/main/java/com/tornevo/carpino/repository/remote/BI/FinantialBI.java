/*
 * Financial calls: top-up info for an amount, the remaining balance, and a page of transactions
 * selected by page number and page size.
 */
package com.tornevo.carpino.repository.remote.BI;

import com.tornevo.carpino.repository.LocalModel.RemainResponse;
import com.tornevo.carpino.repository.LocalModel.TopUpResponse;
import com.tornevo.carpino.repository.LocalModel.TransactionsListResponse;

import io.reactivex.Single;

public interface FinantialBI {

    Single<TopUpResponse> getTopupinfo(long amount);

    Single<RemainResponse> getRemains();

    Single<TransactionsListResponse> getFinancialTransactions(int page, int per_page);
}
