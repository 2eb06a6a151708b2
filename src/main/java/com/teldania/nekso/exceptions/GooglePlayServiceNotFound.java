/*
 * NeksoException subtype whose message and detailMessage are GOOGLE_PLAY_SERVICE_NOT_FOUND; the
 * static create factory just calls the no-argument constructor.
 */
package com.teldania.nekso.exceptions;

public class GooglePlayServiceNotFound extends NeksoException {
    public static final String DETAIL_MESSAGE = "GOOGLE_PLAY_SERVICE_NOT_FOUND";

    public GooglePlayServiceNotFound( ) {
        super(DETAIL_MESSAGE);
    }

    public static GooglePlayServiceNotFound create( ){
        return new GooglePlayServiceNotFound();
    }
}
