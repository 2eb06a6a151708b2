/*
 * Exception for an HTTP 400 response; NeksoException.create builds it through the create factory,
 * with message BAD_REQUEST.
 */
package com.teldania.nekso.exceptions;

public class BadRequestException extends NeksoException {
    public static final String DETAIL_MESSAGE = "BAD_REQUEST";

    public BadRequestException( ) {
        super(DETAIL_MESSAGE);
    }

    public static BadRequestException create( ){
        return new BadRequestException();
    }
}
