/*
 * Exception carrying the fixed GCM_NOT_FOUND detail message; create returns a new instance on each
 * call, with code and error unset.
 */
package com.tornevo.carpino.repository.remote.HttpExceptions;

public class GCMNotFoundException extends NeksoException {
    public static final String DETAIL_MESSAGE = "GCM_NOT_FOUND";

    public GCMNotFoundException() {
        super(DETAIL_MESSAGE);

    }

    public static GCMNotFoundException create() {
        return new GCMNotFoundException();
    }
}
