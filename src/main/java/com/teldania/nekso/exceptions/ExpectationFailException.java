/*
 * NeksoException subtype that NeksoException.create returns for HTTP status 417; its message is
 * NOT_FOUND.
 */
package com.teldania.nekso.exceptions;

public class ExpectationFailException extends NeksoException {
    public static final String DETAIL_MESSAGE = "NOT_FOUND";

    public ExpectationFailException( ) {
        super(DETAIL_MESSAGE);
    }

    public static ExpectationFailException create( ){
        return new ExpectationFailException();
    }
}
