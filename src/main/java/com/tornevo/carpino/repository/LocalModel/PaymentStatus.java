/*
 * Names the five payment states, including pending, completed, failed and auto-completed.
 */
package com.tornevo.carpino.repository.LocalModel;

public enum PaymentStatus {

    PENDING,
    IN_PROCESS,
    COMPLETED,
    FAILED,
    AUTO_COMPLETE
}
