/*
 * Three payment methods; a new PaymentInfo defaults to CASH, its Builder to null.
 */
package com.teldania.nekso.models;

public enum PaymentType {

    MERCADOPAGO,
    CREDIT,
    CASH;

    private static final long serialVersionUID = 8774L;

}
