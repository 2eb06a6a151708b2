/*
 * Returned by NeksoException.create for HTTP 500 with the SERVER_UNAVAILABLE message; other 5xx
 * statuses become UnexpectedException instead.
 */
package com.tornevo.carpino.exceptions;

public class ServerUnavailableException extends NeksoException {

    public static final String DETAIL_MESSAGE = "SERVER_UNAVAILABLE";

    public ServerUnavailableException()
    {
        super(DETAIL_MESSAGE);
    }
    public static ServerUnavailableException create()
    {
        return new ServerUnavailableException();
    }
}
