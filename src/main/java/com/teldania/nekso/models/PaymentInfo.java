/*
 * Records one payment: its type and status, card and method identifiers, the last digits,
 * descriptors, the transaction id, an error number, an auto-paid flag and a coupon token. An
 * instance is made either with the no-arg constructor and setters or through the Builder, which
 * passes every value to the full constructor. The two paths start from different defaults, so an
 * omitted type differs between them. Jackson skips null fields when writing and ignores unknown
 * fields when reading.
 */
package com.teldania.nekso.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PaymentInfo implements Serializable {

    private static final long serialVersionUID = 8774L;

    /**
     * These defaults apply only on the no-arg constructor path. The full constructor overwrites
     * both fields with whatever it is given, including null.
     */
    private PaymentType type = PaymentType.CASH;
    private PaymentStatus status = PaymentStatus.PENDING;
    private String cardToken;
    private String methodId;
    private String lastDigits;
    private String statementDescriptor;
    private String transactionId;
    private String userDescription;
    /**
     * A primitive that defaults to 0. NON_NULL does not drop primitives, so it is always written
     * to JSON, as is autoPaid.
     */
    private int errorNumber;
    private boolean autoPaid;
    private String couponToken;

    public PaymentInfo() {
    }

    /**
     * Assigns every argument as given, with no checks and no fallback to the field defaults.
     */
    public PaymentInfo(PaymentType type, PaymentStatus status,
                       String cardToken, String methodId,
                       String lastDigits, String statementDescriptor,
                       String transactionId, String userDescription,
                       int errorNumber, boolean autoPaid, String couponToken) {
        this.type = type;
        this.status = status;
        this.cardToken = cardToken;
        this.methodId = methodId;
        this.lastDigits = lastDigits;
        this.statementDescriptor = statementDescriptor;
        this.transactionId = transactionId;
        this.userDescription = userDescription;
        this.errorNumber = errorNumber;
        this.autoPaid = autoPaid;
        this.couponToken = couponToken;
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

    public String getStatementDescriptor() {
        return statementDescriptor;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setStatementDescriptor(String statementDescriptor) {
        this.statementDescriptor = statementDescriptor;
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

    public boolean isAutoPaid() {
        return autoPaid;
    }

    public void setAutoPaid(boolean autoPaid) {
        this.autoPaid = autoPaid;
    }

    public String getCouponToken() {
        return couponToken;
    }

    public void setCouponToken(String couponToken) {
        this.couponToken = couponToken;
    }

    public static class Builder {

        /**
         * Unlike the class default of CASH, this starts null. A payment built without setType
         * therefore has a null type, and NON_NULL then leaves the type out of JSON.
         */
        private PaymentType type;
        /**
         * Status starts at PENDING on both paths, so only the type default differs.
         */
        private PaymentStatus status = PaymentStatus.PENDING;
        private String cardToken;
        private String methodId;
        private String lastDigits;
        private String statementDescriptor;
        private String transactionId;
        private String userDescription;
        private int errorNumber;
        private boolean autoPaid;
        private String couponToken;

        public Builder setType(PaymentType type) {
            this.type = type;
            return this;
        }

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

        public Builder setStatementDescriptor(String statementDescriptor) {
            this.statementDescriptor = statementDescriptor;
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

        public Builder setErrorNumber(int errorNumber) {
            this.errorNumber = errorNumber;
            return this;
        }

        public Builder setAutoPaid(boolean autoPaid) {
            this.autoPaid = autoPaid;
            return this;
        }

        public Builder setCouponToken(String couponToken) {
            this.couponToken = couponToken;
            return this;
        }

        /**
         * Each call creates a new PaymentInfo from the builder's current values. The builder can
         * be changed and reused afterwards without affecting earlier results.
         */
        public PaymentInfo build() {
            return new PaymentInfo(type, status, cardToken, methodId, lastDigits, statementDescriptor, transactionId,
                    userDescription, errorNumber, autoPaid, couponToken);
        }
    }



}
