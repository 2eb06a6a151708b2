/*
 * Exception with the RIDE_IN_PROCESS message, built only through its constructor since it has no
 * create factory.
 */
package com.tornevo.carpino.exceptions;

public class RideInProcessException extends NeksoException{

    public static final String DETAIL_MESSAGE = "RIDE_IN_PROCESS";


    public RideInProcessException() {

        super(DETAIL_MESSAGE);
    }

}
