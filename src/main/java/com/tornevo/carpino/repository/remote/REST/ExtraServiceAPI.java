/*
 * Fetches the driver's extra service settings from one authorized GET endpoint and returns them as
 * a Single of the local ExtraService model, deserialized directly with no conversion step. The
 * call runs on the io scheduler with the CommonAPI retry predicate and error mapper.
 */
package com.tornevo.carpino.repository.remote.REST;

import com.tornevo.carpino.repository.LocalModel.Session;
import com.tornevo.carpino.repository.LocalModel.extra_service.ExtraService;
import com.tornevo.carpino.repository.remote.BI.ExtraServiceBI;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Header;

public class ExtraServiceAPI extends CommonAPI implements ExtraServiceBI {
    /**
     * Package-private and set by init, which must run before getExtraService reads it.
     */
    ExtraServiceClass service;

    public ExtraServiceAPI(String url, String apikey, Single<Session> securitySession) {
        super(url, apikey, securitySession);
    }

    @Override
    protected void init(Retrofit retrofit) {
        this.service = retrofit.create(ExtraServiceClass.class);
    }

    @Override
    public Single<ExtraService> getExtraService() {
        return service.getExtraService(getAuthorization())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper());
    }


    private interface ExtraServiceClass {
        @GET("extra_services/driver")
        Single<ExtraService> getExtraService (@Header("Authorization") String authorization);
    }
}
