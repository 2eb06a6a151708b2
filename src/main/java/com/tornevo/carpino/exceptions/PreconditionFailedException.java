/*
 * Returned by NeksoException.create for HTTP 412; the CODE constant mirrors that status and is not
 * copied into getCode, which stays 0.
 */
package com.tornevo.carpino.exceptions;

public class PreconditionFailedException extends NeksoException
{

    public static final String DETAIL_MESSAGE = "PRECONDITION_FAILED";
    public static final int CODE = 412;

    public PreconditionFailedException()
    {
        super(DETAIL_MESSAGE);
    }

    public static PreconditionFailedException create()
    {
        return new PreconditionFailedException();
    }
}
