/*
 * Returned by NeksoException.create for HTTP 406; CODE records that status but is not written into
 * the code field, which stays 0.
 */
package com.tornevo.carpino.exceptions;

public class NotAcceptableException extends NeksoException {

    public static final int    CODE           = 406;
    public static final String DETAIL_MESSAGE = "NOT_ACCEPTABLE_EXCEPTION";

    public NotAcceptableException() {
        super(DETAIL_MESSAGE);
    }
    public static NotAcceptableException create()
    {
        return new NotAcceptableException();
    }

}
