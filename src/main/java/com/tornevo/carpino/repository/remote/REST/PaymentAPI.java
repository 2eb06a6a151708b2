/*
 * Creates a payment for a ride with one authorized POST and returns the server's
 * PaymentResultInfo. It runs on the io scheduler with the CommonAPI retry predicate and error
 * mapper. No request body is sent.
 */
package com.tornevo.carpino.repository.remote.REST;

import com.tornevo.carpino.repository.LocalModel.PaymentInfo;
import com.tornevo.carpino.repository.LocalModel.PaymentResultInfo;
import com.tornevo.carpino.repository.LocalModel.Session;
import com.tornevo.carpino.repository.remote.BI.PaymentBI;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class PaymentAPI extends CommonAPI implements PaymentBI {
    private PaymentWebService service;

    public PaymentAPI(String url, String apikey, Single<Session> securitySession) {
        super(url, apikey, securitySession);
    }

    @Override
    protected void init(Retrofit retrofit) {
        this.service = retrofit.create(PaymentWebService.class);
    }

    @Override
    public Single<PaymentResultInfo> create(final String rideId,
                                            final PaymentInfo requestInfo, final String requestId) {
        // The ride id fills the {ride} path segment and getAuthorization supplies the
        // Authorization header. The requestId argument becomes the location query value.
        return service.create(rideId, getAuthorization(), requestId)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                    .onErrorResumeNext(super.errorMapper());
    }

    public interface PaymentWebService {
        /**
         * The response is deserialized straight into the local PaymentResultInfo model with no
         * conversion step.
         */
        @POST("rides/{ride}/payment")
        Single<PaymentResultInfo> create(@Path("ride") String rideId, @Header("Authorization") String authorization, @Query("location") String  location);
    }

}
