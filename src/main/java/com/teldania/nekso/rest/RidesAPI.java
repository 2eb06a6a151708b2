/*
 * Implements the ride operations of RidesBI as HTTP calls to a REST backend, through a
 * Retrofit-generated RidesWebService. Most public methods share one pipeline. They take the value
 * from the parent's authorization observable and issue the matching call on the IO scheduler. They
 * then retry with the parent's retry policy, pass errors through the parent's errorMapper and
 * convert the REST model into a domain model, all inside executeAndRecoverToken. The flavor path
 * given at construction fills the {path} segment of user-scoped endpoints. The service field is
 * only set in init, so init must have run before any returned observable is subscribed.
 */
package com.teldania.nekso.rest;

import com.teldania.nekso.business.RidesBI;
import com.teldania.nekso.exceptions.CancelRideException;
import com.teldania.nekso.exceptions.EmptyResponseException;
import com.teldania.nekso.exceptions.NotAcceptableException;
import com.teldania.nekso.models.DriverInfo;
import com.teldania.nekso.models.Geolocation;
import com.teldania.nekso.models.OngoingMessageType;
import com.teldania.nekso.models.PassengerInfo;
import com.teldania.nekso.models.PriceInfo;
import com.teldania.nekso.models.RatingInfo;
import com.teldania.nekso.models.RideInfo;
import com.teldania.nekso.models.RideRequest;
import com.teldania.nekso.models.RideRequestStatus;
import com.teldania.nekso.models.RideStatus;
import com.teldania.nekso.models.Session;
import com.teldania.nekso.models.SummaryInfo;
import com.teldania.nekso.rest.models.PricingInfo;
import com.teldania.nekso.rest.models.Ride;
import com.teldania.nekso.rest.models.RideExtraInfo;

import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;
import rx.schedulers.Schedulers;

public class RidesAPI extends CommonAPI implements RidesBI {

    /**
     * Path segment for acceptRejectRide; with REJECT_REQUEST it picks PUT rides/{ride}/accept or
     * rides/{ride}/reject.
     */
    private static final String ACCEPT_REQUEST = "accept";
    /**
     * Sort values for the order query of getAll: getAll sends DESC_ORDER when its order flag is
     * true and ASC_ORDER otherwise.
     */
    private static final String ASC_ORDER = "ASC";
    private static final String DESC_ORDER = "DSC";
    /**
     * Values of the payload_type query of the get endpoint. The FULL driver variant is used by
     * getRideRequest(String), and the two SHORT variants are chosen by flavor in get.
     */
    private static final String PAYLOAD_DRIVER_FULL = "DRIVER_FULL";
    private static final String PAYLOAD_PASSENGER_FULL = "PASSENGER_FULL";
    private static final String PAYLOAD_DRIVER_SHORT = "DRIVER_SHORT";
    private static final String PAYLOAD_PASSENGER_SHORT = "PASSENGER_SHORT";
    /**
     * Compared case-insensitively with mFlavorPath in get to choose the passenger payload.
     */
    private static final String PASSENGER = "passengers";
    private static final String REJECT_REQUEST = "reject";
    /**
     * Path segment inserted as {path} in user-scoped endpoints such as getAll, summary, isOngoing
     * and rate; it also decides which SHORT payload get requests.
     */
    private final String mFlavorPath;
    /**
     * Retrofit implementation of the endpoint interface, assigned in init; every request
     * dereferences it only when its flatMap runs, that is on subscription.
     */
    private RidesWebService service;

    /**
     * Hands the base URL and the authorization and session-refresh observables to CommonAPI and
     * keeps the flavor path for building URLs.
     */
    public RidesAPI(String url, Observable<String> authorization, Observable<Session> refresh, String flavorPath) {
        super(url, authorization, refresh);
        mFlavorPath = flavorPath;
    }

    /**
     * Builds the Retrofit proxy for RidesWebService; the returned calls are Observables, so the
     * Retrofit instance needs an RxJava call adapter.
     */
    @Override
    protected void init(Retrofit retrofit) {
        service = retrofit.create(RidesWebService.class);
    }

