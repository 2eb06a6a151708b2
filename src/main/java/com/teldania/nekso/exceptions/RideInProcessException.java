/*
 * NeksoException subtype with message RIDE_IN_PROCESS, built only through its no-argument
 * constructor.
 */
package com.teldania.nekso.exceptions;

public class RideInProcessException extends NeksoException {
    public static final String DETAIL_MESSAGE = "RIDE_IN_PROCESS";

    public RideInProcessException( ) {
        super(DETAIL_MESSAGE);
    }
}
