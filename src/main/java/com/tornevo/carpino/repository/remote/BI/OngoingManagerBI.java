/*
 * Calls for answering a ride's ongoing requests. Each responding method sends a
 * second-destination, round-trip or waiting object and gets back an object of the same type.
 * getAllEvents returns every such event for a ride id at once, as AllOngoingEvents.
 */
package com.tornevo.carpino.repository.remote.BI;

import com.tornevo.carpino.repository.LocalModel.ongoing_manager.AllOngoingEvents;
import com.tornevo.carpino.repository.LocalModel.ongoing_manager.RoundTrip;
import com.tornevo.carpino.repository.LocalModel.ongoing_manager.SecondDestination;
import com.tornevo.carpino.repository.LocalModel.ongoing_manager.Waiting;

import io.reactivex.Single;

public interface OngoingManagerBI {

    Single<SecondDestination> respondingToSecondDestinationRequest(SecondDestination secondDestination);
    Single<RoundTrip> respondingToRoundTripRequest(RoundTrip roundTripRequest);
    Single<Waiting> respondingToWaitingRequest(Waiting waitingRequest);
    Single<AllOngoingEvents> getAllEvents(String rideId);
}
