/*
 * Exception that NeksoException.create returns for HTTP 402, carrying the fixed PAYMENT_ERROR
 * detail message; create builds a new instance.
 */
package com.tornevo.carpino.repository.remote.HttpExceptions;

public class PaymentRequiredException extends NeksoException {
    public static final String DETAIL_MESSAGE = "PAYMENT_ERROR";

    public PaymentRequiredException() {
        super(DETAIL_MESSAGE);
    }

    public static PaymentRequiredException create() {
        return new PaymentRequiredException();
    }
}
