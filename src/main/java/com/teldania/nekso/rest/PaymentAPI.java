/*
 * Exposes payment operations (public key, payment creation, card validation, payment lookup) as
 * RxJava Observables backed by HTTP calls. Retrofit generates the client from the nested interface
 * once a configured adapter is handed to init. Each implemented call waits for an authorization
 * value, sends it as a header, and runs the request on the IO scheduler. Failures go through the
 * inherited retry policy, then the inherited error mapper, then token recovery.
 */
package com.teldania.nekso.rest;

import com.teldania.nekso.business.PaymentBI;
import com.teldania.nekso.exceptions.CancelRideException;
import com.teldania.nekso.models.PaymentAccount;
import com.teldania.nekso.models.PaymentInfo;
import com.teldania.nekso.models.RideInfo;
import com.teldania.nekso.models.Session;

import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;
import rx.schedulers.Schedulers;

public class PaymentAPI extends CommonAPI implements PaymentBI {

    /**
     * Stays null until init runs, so any request method called before then fails when it reaches
     * the service.
     */
    private PaymentWebService service;

    public PaymentAPI(String url, Observable<String> authorization, Observable<Session> refresh) {
        super(url, authorization, refresh);
    }

    @Override
    protected void init(Retrofit adapter) {
        // Retrofit builds an implementation whose methods turn the annotations below into HTTP
        // requests against the adapter's base URL.
        service = adapter.create(PaymentWebService.class);
    }

    @Override
    public Observable<PaymentAccount> getPaymentAccount(String countryCode) {
        // The request is made inside flatMap, so each authorization value emitted triggers one
        // request. Because retry sits after flatMap, a retry resubscribes to getAuthorization as
        // well and may pick up a fresh token. The key string becomes a PaymentAccount whose second
        // field is null.
        return super.executeAndRecoverToken(getAuthorization().flatMap(authorization ->
                service.getPublicKey(authorization)
                        .map(key -> new PaymentAccount(key, null))
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper()));
    }

    @Override
    public Observable<Void> register(RideInfo rideInfo, PaymentInfo paymentInfo) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Observable<Void> confirm(RideInfo rideInfo) {
        return null;
    }

    @Override
    public Observable<Void> create(String rideId, PaymentInfo paymentInfo, String locationId){
        // Calls the overload that sends the location as a query parameter with no request body.
        // Error handling runs in order: the inherited mapper first, then whatever error it emits
        // is passed to CancelRideException.create and re-emitted.
        return super.executeAndRecoverToken(getAuthorization().flatMap(authorization ->
                service.create(rideId, authorization, locationId)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .onErrorResumeNext(ex -> Observable.error(CancelRideException.create(ex))));
    }

    @Override
    public Observable<Void> validateCard(String passengerId, String cardToken, String paymentMethodId){
        // Same pipeline as create; the payment method id travels as a query parameter and the
        // token as a path segment.
        return super.executeAndRecoverToken(getAuthorization().flatMap(authorization ->
                service.validateCard(passengerId, cardToken, authorization, paymentMethodId)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .onErrorResumeNext(ex -> Observable.error(CancelRideException.create(ex))));
    }

    @Override
    public Observable<PaymentInfo> getPayment(String rideId){
        // The response is the REST model type, converted to the domain PaymentInfo before retry
        // and error mapping apply.
        return super.executeAndRecoverToken(getAuthorization().flatMap(authorization ->
                service.getPayment(rideId, authorization)
                        .map(paymentInfo -> paymentInfo.toPaymentInfo())
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .onErrorResumeNext(ex -> Observable.error(CancelRideException.create(ex))));
    }

    /**
     * Every method takes the raw Authorization header value from the caller; the paths are
     * relative to the adapter's base URL.
     */
    public interface PaymentWebService {
        @GET("mp/publickey")
        Observable<String> getPublicKey(@Header("Authorization") String authorization);

        @POST("rides/{ride}/payment")
        Observable<Void> create(@Path("ride") String rideId,
                                @Header("Authorization") String authorization,
                                @Query("location") String locationId);

        /**
         * Shares its name with the overload above; Java tells them apart by parameter list, and
         * this one puts the location in the path and sends a JSON-style body.
         */
        @POST("rides/{ride}/payment/{location}")
        Observable<Void> create(@Path("ride") String rideId,
                                @Header("Authorization") String authorization,
                                @Body PaymentInfo body,
                                @Path("location") String locationId);

        @GET("rides/{rideId}/payment")
        Observable<com.teldania.nekso.rest.models.PaymentInfo> getPayment(
                @Path("rideId") String rideId,
                @Header("Authorization") String authorization);

        /**
         * Maps to a PUT with the card token as a path segment, so the token must be safe to place
         * in a URL path.
         */
        @PUT("passengers/{passengerId}/mercadopago/card/{cardToken}")
        Observable<Void> validateCard(@Path("passengerId") String passengerId,
                                      @Path("cardToken") String cardToken,
                                      @Header("Authorization") String authorization,
                                      @Query("method_id") String methodId);
    }
}
