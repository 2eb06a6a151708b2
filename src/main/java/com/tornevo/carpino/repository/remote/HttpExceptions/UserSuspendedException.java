/*
 * Exception carrying the fixed USER_SUSPENDED message; create returns a new instance on each call,
 * with code and error left at 0.
 */
package com.tornevo.carpino.repository.remote.HttpExceptions;

public class UserSuspendedException extends NeksoException {

    public static final String DETAIL_MESSAGE = "USER_SUSPENDED";

    public UserSuspendedException() {
        super(DETAIL_MESSAGE);
    }

    public static UserSuspendedException create() {
        return new UserSuspendedException();
    }
}
