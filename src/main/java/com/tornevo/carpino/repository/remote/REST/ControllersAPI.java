/*
 * Wraps the controllers and cities endpoints in RxJava Singles that do their network work on the
 * io scheduler and convert server model objects into local model objects. The constructor hands
 * the base URL, API key and session Single to CommonAPI. init stores the Retrofit proxy in
 * service, and every public method reads that field, so they rely on init having run first. Both
 * list calls turn an empty server list into an EmptyResponseException before mapping, and all
 * failures are routed through the shared CommonAPI error mapper.
 */
package com.tornevo.carpino.repository.remote.REST;

import com.tornevo.carpino.repository.LocalModel.City;
import com.tornevo.carpino.repository.LocalModel.ControllerInfo;
import com.tornevo.carpino.repository.LocalModel.Geolocation;
import com.tornevo.carpino.repository.LocalModel.Session;
import com.tornevo.carpino.repository.remote.BI.ControllersBI;
import com.tornevo.carpino.repository.remote.HttpExceptions.EmptyResponseException;
import com.tornevo.carpino.repository.remote.Model.Controller;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

final public class ControllersAPI extends CommonAPI implements ControllersBI {

    private ControllersWebService service;

    public ControllersAPI(String url, String apikey, Single<Session> securitySession) {
        super(url, apikey, securitySession);
    }

    @Override
    protected void init(Retrofit retrofit) {
        this.service = retrofit.create(ControllersWebService.class);
    }

    @Override
    //get controllers from controllers web service
    public Single<List<ControllerInfo>> getAll(Geolocation location, String cityId) {
        // The location travels as one "lat,lng" query value, so latitude 35.7 and longitude 51.4
        // give "35.7,51.4". A null location yields a null parameter, which Retrofit leaves out of
        // the query string.
        String locParam = (location != null) ? location.getLatitude() + "," + location.getLongitude() : null;
        // Retries use the CommonAPI predicate built from DEFAULT_HTTP_REQUEST_RETRY. The error
        // mapper comes after flatMap, so the EmptyResponseException raised below also passes
        // through it.
        return service.getAll(locParam, cityId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(CommonAPI.DEFAULT_HTTP_REQUEST_RETRY))
                .flatMap(
                        controllers -> {
                            // An empty list is treated as an error rather than a successful empty
                            // result, so a caller never receives an empty list from this method.
                            if(controllers.isEmpty()) return Single.error(EmptyResponseException.create());
                            // Each Controller is converted one at a time and collected back into a
                            // list in the same order.
                            return Observable.fromIterable(controllers)
                                        .map(Controller::toControllerInfo)
                                        .toList();
                        })
                .onErrorResumeNext(super.errorMapper());

    }


    @Override
    //get a controller info by controller id from controllers web service
    public Single<ControllerInfo> get(String controllerId) {
        // Unlike getAll, this request carries the Authorization header value from
        // getAuthorization.
        return service.get(controllerId, getAuthorization())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(CommonAPI.DEFAULT_HTTP_REQUEST_RETRY))
                .map(Controller::toControllerInfo)
                .onErrorResumeNext(super.errorMapper());
    }

    @Override
    //get a list of cities from controller web service
    public Single<List<City>> getCities() {
        // No retry stage is chained here, so the first failed request goes straight to the error
        // mapper.
        return service.getCities()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(cities -> {
                            if(cities.isEmpty()) return Single.error(EmptyResponseException.create());
                            return Observable.fromIterable(cities)
                                    .map(City::toCityInfo)
                                    .toList();
                        })
                .onErrorResumeNext(super.errorMapper());

    }


    /**
     * Retrofit interface whose paths resolve against the base URL given to the constructor.
     */
    private interface ControllersWebService {
        //call get controllers service for getting all controllers
        @GET("controllers")
        Single<List<Controller>> getAll(@Query("location") String location,
                                        @Query("city") String cityId);


        //call get controller service for getting specific controller
        @GET("controllers/{id}")
        Single<Controller> get(@Path("id") String controllerId,
                               @Header("Authorization") String authorization);

        //get list of all cities from server
        @GET("utilities/cities")
        Single<List<City>> getCities();

    }



}
