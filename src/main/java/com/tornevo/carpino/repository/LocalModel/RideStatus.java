/*
 * Lists the states a ride can pass through, from the request through driver arrival, pickup,
 * dropoff and payment, to its ending states.
 */
package com.tornevo.carpino.repository.LocalModel;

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
    CLOSED,
    WAIT;

    private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;

}
