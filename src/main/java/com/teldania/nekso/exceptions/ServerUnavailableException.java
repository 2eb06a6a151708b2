/*
 * NeksoException subtype returned by NeksoException.create for HTTP 500, with message
 * SERVER_UNAVAILABLE; other 5xx statuses map to UnexpectedException instead.
 */
package com.teldania.nekso.exceptions;

public class ServerUnavailableException extends NeksoException {
    public static final String DETAIL_MESSAGE = "SERVER_UNAVAILABLE";

    public ServerUnavailableException( ) {
        super(DETAIL_MESSAGE);
    }

    public static ServerUnavailableException create( ){
        return new ServerUnavailableException();
    }
}
