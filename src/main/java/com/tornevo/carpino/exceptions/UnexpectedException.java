/*
 * Fallback of NeksoException.create for any unmapped status; its own create is typed to return the
 * NeksoException base rather than this class.
 */
package com.tornevo.carpino.exceptions;

public class UnexpectedException extends NeksoException
{
    public static final String DETAIL_MESSAGE = "UNEXPECTED_EXCEPTION";

    public UnexpectedException()
    {
        super(DETAIL_MESSAGE);
    }

    public static NeksoException create()
    {
        return new UnexpectedException();
    }

}
