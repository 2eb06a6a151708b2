/*
 * Exception that NeksoException.create returns for HTTP 500, carrying the fixed SERVER_UNAVAILABLE
 * message; create builds a new instance on each call.
 */
package com.tornevo.carpino.repository.remote.HttpExceptions;

public class ServerUnavailableException extends NeksoException {

    public static final String DETAIL_MESSAGE = "SERVER_UNAVAILABLE";


    public ServerUnavailableException() {
        super(DETAIL_MESSAGE);
    }


    public static ServerUnavailableException create() {
        return new ServerUnavailableException();
    }
}
