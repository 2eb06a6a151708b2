/*
 * Implements DriversBI's driver operations as HTTP calls through a Retrofit service that init
 * creates. Each call subscribes and unsubscribes on the io scheduler and retries using
 * retry(DEFAULT_HTTP_REQUEST_RETRY). Every method except register first gets a value from
 * getAuthorization, sends it as the Authorization header, and wraps the whole chain in
 * executeAndRecoverToken. Most methods convert failures with errorMapper. offline and busy instead
 * read the error themselves and turn server code 627 into RideInProcessException.
 */
package com.tornevo.carpino.rest;

import com.tornevo.carpino.business.DriversBI;
import com.tornevo.carpino.exceptions.NeksoException;
import com.tornevo.carpino.exceptions.RideInProcessException;
import com.tornevo.carpino.models.DeviceInfo;
import com.tornevo.carpino.models.DriverProfile;
import com.tornevo.carpino.models.Geolocation;
import com.tornevo.carpino.models.Session;
import com.tornevo.carpino.rest.models.Driver;
import com.tornevo.carpino.rest.models.DriverInfo;

import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HEAD;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;
import rx.schedulers.Schedulers;

/** Rest implementation for the DriversBI */
public class DriversAPI extends CommonAPI implements DriversBI
{
    /**
     * Assigned only in init, and every request method dereferences it, so no request can run
     * before init has received the Retrofit adapter.
     */
    private DriversWebService service;

    public DriversAPI(String baseUrl, Observable<String> authorizationToken, Observable<Session> sessionInfo)
    {
        super(baseUrl, authorizationToken, sessionInfo);
    }

    /**
     * Builds the Retrofit implementation of DriversWebService from the given adapter.
     */
    @Override
    protected void init(Retrofit adapter)
    {
        service = adapter.create(DriversWebService.class);
    }


    /**
     * The profile is sent with device info, password and registration location added, and without
     * an Authorization header. The referral code and app version go as query parameters. Failed
     * POSTs are re-subscribed by retry, any error left over is converted by errorMapper, and the
     * created driver's id is the result.
     */
    @Override
    public Observable<String> register(final DriverProfile driverInfo, final String password,
                                       final DeviceInfo deviceInfo, final String refCode,
                                       final Geolocation lastLocation, final String appVersion)
    {
        return service
                .register(DriverInfo.from(driverInfo)
                        .putDeviceInfo(deviceInfo)
                        .putPassword(password)
                        .putRegistrationLocation(lastLocation), refCode, appVersion)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(errorMapper())
                .map(driver -> driver.getId());
    }

    /**
     * Because retry comes after the flatMap, each retry subscribes to getAuthorization again as
     * well as repeating the GET. The DriverInfo reply becomes a DriverProfile only after error
     * mapping.
     */
    @Override
    public Observable<DriverProfile> get(final String id)
    {
        return executeAndRecoverToken(
                getAuthorization()
                        .flatMap(authorization -> service
                                .get(id, authorization)
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io()))
                        .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                        .onErrorResumeNext(errorMapper())
                        .map(driverInfo -> driverInfo.toDriverProfile()));
    }

    /**
     * The profile's own id picks the path, and validationCode goes out as the code query
     * parameter. The result emits whatever the Void PUT observable emits.
     */
    @Override
    public Observable<Void> updateProfile(final DriverProfile driverProfile, final String validationCode)
    {
        return executeAndRecoverToken(
                getAuthorization()
                        .flatMap(authorization -> service
                                .updateProfile(driverProfile.getId(), authorization, DriverInfo.from(driverProfile), validationCode)
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io()))
                        .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                        .onErrorResumeNext(errorMapper()));
    }

    /**
     * This uses CommonAPI.getError directly instead of errorMapper, so the resulting
     * NeksoException can be inspected. Code 627 is replaced by RideInProcessException, and any
     * other error is passed on unchanged.
     */
    @Override
    public Observable<Void> offline(final String userId)
    {
        return executeAndRecoverToken(getAuthorization()
                .flatMap(authorization -> service
                        .offline(userId, authorization)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                        .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                        .onErrorResumeNext(throwable -> {

                            NeksoException neksoException = CommonAPI.getError(throwable);

                            // Transform 627 to an identifiable exception
                            if (neksoException.getCode() == 627)
                                neksoException = new RideInProcessException();

                            return Observable.error(neksoException);
                        }));
    }

    /**
     * Same flow and 627 mapping as offline. The only difference is that the endpoint adds
     * busy=true to its query.
     */
    @Override
    public Observable<Void> busy(final String userId)
    {
        return executeAndRecoverToken(getAuthorization()
                .flatMap(authorization -> service
                        .busy(userId, authorization)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                        .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                        .onErrorResumeNext(throwable -> {
                            NeksoException error = CommonAPI.getError(throwable);

                            // Transform 627 to an identifiable exception
                            if (error.getCode() == 627)
                                error = new RideInProcessException();

                            return Observable.error(error);
                        }));
    }

    /**
     * Here onErrorResumeNext comes before retry, so retry sees errors already converted by
     * errorMapper. If the last retry also fails, the subscriber gets that converted error.
     */
    @Override
    public Observable<Void> keepAvailable(final String userId)
    {
        return executeAndRecoverToken(getAuthorization()
                .flatMap(authorization -> service
                        .keepAvailable(userId, authorization)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                        .onErrorResumeNext(errorMapper())
                        .retry(retry(DEFAULT_HTTP_REQUEST_RETRY)));
    }

    /**
     * Each item from the PUT is replaced by true. Failure therefore arrives as a mapped error and
     * never as false.
     */
    @Override
    public Observable<Boolean> changeCategory(final String id, final String categoryName)
    {
        return executeAndRecoverToken(getAuthorization()
                .flatMap(authorization -> service
                        .changeCategory(id, categoryName, authorization)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                )
                .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(errorMapper())
                .flatMap(t -> Observable.just(true)));
    }

    /**
     * offline and busy call the same validate path with fixed query flags. keepAvailable is a HEAD
     * request, so no response body is read.
     */
    public interface DriversWebService
    {
        @GET("drivers/{id}")
        Observable<DriverInfo> get(@Path("id") String id, @Header("Authorization") String authorization);

        @POST("drivers")
        Observable<Driver> register(@Body Driver driver, @Query("code") String refCode, @Query("app_version") String appVersion);

        /**
         * The code query parameter carries the validation code when called from updateProfile.
         */
        @PUT("drivers/{id}")
        Observable<Void> updateProfile(@Path("id") String id, @Header("Authorization") String authorization,
                                       @Body Driver driver, @Query("code") String refCode);

        @GET("drivers/{id}/validate?setOffline=true")
        Observable<Void> offline(@Path("id") String id, @Header("Authorization") String authorization);

        @GET("drivers/{id}/validate?setOffline=true&busy=true")
        Observable<Void> busy(@Path("id") String id, @Header("Authorization") String authorization);

        @HEAD("drivers/{id}/available")
        Observable<Void> keepAvailable(@Path("id") String id, @Header("Authorization") String authorization);

        @PUT("drivers/{id}/category")
        Observable<Void> changeCategory(@Path("id") String id, @Query("newCategory") String categoryName, @Header("Authorization") String authorization);
    }
}
