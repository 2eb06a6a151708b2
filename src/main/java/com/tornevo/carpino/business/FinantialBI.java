/*
 * Declares reactive financial queries: remaining credit, a price check for a trip, paged
 * transaction history, top-up details, and coupon redemption by travel code.
 */
package com.tornevo.carpino.business;

import com.tornevo.carpino.models.PriceInfo;
import com.tornevo.carpino.models.RedeemResponse;
import com.tornevo.carpino.models.RemainResponse;
import com.tornevo.carpino.models.TopUpResponse;
import com.tornevo.carpino.models.TransactionsListResponse;

import rx.Observable;

public interface FinantialBI {

    Observable<RemainResponse> creditRemain();

    /**
     * Coordinates are passed as strings in the order from latitude, from longitude, to latitude,
     * to longitude, so each pair must be kept together; passenger count is also a string here.
     */
    Observable<PriceInfo> checkEntry(String fromLatitude, String fromLongitude, String toLatitude,
                                     String toLongitude, String travelDate, String passengers, int offset);

    /**
     * Paged by offset and limit, so offset 20 with limit 10 asks for the third page of ten
     * entries.
     */
    Observable<TransactionsListResponse> getFinancialTransactions(int offset, int limit);

    Observable<TopUpResponse> getTopupinfo(long topupId);

    Observable<RedeemResponse> couponRedeem(String travelCode, String phoneNumber);

}
