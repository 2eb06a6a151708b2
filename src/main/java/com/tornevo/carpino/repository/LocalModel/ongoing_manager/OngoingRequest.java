/*
 * Mutable holder for a ride's ongoing-request state: whether a request is pending, whether it asks
 * for a next destination or for waiting time, the waiting value, and which kind of next
 * destination. The two static ints are the codes for nextDestinationType, and the nested enums
 * name the request kinds and their response statuses.
 */
package com.tornevo.carpino.repository.LocalModel.ongoing_manager;

public class OngoingRequest {
    public static int ROUND_TRIP = 0;
    public static int SECOND_TRIP = 1;

    private boolean isRequested;
    private boolean isNextDestinationRequested;
    private boolean isWaitingTimeRequested;
    private int waitingTimeValue;
    /**
     * The codes are ROUND_TRIP (0) and SECOND_TRIP (1); a field that was never set reads 0, which
     * equals ROUND_TRIP.
     */
    private int nextDestinationType;

    public boolean isRequested() {
        return isRequested;
    }

    public void setRequested(boolean requested) {
        isRequested = requested;
    }

    public boolean isNextDestinationRequested() {
        return isNextDestinationRequested;
    }

    public void setNextDestinationRequested(boolean nextDestinationRequested) {
        isNextDestinationRequested = nextDestinationRequested;
    }

    public boolean isWaitingTimeRequested() {
        return isWaitingTimeRequested;
    }

    public void setWaitingTimeRequested(boolean waitingTimeRequested) {
        isWaitingTimeRequested = waitingTimeRequested;
    }

    public int getWaitingTimeValue() {
        return waitingTimeValue;
    }

    public void setWaitingTimeValue(int waitingTimeValue) {
        this.waitingTimeValue = waitingTimeValue;
    }

    public int getNextDestinationType() {
        return nextDestinationType;
    }

    public void setNextDestinationType(int nextDestinationType) {
        this.nextDestinationType = nextDestinationType;
    }


    public enum ONGOING_REQUEST_TYPE {
        /**
         * Enum names match exactly, so roundTrip and ROUND_TRIP are two distinct constants.
         */
        waitingTime, roundTrip, secondDestination, SECOND_DESTINATION, ROUND_TRIP

    }

    public enum ONGOING_REQUEST_STATUS {
        empty, requested, accepted, rejected, no_response
    }
}
