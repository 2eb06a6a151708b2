/*
 * Adapts the passenger business interface onto an HTTP API declared as a Retrofit interface and
 * returns RxJava 1 Observables. Each public method converts domain models into REST models, sends
 * the request on the io scheduler, retries it through the inherited retry policy and, in most
 * methods, maps failures with the inherited error mapper before turning the response back into
 * domain models. Authenticated calls read a token from getAuthorization() and are wrapped in
 * executeAndRecoverToken. The service field stays null until init receives a Retrofit adapter, so
 * no request may be sent before then.
 */
package com.teldania.nekso.rest;

import com.teldania.nekso.business.PassengersBI;
import com.teldania.nekso.models.CreditRemain;
import com.teldania.nekso.models.DeviceInfo;
import com.teldania.nekso.models.DriverInfo;
import com.teldania.nekso.models.FavoriteLocation;
import com.teldania.nekso.models.FavoriteRide;
import com.teldania.nekso.models.Geolocation;
import com.teldania.nekso.models.Session;
import com.teldania.nekso.models.UserProfile;
import com.teldania.nekso.rest.models.Driver;
import com.teldania.nekso.rest.models.FavoriteLocationStretch;
import com.teldania.nekso.rest.models.FavoriteStretch;
import com.teldania.nekso.rest.models.Passenger;

import java.util.List;

import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Passenger operations (registration, profile, favorite rides, favorite locations, driver lookup
 * and credit) backed by REST calls built on CommonAPI.
 */
public class PassengersAPI extends CommonAPI implements PassengersBI {

    /**
     * Hands the base URL, the authorization token stream and the session refresh stream unchanged
     * to CommonAPI.
     */
    public PassengersAPI(String baseUrl, Observable<String> authorization, Observable<Session> refreshToken) {
        super(baseUrl, authorization, refreshToken);
    }

    /**
     * Relative paths resolve against the adapter's base URL. The token is passed as the raw
     * Authorization header value. Endpoints declared as Observable<Void> are used only for
     * completion or error, not for a response body.
     */
    private interface PassengersWebService {

        /**
         * Registration is the only endpoint here without an Authorization header. The validation
         * code and app version travel as query parameters, and Retrofit leaves out a query
         * parameter whose value is null.
         */
        @POST("passengers")
        Observable<Passenger> register(@Body Passenger passengerInfo, @Query("code") String code, @Query("app_version") String appVersion);

        @GET("passengers/{id}")
        Observable<Passenger> get(@Path("id") String id, @Header("Authorization") String authorization);

        @PUT("passengers/{id}")
        Observable<Void> updateProfile(@Path("id") String id, @Header("Authorization") String authorization, @Body Passenger passenger, @Query("code") String code);

        @POST("passengers/{id}/favorites")
        Observable<FavoriteStretch> create(@Path("id") String id, @Header("Authorization") String authorization, @Body FavoriteStretch favoriteRide);

        @PUT("passengers/{id}/favorites/{favorite}")
        Observable<FavoriteStretch> update(@Path("id") String id, @Path("favorite") String favorite, @Header("Authorization") String authorization, @Body FavoriteStretch favoriteRide);

        @GET("passengers/{id}/favorites")
        Observable<List<FavoriteStretch>> getFavorites(@Path("id") String id, @Header("Authorization") String authorization);

        @DELETE("passengers/{id}/favorites/{favorite}")
        Observable<Void> delete(@Path("id") String id, @Path("favorite") String favorite, @Header("Authorization") String authorization);

        /**
         * Driver data lives under drivers/ rather than under the passenger path, but it still
         * needs the passenger's token.
         */
        @GET("drivers/{driver}")
        Observable<Driver> getDriverInfo(@Path("driver") String driverId, @Header("Authorization") String authorization);


        /**
         * Written with its full name because the domain CreditRemain imported above has the same
         * simple name.
         */
        @GET("credit/remains")
        Observable<com.teldania.nekso.rest.models.CreditRemain> getCreditRemain(@Header("Authorization") String authorization);

