/*
 * Turns the ride operations of RidesBI into HTTP calls through a Retrofit-generated
 * RidesWebService and converts the replies into local models. init, given a Retrofit instance,
 * creates the service, and the ride methods use that service, so init must run before any of them.
 * Each ride method builds a Single or Completable that subscribes on the io scheduler and retries
 * with the base class's retry rule. Only after the retries does it pass the remaining errors
 * through the base class's mapper. Server Ride objects are converted to RideInfo or PriceInfo at
 * the end of the chain. Five Completable calls and isOngoing also re-wrap every failure with
 * CancelRideException.create, so their callers see one error kind.
 */
package com.tornevo.carpino.repository.remote.REST;

import com.tornevo.carpino.models.ongoing_manager.OngoingRequest;
import com.tornevo.carpino.repository.LocalModel.Geolocation;
import com.tornevo.carpino.repository.LocalModel.OngoingMessageType;
import com.tornevo.carpino.repository.LocalModel.PriceInfo;
import com.tornevo.carpino.repository.LocalModel.RatingInfo;
import com.tornevo.carpino.repository.LocalModel.RideInfo;
import com.tornevo.carpino.repository.LocalModel.RideStatus;
import com.tornevo.carpino.repository.LocalModel.Session;
import com.tornevo.carpino.repository.LocalModel.SummaryInfo;
import com.tornevo.carpino.repository.remote.BI.RidesBI;
import com.tornevo.carpino.repository.remote.HttpExceptions.CancelRideException;
import com.tornevo.carpino.repository.remote.HttpExceptions.EmptyResponseException;
import com.tornevo.carpino.repository.remote.Model.PricingInfo;
import com.tornevo.carpino.repository.remote.Model.Ride;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class RidesAPI extends CommonAPI implements RidesBI {

    /**
     * Fills the {path} segment of acceptRejectRide, so acceptRequest issues PUT
     * rides/{rideId}/accept.
     */
    private static final String ACCEPT_REQUEST = "accept";
    /**
     * Sort values sent as the order query of getAll: descending true sends DSC, false sends ASC.
     */
    private static final String DESC_ORDER = "DSC";
    private static final String ASC_ORDER = "ASC";
    /**
     * Sent as payload_type, and only by getFull.
     */
    private static final String PAYLOAD_DRIVER_FULL = "DRIVER_FULL";
    /**
     * Route prefix placed as the first segment of the user-scoped endpoints (getAll, summary,
     * isOngoing) and of rate; the endpoints starting with rides/ or drivers/ do not use it.
     */
    private final String mFlavorPath;
    /**
     * Null until init runs; every ride method dereferences it when called, so calling one earlier
     * throws NullPointerException.
     */
    private RidesWebService service;

    public RidesAPI(String baseUrl, String appVersion, Single<Session> session, String flavorPath) {
        super(baseUrl, appVersion, session);
        mFlavorPath = flavorPath;
    }

    @Override
    protected void init(Retrofit retrofit) {
        service = retrofit.create(RidesWebService.class);
    }

    @Override
    public Single<RideInfo> getFull(String id) {
        // getAuthorization() is evaluated once, when the chain is built, so each retry resends the
        // same header. A ride whose status is CANCELLED becomes a CancelRideException carrying its
        // cancellation reason. Because this check comes after retry and the error mapper, that
        // exception is neither retried nor remapped.
        return service.get(id, getAuthorization(), PAYLOAD_DRIVER_FULL)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .flatMap(ride -> ride.getStatus() == RideStatus.CANCELLED ? Single.error(new CancelRideException(ride.getCancellationReason())) : Single.just(ride.toRideInfo()))

                ;
    }

    @Override
    public Single<List<RideInfo>> getAll(String passengerId, Integer days, Integer limit, Integer offset, boolean descending,
                                         RideStatus status) {
        // Retrofit leaves null days, limit or offset out of the query, and offset is sent as skip.
        // status must be non-null because its enum name is read here. An empty list becomes
        // EmptyResponseException, so a successful result always holds at least one ride, each
        // converted with toRideInfo in server order.
        return service.getAll(mFlavorPath, passengerId, getAuthorization(), days, limit, offset, descending ? DESC_ORDER : ASC_ORDER, status.name())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .flatMap(ridesResponse -> ridesResponse.isEmpty() ?
                        Single.error(EmptyResponseException.create()) :
                        Observable.fromIterable(ridesResponse)
                                .map(Ride::toRideInfo)
                                .toList())
                ;
    }

    @Override
    public Completable arrivalTime(String rideId, String etaInfo) {
        // After the base mapper has translated an error, the second onErrorResumeNext wraps
        // whatever remains, including the mapped exception, with CancelRideException.create.
        // Callers therefore get one error type for every failure. pickup, rate, cancel and
        // sendMessage follow the same pattern.
        return service.arrivalTime(rideId, getAuthorization(), etaInfo)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapperCompletable())
                .onErrorResumeNext(exception -> Completable.error(CancelRideException.create(exception)));
    }

    @Override
    public Completable pickup(String rideId) {
        return service.pickup(rideId, getAuthorization())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapperCompletable())
                .onErrorResumeNext(exception -> Completable.error(CancelRideException.create(exception)));
    }

    @Override
    public Completable rate(String rideId, RatingInfo ratingInfo) {
        // Here the flavor path comes before the ride id (PUT {path}/{rideId}/rates), unlike the
        // other ride calls; the RatingInfo travels as the request body.
        return service.rate(mFlavorPath, rideId, getAuthorization(), ratingInfo)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapperCompletable())
                .onErrorResumeNext(exception -> Completable.error(CancelRideException.create(exception)));
    }

    @Override
    public Completable cancel(String rideId, String cancellationReason) {
        // The cancellation reason travels as the reason query parameter, not in a body.
        return service.cancel(rideId, getAuthorization(), cancellationReason)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapperCompletable())
                .onErrorResumeNext(exception -> Completable.error(CancelRideException.create(exception)));
    }

    @Override
    public Single<SummaryInfo> summary(String driverId) {
        // The server's SummaryInfo is returned as-is, with no conversion.
        return service.summary(mFlavorPath, driverId, getAuthorization())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper());
    }

    @Override
    public Single<RideInfo> isOngoing(String passengerOrDriverId) {
        // Queries {flavorPath}/{id}/rides/active. Any network or mapped error is wrapped via
        // CancelRideException.create before the conversion, so a failure inside toRideInfo itself
        // reaches the caller unwrapped.
        return service.isOngoing(mFlavorPath, passengerOrDriverId, getAuthorization())
                .map(ride -> ride)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .onErrorResumeNext(error -> Single.error(CancelRideException.create(error)))
                .map(ride -> ride)
                .map(Ride::toRideInfo)
                ;
    }

    @Override
    public Single<PriceInfo> acceptRequest(String rideId, String driverId, Geolocation currentLocation) {
        // Coordinates are joined as latitude,longitude using Java's locale-independent double
        // formatting. For latitude 35.7 and longitude 51.4 the driver_position query becomes
        // 35.7,51.4.
        String location = currentLocation.getLatitude() + "," + currentLocation.getLongitude();

        // Only the pricing part of the returned ride is kept, converted with PricingInfo.to.
        return service.acceptRejectRide(rideId, ACCEPT_REQUEST, getAuthorization(), driverId, location)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .map(ride -> PricingInfo.to(ride.getPricingInfo()))
                ;
    }

    @Override
    public Completable sendMessage(String rideId, OngoingMessageType ongoingMessageType) {
        // The message type's enum name becomes a path segment, giving PUT
        // rides/{rideId}/notify/{NAME}.
        return service.sendMessage(rideId, ongoingMessageType.name(), getAuthorization())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapperCompletable())
                .onErrorResumeNext(exception -> Completable.error(CancelRideException.create(exception)));
    }

    @Override
    public Single<OngoingRequest> getOngoingRequests(String rideId) {
        return service.getOngoingRequests(rideId, getAuthorization())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper());
    }

    @Override
    public Single<ResponseBody> acceptOngoingRide(String rideId, String requestId, Boolean accept) {
        // accept is sent as a query flag, and the raw ResponseBody is handed to the caller
        // unconverted.
        return service.acceptOngoingRide(rideId, requestId, accept, getAuthorization())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper());
    }

    @Override
    public Completable driverArrivedToDestinations(String rideId) {
        // Unlike the other ride updates, failures here and in saveRideDispatchRequest keep the
        // base mapper's exception, with no CancelRideException wrapping.
        return service.driverArrivedToDestinations(rideId, getAuthorization())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(errorMapperCompletable());
    }

    @Override
    public Completable saveRideDispatchRequest(String rideId) {
        return service.saveRideDispatchRequest(rideId, getAuthorization())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(errorMapperCompletable());
    }

    /**
     * Retrofit endpoint declarations. The {path} placeholders receive mFlavorPath, except in
     * acceptRejectRide, where {path} receives the request type.
     */
    private interface RidesWebService {

        @GET("rides/{id}")
        Single<Ride> get(@Path("id") String rideId, @Header("Authorization") String authorization,
                         @Query("payload_type") String payloadType);

        @GET("rides/{rideId}/acceptOngoingRide")
        Single<ResponseBody> acceptOngoingRide(@Path("rideId") String rideId, @Query("requestId") String requestId, @Query("accept") Boolean accept, @Header("Authorization") String authorization);

        @GET("{path}/{userId}/rides/summary")
        Single<SummaryInfo> summary(@Path("path") String path, @Path("userId") String userId, @Header("Authorization") String authorization);

        @GET("{path}/{userId}/rides/active")
        Single<Ride> isOngoing(@Path("path") String path, @Path("userId") String userId, @Header("Authorization") String authorization);

        @PUT("{path}/{rideId}/rates")
        Completable rate(@Path("path") String path, @Path("rideId") String rideId, @Header("Authorization") String authorization, @Body RatingInfo ratingInfo);

        @POST("rides/{rideId}/cancel")
        Completable cancel(@Path("rideId") String rideId, @Header("Authorization") String authorization, @Query("reason") String cancellationReason);

        @PUT("rides/{rideId}/pickup")
        Completable pickup(@Path("rideId") String rideId, @Header("Authorization") String authorization);

        @PUT("rides/{rideId}/arrivalTime")
        Completable arrivalTime(@Path("rideId") String rideId, @Header("Authorization") String authorization, @Query("location") String etaInfo);

        /**
         * Parameters run path, user, header, then the query filters; the caller's offset is sent
         * as skip.
         */
        @GET("{path}/{userId}/rides")
        Single<List<Ride>> getAll(@Path("path") String path, @Path("userId") String userId, @Header("Authorization") String authorization,
                                  @Query("days") Integer days, @Query("limit") Integer limit, @Query("skip") Integer skip, @Query("order") String order, @Query("status") String status);

        @PUT("rides/{rideId}/{path}")
        Single<Ride> acceptRejectRide(@Path("rideId") String rideId, @Path("path") String requestType, @Header("Authorization") String authorization,
                                      @Query("driver") String driverId, @Query("driver_position") String location);

        @PUT("rides/{rideId}/notify/{message}")
        Completable sendMessage(@Path("rideId") String rideId, @Path("message") String message, @Header("Authorization") String authorization);

        @GET("drivers/ongoingRequest/{rideId}")
        Single<OngoingRequest> getOngoingRequests(@Path("rideId") String rideId, @Header("Authorization") String authorization);

        @GET("drivers/destinationArrived/{rideId}")
        Completable driverArrivedToDestinations(@Path("rideId") String rideId, @Header("Authorization") String authorization);

        @GET("drivers/saveRideDispatchRequest/{rideId}")
        Completable saveRideDispatchRequest(@Path("rideId") String rideId, @Header("Authorization") String authorization);
    }
}
