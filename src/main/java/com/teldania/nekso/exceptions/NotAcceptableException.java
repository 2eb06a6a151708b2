/*
 * NeksoException subtype returned by NeksoException.create for HTTP 406, the status also kept in
 * CODE; its message is NOT_ACCEPTABLE_EXCEPTION.
 */
package com.teldania.nekso.exceptions;

public class NotAcceptableException extends NeksoException {
    public static final int CODE = 406;
    public static final String DETAIL_MESSAGE = "NOT_ACCEPTABLE_EXCEPTION";

    public NotAcceptableException( ) {
        super(DETAIL_MESSAGE);
    }

    public static NotAcceptableException create( ){
        return new NotAcceptableException();
    }
}
