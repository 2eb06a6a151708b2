/*
 * Implements the ride operations of RidesBI as Retrofit calls against the endpoints declared in
 * the private RidesWebService interface. Most public methods share one chain: take the value from
 * getAuthorization, flatMap it into a web service call run on the io scheduler, apply the base
 * class retry and errorMapper, then convert the REST model into an app model, with the whole chain
 * passed to executeAndRecoverToken. The service field is set only in init, so init must run before
 * any call. mFlavorPath fills the {path} segment of user-scoped URLs and picks the payload in
 * getFull. Some methods also turn cancelled rides, non-requested rides or empty lists into errors,
 * and isOngoing polls the active-ride endpoint.
 */
package com.tornevo.carpino.rest;

import android.util.Log;

import com.tornevo.carpino.business.RidesBI;
import com.tornevo.carpino.exceptions.CancelRideException;
import com.tornevo.carpino.exceptions.EmptyResponseException;
import com.tornevo.carpino.exceptions.NotAcceptableException;
import com.tornevo.carpino.models.DriverInfo;
import com.tornevo.carpino.models.Geolocation;
import com.tornevo.carpino.models.MessageDetail;
import com.tornevo.carpino.models.MessageInfo;
import com.tornevo.carpino.models.OngoingMessageType;
import com.tornevo.carpino.models.PassengerInfo;
import com.tornevo.carpino.models.PriceInfo;
import com.tornevo.carpino.models.RatingInfo;
import com.tornevo.carpino.models.RideInfo;
import com.tornevo.carpino.models.RideRequest;
import com.tornevo.carpino.models.RideRequestStatus;
import com.tornevo.carpino.models.RideStatus;
import com.tornevo.carpino.models.Session;
import com.tornevo.carpino.models.SummaryInfo;
import com.tornevo.carpino.rest.models.PricingInfo;
import com.tornevo.carpino.rest.models.Ride;
import com.tornevo.carpino.rest.models.RideExtraInfo;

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
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RidesAPI extends CommonAPI implements RidesBI {
    private static final String TAG = RidesAPI.class.getName();

    /**
     * REJECT_REQUEST and ACCEPT_REQUEST fill the {path} segment of acceptRejectRide, giving
     * rides/{rideId}/reject or rides/{rideId}/accept.
     */
    private static final String REJECT_REQUEST = "reject";
    private static final String ACCEPT_REQUEST = "accept";
    /**
     * payload_type query values; get and getRideRequest always send the driver one, while getFull
     * chooses between the two by flavor path.
     */
    private static final String PAYLOAD_DRIVER_FULL = "DRIVER_FULL";
    private static final String PAYLOAD_PASSENGER_FULL = "PASSENGER_FULL";
    /**
     * Compared case-insensitively with mFlavorPath in getFull, so a flavor path of "Passengers"
     * also selects the passenger payload.
     */
    private static final String PASSENGER = "passengers";
    /**
     * ASC_ORDER and DESC_ORDER are the order query values sent by getAll and getMessages, chosen
     * by their descOrder flag.
     */
    private static final String ASC_ORDER = "ASC";
    private static final String DESC_ORDER = "DSC";

    /**
     * First URL segment for user-scoped endpoints such as {path}/{userId}/rides; fixed at
     * construction and never changed.
     */
    private final String mFlavorPath;
    /**
     * Assigned only in init, so it stays null until init has run and every call below depends on
     * that order.
     */
    private RidesWebService service;

    /**
     * path becomes mFlavorPath as given; it is not checked against the passenger or driver values
     * here.
     */
    public RidesAPI(String rootURL, Observable<String> authObservable, Observable<Session> refreshObservable, String path) {
        super(rootURL, authObservable, refreshObservable);
        mFlavorPath = path;
    }

    @Override
    protected void init(final Retrofit retrofit) {
        // Retrofit builds the implementation from the annotations on RidesWebService.
        service = retrofit.create(RidesWebService.class);
    }

    /**
     * Asks the server to price and check a ride with a chosen driver before the ride exists. Each
     * position is sent as a "lat,lon" string, so a latitude of 35.7 and a longitude of 51.4 become
     * "35.7,51.4".
     */
    @Override
    public Observable<RideRequest> getRideRequest(RideRequest request, Geolocation passengerPosition, DriverInfo driverInfo, Geolocation driverPosition) {
        // Default sent when there is no extra destination, so the secondDestination query is
        // always present.
        String secondDestination = "0,0";
        if (request.getExtraDestination() != null && !request.getExtraDestination().isEmpty()) {
            // Only the first extra destination is sent, as "lat,lon". An empty list keeps the
            // default value.
            secondDestination =  request.getExtraDestination().get(0).getDestination().toGeolocation().getLatitude()+","+
                    request.getExtraDestination().get(0).getDestination().toGeolocation().getLongitude();
        }
        // Copied into an effectively final local because the lambda below captures it.
        final String finalSecondDestination = secondDestination;
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap((auth) -> {
                    // The passenger id fills {userId}, the controller and driver ids come from
                    // driverInfo, the ride type goes by enum name, and the coupon token and
                    // waiting time are passed as they are.
                    return service.getRideRequest(mFlavorPath, request.getActorInfo().getId(),auth,
                            passengerPosition.getLatitude()+","+passengerPosition.getLongitude(),
                            request.getPickup().getGeolocation().getLatitude()+","+request.getPickup().getGeolocation().getLongitude(),
                            request.getDropoff().getGeolocation().getLatitude()+","+request.getDropoff().getGeolocation().getLongitude(),
                            driverInfo.getControllerInfo().getId(), driverInfo.getId(), driverPosition.getLatitude()+","+driverPosition.getLongitude(),
                            request.getPaymentInfo().getCouponToken(), finalSecondDestination, request.getRideType().name(), request.getWaitingTime())
                            .subscribeOn(Schedulers.io())
                            .unsubscribeOn(Schedulers.io());
                })
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .map((rideRequest) -> {
                    // Converts the driver in the response and copies its rides count, picture,
                    // phone and car details onto the caller's driverInfo, so the object passed in
                    // is changed as a side effect; other driverInfo fields keep their values.
                    final DriverInfo driver = rideRequest.getDriver().toDriverInfo();
                    driverInfo.getRatingInfo().setRidesCompleted(driver.getRatingInfo().getRidesCompleted());
                    driverInfo.setPicture(driver.getPicture());
                    driverInfo.setPhone(driver.getPhone());
                    driverInfo.getCarInfo().setPicture(driver.getCarInfo().getPicture());
                    driverInfo.getCarInfo().setColor(driver.getCarInfo().getColor());
                    driverInfo.getCarInfo().getCar().setMake(driver.getCarInfo().getCar().getMake());
                    driverInfo.getCarInfo().setYear(driver.getCarInfo().getYear());
                    driverInfo.getCarInfo().setPlate(driver.getCarInfo().getPlate());
                    // Starts from the original request so its pickup, dropoff and actor stay, then
                    // adds the server price, ETA and common rides count and marks the request
                    // ACCEPTED.
                    return new RideRequest.Builder(request)
                            .setPriceInfo(PricingInfo.to(rideRequest.getPrice()))
                            .setEta(rideRequest.getEta())
                            .setCommonRides(rideRequest.getCommonRides())
                            .setStatus(RideRequestStatus.ACCEPTED)
                            .setPaymentInfo(request.getPaymentInfo())
                            .build();
                }));
    }

    /**
     * Fetches one ride with the driver payload whatever the flavor path.
     */
    @Override
    public Observable<RideInfo> get(String rideId) {
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap((auth) -> service.get(rideId, auth, PAYLOAD_DRIVER_FULL)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .flatMap((ride) -> {
                    // A cancelled ride is reported as an error carrying the server's cancellation
                    // reason, so subscribers never receive a RideInfo for it.
                    if (ride.getStatus() == RideStatus.CANCELLED) {
                        return Observable.error(new CancelRideException(ride.getCancellationReason()));
                    } else {
                        return Observable.just(ride.toRideInfo());
                    }
                }));
    }


    /**
     * Same as get except for the payload type: PASSENGER_FULL when mFlavorPath equals "passengers"
     * ignoring case, otherwise DRIVER_FULL.
     */
    @Override
    public Observable<RideInfo> getFull(String rideId) {
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap((auth) -> service.get(rideId, auth, mFlavorPath.equalsIgnoreCase(PASSENGER) ? PAYLOAD_PASSENGER_FULL : PAYLOAD_DRIVER_FULL)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .flatMap((ride) -> {
                    if (ride.getStatus() == RideStatus.CANCELLED) {
                        return Observable.error(new CancelRideException(ride.getCancellationReason()));
                    } else {
                        return Observable.just(ride.toRideInfo());
                    }
                }));
    }

    /**
     * Loads a ride by id and presents it to a driver as a pending request.
     */
    @Override
    public Observable<RideRequest> getRideRequest(String rideId) {
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap((auth) -> service.get(rideId, auth, PAYLOAD_DRIVER_FULL)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .flatMap((ride) -> {
                    // Only a ride still in REQUESTED can be offered; any other status, CANCELLED
                    // included, becomes a NotAcceptableException.
                    if (ride.getStatus() != RideStatus.REQUESTED) {
                        return Observable.error(NotAcceptableException.create());
                    } else {
                        // The passenger info becomes the actor and the response time comes from
                        // the ride params' driver request expiration; price and payment are not
                        // set on this request.
                        return Observable.just(ride
                                .toRideInfo()).map((rideInfo) -> new RideRequest.Builder()
                                .setId(rideId)
                                .setActorInfo(rideInfo.getPassengerInfo())
                                .setPickup(rideInfo.getPickup())
                                .setDropoff(rideInfo.getDropoff())
                                .setRideType(rideInfo.getRideType())
                                .setExtraDestination(rideInfo.getExtraDestinations())
                                .setWaitingTime(rideInfo.getWaitingTime())
                                .setStatus(RideRequestStatus.PENDING)
                                .setResponseTime(ride.getRideParams().getDriverRequestExpiration())
                                .build());
                    }
                }));
    }

    /**
     * status must not be null because its name is sent as the status query; days, limit and skip
     * may be null, and Retrofit leaves null query values out of the URL.
     */
    @Override
    public Observable<List<RideInfo>> getAll(String userId, Integer days, Integer limit, Integer skip, boolean descOrder, RideStatus status) {
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap((auth) -> service.getAll(mFlavorPath, userId, auth, days, limit, skip, descOrder ? DESC_ORDER : ASC_ORDER, status.name())
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .flatMap((rides) -> {
                    // An empty list is turned into EmptyResponseException, so callers get an error
                    // rather than an empty list; otherwise each ride is converted and collected
                    // back into one list in the same order.
                    if (rides.isEmpty()) {
                        return Observable.error(EmptyResponseException.create());
                    } else {
                        return Observable.from(rides);
                    }
                })
                .map(Ride::toRideInfo)
                .toList());
    }

    /**
     * driverInfo may be null, in which case no controller is set and the driver field is null. The
     * actor must be a PassengerInfo or the cast fails with ClassCastException once the chain is
     * subscribed.
     */
    @Override
    public Observable<RideRequest> create(RideRequest request, DriverInfo driverInfo, Geolocation position) {
        // The emitted request holds only the new id, the request and response expirations and the
        // server price, not the pickup or dropoff that were sent.
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap((auth) -> service.create(auth, new Ride.Builder()
                        .setController(driverInfo != null ? driverInfo.getControllerInfo() : null)
                        .setPassenger((PassengerInfo) request.getActorInfo())
                        .setDriver(driverInfo)
                        .setRideInfo(new RideExtraInfo.Builder()
                                .setPassengerPickup(request.getPickup().getGeolocation())
                                .setPassengerPickupAddress(request.getPickup().getOriginFullAddress())
                                .setDriverPosition(position)
                                .setPassengerDestination(request.getDropoff().getGeolocation())
                                .setPassengerDestinationAddress(request.getDropoff().getFullAddress())
                                .setPassengerReferenceAddress(request.getPickup().getReferencePoint())
                                .setType(request.getRideType())
                                .setExtraDestination(request.getExtraDestination())
                                .setWaitingTime(request.getWaitingTime())
                                .build())
                        .setPaymentInfo(request.getPaymentInfo())
                        .build())
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .map((ride) -> new RideRequest.Builder()
                        .setId(ride.getId())
                        .setExpirationTime(ride.getRequestExpiration())
                        .setResponseTime(ride.getResponseExpiration())
                        .setPriceInfo(PricingInfo.to(ride.getPricingInfo()))
                        .build()));
    }

    /**
     * arrivalTime is sent unchanged as the location query. After errorMapper, any remaining error
     * is wrapped by CancelRideException.create, as in pickup, both status checks, rate, cancel,
     * sos, charge and both ongoing-ride methods.
     */
    @Override
    public Observable<Void> arrivalTime(String rideId, String arrivalTime) {
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap((auth) -> service.arrivalTime(rideId, auth, arrivalTime)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .onErrorResumeNext((ex) -> Observable.error(CancelRideException.create(ex))));
    }

    /**
     * Marks the ride as picked up with a PUT that has no body.
     */
    @Override
    public Observable<Void> pickup(String rideId) {
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap((auth) -> service.pickup(rideId, auth)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .onErrorResumeNext((ex) -> Observable.error(CancelRideException.create(ex))));
    }

    /**
     * The endpoint returns no body, so the Void result is turned into a Boolean through the base
     * class helper applyToBoolean(true); a failure arrives as CancelRideException instead.
     */
    @Override
    public Observable<Boolean> isPickupConfirmed(String driverId) {
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap((auth) -> service.isPickupConfirmed(driverId, auth)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .onErrorResumeNext((ex) -> Observable.error(CancelRideException.create(ex)))
                .map(applyToBoolean(true)));
    }

    /**
     * Passenger-side twin of isPickupConfirmed; its URL always starts with passengers rather than
     * mFlavorPath.
     */
    @Override
    public Observable<Boolean> isDriverArrived(String passengerId) {
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap((auth) -> service.isDriverArrived(passengerId, auth)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .onErrorResumeNext((ex) -> Observable.error(CancelRideException.create(ex)))
                .map(applyToBoolean(true)));
    }

    /**
     * Sends the rating as the request body to {path}/{rideId}/rates, so this URL starts with the
     * flavor path, not rides.
     */
    @Override
    public Observable<Void> rate(String rideId, RatingInfo rating) {
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap((auth) -> service.rate(mFlavorPath, rideId, auth, rating)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .onErrorResumeNext((ex) -> Observable.error(CancelRideException.create(ex))));
    }

    /**
     * Unlike cancel, errors from close are left exactly as errorMapper produced them.
     */
    @Override
    public Observable<Void> close(String rideId) {
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap((auth) -> service.close(rideId, auth)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper()));
    }

    /**
     * The reason travels as a query parameter on a POST, not in a body.
     */
    @Override
    public Observable<Void> cancel(String rideId, String cancelReason) {
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap((auth) -> service.cancel(rideId, auth, cancelReason)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .onErrorResumeNext((ex) -> Observable.error(CancelRideException.create(ex))));
    }

    /**
     * Coordinates are joined with a comma into the location query; a double such as 35.0 prints as
     * "35.0", giving "35.0,51.4".
     */
    @Override
    public Observable<Void> sos(String rideId, double latitude, double longitude) {
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap((auth) -> service.sos(rideId, auth, latitude + "," + longitude)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .onErrorResumeNext((ex) -> Observable.error(CancelRideException.create(ex))));
    }

    /**
     * Returns the server's SummaryInfo without conversion or extra error wrapping.
     */
    @Override
    public Observable<SummaryInfo> summary(String userId) {
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap((auth) -> service.summary(mFlavorPath, userId, auth)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper()));
    }

    /**
     * Makes a single request to the active-ride endpoint and emits the ride only if it has left
     * REQUESTED; a ride still in REQUESTED is dropped and the stream completes with no item. The
     * identity maps leave values unchanged.
     */
    @Override
    public Observable<RideInfo> getOngoingRide(final String userId) {
        final Observable<RideInfo> ongoing = super.executeAndRecoverToken(getAuthorization()
                .map(auth -> auth)
                .flatMap((auth) -> service.isOngoing(mFlavorPath, userId, auth)
                        .map(rideResult -> rideResult)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .onErrorResumeNext((ex) -> Observable.error(CancelRideException.create(ex)))
                .map(ride -> ride)
                .map(Ride::toRideInfo)
        );
        return ongoing
                .doOnNext((ride) -> {
                    // Logs every fetched ride at error level before the status test.
                    Log.e("isOngoing: ", ride.toString());
                })
                .takeUntil((ride) -> RideStatus.REQUESTED != ride.getStatus())
                .filter((ride) -> RideStatus.REQUESTED != ride.getStatus());

    }

    /**
     * Unlike getOngoingRide, this method re-subscribes to the whole chain, wrapper included, after
     * each completed fetch. repeatWhen reacts only to completion, so an error stops the polling
     * and reaches the subscriber.
     */
    @Override
    public Observable<RideInfo> isOngoing(final String userId) {
        // takeUntil passes the first ride whose status is not REQUESTED and then completes, and
        // filter drops the REQUESTED ones, so at most one ride is emitted: fetches returning
        // REQUESTED, REQUESTED, then another status yield one item after two 5 second delays.
        final Observable<RideInfo> ongoing = super.executeAndRecoverToken(getAuthorization()
                .map(auth -> auth)
                .flatMap((auth) -> service.isOngoing(mFlavorPath, userId, auth)
                        .map(rideResult -> rideResult)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .onErrorResumeNext((ex) -> Observable.error(CancelRideException.create(ex)))
                .map(ride -> ride)
                .map(Ride::toRideInfo)
        );
        // poll every 5 seconds while the ride is still in REQUESTED state
        return ongoing
                .repeatWhen(R -> R
                        .delay(5, TimeUnit.SECONDS))
                .doOnNext((ride) -> {

                    // Every poll result is logged, including the REQUESTED ones filtered out
                    // below.
                    Log.e("isOngoing: ", ride.toString());
                })
                .takeUntil((ride) -> RideStatus.REQUESTED != ride.getStatus())
                .filter((ride) -> RideStatus.REQUESTED != ride.getStatus());

    }

    /**
     * Accepts a request as the driver, sending the driver id and its "lat,lon" position, and
     * returns the price from the ride the server sends back.
     */
    @Override
    public Observable<PriceInfo> acceptRequest(String rideId, String driverId, Geolocation driverPosition) {
        Log.i(TAG, "FUNCTION : acceptRequest");
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap((auth) -> service.acceptRejectRide(rideId, ACCEPT_REQUEST, auth, driverId, driverPosition.getLatitude()+","+driverPosition.getLongitude())
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // doOnError sits after retry and before errorMapper, so this logs the raw
                        // error once retries are used up; the error still continues down the
                        // chain.
                        Log.e(TAG,"FUNCTION : acceptRequest => ERROR => "+throwable.toString());
                        throwable.printStackTrace();
                    }
                })
                .onErrorResumeNext(super.errorMapper())
                .map(ride -> PricingInfo.to(ride.getPricingInfo())));
    }

    /**
     * Retrofit leaves out null query values, so the reject call goes out without driver or
     * driver_position; the returned ride is discarded and null is emitted in its place.
     */
    @Override
    public Observable<Void> rejectRequest(String rideId) {
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap((auth) -> service.acceptRejectRide(rideId, REJECT_REQUEST, auth, null, null)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .map(rideInfo -> null));
    }

    /**
     * Built on isOngoing, so it keeps polling until the ride leaves REQUESTED and then emits that
     * ride's pricing info once.
     */
    @Override
    public Observable<PriceInfo> getPrice(String userId) {
        return isOngoing(userId).map(ride -> ride.getPricingInfo());
    }

    /**
     * The passenger id fills {userId} and the driver id fills {counterPartId}; the count is
     * returned as the server sends it.
     */
    @Override
    public Observable<Integer> getCommonRides(String passengerId, String driverId) {
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap((auth) -> service.commonRides(mFlavorPath, passengerId, driverId, auth)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper()));
    }

    /**
     * amount goes out as the price query of a PUT.
     */
    @Override
    public Observable<Void> charge(String rideId, double amount) {
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap((auth) -> service.charge(rideId, auth, amount)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .onErrorResumeNext((ex) -> Observable.error(CancelRideException.create(ex))));
    }

    /**
     * Has no retry and no error mapping, so any failure reaches the caller as raised by the call
     * or by the wrapper; location is passed through as the loc query.
     */
    @Override
    public Observable<Void> notAcceptRide(String rideId, String driverId, String location) {
        Log.e("sendNotAcceptMessage: ","Step5");
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap((auth) -> service.notAcceptRide(rideId, driverId, location, auth)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())));
    }

    /**
     * The enum name fills the {message} segment. Here the CancelRideException wrapping sits
     * outside executeAndRecoverToken, so it also catches errors raised by that wrapper.
     */
    @Override
    public Observable<Void> sendMessage(String rideId, OngoingMessageType message) {
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap((auth) -> service.sendMessage(rideId, message.name(), auth)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper()))
                .onErrorResumeNext((ex) -> Observable.error(CancelRideException.create(ex)));
    }

    /**
     * Reads the flavor's inbox and unwraps the list at data.res; there is no errorMapper, so
     * failures left after retry arrive unchanged.
     */
    @Override
    public Observable<List<MessageDetail>> getMessages(Integer limit, Integer skip, boolean descOrder) {
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap((auth) -> service.getMessages(mFlavorPath, auth, limit, skip, descOrder ? DESC_ORDER : ASC_ORDER)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .doOnNext(messageInfos -> Log.e("getMessages: ", messageInfos.getData().getRes().size() + "")))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .doOnNext(messageInfos -> Log.e("getMessages: ", messageInfos.getData().toString()))
                .flatMap((messageInfo) -> {
                    // A null response item becomes EmptyResponseException; an empty res list is
                    // still emitted as an empty list.
                    if (messageInfo == null) {
                        return Observable.error(EmptyResponseException.create());
                    } else {
                        return Observable.just(messageInfo);
                    }
                })
                .map(messageInfo -> messageInfo.getData().getRes()));
    }

    private interface RidesWebService {
        /**
         * Returns the REST RideRequest model, which getRideRequest converts into the app model of
         * the same name.
         */
        @GET("{path}/{userId}/rides/request")
        Observable<com.tornevo.carpino.rest.models.RideRequest> getRideRequest(@Path("path") String path, @Path("userId") String passengerId, @Header("Authorization") String auth,
                                                                              @Query("req_position") String userPosition,
                                                                              @Query("pickup") String pickupPoint, @Query("destination") String destination,
                                                                              @Query("controller") String controllerId, @Query("driver") String driverId,
                                                                              @Query("driver_position") String driverPosition, @Query("token") String couponToken,
                                                                              @Query("secondDestination") String secDestination, @Query("rideType") String rideType, @Query("waitingTime") int waitingTime);

        @GET("rides/{rideId}")
        Observable<Ride> get(@Path("rideId") String rideId, @Header("Authorization") String auth, @Query("payload_type") String payloadType);

        @GET("{path}/{userId}/rides")
        Observable<List<Ride>> getAll(@Path("path") String path, @Path("userId") String userId, @Header("Authorization") String auth, @Query("days") Integer days,
                                      @Query("limit") Integer limit, @Query("skip") Integer skip, @Query("order") String order, @Query("status") String status);

        /**
         * Same URL as getAll but sends a count flag in place of order and status.
         */
        @GET("{path}/{userId}/rides")
        Observable<Integer> getCount(@Path("path") String path, @Path("userId") String userId, @Header("Authorization") String auth,
                                     @Query("days") Integer days, @Query("limit") Integer limit, @Query("skip") Integer skip, @Query("count") boolean isCount);

        @POST("rides")
        Observable<Ride> create(@Header("Authorization") String auth, @Body Ride ride);

        @PUT("rides/{rideId}/arrivalTime")
        Observable<Void> arrivalTime(@Path("rideId") String rideId, @Header("Authorization") String auth, @Query("location") String arrivalTime);

        @PUT("rides/{rideId}/pickup")
        Observable<Void> pickup(@Path("rideId") String rideId, @Header("Authorization") String auth);

        @PUT("{path}/{rideId}/rates")
        Observable<Void> rate(@Path("path") String path, @Path("rideId") String rideId, @Header("Authorization") String auth, @Body RatingInfo rating);

        @PUT("rides/{rideId}/close")
        Observable<Void> close(@Path("rideId") String rideId, @Header("Authorization") String auth);

        @POST("rides/{rideId}/cancel")
        Observable<Void> cancel(@Path("rideId") String rideId, @Header("Authorization") String auth, @Query("reason") String cancelReason);

        /**
         * path is ACCEPT_REQUEST or REJECT_REQUEST, so one method serves both actions and both get
         * a Ride back.
         */
        @PUT("rides/{rideId}/{path}")
        Observable<Ride> acceptRejectRide(@Path("rideId") String rideId, @Path("path") String path, @Header("Authorization") String auth,
                                          @Query("driver") String driverId, @Query("driver_position") String driverPosition);

        @PUT("rides/{rideId}/sos")
        Observable<Void> sos(@Path("rideId") String rideId, @Header("Authorization") String auth, @Query("location") String currentLocation);

        @GET("{path}/{userId}/rides/summary")
        Observable<SummaryInfo> summary(@Path("path") String path, @Path("userId") String userId, @Header("Authorization") String auth);

        /**
         * Active ride of the user under the flavor path; getOngoingRide calls it once and
         * isOngoing polls it.
         */
        @GET("{path}/{userId}/rides/active")
        Observable<Ride> isOngoing(@Path("path") String path, @Path("userId") String passengerId, @Header("Authorization") String auth);

        /**
         * This and isPickupConfirmed use fixed passengers and drivers prefixes instead of the
         * flavor path.
         */
        @GET("passengers/{userId}/rides/ongoing/driver-arrived")
        Observable<Void> isDriverArrived(@Path("userId") String userId, @Header("Authorization") String auth);

        @GET("drivers/{userId}/rides/ongoing/pickup-confirmed")
        Observable<Void> isPickupConfirmed(@Path("userId") String userId, @Header("Authorization") String auth);

        @GET("{path}/{userId}/rides/common/{counterPartId}")
        Observable<Integer> commonRides(@Path("path") String path, @Path("userId") String passengerId, @Path("counterPartId") String driverId, @Header("Authorization") String auth);

        @PUT("rides/{rideId}/charge")
        Observable<Void> charge(@Path("rideId") String rideId, @Header("Authorization") String auth, @Query("price") double amount);

        /**
         * Only endpoint under utilities; the location string travels as the loc query.
         */
        @PUT("utilities/events/notAcceptRide/{rideId}/{driverId}")
        Observable<Void> notAcceptRide(@Path("rideId") String rideId, @Path("driverId") String driverId, @Query("loc") String location, @Header("Authorization") String auth);

        @PUT("rides/{rideId}/notify/{message}")
        Observable<Void> sendMessage(@Path("rideId") String rideId, @Path("message") String message, @Header("Authorization") String auth);

        /**
         * The inbox path carries no user id, only the flavor path.
         */
        @GET("{path}/inbox")
        Observable<MessageInfo> getMessages(@Path("path") String path, @Header("Authorization") String auth, @Query("limit") Integer limit, @Query("skip") Integer skip, @Query("order") String order);


    }
}
