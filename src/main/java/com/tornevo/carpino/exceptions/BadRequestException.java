/*
 * Signals a rejected request; NeksoException.create returns it for HTTP status 400, with
 * BAD_REQUEST as its message.
 */
package com.tornevo.carpino.exceptions;

public class BadRequestException extends NeksoException {


    public static final String DETAIL_MESSAGE = "BAD_REQUEST";

    public BadRequestException() {
        super(DETAIL_MESSAGE);
    }
    public static BadRequestException create()
    {
        return new BadRequestException();
    }
}
