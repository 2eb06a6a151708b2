/*
 * Returned by NeksoException.create for HTTP 404, with the NOT_FOUND message that
 * ExpectationFailException also uses.
 */
package com.tornevo.carpino.exceptions;

public class NotFoundException extends NeksoException {

    public static final String DETAIL_MESSAGE = "NOT_FOUND";

    public NotFoundException() {
        super(DETAIL_MESSAGE);
    }
    public static NotFoundException create()
    {
        return new NotFoundException();
    }
}
