/*
 * Lists the four states a ride request can take, starting from PENDING.
 */
package com.tornevo.carpino.repository.LocalModel;

public enum RideRequestStatus {
    PENDING,
    ACCEPTED,
    REJECTED,
    CLOSED;

    private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;
}
