/*
 * Exposes coupon checking, coupon redemption and remaining-credit queries as Observables on top of
 * CommonAPI. Each public method takes the Authorization value from getAuthorization() and
 * flat-maps it into a call on the nested FinancialApi, run on the io scheduler. It then applies
 * the retry policy from super.retry(DEFAULT_HTTP_REQUEST_RETRY) and passes the chain to
 * executeAndRecoverToken. init must set the service field before any of these Observables is
 * subscribed.
 */
package com.teldania.nekso.RestClient.Services;

import com.teldania.nekso.RestClient.ApiConstants;
import com.teldania.nekso.RestClient.ServiceFactory;
import com.teldania.nekso.business.FinantialBI;
import com.teldania.nekso.models.PriceInfo;
import com.teldania.nekso.models.RedeemResponse;
import com.teldania.nekso.models.RemainResponse;
import com.teldania.nekso.models.Session;
import com.teldania.nekso.models.TopUpResponse;
import com.teldania.nekso.models.TransactionsListResponse;
import com.teldania.nekso.rest.CommonAPI;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;
import rx.schedulers.Schedulers;

public class FinancialService  extends CommonAPI implements FinantialBI {
    /**
     * Typed as the private nested FinancialApi declared below, which shadows the package-level
     * interface of the same name inside this class.
     */
    FinancialApi service;

    public FinancialService(String apiURL, Observable<String> tokenObservable, Observable<Session> sessionObservable) {
        super(apiURL, tokenObservable, sessionObservable);
    }

    @Override
    protected void init(Retrofit retrofit) {
        // Builds the service through ServiceFactory for ApiConstants.BASE_URL.
        service = ServiceFactory.getInstance().createRetrofitService(FinancialApi.class, ApiConstants.BASE_URL);
    }

    @Override
    public Observable<PriceInfo> checkEntry(String CouponToken, String origin, String destination) {
        // retry wraps getAuthorization() as well as the request, so each retry subscribes to the
        // authorization source again before it resends.
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap(authorization -> service.checkCoupon(authorization, CouponToken, origin, destination)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                ).retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
        );
    }

    @Override
    public Observable<RedeemResponse> couponRedeem(String couponCode, String rideId) {
        // The arguments are reordered for the endpoint: rideId and couponCode fill the rideId and
        // coupon path segments of the PUT.
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap(authorization -> service.couponRedeem(authorization, rideId, couponCode)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                ).retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
        );
    }

    @Override
    public Observable<RemainResponse> creditRemain() {
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap(authorization -> service.getCreditRemain(authorization)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                ).retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
        );
    }

    /**
     * Unlike the top-level FinancialApi, these methods return Observables. checkCoupon here
     * queries rides/quotation with the coupon as the token query parameter and yields a PriceInfo.
     */
    private interface FinancialApi {
        @GET("wallet/transactions")
        Call<TransactionsListResponse> getFinancialTransactions(@Header("Authorization") String tokenFake,
                                                                @Query("start") int start,
                                                                @Query("size") int size);

        /**
         * An overload without paging parameters, told apart from the one above only by its
         * argument list.
         */
        @GET("wallet/transactions")
        Observable<TransactionsListResponse> getFinancialTransactions(@Header("Authorization") String authorization);
        @POST("wallet/start_topup/{amount}")
        Observable<TopUpResponse> getTopupinfo(@Header("Authorization") String tokenFake, @Path("amount") long amount);

        @POST("rides/{rideId}/payment")
        Observable<TopUpResponse> payFromCredit(@Header("Authorization") String authorization, @Path("rideId") long rideId);

        @GET("rides/quotation")
        Observable<PriceInfo> checkCoupon(@Header("Authorization") String tokenFake, @Query("token") String token,
                                          @Query("origin") String origin, @Query("destination") String destination);

        @PUT("rides/{rideId}/coupon/redeem/{coupon}")
        Observable<RedeemResponse> couponRedeem(@Header("Authorization") String authorization, @Path("rideId") String rideId, @Path("coupon") String couponCode);

        @GET("wallet/passenger/remains")
        Observable<RemainResponse> getCreditRemain(@Header("Authorization") String tokenFake);
    }
}
