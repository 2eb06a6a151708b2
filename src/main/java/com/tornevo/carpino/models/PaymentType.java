/*
 * Lists the four payment methods; PaymentInfo defaults to CREDIT.
 */
package com.tornevo.carpino.models;

public enum PaymentType {
    MERCADOPAGO, CORPORATE, CREDIT, CASH;

    private static final long serialVersionUID = 8774L;
}
