/*
 * Returned by NeksoException.create for HTTP 401, with the UNAUTHORIZED message and no code or
 * error value set.
 */
package com.tornevo.carpino.exceptions;

public class UnauthorizedException extends NeksoException {

    public static final String DETAIL_MESSAGE = "UNAUTHORIZED";

    public UnauthorizedException() {
        super(DETAIL_MESSAGE);
    }
    public static UnauthorizedException create()
    {
        return new UnauthorizedException();
    }
}
