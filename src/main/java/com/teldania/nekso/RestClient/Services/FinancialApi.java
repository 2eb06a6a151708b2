/*
 * Declares Retrofit calls for the wallet and coupon endpoints, each sending the Authorization
 * header. Most of them return a Call, while the coupon check returns an rx Observable.
 */
package com.teldania.nekso.RestClient.Services;

import com.teldania.nekso.models.CheckCouponResponse;
import com.teldania.nekso.models.RemainResponse;
import com.teldania.nekso.models.TopUpResponse;
import com.teldania.nekso.models.TransactionsListResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface FinancialApi {
    /**
     * start and size are sent as query parameters to page through the transaction list.
     */
    @GET("wallet/transactions")
    Call<TransactionsListResponse> getFinancialTransactions(@Header("Authorization") String tokenFake,
                                                            @Query("start") int start,
                                                            @Query("size") int size);
    @GET("wallet/passenger/remains")
    Call<RemainResponse> getCreditRemain(@Header("Authorization") String tokenFake);

    /**
     * amount fills the path segment, so a top-up of 50000 posts to wallet/start_topup/50000.
     */
    @POST("wallet/start_topup/{amount}")
    Call<TopUpResponse> getTopupinfo(@Header("Authorization") String tokenFake, @Path("amount") long amount);

    @POST("rides/{rideId}/payment")
    Call<TopUpResponse> payFromCredit(@Header("Authorization") String authorization, @Path("rideId") long rideId);

    /**
     * The coupon token goes in the path, while origin and destination go as query parameters.
     */
    @GET("coupon/quotation/{CouponToken}")
    Observable<CheckCouponResponse> checkCoupon(@Header("Authorization") String tokenFake, @Path("CouponToken") String token,
                                                @Query("origin") String origin, @Query("destination") String destination);

}
