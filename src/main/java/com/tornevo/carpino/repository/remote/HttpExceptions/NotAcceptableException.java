/*
 * Exception for HTTP status 406, whose number is kept in CODE so NeksoException.create can use it
 * as a case label; create returns a new instance.
 */
package com.tornevo.carpino.repository.remote.HttpExceptions;

import java.net.HttpURLConnection;

public class NotAcceptableException extends NeksoException {

    public static final int CODE = HttpURLConnection.HTTP_NOT_ACCEPTABLE;


    public static final String DETAIL_MESSAGE = "NOT_ACCEPTABLE_EXCEPTION";

    public NotAcceptableException() {
        super(DETAIL_MESSAGE);
    }

    public static NotAcceptableException create() {
        return new NotAcceptableException();
    }
}
