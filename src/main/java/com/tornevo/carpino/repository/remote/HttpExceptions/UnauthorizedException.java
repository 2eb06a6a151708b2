/*
 * Exception that NeksoException.create returns for HTTP 401, with the fixed UNAUTHORIZED message
 * and with code and error left at 0.
 */
package com.tornevo.carpino.repository.remote.HttpExceptions;

public class UnauthorizedException extends NeksoException {

    public static final String DETAIL_MESSAGE = "UNAUTHORIZED";


    public UnauthorizedException() {
        super(DETAIL_MESSAGE);
    }


    public static UnauthorizedException create() {
        return new UnauthorizedException();
    }
}
