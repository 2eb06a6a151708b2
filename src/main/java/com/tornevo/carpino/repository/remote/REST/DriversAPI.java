/*
 * Exposes driver profile lookup, profile update and going offline as RxJava calls against the
 * drivers endpoints. Each call sends the Authorization header and runs on the io scheduler. init
 * stores the Retrofit proxy in service, which every method uses. get converts the returned
 * DriverInfo into a DriverProfile, and updateProfile converts the other way before sending.
 * offline replaces the generic error mapping with its own check, so that a ride still in process
 * reaches callers as RideInProcessException.
 */
package com.tornevo.carpino.repository.remote.REST;

import com.tornevo.carpino.repository.LocalModel.DriverProfile;
import com.tornevo.carpino.repository.LocalModel.Session;
import com.tornevo.carpino.repository.remote.BI.DriversBI;
import com.tornevo.carpino.repository.remote.HttpExceptions.NeksoException;
import com.tornevo.carpino.repository.remote.HttpExceptions.RideInProcessException;
import com.tornevo.carpino.repository.remote.Model.Driver;
import com.tornevo.carpino.repository.remote.Model.DriverInfo;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class DriversAPI extends CommonAPI implements DriversBI {
    private DriversWebService service;

    public DriversAPI(String url, String apikey, Single<Session> securitySession) {
        super(url, apikey, securitySession);
    }

    @Override
    protected void init(Retrofit retrofit) {
        service = retrofit.create(DriversWebService.class);
    }

    @Override
    public Single<DriverProfile> get(String driverId) {
        return service.get(driverId, getAuthorization())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(CommonAPI.DEFAULT_HTTP_REQUEST_RETRY))
                .map(DriverInfo::toDriverProfile)
                .onErrorResumeNext(super.errorMapper());
    }

    @Override
    public Completable updateProfile(DriverProfile newProfile, String token) {
        // The profile id fills the {id} path segment and the profile, converted by
        // DriverInfo.from, becomes the JSON body. The token argument goes out as the code query
        // parameter.
        return service.updateProfile(newProfile.getId(), getAuthorization(), DriverInfo.from(newProfile), token)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(CommonAPI.DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapperCompletable());
    }

    @Override
    public Completable offline(String token) {

        // The token argument fills the {id} path segment. On failure, getError converts the raw
        // throwable, and its code decides between the dedicated RideInProcessException and the
        // converted error itself.
        return service.offline(token, getAuthorization())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(CommonAPI.DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(
                        e -> {
                            // server error code 627: driver still has a ride in process
                            if (getError(e).getCode() == NeksoException.RIDE_IN_PROCESS)
                                return Completable.error(new RideInProcessException());
                            else
                                return Completable.error(getError(e));
                        }
                )
                ;

    }


    public interface DriversWebService {
        /**
         * All three endpoints share the drivers/{id} path and differ by HTTP method and by the
         * fixed validate suffix.
         */
        @PUT("drivers/{id}")
        Completable updateProfile(@Path("id") String driverId,
                                  @Header("Authorization") String authorization,
                                  @Body Driver newProfile,
                                  @Query("code") String cellphone);

        @GET("drivers/{id}")
        Single<DriverInfo> get(@Path("id") String driverId,
                               @Header("Authorization") String authorization);


        /**
         * setOffline=true is fixed in the URL. Because the call returns a Completable, only the
         * HTTP outcome decides success and any response body is ignored.
         */
        @GET("drivers/{id}/validate?setOffline=true")
        Completable offline(@Path("id") String driverId,
                            @Header("Authorization") String authorization);
    }
}
