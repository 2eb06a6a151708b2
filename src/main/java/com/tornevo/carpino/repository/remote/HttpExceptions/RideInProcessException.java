/*
 * Exception carrying the fixed RIDE_IN_PROCESS message, built only through its public constructor.
 */
package com.tornevo.carpino.repository.remote.HttpExceptions;

public class RideInProcessException extends NeksoException {
    public static final String DETAIL_MESSAGE = "RIDE_IN_PROCESS";

    public RideInProcessException() {
        super(DETAIL_MESSAGE);
    }
}
