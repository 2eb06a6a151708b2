/*
 * Exception with the EMPTY_RESPONSE message, built through create; unlike the status-mapped
 * classes, NeksoException.create never returns it.
 */
package com.tornevo.carpino.exceptions;

public class EmptyResponseException extends NeksoException {

    public static final String DETAIL_MESSAGE = "EMPTY_RESPONSE";

    public EmptyResponseException() {
        super(DETAIL_MESSAGE);
    }
    public static EmptyResponseException create()
    {
        return new EmptyResponseException();
    }
}
