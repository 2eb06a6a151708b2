/*
 * Exception that NeksoException.create returns for HTTP 400; it carries the fixed BAD_REQUEST
 * message, and create builds a new instance.
 */
package com.tornevo.carpino.repository.remote.HttpExceptions;

public class BadRequestException extends NeksoException {
    public static final String DETAIL_MESSAGE = "BAD_REQUEST";

    public BadRequestException() {
        super(DETAIL_MESSAGE);

    }

    public static BadRequestException create() {
        return new BadRequestException();
    }
}
