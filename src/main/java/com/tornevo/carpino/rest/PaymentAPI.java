/*
 * Calls the server's payment endpoints to fetch a public key, create a ride payment, validate a
 * card, read a ride's payment and read a gift message. Most methods follow one chain: wait for an
 * authorization value and send it as the Authorization header of a Retrofit call run on the IO
 * scheduler. The chain then retries failures, maps errors through the inherited errorMapper and
 * passes the result to executeAndRecoverToken. getGiftInfo alone sends no header and skips the
 * retry and executeAndRecoverToken steps.
 */
package com.tornevo.carpino.rest;

import com.tornevo.carpino.business.PaymentBI;
import com.tornevo.carpino.exceptions.CancelRideException;
import com.tornevo.carpino.models.GiftInfo;
import com.tornevo.carpino.models.GiftInfoData;
import com.tornevo.carpino.models.PaymentAccount;
import com.tornevo.carpino.models.PaymentInfo;
import com.tornevo.carpino.models.PaymentResultInfo;
import com.tornevo.carpino.models.RideInfo;
import com.tornevo.carpino.models.Session;
import com.tornevo.carpino.rest.models.PaymentData;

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


    private PaymentWebService service;

    public PaymentAPI(String baseUrl, Observable<String> authorization, Observable<Session> refreshToken) {
        super(baseUrl, authorization, refreshToken);
    }

    @Override
    protected void init(Retrofit restAdapter) {
        service = restAdapter.create(PaymentWebService.class);
    }

    @Override
    public Observable<PaymentAccount> getPaymentAccount(String flavor) {
        // retry is placed before the error mapping, so each attempt sees the raw network error and
        // only the error left after the last attempt is mapped.
        return super.executeAndRecoverToken(
                getAuthorization().flatMap(auth -> {
                    // Only the key is filled into the PaymentAccount; its second field is left
                    // null.
                    return service.getPublicKey(auth).map(key -> new PaymentAccount(key, null))
                            .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io());
                })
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
    public Observable<PaymentResultInfo> create(String rideId, PaymentInfo paymentInfo, String location) {

        // Two error handlers run in order. errorMapper converts the failure first, and whatever
        // error it yields is then wrapped by CancelRideException.create, so callers of create,
        // validateCard and getPayment receive that wrapped error on failure.
        return super.executeAndRecoverToken(
                getAuthorization().flatMap(auth -> service.create(rideId, auth, location)
                        .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .onErrorResumeNext(error -> Observable.error(CancelRideException.create(error))));
    }

    @Override
    public Observable<Void> validateCard(String userId, String cardId, String paymentMethodId) {
        return super.executeAndRecoverToken(
                getAuthorization().flatMap(auth -> {
                    // With userId u1, cardId c9 and paymentMethodId visa this issues PUT
                    // passengers/u1/mercadopago/card/c9?method_id=visa.
                    return service.validateCard(userId, cardId, auth, paymentMethodId)
                            .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io());
                })
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .onErrorResumeNext(error -> Observable.error(CancelRideException.create(error))));
    }

    @Override
    public Observable<PaymentInfo> getPayment(String rideId) {

        return super.executeAndRecoverToken(
                getAuthorization().flatMap(auth -> {
                    // The server's PaymentData is converted to the PaymentInfo model inside the
                    // retried chain, so an error thrown by toPaymentInfo is retried as well.
                    return service.getPayment(rideId, auth).map(PaymentData::toPaymentInfo)
                            .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io());
                })
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .onErrorResumeNext(error -> Observable.error(CancelRideException.create(error))));
    }

    @Override
    public Observable<GiftInfo> getGiftInfo() {
        // errorMapper sits before the flatMap, so it only handles errors of the request itself;
        // the GiftInfoData wrapper is then unwrapped through getData into a single GiftInfo.
        return service.getGiftInfo().subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .onErrorResumeNext(super.errorMapper())
                .flatMap(data -> Observable.just(data.getData()));
    }

    /**
     * Each auth argument is sent as the Authorization header, and path placeholders are replaced
     * by the matching annotated arguments.
     */
    public interface PaymentWebService {

        @GET("mp/publickey")
        Observable<String> getPublicKey(@Header("Authorization") String auth);

        @PUT("passengers/{passengerId}/mercadopago/card/{cardToken}")
        Observable<Void> validateCard(@Path("passengerId") String userId, @Path("cardToken") String cardId
                , @Header("Authorization") String auth, @Query("method_id") String paymentMethodId);

        @POST("rides/{ride}/payment/{location}")
        Observable<Void> create(@Path("ride") String rideId,
                                @Header("Authorization") String auth,
                                @Body PaymentInfo paymentInfo,
                                @Path("location") String userLocation);


        /**
         * The location is sent as a query parameter, so ride r1 at location x gives POST
         * rides/r1/payment?location=x.
         */
        @POST("rides/{ride}/payment")
        Observable<PaymentResultInfo> create(@Path("ride") String rideId,
                                             @Header("Authorization") String auth,
                                             @Query("location") String location
        );

        @GET("rides/{rideId}/payment")
        Observable<PaymentData> getPayment(@Path("rideId") String rideId,
                                           @Header("Authorization") String auth);

        /**
         * Fetches a fixed message resource and sends no Authorization header.
         */
        @GET("utilities/messages/ref_gift01")
        Observable<GiftInfoData> getGiftInfo();
    }
}
