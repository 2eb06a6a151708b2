/*
 * NeksoException subtype returned by NeksoException.create for HTTP 401, with message
 * UNAUTHORIZED.
 */
package com.teldania.nekso.exceptions;

public class UnauthorizedException extends NeksoException {
    public static final String DETAIL_MESSAGE = "UNAUTHORIZED";

    public UnauthorizedException( ) {
        super(DETAIL_MESSAGE);
    }

    public static UnauthorizedException create( ){
        return new UnauthorizedException();
    }
}
