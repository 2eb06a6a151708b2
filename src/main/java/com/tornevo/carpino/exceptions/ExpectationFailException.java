/*
 * Returned by NeksoException.create for HTTP 417; its message is NOT_FOUND, the same as
 * NotFoundException, so only the type tells them apart.
 */
package com.tornevo.carpino.exceptions;

public class ExpectationFailException extends NeksoException
{
    public static final String DETAIL_MESSAGE = "NOT_FOUND";

    public ExpectationFailException()
    {
        super(DETAIL_MESSAGE);
    }

    public static ExpectationFailException create()
    {
        return new ExpectationFailException();
    }
}
