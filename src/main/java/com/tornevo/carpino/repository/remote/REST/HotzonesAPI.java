/*
 * Loads the currently valid hot zones as a Single of the local Hotzones model, sending the
 * Authorization header and using the CommonAPI retry predicate and error mapper on the io
 * scheduler. The constructor takes only a base URL, so no API key or session Single is passed to
 * CommonAPI here.
 */
package com.tornevo.carpino.repository.remote.REST;

import com.tornevo.carpino.repository.LocalModel.Hotzones;
import com.tornevo.carpino.repository.remote.BI.HotzonesBI;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Header;

public class HotzonesAPI extends CommonAPI implements HotzonesBI {

    private HotzonesWebService service;

    public HotzonesAPI(String url) {
        super(url);
    }

    @Override
    protected void init(Retrofit retrofit) {
       this.service = retrofit.create(HotzonesWebService.class);
    }

    @Override
    public Single<Hotzones> getHotzones() {
        return service.getAllZones(getAuthorization())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper());

    }



    public interface HotzonesWebService {
        @GET("hot_zones/valid")
        Single<Hotzones> getAllZones(@Header("Authorization") String securityToken);
    }
}
