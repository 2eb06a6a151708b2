/*
 * Passenger-side REST client: each PassengersBI method builds an RxJava Observable that calls one
 * endpoint of the Retrofit interface PassengersWebService and converts the wire model it returns
 * into an app model. Most methods first take the token emitted by getAuthorization(), send it as
 * the Authorization header, run the request on the io scheduler, retry under the base class's
 * policy, map errors with errorMapper(), and pass the whole chain to executeAndRecoverToken.
 * register and getDriversAroundMe skip the token; register still maps errors, while
 * getDriversAroundMe only logs them. The service field is filled by init and shared by every call,
 * so init must have run before any request is built. No request is sent until a caller subscribes.
 */
package com.tornevo.carpino.rest;

import android.util.Log;

import com.tornevo.carpino.business.PassengersBI;
import com.tornevo.carpino.models.CreditRemain;
import com.tornevo.carpino.models.DeviceInfo;
import com.tornevo.carpino.models.DriverInfo;
import com.tornevo.carpino.models.DriversNearMeResponse;
import com.tornevo.carpino.models.FavoriteLocation;
import com.tornevo.carpino.models.FavoriteRide;
import com.tornevo.carpino.models.Geolocation;
import com.tornevo.carpino.models.OrgnizationInfo;
import com.tornevo.carpino.models.Session;
import com.tornevo.carpino.models.UserProfile;
import com.tornevo.carpino.rest.models.CorporationInfo_add;
import com.tornevo.carpino.rest.models.Driver;
import com.tornevo.carpino.rest.models.FavoriteLocationStretch;
import com.tornevo.carpino.rest.models.FavoriteStretch;
import com.tornevo.carpino.rest.models.Passenger;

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

public class PassengersAPI extends CommonAPI implements PassengersBI {

    /**
     * Assigned only in init; every method dereferences it lazily inside the Rx chain, so it is
     * read at subscription time, not when the method is called.
     */
    private PassengersWebService service;

    /**
     * url, authorization and recoverAction go straight to CommonAPI; this class reads the token
     * back through getAuthorization().
     */
    public PassengersAPI(String url, Observable<String> authorization, Observable<Session> recoverAction) {
        super(url, authorization, recoverAction);
    }

    /**
     * Builds the Retrofit proxy for the private interface below; endpoint paths there resolve
     * against the adapter's base URL.
     */
    @Override
    protected void init(Retrofit adapter) {
        service = adapter.create(PassengersWebService.class);
    }

    @Override
    public Observable<String> register(UserProfile userProfile, String password, DeviceInfo deviceInfo, String code, Geolocation lastLocation, String appVersion) {
        // The Passenger body is built once, when register is called, so every retry resubscribes
        // to the same object and sends the same password, device info and location. There is no
        // Authorization header and no executeAndRecoverToken wrapper. Only the server-assigned id
        // of the returned Passenger is emitted, after errors have already gone through
        // errorMapper.
        return rx.Observable.just(Passenger.from(userProfile)
                .putPassword(password)
                .putDeviceInfo(deviceInfo)
                .putRegistrationLocation(lastLocation))
                .flatMap(passenger -> service.register(passenger, code, appVersion))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .map(passenger -> passenger.getId())
                ;
    }

    @Override
    public Observable<UserProfile> get(String id) {
        // retry sits outside the flatMap, so a retry resubscribes to getAuthorization() as well
        // and sends whatever token it emits then. The Passenger reply is converted to a
        // UserProfile only after error mapping, so a failed call never reaches toUserProfile.
        return super.executeAndRecoverToken(getAuthorization()
                        .flatMap(authorization -> rx.Observable.just(id)
                                        .flatMap(passengerId -> service.get(passengerId, authorization))
                                        .subscribeOn(Schedulers.io())
                                        .unsubscribeOn(Schedulers.io())
                        )
                        .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                        .onErrorResumeNext(super.errorMapper())
                        .map(passenger -> passenger.toUserProfile())
        );
    }

