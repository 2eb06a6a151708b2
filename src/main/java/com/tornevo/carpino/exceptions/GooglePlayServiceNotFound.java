/*
 * Exception carrying the GOOGLE_PLAY_SERVICE_NOT_FOUND message, built through create;
 * NeksoException.create maps no HTTP status to it.
 */
package com.tornevo.carpino.exceptions;

public class GooglePlayServiceNotFound extends NeksoException {
    public static final String DETAIL_MESSAGE = "GOOGLE_PLAY_SERVICE_NOT_FOUND";

    public GooglePlayServiceNotFound() {
        super(DETAIL_MESSAGE);
    }
    public static GooglePlayServiceNotFound create()
    {
        return new GooglePlayServiceNotFound();
    }
}
