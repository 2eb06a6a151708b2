/*
 * Declares reactive handling of in-ride events for one ride: fetching all pending events and
 * answering round-trip, second-destination, and waiting requests.
 */
package com.tornevo.carpino.business;

import com.tornevo.carpino.models.ongoing_manager.AllOngoingEvents;
import com.tornevo.carpino.models.ongoing_manager.RoundTrip;
import com.tornevo.carpino.models.ongoing_manager.SecondDestination;
import com.tornevo.carpino.models.ongoing_manager.Waiting;

import rx.Observable;

public interface OngoingManagerBI {

    Observable<AllOngoingEvents> getAllEvents(String rideId);

    /**
     * Each responding call takes the request object and emits an object of the same type, so the
     * answer travels back in the shape it arrived in.
     */
    Observable<RoundTrip> respondingToRoundTripRequest(RoundTrip roundTrip);

    Observable<SecondDestination> respondingToSecondDestinationRequest(SecondDestination request);

    Observable<Waiting> respondingToWaitingRequest(Waiting request);
}
