/*
 * Declares the reactive ride lifecycle: creating and answering ride requests, reading ride state
 * and prices, pickup and arrival, messaging, rating, charging, closing, and cancelling. Ride ids
 * link most calls, and request ids link the accept, reject, price, and full-info calls.
 */
package com.tornevo.carpino.business;

import com.tornevo.carpino.models.DriverInfo;
import com.tornevo.carpino.models.Geolocation;
import com.tornevo.carpino.models.MessageDetail;
import com.tornevo.carpino.models.OngoingMessageType;
import com.tornevo.carpino.models.PriceInfo;
import com.tornevo.carpino.models.RatingInfo;
import com.tornevo.carpino.models.RideInfo;
import com.tornevo.carpino.models.RideRequest;
import com.tornevo.carpino.models.RideStatus;
import com.tornevo.carpino.models.SummaryInfo;

import java.util.List;

import rx.Observable;

public interface RidesBI {

    /**
     * Takes the request, the driver, and the origin point, and emits a RideRequest.
     */
    Observable<RideRequest> create(RideRequest request, DriverInfo driver, final Geolocation origin);

    Observable<RideInfo> get(String rideId);

    Observable<RideInfo> isOngoing(String userId);

    /**
     * Accepting a request emits the price, so the caller receives the fare in the same step that
     * commits the payment account.
     */
    Observable<PriceInfo> acceptRequest(String requestId, String paymentAccountId, Geolocation loc);

    Observable<Void> rejectRequest(String requestId);

    Observable<PriceInfo> getPrice(String requestId);

    Observable<RideInfo> getFull(String requestId);

    Observable<SummaryInfo> summary(String rideId);

    Observable<Void> rate(String rideId, RatingInfo ratingInfo);

    Observable<Void> close(String rideId);

    Observable<Void> cancel(String rideId, String cancellationReason);

    Observable<Void> charge(String ride, double amount);

    Observable<Void> sos(String rideId, double latitude, double longitude);

    Observable<Void> arrivalTime(String rideId, String arrivalId);

    /**
     * Page, page size, and limit are boxed Integers, so a caller can pass null for any of them;
     * status filters the rides by their state.
     */
    Observable<List<RideInfo>> getAll(String userId, Integer page, Integer pageSize, Integer limit, boolean includeDetails, RideStatus status);

    /**
     * Overloaded with getRideRequest(String); this form builds on a given request plus
     * destination, driver, and position, while the other loads one by id.
     */
    Observable<RideRequest> getRideRequest(RideRequest rideRequest, Geolocation destination, DriverInfo driver, Geolocation geolocation);

    Observable<Boolean> isDriverArrived(String rideId);

    /**
     * Paged like getAll, with the boolean choosing whether all messages are returned.
     */
    Observable<List<MessageDetail>> getMessages(Integer page, Integer pageSize, boolean all);

    Observable<Integer> getCommonRides(String passengerId, String driverId);

    Observable<Void> sendMessage(String rideId, OngoingMessageType ongoingMessageType);

    /**
     * Requires a contract id and a reason in addition to the ride id.
     */
    Observable<Void> notAcceptRide(String rideId, String contractId, String reason);

    Observable<Void> pickup(String rideId);

    /**
     * Pairs with pickup: pickup reports the event, and this call emits whether it has been
     * confirmed.
     */
    Observable<Boolean> isPickupConfirmed(String rideId);

    Observable<RideRequest> getRideRequest(String rideRequestId);

    Observable<RideInfo> getOngoingRide(String rideId);

}
