/*
 * Exception that NeksoException.create returns for HTTP 404, with the fixed NOT_FOUND message and
 * a new instance on each create call.
 */
package com.tornevo.carpino.repository.remote.HttpExceptions;

public class NotFoundException extends NeksoException {
    public static final String DETAIL_MESSAGE = "NOT_FOUND";

    public NotFoundException() {
        super(DETAIL_MESSAGE);
    }

    public static NotFoundException create() {
        return new NotFoundException();
    }
}
