/*
 * Fallback NeksoException that NeksoException.create returns for any HTTP status it has no case
 * for; message UNEXPECTED_EXCEPTION.
 */
package com.teldania.nekso.exceptions;

public class UnexpectedException extends NeksoException {
    public static final String DETAIL_MESSAGE = "UNEXPECTED_EXCEPTION";

    public UnexpectedException( ) {
        super(DETAIL_MESSAGE);
    }

    public static NeksoException create( ){
        return new UnexpectedException();
    }
}
