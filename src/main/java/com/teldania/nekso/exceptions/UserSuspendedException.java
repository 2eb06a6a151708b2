/*
 * NeksoException subtype with message USER_SUSPENDED; create just calls the no-argument
 * constructor.
 */
package com.teldania.nekso.exceptions;

public class UserSuspendedException extends NeksoException {
    public static final String DETAIL_MESSAGE = "USER_SUSPENDED";

    public UserSuspendedException( ) {
        super(DETAIL_MESSAGE);
    }

    public static UserSuspendedException create( ){
        return new UserSuspendedException();
    }
}
