/*
 * Calls the wallet endpoints over Retrofit to start a top-up for an amount, read the balance and
 * page through transactions, each as an RxJava Single. The Retrofit instance handed to init
 * creates the service, and init must have run before any request method, or the call hits a null
 * service. Each request method reads the authorization header from the parent and subscribes and
 * unsubscribes on the io scheduler. It retries with the parent's policy and
 * DEFAULT_HTTP_REQUEST_RETRY, then hands any remaining error to the parent's errorMapper.
 */
package com.tornevo.carpino.repository.remote.REST;

import com.tornevo.carpino.repository.LocalModel.RemainResponse;
import com.tornevo.carpino.repository.LocalModel.Session;
import com.tornevo.carpino.repository.LocalModel.TopUpResponse;
import com.tornevo.carpino.repository.LocalModel.TransactionsListResponse;
import com.tornevo.carpino.repository.remote.BI.FinantialBI;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Wallet client of the signed-in driver: balance, transactions and bank top-up, with the session
 * authorization header.
 */
public class FinantialAPI extends CommonAPI implements FinantialBI {
    /**
     * Assigned only in init and null before it; every request method goes through it.
     */
    private FinantialWebService service;

    public FinantialAPI(String url, String apikey, Single<Session> securitySession) {
        super(url, apikey, securitySession);
    }

    @Override
    protected void init(Retrofit retrofit) {
        // Retrofit builds an implementation of FinantialWebService from the annotations on its
        // methods.
        service = retrofit.create(FinantialWebService.class);
    }

    @Override
    public Single<TopUpResponse> getTopupinfo(long amount) {
        // The header value is taken when this method is called, not at subscription, so each retry
        // resubscribes with the same token; for example, an amount of 50000 is sent as POST
        // wallet/start_topup/50000.
        return service.getTopupinfo(getAuthorization(), amount)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper());
    }

    @Override
    public Single<RemainResponse> getRemains() {
        return service.getRemains(getAuthorization())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper());
    }

    @Override
    public Single<TransactionsListResponse> getFinancialTransactions(int start, int size) {
        // Both numbers go into the query string, e.g. start 20 and size 10 give
        // wallet/transactions?start=20&size=10.
        return service.getFinancialTransactions(getAuthorization(), start, size)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper());
    }

    public interface FinantialWebService {
        /**
         * The amount is a path segment, not a body or query value.
         */
        @POST("wallet/start_topup/{amount}")
        Single<TopUpResponse> getTopupinfo(@Header("Authorization") String authorization,
                                           @Path("amount") long amount);

        @GET("wallet/passenger/remains")
        Single<RemainResponse> getRemains(@Header("Authorization") String authorization);

        /**
         * Paging is left to the server: start and size are passed through without any checks.
         */
        @GET("wallet/transactions")
        Single<TransactionsListResponse> getFinancialTransactions(@Header("Authorization") String authorization,
                                                                  @Query("start") int start,
                                                                  @Query("size") int size);
    }
}