    /**
     * Asks the backend for a quote with a specific driver, sending every position as a "lat,lng"
     * string, for example latitude 10.5 and longitude -66.9 become "10.5,-66.9". The driver's
     * controller id and own id go as separate queries. On success the caller's driver object is
     * updated in place with details from the response. A copy of rideRequest is returned with
     * price, ETA, common rides count and ACCEPTED status, so none of the geolocations, the actor
     * info or the driver's controller info may be null.
     */
    @Override
    public Observable<RideRequest> getRideRequest(RideRequest rideRequest, Geolocation passengerPosition, DriverInfo driver, Geolocation driverPosition) {
        //<editor-fold desc="lambdaClean">
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap(authorization ->
                        service.getRideRequest(mFlavorPath,
                                rideRequest.getActorInfo().getId(), authorization,
                                passengerPosition.getLatitude() + "," + passengerPosition.getLongitude(),
                                rideRequest.getPickup().getGeolocation().getLatitude() + "," + rideRequest.getPickup().getGeolocation().getLongitude(),
                                rideRequest.getDropoff().getGeolocation().getLatitude() + "," + rideRequest.getDropoff().getGeolocation().getLongitude(),
                                driver.getControllerInfo().getId(), driver.getId(),
                                driverPosition.getLatitude() + "," + driverPosition.getLongitude())
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .map(r -> {
                    // The response's driver is converted once, and its fields are copied onto the
                    // caller's DriverInfo. Anyone holding that instance sees the new picture,
                    // phone, car data and completed-rides count after this emits.
                    DriverInfo requestedDriver = r.getDriver().toDriverInfo();
                    driver.getRatingInfo().setRidesCompleted(requestedDriver.getRatingInfo().getRidesCompleted());
                    driver.setPicture(requestedDriver.getPicture());
                    driver.setPhone(requestedDriver.getPhone());
                    driver.getCarInfo().setPicture(requestedDriver.getCarInfo().getPicture());
                    driver.getCarInfo().setColor((requestedDriver.getCarInfo().getColor()));
                    // Writes into the existing car object of the caller's driver instead of
                    // replacing it, so driver.getCarInfo().getCar() must already be non-null.
                    driver.getCarInfo().getCar().setMake(requestedDriver.getCarInfo().getCar().getMake());
                    driver.getCarInfo().setYear(requestedDriver.getCarInfo().getYear());
                    driver.getCarInfo().setPlate(requestedDriver.getCarInfo().getPlate());
                    // Builder(rideRequest) starts from the caller's request, so its id, pickup,
                    // dropoff and actor carry over; payment info is set again explicitly from the
                    // same source.
                    return new RideRequest.Builder(rideRequest)
                            .setPriceInfo(PricingInfo.to(r.getPrice()))
                            .setEta(r.getEta())
                            .setCommonRides(r.getCommonRides())
                            .setStatus(RideRequestStatus.ACCEPTED)
                            .setPaymentInfo(rideRequest.getPaymentInfo())
                            .build();
                }));
        //</editor-fold>
    }

    /**
     * Fetches one ride with a short payload that depends on the flavor: a flavor path of
     * "Passengers" or "passengers" requests PASSENGER_SHORT, and any other value, such as
     * "drivers", requests DRIVER_SHORT. A ride whose status is CANCELLED is not emitted; the
     * stream instead fails with a CancelRideException built from the ride's cancellation reason.
     */
    @Override
    public Observable<RideInfo> get(String ride) {
        //<editor-fold desc="lambdaClean">
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap(authorization ->
                        service.get(ride, authorization, mFlavorPath.equalsIgnoreCase(PASSENGER) ? PAYLOAD_PASSENGER_SHORT : PAYLOAD_DRIVER_SHORT)
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .flatMap(r -> r.getStatus() == RideStatus.CANCELLED ? Observable.<RideInfo>error(new CancelRideException(r.getCancellationReason()))
                        : Observable.just(r.toRideInfo())));
        //</editor-fold>
    }

