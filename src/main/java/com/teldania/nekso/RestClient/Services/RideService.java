/*
 * Provides ride price quotes and payment-method changes as Observables on top of CommonAPI.
 * getPrice follows the shared pattern: getAuthorization(), a request on the io scheduler, the
 * inherited retry policy, then executeAndRecoverToken. It needs init to have set the service field
 * first. changePaymentMethod instead builds its own service each time and uses the caller's token
 * directly as the Authorization header.
 */
package com.teldania.nekso.RestClient.Services;

import com.teldania.nekso.RestClient.ApiConstants;
import com.teldania.nekso.RestClient.ServiceFactory;
import com.teldania.nekso.business.RideRadnikBI;
import com.teldania.nekso.models.PriceResponse;
import com.teldania.nekso.models.Session;
import com.teldania.nekso.rest.CommonAPI;

import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;
import rx.schedulers.Schedulers;

 public class RideService extends CommonAPI implements RideRadnikBI {
    private static final String RESULT_STATUS_OK = "OK";
    public static final String PAYMENT_MODE_CASH = "CASH";
    public static final String PAYMENT_MODE_CREDIT = "CREDIT";
    /**
     * Refers to the private nested RideApi below, which shadows the package-level RideApi inside
     * this class.
     */
    RideApi service;

    public RideService(String apiURL, Observable<String> tokenObservable, Observable<Session> sessionObservable) {
        super(apiURL, tokenObservable, sessionObservable);
    }

    @Override
    protected void init(Retrofit retrofit) {
        service = ServiceFactory.getInstance().createRetrofitService(RideApi.class, ApiConstants.BASE_URL);
    }

    @Override
    public Observable<Boolean> changePaymentMethod(String rideId, String paymentInfo, String token) {
        RideApi service = ServiceFactory.getInstance().createRetrofitService(RideApi.class, ApiConstants.BASE_URL);
        // Retries once, passes errors through errorMapper, and maps each item emitted by the
        // bodiless PUT to true.
        return service.changePaymentMethod(rideId, paymentInfo, token)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(1)
                .onErrorResumeNext(errorMapper())
                .flatMap(cedarReverseResponse -> {
                    return Observable.just(true);
                });
    }

    @Override
    public Observable<PriceResponse> getPrice(String origin, String destination, String ccategory) {
        // ccategory is sent as the category query parameter alongside origin and destination.
        return super.executeAndRecoverToken(getAuthorization()
                        .flatMap(authorization -> service.getPrice(origin, destination, ccategory, authorization)
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io())
                        ).retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
        );
    }

    private interface RideApi {
        @GET("rides/quotation")
        Observable<PriceResponse> getPrice(@Query("origin") String origin, @Query("destination") String destination, @Query("category") String ccategory, @Header("Authorization") String authorization);
        /**
         * rideId and paymentInfo fill the path, so ride 42 with CASH gives
         * rides/42/paymentInfo/CASH.
         */
        @PUT("rides/{rideId}/paymentInfo/{paymentType}")
        Observable<Void> changePaymentMethod(@Path("rideId") String rideId, @Path("paymentType") String paymentInfo, @Header("Authorization") String authorization);
    }
}
