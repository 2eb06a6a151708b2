/*
 * Exception carrying the fixed GOOGLE_PLAY_SERVICE_NOT_FOUND message; create builds a new instance
 * on each call, leaving code and error at 0.
 */
package com.tornevo.carpino.repository.remote.HttpExceptions;

public class GooglePlayServiceNotFound extends NeksoException {

    public static final String DETAIL_MESSAGE = "GOOGLE_PLAY_SERVICE_NOT_FOUND";

    public GooglePlayServiceNotFound() {
        super(DETAIL_MESSAGE);
    }

    public static GooglePlayServiceNotFound create() {
        return new GooglePlayServiceNotFound();
    }
}
