/*
 * Turns the controller and city endpoints into ControllersBI results: it builds a Retrofit service
 * in init, runs calls on the IO scheduler, and converts REST models into ControllerInfo and City
 * values. Controller lookups add retries and map errors to NeksoException, and the
 * single-controller call also sends the authorization token and recovers from an expired session.
 */
package com.tornevo.carpino.rest;

import android.util.Log;

import com.tornevo.carpino.business.ControllersBI;
import com.tornevo.carpino.models.City;
import com.tornevo.carpino.models.ControllerInfo;
import com.tornevo.carpino.models.Geolocation;
import com.tornevo.carpino.models.Session;
import com.tornevo.carpino.rest.models.Controller;

import java.util.List;

import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@SuppressWarnings("Convert2Lambda")
public final class ControllersAPI extends CommonAPI implements ControllersBI {

    /**
     * Paths are relative to the base URL given to the constructor.
     */
    private interface ControllersWebService {
        @GET("controllers")
        Observable<List<Controller>> getAll(@Query("location") String location, @Query("city") String city);

        @GET("controllers/{id}")
        Observable<Controller> get(@Path("id") String id, @Header("Authorization") String auth);

        @GET("utilities/cities")
        Observable<List<City>> getCities();
    }

    /**
     * Set by init during the superclass constructor; it has no initializer, so nothing replaces it
     * afterwards.
     */
    private ControllersWebService service;

    public ControllersAPI(String url, Observable<String> authorization, Observable<Session> refresh) {
        super(url, authorization, refresh);
    }

    @Override
    protected void init(Retrofit retrofit) {
        service = retrofit.create(ControllersWebService.class);
    }

    @Override
    public Observable<List<ControllerInfo>> getAll(Geolocation geolocation, String city) {
        // A location of 35.7, 51.4 becomes the query value "35.7,51.4"; a null geolocation gives a
        // null value, which Retrofit leaves out of the URL.
        return
                service.getAll(geolocation != null ? (geolocation.getLatitude() + "," + geolocation.getLongitude()) : null, city)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .retry(super.retry(CommonAPI.DEFAULT_HTTP_REQUEST_RETRY))
                        .onErrorResumeNext(super.<List<Controller>>errorMapper())
                        .flatMap(controllers -> Observable.from(controllers))
                        .map(controller -> controller.toControllerInfo())
                        .toList();
    }

    @Override
    public Observable<ControllerInfo> get(String id) {
        // Each authorization token emitted starts a lookup; the result is mapped to
        // ControllerInfo.
        return super.executeAndRecoverToken(
                super.getAuthorization()
                .flatMap(new Func1<String, Observable<Controller>>() {
                    @Override
                    public Observable<Controller> call(String auth) {
                        return service.get(id, auth)
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io());
                    }
                })
                .retry(super.retry(CommonAPI.DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .map(controller -> controller.toControllerInfo()));
    }

    @Override
    public Observable<List<City>> getCities() {
        Log.e("GetCities","pppppp");
        // Unlike the other calls, there is no retry or error mapping, so subscribers get the raw
        // Retrofit errors.
        return
                service.getCities()
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .flatMap(cities -> Observable.from(cities))
                        .map(city -> city.toCityInfo())
                        .toList();
    }
}