    @Override
    public Observable<Void> updateProfile(UserProfile userProfile, String code) {
        // Only id, first name, last name, email, phone and picture are copied into the request
        // body; any other UserProfile field is not sent by this call. The body is rebuilt on each
        // subscription, so a retry reads the profile's current getters again. The PUT returns no
        // content, so the Observable carries Void.
        return super.executeAndRecoverToken(getAuthorization()
                        .flatMap(authorization -> rx.Observable.just(userProfile)
                                        .flatMap(user -> service.updateProfile(
                                                        user.getId(),
                                                        authorization,
                                                        new Passenger(user.getId(), user.getFirstName(), user.getLastName(),
                                                                user.getEmail(), user.getPhone(), user.getPicture()),
                                                        code
                                                )
                                        )
                                        .subscribeOn(Schedulers.io())
                                        .unsubscribeOn(Schedulers.io())
                        )
                        .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                        .onErrorResumeNext(super.errorMapper())
        );
    }

    @Override
    public Observable<FavoriteRide> createFavorite(String passengerId, FavoriteRide favoriteRide) {
        // Converted once, before subscription; the same FavoriteStretch is sent on every retry. It
        // is also sent by both branches below.
        FavoriteStretch favorite = FavoriteStretch.from(favoriteRide);
        // Shared by both branches so that create and update return the reply converted back into a
        // FavoriteRide the same way.
        final Func1<FavoriteStretch, FavoriteRide> rxMap = favorite1 -> favorite1.to();
        // A null id means the ride has not been stored yet, so it is POSTed to create it. Any
        // other id is PUT to that favorite's URL. Example: a ride with id "7" becomes PUT
        // passengers/{passengerId}/favorites/7. Here subscribeOn is applied after the flatMap, so
        // the token lookup also starts on the io scheduler.
        return super.executeAndRecoverToken(getAuthorization()
                        .flatMap(authorizationAPI -> favoriteRide.getId() == null
                                        ? service.create(passengerId, authorizationAPI, favorite)
                                        .map(rxMap)

                                        : service.update(passengerId, favoriteRide.getId(), authorizationAPI, favorite)
                                        .map(rxMap)
                        )
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                        .onErrorResumeNext(super.errorMapper())
        );
    }

    @Override
    public Observable<List<FavoriteRide>> getFavoriteRides(String id) {
        // The server list is flattened, each FavoriteStretch is converted with to(), and toList
        // gathers them again in the order received. If the server returns an empty list, the
        // caller gets an empty list, not an error.
        return super.executeAndRecoverToken(getAuthorization()
                        .flatMap(authorization -> rx.Observable.just(id)
                                        .flatMap(passengerId -> service.getFavorites(passengerId, authorization))
                                        .subscribeOn(Schedulers.io())
                                        .unsubscribeOn(Schedulers.io())
                        )
                        .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                        .onErrorResumeNext(super.errorMapper())
                        .flatMap(favorites -> Observable.from(favorites))
                        .map(favorite -> favorite.to())
                        .toList()
        );
    }

    @Override
    public Observable<Void> removeFavorite(String passengerId, FavoriteRide favorite) {
        // The favorite's id is read only when the token arrives, so that is the id used in the
        // DELETE path. Only the id is sent, not the rest of the FavoriteRide.
        return super.executeAndRecoverToken(getAuthorization()
                        .flatMap(authorization -> rx.Observable.just(favorite.getId())
                                        .flatMap(favoriteId -> service.delete(passengerId, favoriteId, authorization))
                                        .subscribeOn(Schedulers.io())
                                        .unsubscribeOn(Schedulers.io())
                        )
                        .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                        .onErrorResumeNext(super.errorMapper())
        );
    }

    @Override
    public Observable<DriverInfo> getDriverInfo(String driverId) {
        // Uses the passenger's token to read a driver resource; the Driver wire model is turned
        // into DriverInfo after error mapping.
        return super.executeAndRecoverToken(getAuthorization()
                        .flatMap(authorization -> rx.Observable.just(driverId)
                                        .flatMap(id -> service.getDriverInfo(id, authorization))
                                        .subscribeOn(Schedulers.io())
                                        .unsubscribeOn(Schedulers.io())
                        )
                        .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                        .onErrorResumeNext(super.errorMapper())
                        .map(driver -> driver.toDriverInfo())
        );
    }

