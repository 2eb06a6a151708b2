/*
 * Five payment states; PaymentInfo and its Builder both start at PENDING.
 */
package com.teldania.nekso.models;

public enum PaymentStatus {

    PENDING,
    IN_PROCESS,
    COMPLETED,
    FAILED,
    AUTO_COMPLETE

}
