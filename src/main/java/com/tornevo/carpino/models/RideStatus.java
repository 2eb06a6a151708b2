/*
 * Lists the stages a ride can be in; declaration order fixes each constant's ordinal, so inserting
 * a constant shifts the ordinals of those after it.
 */
package com.tornevo.carpino.models;

public enum RideStatus {
    REQUESTED,
    REJECTED,
    NO_RESPONSE,
    ONGOING,
    DRIVER_ONGOING,
    DRIVER_ARRIVED,
    PICKUP_CONFIRMED,
    DROPOFF_CONFIRMED,
    CHARGED,
    PAYED,
    COMPLETED,
    CANCELLED,
    AUTO_COMPLETED,
    CLOSED;
    private static final long serialVersionUID = 8774;
}
