/*
 * NeksoException subtype returned by NeksoException.create for HTTP 412, the status also kept in
 * CODE; its message is PRECONDITION_FAILED.
 */
package com.teldania.nekso.exceptions;

public class PreconditionFailedException extends NeksoException {
    public static final int CODE = 412;
    public static final String DETAIL_MESSAGE = "PRECONDITION_FAILED";

    public PreconditionFailedException( ) {
        super(DETAIL_MESSAGE);
    }

    public static PreconditionFailedException create( ){
        return new PreconditionFailedException();
    }
}
