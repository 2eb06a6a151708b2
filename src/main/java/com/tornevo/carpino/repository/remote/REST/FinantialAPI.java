package com.tornevo.carpino.repository.remote.REST;

import com.tornevo.carpino.NeksoApplication;
import com.tornevo.carpino.managers.SessionManager;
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
    private FinantialWebService service;

    public FinantialAPI(String url, String apikey, Single<Session> securitySession) {
        super(url, apikey, securitySession);
    }

    @Override
    protected void init(Retrofit retrofit) {
        service = retrofit.create(FinantialWebService.class);
    }

    private static String getDriverId() {
        return SessionManager.getUserId(NeksoApplication.getContext());
    }

    @Override
    public Single<TopUpResponse> getTopupinfo(long amount) {
        return service.getTopupinfo(getDriverId(), getAuthorization(), amount)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper());
    }

    @Override
    public Single<RemainResponse> getRemains() {
        return service.getRemains(getDriverId(), getAuthorization())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper());
    }

    @Override
    public Single<TransactionsListResponse> getFinancialTransactions(int page, int per_page) {
        return service.getFinancialTransactions(getDriverId(), getAuthorization(), page, per_page)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper());
    }

    public interface FinantialWebService {
        @POST("drivers/{id}/wallet/topup")
        Single<TopUpResponse> getTopupinfo(@Path("id") String driverId,
                                           @Header("Authorization") String authorization,
                                           @Query("amount") long amount);

        @GET("drivers/{id}/wallet")
        Single<RemainResponse> getRemains(@Path("id") String driverId,
                                          @Header("Authorization") String authorization);

        @GET("drivers/{id}/wallet/transactions")
        Single<TransactionsListResponse> getFinancialTransactions(@Path("id") String driverId,
                                                                  @Header("Authorization") String authorization,
                                                                  @Query("page") int page,
                                                                  @Query("per_page") int perPage);
    }
}
