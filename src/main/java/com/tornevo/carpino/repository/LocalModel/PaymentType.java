/*
 * Names the four payment methods, such as corporate, credit and cash.
 */
package com.tornevo.carpino.repository.LocalModel;

public enum PaymentType {
    MERCADOPAGO,
    CORPORATE,
    CREDIT,
    CASH;

    private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;
}
