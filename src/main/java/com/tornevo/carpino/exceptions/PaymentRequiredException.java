/*
 * Returned by NeksoException.create for HTTP 402; its message is PAYMENT_ERROR rather than a name
 * echoing the status.
 */
package com.tornevo.carpino.exceptions;

public class PaymentRequiredException extends NeksoException {

    public static final String DETAIL_MESSAGE = "PAYMENT_ERROR";

    public PaymentRequiredException() {
        super(DETAIL_MESSAGE);
    }
    public static PaymentRequiredException create()
    {
        return new PaymentRequiredException();
    }
}
