/*
 * Fetches car makes, and the models of a given make, from the cars endpoints. The base URL goes to
 * CommonAPI, which builds Retrofit and calls init to create the web service before any API method
 * is used. Both calls run on the io scheduler, retry through CommonAPI's predicate, and turn
 * failures into NeksoException.
 */
package com.tornevo.carpino.repository.remote.REST;

import com.tornevo.carpino.repository.LocalModel.Car;
import com.tornevo.carpino.repository.remote.BI.CarsBI;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

public final class CarsAPI extends CommonAPI implements CarsBI {

    private CarsWebService service;

    public CarsAPI(final String url) {
        super(url);
    }

    @Override
    protected void init(Retrofit retrofit) {
        // Runs from inside the CommonAPI constructor, before this class's own field initializers.
        // service must therefore keep having no initializer, or that initializer would reset it to
        // null after this assignment.
        service = retrofit.create(CarsWebService.class);
    }

    /**
     * doOnSuccess is a side effect whose return value is discarded; errors are mapped by
     * getError before they reach subscribers.
     */
    @Override
    public Single<List<String>> getCarMakes() {
        return service
                .getAllMakes()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(CommonAPI.DEFAULT_HTTP_REQUEST_RETRY))
                .doOnSuccess(Single::just)
                .onErrorResumeNext(throwable -> Single.error(CommonAPI.getError(throwable)));
    }

    @Override
    public Single<List<Car>> getCarModels(final String make) {
        return service
                .getAllModels(make)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(CommonAPI.DEFAULT_HTTP_REQUEST_RETRY))
                .doOnSuccess(Single::just)
                .onErrorResumeNext(throwable -> Single.error(CommonAPI.getError(throwable)));
    }

    private interface  CarsWebService {

        @GET("cars/makes")
        Single<List<String>> getAllMakes();

        /**
         * Retrofit leaves the make parameter out of the query string when it is null.
         */
        @GET("cars")
        Single<List<Car>> getAllModels(@Query("make") String make);
    }

}
