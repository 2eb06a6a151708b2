/*
 * Client for the passenger coupon book: read it, add a coupon by name and remove one by id. Every
 * method follows the same chain. It takes the authorization, calls the service on the io
 * scheduler, retries transport failures on the raw exception and maps errors to NeksoException. It
 * then converts the response model and wraps it all in executeAndRecoverToken, so code 616
 * refreshes the session and reruns the request once per emitted session.
 */
package com.teldania.nekso.rest;

import com.teldania.nekso.business.CouponBookBI;
import com.teldania.nekso.models.Coupon;
import com.teldania.nekso.models.Coupon_Add;
import com.teldania.nekso.models.Session;
import com.teldania.nekso.rest.models.CouponInfo;
import com.teldania.nekso.rest.models.CouponInfo_add;

import retrofit2.Retrofit;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CouponBookAPI extends CommonAPI implements CouponBookBI {

    /**
     * Assigned in init(Retrofit) while the super constructor runs; it has no initializer, so that
     * value survives construction.
     */
    private CouponWebService service;
    public CouponBookAPI(String url, Observable<String> authorization, Observable<Session> refresh) {
        super(url, authorization, refresh);
    }

    @Override
    protected void init(Retrofit adapter) {
        service = adapter.create(CouponWebService.class);

    }

    @Override
    public Observable<Coupon> getCouponBook()
    {
        // With an empty authorization observable this completes without calling the service or
        // emitting a coupon.
        return executeAndRecoverToken(getAuthorization().flatMap(new Func1<String, Observable<CouponInfo>>() {
            @Override
            public Observable<CouponInfo> call(String authorization)
            {
                return service.getCouponBook(authorization).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io());
            }
        })
                .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(this.<CouponInfo>errorMapper()).map(new Func1<CouponInfo, Coupon>() {
                    @Override
                    public Coupon call(CouponInfo couponInfo) {
                        return couponInfo.toCoupon();
                    }
                })
        );
    }

    @Override
    public Observable<Coupon_Add> addCouponBook(final String name)
    {

        // The name goes into the URL path, not a body, and the reply is converted with
        // toCouponDetail into a Coupon_Add.
        return executeAndRecoverToken(getAuthorization().flatMap(new Func1<String, Observable<CouponInfo_add>>() {
            @Override
            public Observable<CouponInfo_add> call(String authorization) {
                return service.addCouponBook(name, authorization).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io());
            }
        })
                .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(this.<CouponInfo_add>errorMapper()).map(new Func1<CouponInfo_add, Coupon_Add>() {
                    @Override
                    public Coupon_Add call(CouponInfo_add couponInfoAdd) {
                        return couponInfoAdd.toCouponDetail();
                    }
                })
        );
    }

    @Override
    public Observable<Coupon> removeCouponBook(final String coupon_id)
    {

        // Same response type as getCouponBook, but converted with toRemoveCoupon instead of
        // toCoupon.
        return executeAndRecoverToken(getAuthorization().flatMap(new Func1<String, Observable<CouponInfo>>() {
            @Override
            public Observable<CouponInfo> call(String authorization) {
                return service.removeCouponBook(coupon_id, authorization).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io());
            }
        })
                .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(this.<CouponInfo>errorMapper()).map(new Func1<CouponInfo, Coupon>() {
                    @Override
                    public Coupon call(CouponInfo couponInfo) {
                        return couponInfo.toRemoveCoupon();
                    }
                })
        );
    }

    private interface CouponWebService
    {
        /**
         * Every call takes the authorization as a header; paths are relative to the constructor's
         * base url.
         */
        @POST("passengers/couponBook/{name}")
        Observable<CouponInfo_add> addCouponBook(@Path(value = "name") String name, @Header("Authorization") String authorization);

        @GET("passengers/couponBook")
        Observable<CouponInfo> getCouponBook(@Header("Authorization") String authorization);

        @DELETE("passengers/couponBook/{coupon_id}")
        Observable<CouponInfo> removeCouponBook(@Path(value = "coupon_id") String coupon_id, @Header("Authorization") String authorization);
    }
}
