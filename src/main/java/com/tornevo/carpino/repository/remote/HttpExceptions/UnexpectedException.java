/*
 * Fallback that NeksoException.create returns for any status it does not map; create is typed to
 * return the NeksoException base.
 */
package com.tornevo.carpino.repository.remote.HttpExceptions;

public class UnexpectedException extends NeksoException {

    public static final String DETAIL_MESSAGE = "UNEXPECTED_EXCEPTION";


    public UnexpectedException() {
        super(DETAIL_MESSAGE);
    }

    public static NeksoException create() {
        return new UnexpectedException();
    }
}
