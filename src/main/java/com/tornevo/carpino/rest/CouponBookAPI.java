/*
 * A REST client for the passenger coupon book: it fetches the book, adds a coupon by name and
 * removes one by id. Each public method follows the same pipeline: it takes the authorization
 * value from CommonAPI, sends the request on the io scheduler, retries, maps errors, converts the
 * response model to a business model and passes the result to executeAndRecoverToken. Every method
 * uses the service field, which is set only in init, so init must run before any call.
 */
package com.tornevo.carpino.rest;

import com.tornevo.carpino.business.CouponBookBI;
import com.tornevo.carpino.models.Coupon;
import com.tornevo.carpino.models.Coupon_Add;
import com.tornevo.carpino.models.Session;
import com.tornevo.carpino.rest.models.CouponInfo;
import com.tornevo.carpino.rest.models.CouponInfo_add;

import retrofit2.Retrofit;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;
import rx.schedulers.Schedulers;

public class CouponBookAPI extends CommonAPI implements CouponBookBI {

    private interface CouponWebService {

        // @Path : a url path parameter
        // @Header : http header

        // the annotation value is the relative url path
        // The return type is an RxJava Observable.

        @GET("passengers/couponBook")
        Observable<CouponInfo> getCouponBook(@Header("Authorization") String authorization);

        //path parameter name should be mapped to request path
        @POST("passengers/couponBook/{name}")
        Observable<CouponInfo_add> addCouponBook(@Path("name") String name,@Header("Authorization") String authorization);

        /**
         * Removal answers with the same CouponInfo model as the fetch, but converts it through
         * toRemoveCoupon instead.
         */
        @DELETE("passengers/couponBook/{coupon_id}")
        Observable<CouponInfo> removeCouponBook(@Path("coupon_id") String coupon_id,@Header("Authorization") String authorization);
    }

    /**
     * This is the Retrofit-generated implementation of the interface above; it stays null until
     * init runs.
     */
    private CouponWebService service;

    public CouponBookAPI(String serviceUrl, Observable<String> observableAuthorization,Observable<Session> newAuthorizationObservable){
        super(serviceUrl,observableAuthorization,newAuthorizationObservable);
    }

    @Override
    protected void init(Retrofit retrofit) {
        service = retrofit.create(CouponWebService.class);
    }

    @Override
    public Observable<Coupon> getCouponBook() {
        // Retry wraps the whole flatMap, so a resubscription reads authorization again and resends
        // the request. The error mapper comes after the retry, so it sees only errors that outlast
        // every retry.
        Observable<Coupon> serviceResponse =
                this.getAuthorization().flatMap(authorization -> service.getCouponBook(authorization)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper()).map(info -> info.toCoupon());
        return super.executeAndRecoverToken(serviceResponse);
    }

    @Override
    public Observable<Coupon_Add> addCouponBook(String name) {
        // The name becomes the final URL path segment, and the reply converts through
        // toCouponDetail into Coupon_Add rather than Coupon.
        Observable<Coupon_Add> serviceResponse =
                this.getAuthorization().flatMap(authorization -> service.addCouponBook(name,authorization)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                        .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                        .onErrorResumeNext(super.errorMapper()).map(info -> info.toCouponDetail());
        return super.executeAndRecoverToken(serviceResponse);
    }

    @Override
    public Observable<Coupon> removeCouponBook(String id) {
        // The id is sent as the final path segment of the DELETE request.
        Observable<Coupon> serviceResponse =
                this.getAuthorization().flatMap(authorization -> service.removeCouponBook(id,authorization)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                        .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                        .onErrorResumeNext(super.errorMapper()).map(info -> info.toRemoveCoupon());
        return super.executeAndRecoverToken(serviceResponse);
    }
}
