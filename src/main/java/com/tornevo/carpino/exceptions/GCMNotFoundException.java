/*
 * Exception carrying the GCM_NOT_FOUND message, built through create; NeksoException.create maps
 * no HTTP status to it.
 */
package com.tornevo.carpino.exceptions;

public class GCMNotFoundException extends NeksoException {

    public static final String DETAIL_MESSAGE = "GCM_NOT_FOUND";

    public GCMNotFoundException() {
        super(DETAIL_MESSAGE);
    }
    public static GCMNotFoundException create()
    {
        return new GCMNotFoundException();
    }
}
