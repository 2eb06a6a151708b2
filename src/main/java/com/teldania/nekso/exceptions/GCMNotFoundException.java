/*
 * NeksoException subtype with message GCM_NOT_FOUND; create is a shorthand for the no-argument
 * constructor.
 */
package com.teldania.nekso.exceptions;

public class GCMNotFoundException extends NeksoException {
    public static final String DETAIL_MESSAGE = "GCM_NOT_FOUND";

    public GCMNotFoundException( ) {
        super(DETAIL_MESSAGE);
    }

    public static GCMNotFoundException create( ){
        return new GCMNotFoundException();
    }
}
