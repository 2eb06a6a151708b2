/*
 * NeksoException subtype returned by NeksoException.create for HTTP 404, with message NOT_FOUND.
 */
package com.teldania.nekso.exceptions;

public class NotFoundException extends NeksoException {
    public static final String DETAIL_MESSAGE = "NOT_FOUND";

    public NotFoundException( ) {
        super(DETAIL_MESSAGE);
    }

    public static NotFoundException create( ){
        return new NotFoundException();
    }
}
