package com.tornevo.carpino.repository.LocalModel;

/**
 * Five states that an ActorLocation can report in its status field.
 */
public enum ActorStatus {
    AVAILABLE, UNAVAILABLE, ONLINE, OFFLINE, ONGOING;

    private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;
}