        @POST("passengers/{id}/favoriteLocations")
        Observable<FavoriteLocationStretch> createFavoriteLocation(@Path("id") String id, @Header("Authorization") String authorization, @Body FavoriteLocationStretch favoriteRide);

        @PUT("passengers/{id}/favoriteLocations/{favorite}")
        Observable<FavoriteLocationStretch> updateFavoriteLocation(@Path("id") String id, @Path("favorite") String favorite, @Header("Authorization") String authorization, @Body FavoriteLocationStretch favoriteRide);

        @GET("passengers/{id}/favoriteLocations")
        Observable<List<FavoriteLocationStretch>> getFavoriteLocations(@Path("id") String id, @Header("Authorization") String authorization);

        @DELETE("passengers/{id}/favoriteLocations/{favorite}")
        Observable<Void> deleteFavoriteLocation(@Path("id") String id, @Path("favorite") String favorite, @Header("Authorization") String authorization);
    }

    private PassengersWebService service;

    @Override
    protected void init(Retrofit adapter) {
        // Retrofit builds a proxy that turns each annotated method into an HTTP request.
        service = adapter.create(PassengersWebService.class);
    }

    /**
     * Registration needs no token, so it does not go through executeAndRecoverToken. Retry comes
     * before onErrorResumeNext, so retries see the raw errors and mapping happens only once they
     * are used up. The caller receives just the server-assigned id.
     */
    @Override
    public Observable<String> register(UserProfile userProfile, String password, DeviceInfo deviceInfo, String validationCode, Geolocation location, String appVersion) {
        return service
                .register(Passenger
                        .from(userProfile)
                        .putPassword(password)
                        .putDeviceInfo(deviceInfo)
                        .putRegistrationLocation(location),
                        validationCode, appVersion)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .map(passenger -> passenger.getId());
    }

    @Override
    public Observable<UserProfile> get(String userId) {
        // Retry and error mapping sit outside flatMap, so each retry resubscribes to
        // getAuthorization() and may obtain a fresh token before the GET is repeated.
        return super.executeAndRecoverToken(getAuthorization().flatMap(authToken -> service
                .get(userId, authToken)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
            ).retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
            .onErrorResumeNext(super.errorMapper())
            .map(passenger -> passenger.toUserProfile())
        );
    }

    @Override
    public Observable<Void> updateProfile(UserProfile userProfileInfo, String validationCode) {
         // The request body carries only id, first and last name, email, phone and picture. The
         // validation code goes separately as a query parameter.
         return super.executeAndRecoverToken(
                 getAuthorization().flatMap(authToken -> service
                         .updateProfile(userProfileInfo.getId(), authToken, new Passenger(
                                                                                             userProfileInfo.getId(),
                                                                                             userProfileInfo.getFirstName(),
                                                                                             userProfileInfo.getLastName(),
                                                                                             userProfileInfo.getEmail(),
                                                                                             userProfileInfo.getPhone(),
                                                                                             userProfileInfo.getPicture()), validationCode)
                         .subscribeOn(Schedulers.io())
                         .unsubscribeOn(Schedulers.io())
             ).retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
              .onErrorResumeNext(super.errorMapper())
         );
    }

    @Override
    public Observable<FavoriteRide> createFavorite(String user, FavoriteRide favoriteRide) {
        // The conversion to the REST model runs when the method is called, not when the Observable
        // is subscribed.
        FavoriteStretch favorite = FavoriteStretch.from(favoriteRide);
        // The same mapper serves both the create and the update branch, so both return a domain
        // FavoriteRide.
        Func1<FavoriteStretch, FavoriteRide> rxMap = stretch -> stretch.to();
        // A favorite without an id is new; otherwise the existing one is updated
        Observable<FavoriteRide> call = getAuthorization().flatMap(authToken -> {
            return favoriteRide.getId() == null ? service.create(user, authToken, favorite).map(rxMap) :
                                                  service.update(user, favoriteRide.getId(), authToken, favorite).map(rxMap);
        });
        // subscribeOn covers the whole chain, so the token lookup also runs on the io scheduler.
        return super.executeAndRecoverToken(
                    call
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                        .onErrorResumeNext(super.errorMapper())
        );
    }

