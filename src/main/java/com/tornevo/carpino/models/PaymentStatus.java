/*
 * Lists payment states; PaymentInfo and its Builder start at PENDING.
 */
package com.tornevo.carpino.models;

public enum PaymentStatus {
    PENDING, IN_PROCESS, COMPLETED, FAILED, AUTO_COMPLETE
}