    /**
     * Loads a ride offered to a driver, always using the DRIVER_FULL payload whatever the flavor.
     * Only a ride still in REQUESTED status is accepted; any other status fails with
     * NotAcceptableException. The result is a new PENDING RideRequest carrying the ride id, the
     * passenger as actor info, the pickup and dropoff, and the driver request expiration from the
     * ride params as response time.
     */
    @Override
    public Observable<RideRequest> getRideRequest(String ride) {
        //<editor-fold desc="lambdaClean">
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap(authorization ->
                        service.get(ride, authorization, PAYLOAD_DRIVER_FULL)
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .flatMap(r -> r.getStatus() != RideStatus.REQUESTED ? Observable.<RideRequest>error(NotAcceptableException.create())
                        : Observable.just(r.toRideInfo())
                        .map(rideInfo -> new RideRequest.Builder()
                                .setId(ride)
                                .setActorInfo(rideInfo.getPassengerInfo())
                                .setPickup(rideInfo.getPickup())
                                .setDropoff(rideInfo.getDropoff())
                                .setStatus(RideRequestStatus.PENDING)// Verificar si es mejor cargar la info del Driver
                                .setResponseTime(r.getRideParams().getDriverRequestExpiration())
                                .build())));
        //</editor-fold>
    }

    /**
     * Lists the user's rides under the flavor path, with paging by limit and skip, a days window
     * and a status filter sent as the enum name. The status must be non-null, since name() is
     * called on it. An empty list from the server is turned into EmptyResponseException, so a
     * successful emission always holds at least one RideInfo. Non-empty lists are flattened,
     * converted one by one and gathered back with toList into a single emission.
     */
    @Override
    public Observable<List<RideInfo>> getAll(String id, Integer days, Integer limit, Integer skip, boolean order, RideStatus status) {
        //<editor-fold desc="lambdaClean">
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap(authorization ->
                        service.getAll(mFlavorPath, id, authorization, days, limit, skip, order ? DESC_ORDER : ASC_ORDER, status.name())
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .flatMap(r -> r.isEmpty() ? Observable.<Ride>error(EmptyResponseException.create()) : Observable.from(r))
                .map(Ride::toRideInfo).toList());
        //</editor-fold>
    }

    /**
     * Posts a new ride built from the request and the optional selected driver. With no driver,
     * null is sent for both controller and driver. The actor info is cast to PassengerInfo, so a
     * request whose actor is not a passenger fails with ClassCastException when the call is built.
     * Pickup and dropoff supply geolocation and full address, and the pickup's reference point
     * goes as the reference address. The reply is reduced to a RideRequest with only id, request
     * and response expirations, and price.
     */
    @Override
    public Observable<RideRequest> create(RideRequest rideRequest, DriverInfo selectedDriver, Geolocation passengerPosition) {
        //<editor-fold desc="lambdaClean">
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap(authorization -> service.create(authorization,
                        new Ride.Builder()
                                .setController(selectedDriver != null ? selectedDriver.getControllerInfo() : null)
                                .setPassenger((PassengerInfo) rideRequest.getActorInfo())
                                .setDriver(selectedDriver)
                                .setRideInfo(new RideExtraInfo.Builder()
                                        .setPassengerPickup(rideRequest.getPickup().getGeolocation())
                                        .setPassengerPickupAddress(rideRequest.getPickup().getFullAddress())
                                        .setDriverPosition(passengerPosition)
                                        .setPassengerDestination(rideRequest.getDropoff().getGeolocation())
                                        .setPassengerDestinationAddress(rideRequest.getDropoff().getFullAddress())
                                        .setPassengerReferenceAddress(rideRequest.getPickup().getReferencePoint())
                                        .build())
                                .setPaymentInfo(rideRequest.getPaymentInfo())
                                .build())
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .map(r -> new RideRequest.Builder().setId(r.getId())
                        .setExpirationTime(r.getRequestExpiration())
                        .setResponseTime(r.getResponseExpiration())
                        .setPriceInfo(PricingInfo.to(r.getPricingInfo()))
                        .build()));
        //</editor-fold>
    }

    /**
     * Sends the duration as the location query of PUT rides/{id}/arrivalTime. Any failure,
     * including those already mapped by errorMapper, is rewrapped as CancelRideException, because
     * the second onErrorResumeNext receives whatever the first produced.
     */
    @Override
    public Observable<Void> arrivalTime(String ride, String duration) {
        //<editor-fold desc="lambdaClean">
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap(authorization ->
                        service.arrivalTime(ride, authorization, duration)
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .onErrorResumeNext(throwable -> Observable.error(CancelRideException.create(throwable))));
        //</editor-fold>
    }

    /**
     * Marks the passenger as picked up; like arrivalTime, every error reaches the caller as
     * CancelRideException.
     */
    @Override
    public Observable<Void> pickup(String ride) {
        //<editor-fold desc="lambdaClean">
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap(authorization ->
                        service.pickup(ride, authorization)
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .onErrorResumeNext(throwable -> Observable.error(CancelRideException.create(throwable))));
        //</editor-fold>
    }

