package com.tornevo.carpino.repository.LocalModel;

/**
 * Account state of a user; stored and sent by name.
 */
public enum UserStatus {
    /**
     * Renaming a constant breaks reading values stored or sent under the old name.
     */
    OK,
    NONE,
    SUSPENDED,
    IN_REVIEW,
    REJECTED,
    APPROVAL_EXPIRED,
    CONTROLLER_SUSPENDED,
    PENDING_RESIGNATION,
    WAZE
}
