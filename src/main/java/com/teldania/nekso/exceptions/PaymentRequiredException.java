/*
 * NeksoException subtype returned by NeksoException.create for HTTP 402, with message
 * PAYMENT_ERROR rather than the status name.
 */
package com.teldania.nekso.exceptions;

public class PaymentRequiredException extends NeksoException {
    public static final String DETAIL_MESSAGE = "PAYMENT_ERROR";

    public PaymentRequiredException( ) {
        super(DETAIL_MESSAGE);
    }

    public static PaymentRequiredException create( ){
        return new PaymentRequiredException();
    }
}