    /**
     * Checks the driver's ongoing ride for pickup confirmation. The endpoint returns no body, so
     * the parent's applyToBoolean(true) turns the completed call into a Boolean. Errors become
     * CancelRideException before that mapping, so the map only sees successful responses.
     */
    @Override
    public Observable<Boolean> isPickupConfirmed(String driverId) {
        //<editor-fold desc="lambdaClean">
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap(authorization ->
                        service.isPickupConfirmed(driverId, authorization)
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .onErrorResumeNext(throwable -> Observable.error(CancelRideException.create(throwable))).map(applyToBoolean(true)));
        //</editor-fold>
    }

    /**
     * Passenger-side counterpart of isPickupConfirmed, against the driver-arrived endpoint, with
     * the same error wrapping and Boolean mapping.
     */
    @Override
    public Observable<Boolean> isDriverArrived(String id) {
        //<editor-fold desc="lambdaClean">
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap(authorization ->
                        service.isDriverArrived(id, authorization)
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .onErrorResumeNext(throwable -> Observable.error(CancelRideException.create(throwable))).map(applyToBoolean(true)));
        //</editor-fold>
    }

    /**
     * Sends the rating as the JSON body to {flavor}/{rideId}/rates; errors are rewrapped as
     * CancelRideException.
     */
    @Override
    public Observable<Void> rate(String rideId, RatingInfo ratingInfo) {
        //<editor-fold desc="lambdaClean">
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap(authorization ->
                        service.rate(mFlavorPath, rideId, authorization, ratingInfo)
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .onErrorResumeNext(throwable -> Observable.error(CancelRideException.create(throwable))));
        //</editor-fold>
    }

