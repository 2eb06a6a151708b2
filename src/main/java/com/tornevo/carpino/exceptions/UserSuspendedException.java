/*
 * Exception with the USER_SUSPENDED message built through create; no HTTP status maps to it in
 * NeksoException.create.
 */
package com.tornevo.carpino.exceptions;

public class UserSuspendedException extends NeksoException{
    public static final String DETAIL_MESSAGE = "USER_SUSPENDED";



    public UserSuspendedException() {

        super(DETAIL_MESSAGE);
    }

    public static UserSuspendedException create()
    {
        return new UserSuspendedException();
    }
}
