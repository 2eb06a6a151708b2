/*
 * NeksoException subtype whose message and detailMessage are both EMPTY_RESPONSE; create just
 * calls the no-argument constructor.
 */
package com.teldania.nekso.exceptions;

public class EmptyResponseException extends NeksoException {
    public static final String DETAIL_MESSAGE = "EMPTY_RESPONSE";

    public EmptyResponseException( ) {
        super(DETAIL_MESSAGE);
    }

    public static EmptyResponseException create( ){
        return new EmptyResponseException();
    }
}
