/*
 * Exception whose only state is the fixed EMPTY_RESPONSE detail message; create returns a new
 * instance on each call, with code and error left at 0.
 */
package com.tornevo.carpino.repository.remote.HttpExceptions;

public class EmptyResponseException extends NeksoException {

    public static final String DETAIL_MESSAGE = "EMPTY_RESPONSE";

    public EmptyResponseException() {
        super(DETAIL_MESSAGE);
    }

    public static EmptyResponseException create() {
        return new EmptyResponseException();
    }
}
