/*
 * Exception that NeksoException.create returns for HTTP status 417, built by create with a fixed
 * detail message and with code and error at 0.
 */
package com.tornevo.carpino.repository.remote.HttpExceptions;

public class ExpectationFailException extends NeksoException {
    public static final String DETAIL_MESSAGE = "NOT_FOUND";

    public ExpectationFailException() {
        super(DETAIL_MESSAGE);
    }

    public static ExpectationFailException create() {
        return new ExpectationFailException();
    }
}
