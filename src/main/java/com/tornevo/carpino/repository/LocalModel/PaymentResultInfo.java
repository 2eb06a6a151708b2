package com.tornevo.carpino.repository.LocalModel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * The answer of a payment creation; data holds the payment type and the shares of the total.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class PaymentResultInfo implements Serializable {

    private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;

    /**
     * Null when the answer has no "data" key; callers have to check before reading the payment
     * type or shares.
     */
    private PaymentResultData data;

    public PaymentResultData getData() {
        return data;
    }
}
