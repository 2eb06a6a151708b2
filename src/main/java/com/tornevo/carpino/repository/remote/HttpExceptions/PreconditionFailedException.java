/*
 * Exception for HTTP status 412; CODE holds that status so NeksoException.create can switch on it,
 * and create returns a new instance with the PRECONDITION_FAILED message.
 */
package com.tornevo.carpino.repository.remote.HttpExceptions;

import java.net.HttpURLConnection;

public class PreconditionFailedException extends NeksoException {

    public static final int CODE = HttpURLConnection.HTTP_PRECON_FAILED;


    public static final String DETAIL_MESSAGE = "PRECONDITION_FAILED";

    public PreconditionFailedException() {
        super(DETAIL_MESSAGE);
    }

    public static PreconditionFailedException create() {
        return new PreconditionFailedException();
    }
}
