/*
 * Pairs a PaymentType with a PaymentResult for JSON. Jackson uses the no-argument constructor and
 * setters, skips unknown keys and omits null members.
 */
package com.tornevo.carpino.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class PaymentResultData {
    /**
     * Stored apart from paymentResult's own type; nothing here keeps the two equal, so they can
     * disagree.
     */
    private PaymentType paymentInfoType;
    private PaymentResult paymentResult;

    public PaymentResultData() {}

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