    /**
     * Closes the ride. Unlike most ride actions here, errors are left as errorMapper produced them
     * and are not wrapped in CancelRideException.
     */
    @Override
    public Observable<Void> close(String rideId) {
        //<editor-fold desc="lambdaClean">
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap(authorization ->
                        service.close(rideId, authorization)
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper()));
        //</editor-fold>
    }

    /**
     * Cancels with the reason as a query parameter; a failed cancel surfaces as
     * CancelRideException wrapping the mapped error.
     */
    @Override
    public Observable<Void> cancel(String rideId, String reason) {
        //<editor-fold desc="lambdaClean">
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap(authorization ->
                        service.cancel(rideId, authorization, reason)
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .onErrorResumeNext(throwable -> Observable.error(CancelRideException.create(throwable))));
        //</editor-fold>
    }

    /**
     * Sends an SOS with the position joined as "lat,lng" from the two doubles, for example 10.5
     * and -66.9 give "10.5,-66.9"; errors become CancelRideException.
     */
    @Override
    public Observable<Void> sos(String rideId, double latitude, double longitude) {
        //<editor-fold desc="lambdaClean">
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap(authorization ->
                        service.sos(rideId, authorization, latitude + "," + longitude)
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .onErrorResumeNext(throwable -> Observable.error(CancelRideException.create(throwable))));
        //</editor-fold>
    }

    /**
     * Returns the backend summary for the user under the flavor path as is; SummaryInfo is
     * deserialized directly, with no conversion step.
     */
    @Override
    public Observable<SummaryInfo> summary(String id) {
        //<editor-fold desc="lambdaClean">
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap(authorization ->
                        service.summary(mFlavorPath, id, authorization)
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper()));
        //</editor-fold>
    }

    /**
     * Polls the active ride of the user. repeatWhen resubscribes to the whole wrapped request five
     * seconds after each successful completion, so every round also takes the authorization again.
     * takeUntil completes the stream right after the first ride whose status is not REQUESTED.
     * filter drops REQUESTED rides, so a subscriber gets at most one RideInfo, the first
     * non-REQUESTED one. Any error, rewrapped as CancelRideException, ends the polling, because
     * repeatWhen only reacts to completion.
     */
    @Override
    public Observable<RideInfo> isOngoing(String userId) {
        //<editor-fold desc="lambdaClean">
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap(authorization ->
                        service.isOngoing(mFlavorPath, userId, authorization)
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .onErrorResumeNext(throwable -> Observable.error(CancelRideException.create(throwable)))
                .map(Ride::toRideInfo))
                .repeatWhen(observable -> observable.delay(5, TimeUnit.SECONDS))
                .takeUntil(rideInfo -> RideStatus.REQUESTED != rideInfo.getStatus())
                .filter(rideInfo -> RideStatus.REQUESTED != rideInfo.getStatus());
        //</editor-fold>
    }

    /**
     * Accepts a ride for the given driver, sending the driver position as "lat,lng", and emits the
     * price converted from the ride returned by the PUT.
     */
    @Override
    public Observable<PriceInfo> acceptRequest(String ride, String selectedDriver, Geolocation driverPosition) {
        //<editor-fold desc="lambdaClean">
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap(authorization ->
                        service.acceptRejectRide(ride, ACCEPT_REQUEST, authorization, selectedDriver, driverPosition.getLatitude() + "," + driverPosition.getLongitude())
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper()).map(r -> PricingInfo.to(r.getPricingInfo())));
        //</editor-fold>
    }

    /**
     * Rejects a ride through the same endpoint as accept. The driver and position queries are
     * null, and Retrofit leaves null query parameters out of the URL. The returned ride is
     * discarded by mapping it to null, which fits the Void result.
     */
    @Override
    public Observable<Void> rejectRequest(String ride) {
        //<editor-fold desc="lambdaClean">
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap(authorization ->
                        service.acceptRejectRide(ride, REJECT_REQUEST, authorization, null, null)
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper()).map(r -> null));
        //</editor-fold>
    }

    /**
     * Reuses the polling of isOngoing, so the price is emitted only once the active ride leaves
     * REQUESTED status.
     */
    @Override
    public Observable<PriceInfo> getPrice(String userId) {
        //<editor-fold desc="lambdaClean">
        return isOngoing(userId).map(RideInfo::getPriceInfo);
        //</editor-fold>
    }

    /**
     * Returns the count of rides the user shared with the counterpart, read under the flavor path;
     * errors only pass through errorMapper.
     */
    @Override
    public Observable<Integer> getCommonRides(String userId, String counterPartId) {
        //<editor-fold desc="lambdaClean">
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap(authorization ->
                        service.commonRides(mFlavorPath, userId, counterPartId, authorization)
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper()));
        //</editor-fold>
    }

    /**
     * Charges the ride; the price goes as a query parameter in Java's default double-to-string
     * form, and errors become CancelRideException.
     */
    @Override
    public Observable<Void> charge(String ride, double price) {
        //<editor-fold desc="lambdaClean">
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap(authorization ->
                        service.charge(ride, authorization, price)
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .onErrorResumeNext(throwable -> Observable.error(CancelRideException.create(throwable))));
        //</editor-fold>
    }

    /**
     * Sends the message type's enum name as a path segment. Here the CancelRideException wrapping
     * is applied outside executeAndRecoverToken, so it also covers errors that leave the parent's
     * wrapper.
     */
    @Override
    public Observable<Void> sendMessage(String rideId, OngoingMessageType message) {
        //<editor-fold desc="lambdaClean">
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap(authorization ->
                        service.sendMessage(rideId, message.name(), authorization)
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper()))
                .onErrorResumeNext(throwable -> Observable.error(CancelRideException.create(throwable)));
        //</editor-fold>
    }

    /**
     * Retrofit description of the ride endpoints. Every call carries the Authorization header, and
     * {path} segments receive the flavor path except in acceptRejectRide, where {path} is the
     * accept or reject action.
     */
    private interface RidesWebService {

        /**
         * The query is named location, but arrivalTime passes its duration string here.
         */
        @PUT("rides/{rideId}/arrivalTime")
        Observable<Void> arrivalTime(@Path("rideId") String ride, @Header("Authorization") String authorization, @Query("location") String location);

        @PUT("rides/{rideId}/pickup")
        Observable<Void> pickup(@Path("rideId") String ride, @Header("Authorization") String authorization);

        @PUT("rides/{rideId}/charge")
        Observable<Void> charge(@Path("rideId") String ride, @Header("Authorization") String authorization, @Query("price") double price);

        /**
         * Body is read as a bare integer.
         */
        @GET("{path}/{userId}/rides/common/{counterPartId}")
        Observable<Integer> commonRides(@Path("path") String path, @Path("userId") String userId, @Path("counterPartId") String counterPartId, @Header("Authorization") String authorization);

        /**
         * Fixed under drivers, whatever the flavor; success carries no body.
         */
        @GET("drivers/{userId}/rides/ongoing/pickup-confirmed")
        Observable<Void> isPickupConfirmed(@Path("userId") String userId, @Header("Authorization") String authorization);

        /**
         * Fixed under passengers, whatever the flavor; success carries no body.
         */
        @GET("passengers/{userId}/rides/ongoing/driver-arrived")
        Observable<Void> isDriverArrived(@Path("userId") String userId, @Header("Authorization") String authorization);

        @PUT("{path}/{rideId}/rates")
        Observable<Void> rate(@Path("path") String path, @Path("rideId") String rideId, @Header("Authorization") String authorization, @Body RatingInfo ratingInfo);

        @PUT("rides/{rideId}/close")
        Observable<Void> close(@Path("rideId") String rideId, @Header("Authorization") String authorization);

        @POST("rides/{rideId}/cancel")
        Observable<Void> cancel(@Path("rideId") String rideId, @Header("Authorization") String authorization, @Query("reason") String cancelReason);

        @PUT("rides/{rideId}/sos")
        Observable<Void> sos(@Path("rideId") String rideId, @Header("Authorization") String authorization, @Query("location") String location);

        /**
         * Any of days, limit and skip may be null, in which case Retrofit omits that query
         * parameter.
         */
        @GET("{path}/{userId}/rides")
        Observable<List<Ride>> getAll(@Path("path") String path, @Path("userId") String userId, @Header("Authorization") String authorization, @Query("days") Integer days, @Query("limit") Integer limit, @Query("skip") Integer skip, @Query("order") String order, @Query("status") String status);

        /**
         * Same URL as getAll, but with a count query and an Integer reply instead of a list.
         */
        @GET("{path}/{userId}/rides")
        Observable<Integer> getCount(@Path("path") String path, @Path("userId") String userId, @Header("Authorization") String authorization, @Query("days") Integer days, @Query("limit") Integer limit, @Query("skip") Integer skip, @Query("count") boolean count);

        /**
         * Replies with the REST-side RideRequest model, which is distinct from the domain
         * RideRequest imported at the top, hence the full name.
         */
        @GET("{path}/{userId}/rides/request")
        Observable<com.teldania.nekso.rest.models.RideRequest> getRideRequest(@Path("path") String path, @Path("userId") String userId, @Header("Authorization") String authorization, @Query("req_position") String requestPosition, @Query("pickup") String pickup, @Query("destination") String destination, @Query("controller") String controller, @Query("driver") String driver, @Query("driver_position") String driverPosition);

        /**
         * payload_type takes one of the PAYLOAD_* constants and selects how much of the ride the
         * server returns.
         */
        @GET("rides/{ride}")
        Observable<Ride> get(@Path("ride") String ride, @Header("Authorization") String authorization, @Query("payload_type") String payloadType);

        /**
         * Returns the user's active ride; isOngoing calls it again every five seconds until the
         * status moves past REQUESTED.
         */
        @GET("{path}/{user}/rides/active")
        Observable<Ride> isOngoing(@Path("path") String path, @Path("user") String userId, @Header("Authorization") String authorization);

        /**
         * The second path segment is the action, "accept" or "reject"; both return the updated
         * ride.
         */
        @PUT("rides/{ride}/{path}")
        Observable<Ride> acceptRejectRide(@Path("ride") String ride, @Path("path") String acceptRequest, @Header("Authorization") String authorization, @Query("driver") String driverId, @Query("driver_position") String driverPosition);

        /**
         * The body is the REST Ride model built in create, and the reply is the stored ride with
         * its id, expirations and pricing.
         */
        @POST("rides")
        Observable<com.teldania.nekso.rest.models.Ride> create(@Header("Authorization") String authorization, @Body com.teldania.nekso.rest.models.Ride rideRequest);

        /**
         * message is the name of an OngoingMessageType constant.
         */
        @PUT("rides/{rideId}/notify/{message}")
        Observable<Void> sendMessage(@Path("rideId") String rideId, @Path("message") String message, @Header("Authorization") String authorization);

        @GET("{path}/{userId}/rides/summary")
        Observable<SummaryInfo> summary(@Path("path") String flavorPath, @Path("userId") String userId, @Header("Authorization") String authorization);
    }
}
