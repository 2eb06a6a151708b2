/*
 * JSON form of a payment's details, with a conversion to the app-level model class of the same
 * simple name, hence the fully qualified name in toPaymentInfo. There is no field auto-detection
 * annotation, so Jackson maps through the getters and setters. Status starts as PENDING, and the
 * nested Builder assembles instances through the all-arguments constructor.
 */
package com.teldania.nekso.rest.models;

import com.teldania.nekso.models.PaymentStatus;
import com.teldania.nekso.models.PaymentType;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PaymentInfo implements Serializable {
    /**
     * A fixed serialVersionUID stops Java serialization from computing one from the class shape.
     * Changing it makes earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 8774L;

    private PaymentType type;
    /**
     * PENDING only holds for the no-arg constructor that Jackson uses. The all-arguments
     * constructor replaces it with whatever is passed, null included.
     */
    private PaymentStatus status = PaymentStatus.PENDING;
    private String cardToken;
    private String methodId;
    private String lastDigits;
    /**
     * When true, toPaymentInfo reports AUTO_COMPLETE whatever status holds.
     */
    private boolean autoPaid;
    private String statementDescriptor;
    private String transactionId;
    private String userDescription;
    /**
     * Stays 0 when the JSON carries no error number, because it is a primitive.
     */
    private int errorNumber;
    private String couponToken;

    public PaymentInfo() {
    }

    public PaymentInfo(PaymentType type, PaymentStatus status, String cardToken, String methodId, String lastDigits,
                       boolean autoPaid, String statementDescriptor, String transactionId, String userDescription,
                       int errorNumber, String couponToken) {
        this.type = type;
        this.status = status;
        this.cardToken = cardToken;
        this.methodId = methodId;
        this.lastDigits = lastDigits;
        this.autoPaid = autoPaid;
        this.statementDescriptor = statementDescriptor;
        this.transactionId = transactionId;
        this.userDescription = userDescription;
        this.errorNumber = errorNumber;
        this.couponToken = couponToken;
    }

    /**
     * Example: autoPaid true with status PENDING becomes AUTO_COMPLETE, and autoPaid false keeps
     * PENDING. methodId is not copied into the result.
     */
    @JsonIgnore
    public com.teldania.nekso.models.PaymentInfo toPaymentInfo() {
        return new com.teldania.nekso.models.PaymentInfo.Builder()
                .setCardToken(cardToken)
                .setType(type)
                .setStatus(autoPaid ? PaymentStatus.AUTO_COMPLETE : status)
                .setLastDigits(lastDigits)
                .setStatementDescriptor(statementDescriptor)
                .setTransactionId(transactionId)
                .setUserDescription(userDescription)
                .setErrorNumber(errorNumber)
                .setAutoPaid(autoPaid)
                .setCouponToken(couponToken)
                .build();
    }

    public PaymentType getType() {
        return type;
    }

    public void setType(PaymentType type) {
        this.type = type;
    }

    public PaymentStatus getStatus() {
        return status;
    }

    public void setStatus(PaymentStatus status) {
        this.status = status;
    }

    public String getCardToken() {
        return cardToken;
    }

    public void setCardToken(String cardToken) {
        this.cardToken = cardToken;
    }

    public String getMethodId() {
        return methodId;
    }

    public void setMethodId(String methodId) {
        this.methodId = methodId;
    }

    public void setLastDigits(String lastDigits) {
        this.lastDigits = lastDigits;
    }

    public String getLastDigits() {
        return lastDigits;
    }

    public boolean isAutoPaid() {
        return autoPaid;
    }

    public void setAutoPaid(boolean autoPaid) {
        this.autoPaid = autoPaid;
    }

    public String getStatementDescriptor() {
        return statementDescriptor;
    }

    public void setStatementDescriptor(String statementDescriptor) {
        this.statementDescriptor = statementDescriptor;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getUserDescription() {
        return userDescription;
    }

    public void setUserDescription(String userDescription) {
        this.userDescription = userDescription;
    }

    public int getErrorNumber() {
        return errorNumber;
    }

    public void setErrorNumber(int errorNumber) {
        this.errorNumber = errorNumber;
    }

    public String getCouponToken() {
        return couponToken;
    }

    public void setCouponToken(String couponToken) {
        this.couponToken = couponToken;
    }

    /**
     * Fluent builder whose defaults mirror the class, except couponToken starts as an empty string
     * instead of null. Because of that, NON_NULL inclusion still writes couponToken for built
     * instances.
     */
    public static class Builder {
        private PaymentType type;
        private PaymentStatus status = PaymentStatus.PENDING;
        private String cardToken;
        private String methodId;
        private String lastDigits;
        private boolean autoPaid;
        private String statementDescriptor;
        private String transactionId;
        private String userDescription;
        private int errorNumber;
        private String couponToken = "";

        public Builder() {
        }

        public Builder setType(PaymentType type) {
            this.type = type;
            return this;
        }

        /**
         * Passing null here is kept, and it overrides the PENDING default.
         */
        public Builder setStatus(PaymentStatus status) {
            this.status = status;
            return this;
        }

        public Builder setCardToken(String cardToken) {
            this.cardToken = cardToken;
            return this;
        }

        public Builder setMethodId(String methodId) {
            this.methodId = methodId;
            return this;
        }

        public Builder setLastDigits(String lastDigits) {
            this.lastDigits = lastDigits;
            return this;
        }

        public Builder setTransactionId(String transactionId) {
            this.transactionId = transactionId;
            return this;
        }

        public Builder setUserDescription(String userDescription) {
            this.userDescription = userDescription;
            return this;
        }

        public Builder setCouponToken(final String couponToken) {
            this.couponToken = couponToken;
            return this;
        }

        public Builder setErrorNumber(int errorNumber) {
            this.errorNumber = errorNumber;
            return this;
        }

        /**
         * Passes every builder field straight to the all-arguments constructor without checks.
         */
        public PaymentInfo build() {
            return new PaymentInfo(type, status, cardToken, methodId, lastDigits, autoPaid,
                    statementDescriptor, transactionId, userDescription, errorNumber, couponToken);
        }

    }
}