    @Override
    public Observable<List<FavoriteRide>> getFavoriteRides(String user) {
        // Splits the list into items, converts each one and collects them again. For example,
        // three stretches from the server become a list of three FavoriteRide objects, and an
        // empty response gives an empty list because toList emits when the stream completes.
        return super.executeAndRecoverToken(
                getAuthorization().flatMap(authToken -> service.getFavorites(user, authToken)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
        )
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .flatMap(favorites -> Observable.from(favorites))
                .map(stretch -> stretch.to())
                .toList());
    }

    @Override
    public Observable<Void> removeFavorite(String user, FavoriteRide favoriteRide) {
        // Deletes by the ride's id, so the ride must already carry one. Retrofit rejects a null
        // path value before any request is sent.
        return super.executeAndRecoverToken(
                getAuthorization().flatMap(authToken -> service.delete(user, favoriteRide.getId(), authToken)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
        )
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper()));
    }

    @Override
    public Observable<DriverInfo> getDriverInfo(String driverId) {
        // Converts the REST Driver into the domain DriverInfo only after retries and error
        // mapping, so a conversion failure is neither retried nor mapped.
        return super.executeAndRecoverToken(getAuthorization().flatMap(authToken -> service
                .getDriverInfo(driverId, authToken)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
        ).retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .map(driver -> driver.toDriverInfo())
        );
    }

    @Override
    public Observable<com.teldania.nekso.models.CreditRemain> getCreditRemain() {
        // Retries like the other calls, then converts the REST credit model into the domain one.
        // No error mapper is applied in this chain.
        return super.executeAndRecoverToken(getAuthorization().flatMap(authToken -> service
                .getCreditRemain(authToken)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
        ).retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .map(creditRemain -> creditRemain.toCreditRemain())
        );
    }

    @Override
    public Observable<FavoriteLocation> createFavoriteLocation(String user, FavoriteLocation favoriteLocation) {
        // As with favorite rides, the REST model is built eagerly from the location passed in.
        FavoriteLocationStretch favorite = FavoriteLocationStretch.from(favoriteLocation);
        Func1<FavoriteLocationStretch, FavoriteLocation> rxMap = stretch -> stretch.to();
        // A location without an id is new; otherwise the existing one is updated
        Observable<FavoriteLocation> call = getAuthorization().flatMap(authToken -> {
            return favoriteLocation.getId() == null ? service.createFavoriteLocation(user, authToken, favorite).map(rxMap) :
                                                       service.updateFavoriteLocation(user, favoriteLocation.getId(), authToken, favorite).map(rxMap);
        });
        // Same pipeline as createFavorite. The id check runs inside flatMap, after a token has
        // been obtained.
        return super.executeAndRecoverToken(
                call
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                        .onErrorResumeNext(super.errorMapper())
        );
    }

    @Override
    public Observable<List<FavoriteLocation>> getFavoriteLocations(String user) {
        // Works like getFavoriteRides, converting each FavoriteLocationStretch back into a domain
        // FavoriteLocation.
        return super.executeAndRecoverToken(
                getAuthorization().flatMap(authToken -> service.getFavoriteLocations(user, authToken)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                )
                        .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                        .onErrorResumeNext(super.errorMapper())
                        .flatMap(favorites -> Observable.from(favorites))
                        .map(stretch -> stretch.to())
                        .toList());
    }

    @Override
    public Observable<Void> removeFavoriteLocation(String user, FavoriteLocation favoriteLocation) {
        // The location must carry an id, because it fills the favorite path segment of the DELETE
        // URL.
        return super.executeAndRecoverToken(
                getAuthorization().flatMap(authToken -> service.deleteFavoriteLocation(user, favoriteLocation.getId(), authToken)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                )
                        .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                        .onErrorResumeNext(super.errorMapper()));
    }
}
