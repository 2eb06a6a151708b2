/*
 * Remote calls for a driver's rides: listing past rides, fetching one ride or the current ongoing
 * one, accepting dispatch requests, handling ongoing requests, and reporting arrival, pickup,
 * messages, rating, summary and cancellation. Calls that return data emit it once as a Single. The
 * rest are Completables that only signal success or failure.
 */
package com.tornevo.carpino.repository.remote.BI;

import com.tornevo.carpino.models.ongoing_manager.OngoingRequest;
import com.tornevo.carpino.repository.LocalModel.Geolocation;
import com.tornevo.carpino.repository.LocalModel.OngoingMessageType;
import com.tornevo.carpino.repository.LocalModel.PriceInfo;
import com.tornevo.carpino.repository.LocalModel.RatingInfo;
import com.tornevo.carpino.repository.LocalModel.RideInfo;
import com.tornevo.carpino.repository.LocalModel.RideStatus;
import com.tornevo.carpino.repository.LocalModel.SummaryInfo;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

import okhttp3.ResponseBody;

public interface RidesBI {

    Single<List<RideInfo>> getAll(String driverId, Integer page, Integer perPage, Integer days, boolean hasPaging, RideStatus status);

    Single<RideInfo> getFull(String rideId);

    Single<RideInfo> isOngoing(String driverId);


    Completable saveRideDispatchRequest(String driverId);

    /**
     * Sends the driver's current location along with the acceptance and gets back price info for
     * the ride.
     */
    Single<PriceInfo> acceptRequest(String rideId, String driverId, Geolocation currentLocation);

    Single<OngoingRequest> getOngoingRequests(String driverId);

    /**
     * Unlike the other calls here, this returns the raw HTTP body, so the caller parses it.
     */
    Single<ResponseBody> acceptOngoingRide(String reservationId, String side, Boolean isAccepted);

    Completable rate(String ratingRequestId, RatingInfo ratingInfo);

    Single<SummaryInfo> summary(String rideId);

    Completable cancel(String rideId, String reason);

    Completable arrivalTime(String driverId, String rideId);

    Completable sendMessage(String rideId, OngoingMessageType ongoingMessageType);

    Completable pickup(String driverId);

    Completable driverArrivedToDestinations(String rideId);
}