    @Override
    public Observable<CreditRemain> getCreditRemain() {
        // The value emitted by just is ignored; it only gives the chain an item, so the call runs
        // inside the io-scheduled inner Observable like the other methods. The request needs no
        // id, because the header identifies the caller.
        return super.executeAndRecoverToken(getAuthorization()
                        .flatMap(authorization -> rx.Observable.just("")
                                        .flatMap(id -> service.getCreditRemain(authorization))
                                        .subscribeOn(Schedulers.io())
                                        .unsubscribeOn(Schedulers.io())
                        )
                        .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                        .onErrorResumeNext(super.errorMapper())
                        .map(creditRemain -> creditRemain.toCreditRemain())
        );
    }

    @Override
    public Observable<List<OrgnizationInfo>> getOrganizations() {
        // The reply wraps the list two levels deep; getData().getCorporations() unwraps it, and
        // flatMap plus toList re-emit the entries as one List. An empty corporation list yields an
        // empty List.
        return super.executeAndRecoverToken(getAuthorization()
                        .flatMap(authorization -> rx.Observable.just("")
                                        .flatMap(id -> service.getOrganizations(authorization))
                                        .subscribeOn(Schedulers.io())
                                        .unsubscribeOn(Schedulers.io())
                        )
                        .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                        .onErrorResumeNext(super.errorMapper())
                        .flatMap(corporationsInfo_adds -> Observable.from(corporationsInfo_adds.getData().getCorporations()))
                        .toList()
        );
    }

    @Override
    public Observable<FavoriteLocation> createFavoriteLocation(String passengerId, FavoriteLocation favoriteLocation) {
        // Same create-or-update pattern as createFavorite, for single locations: a null id POSTs a
        // new one, anything else PUTs to favoriteLocations/{id}. The body is built once and reused
        // across retries.
        FavoriteLocationStretch favorite = FavoriteLocationStretch.from(favoriteLocation);
        final Func1<FavoriteLocationStretch, FavoriteLocation> rxMap = favorite1 -> favorite1.to();
        return super.executeAndRecoverToken(getAuthorization()
                        .flatMap(authorizationAPI -> favoriteLocation.getId() == null
                                        ? service.createFavoriteLocation(passengerId, authorizationAPI, favorite)
                                        .map(rxMap)

                                        : service.updateFavoriteLocation(passengerId, favoriteLocation.getId(), authorizationAPI, favorite)
                                        .map(rxMap)
                        )
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                        .onErrorResumeNext(super.errorMapper())
        );
    }

    @Override
    public Observable<List<FavoriteLocation>> getFavoriteLocations(String id) {
        // Same flatten, convert, collect steps as getFavoriteRides, with FavoriteLocationStretch
        // entries.
        return super.executeAndRecoverToken(getAuthorization()
                        .flatMap(authorization -> rx.Observable.just(id)
                                        .flatMap(passengerId -> service.getFavoriteLocations(passengerId, authorization))
                                        .subscribeOn(Schedulers.io())
                                        .unsubscribeOn(Schedulers.io())
                        )
                        .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                        .onErrorResumeNext(super.errorMapper())
                        .flatMap(favorites -> Observable.from(favorites))
                        .map(favorite -> favorite.to())
                        .toList()
        );
    }

    @Override
    public Observable<Void> removeFavoriteLocation(String passengerId, FavoriteLocation favorite) {
        // The DELETE carries only the location's id in the path, read when the token arrives.
        return super.executeAndRecoverToken(getAuthorization()
                        .flatMap(authorization -> rx.Observable.just(favorite.getId())
                                        .flatMap(favoriteId -> service.deleteFavoriteLocation(passengerId, favoriteId, authorization))
                                        .subscribeOn(Schedulers.io())
                                        .unsubscribeOn(Schedulers.io())
                        )
                        .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                        .onErrorResumeNext(super.errorMapper())
        );
    }

