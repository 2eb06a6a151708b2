/*
 * Pairs a PaymentType with a PaymentResult as a Jackson-bound wrapper, built through the public
 * no-argument constructor and setters. The two-argument constructor is private, so other classes
 * cannot call it.
 */
package com.tornevo.carpino.repository.LocalModel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Either field left null is omitted on write, and unknown incoming properties are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class PaymentResultData {
    private PaymentType paymentInfoType;
    private PaymentResult paymentResult;
    public PaymentResultData(){}

    private PaymentResultData(PaymentType paymentInfoType, PaymentResult paymentResult) {
        this.paymentInfoType = paymentInfoType;
        this.paymentResult = paymentResult;
    }

    public PaymentType getPaymentInfoType() {
        return paymentInfoType;
    }

    public void setPaymentInfoType(PaymentType paymentInfoType) {
        this.paymentInfoType = paymentInfoType;
    }

    public PaymentResult getPaymentResult() {
        return paymentResult;
    }

    public void setPaymentResult(PaymentResult paymentResult) {
        this.paymentResult = paymentResult;
    }
}
