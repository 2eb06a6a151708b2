/*
 * Declares the ride lifecycle as Observables. It covers creating, cancelling, accepting and
 * rejecting requests, driver arrival and pickup, arrival time and messages, SOS, charging,
 * closing, rating, and summary and price queries. Most calls are keyed by a ride id, and Void
 * results report only completion or failure.
 */
package com.teldania.nekso.business;

import com.teldania.nekso.models.DriverInfo;
import com.teldania.nekso.models.Geolocation;
import com.teldania.nekso.models.OngoingMessageType;
import com.teldania.nekso.models.PriceInfo;
import com.teldania.nekso.models.RatingInfo;
import com.teldania.nekso.models.RideInfo;
import com.teldania.nekso.models.RideRequest;
import com.teldania.nekso.models.RideStatus;
import com.teldania.nekso.models.SummaryInfo;

import java.util.List;

import rx.Observable;

public interface RidesBI {
    Observable<RideRequest> create(RideRequest request, DriverInfo driver, Geolocation location);
    Observable<Void> cancel(String requestId, String cancelReason);
    /**
     * Paged listing in which isPassenger chooses which side userId is read as and status filters
     * the rides. The page arguments are boxed Integers rather than ints.
     */
    Observable<List<RideInfo>> getAll(String userId, Integer page, Integer pageSize, Integer rideCount, boolean isPassenger, RideStatus status);
    Observable<RideInfo> get(String rideId);
    Observable<PriceInfo> getPrice(String rideId);
    Observable<RideInfo> isOngoing(String rideId);
    /**
     * This overload builds a request from a destination, driver and location; the overload below
     * fetches an existing request by its id.
     */
    Observable<RideRequest> getRideRequest(RideRequest request, Geolocation destination, DriverInfo driver, Geolocation location);
    Observable<RideRequest> getRideRequest(String requestId);
    Observable<SummaryInfo> summary(String rideId);
    Observable<Void> rate(String rideId, RatingInfo ratingInfo);
    Observable<Void> charge(String rideId, double chargeAmount);
    Observable<Void> arrivalTime(String rideId, String arrivalTime);
    Observable<Void> sendMessage(String rideId, OngoingMessageType type);
    Observable<Boolean> isPickupConfirmed(String rideId);
    Observable<Void> pickup(String rideId);
    Observable<Void> close(String rideId);
    Observable<Boolean> isDriverArrived(String rideId);
    Observable<Void> sos(String rideId, double latitude, double longitude);
    Observable<PriceInfo> acceptRequest(String rideId, String driverId, Geolocation location);
    Observable<Integer> getCommonRides(String userId, String driverId);
    Observable<Void> rejectRequest(String rideId);
}