    @Override
    public Observable<DriversNearMeResponse> getDriversAroundMe(String currentLocation) {
        // Logged when the method is called, not when the request is sent, so an Observable that is
        // never subscribed still writes this line.
        Log.e(PassengersAPI.this.getClass().getName(), "calling getDriversAroundMe API");
        // Needs no token and is not wrapped in executeAndRecoverToken. With no errorMapper,
        // failures reach the subscriber as the raw throwable after being logged. The location
        // string is sent unchanged as the location query parameter; its format is whatever the
        // caller builds.
        return rx.Observable.just(currentLocation)
                .flatMap(latlon -> service.getDriversAroundMe(latlon))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .doOnError(throwable -> Log.e(PassengersAPI.this.getClass().getName(), throwable.getMessage()));
    }

    private interface PassengersWebService {

        /**
         * The only endpoint besides driverAroundMe without an Authorization header; code and
         * app_version travel as query parameters.
         */
        @POST("passengers")
        Observable<Passenger> register(@Body Passenger passenger, @Query("code") String code, @Query("app_version") String appVersion);

        @GET("passengers/{id}")
        Observable<Passenger> get(@Path("id") String id, @Header("Authorization") String token);

        @PUT("passengers/{id}")
        Observable<Void> updateProfile(@Path("id") String id, @Header("Authorization") String token, @Body Passenger body, @Query("code") String code);

        @GET("passengers/{id}/favorites")
        Observable<List<FavoriteStretch>> getFavorites(@Path("id") String id, @Header("Authorization") String token);

        @POST("passengers/{id}/favorites")
        Observable<FavoriteStretch> create(@Path("id") String id, @Header("Authorization") String token, @Body FavoriteStretch body);

        @PUT("passengers/{id}/favorites/{favorite}")
        Observable<FavoriteStretch> update(@Path("id") String id, @Path("favorite") String favorite, @Header("Authorization") String token, @Body FavoriteStretch body);

        @DELETE("passengers/{id}/favorites/{favorite}")
        Observable<Void> delete(@Path("id") String id, @Path("favorite") String favorite, @Header("Authorization") String token);

        @GET("drivers/{driver}")
        Observable<Driver> getDriverInfo(@Path("driver") String driverId, @Header("Authorization") String token);

        /**
         * Returns the wire-level CreditRemain, fully qualified because the app-level CreditRemain
         * is imported under the same simple name.
         */
        @GET("credit/remains")
        Observable<com.tornevo.carpino.rest.models.CreditRemain> getCreditRemain(@Header("Authorization") String token);

        @GET("passengers/corporations")
        Observable<CorporationInfo_add> getOrganizations(@Header("Authorization") String token);

        @POST("passengers/{id}/favoriteLocations")
        Observable<FavoriteLocationStretch> createFavoriteLocation(@Path("id") String id, @Header("Authorization") String token,
                                                                   @Body FavoriteLocationStretch body);

        @GET("passengers/{id}/favoriteLocations")
        Observable<List<FavoriteLocationStretch>> getFavoriteLocations(@Path("id") String id, @Header("Authorization") String token);

        @PUT("passengers/{id}/favoriteLocations/{favorite}")
        Observable<FavoriteLocationStretch> updateFavoriteLocation(@Path("id") String id, @Path("favorite") String favorite, @Header("Authorization") String token, @Body FavoriteLocationStretch body);

        @DELETE("passengers/{id}/favoriteLocations/{favorite}")
        Observable<Void> deleteFavoriteLocation(@Path("id") String id, @Path("favorite") String favorite, @Header("Authorization") String token);

        /**
         * Also has no Authorization header; the reply is already the app model, so the caller
         * applies no conversion.
         */
        @GET("passengers/driverAroundMe")
        Observable<com.tornevo.carpino.models.DriversNearMeResponse> getDriversAroundMe(@Query("location") String currentLocation);
    }

}
