/*
 * Payment details in JSON form, converted into the local PaymentInfo by toPaymentInfo. Instances
 * come from Jackson through the no-arg constructor and setters, from the full constructor, or from
 * the nested Builder. The no-arg constructor and the Builder start type at CREDIT and status at
 * PENDING. With no field auto-detection, Jackson sees the properties through the public getters
 * and setters. NON_NULL leaves out null references but always writes the boolean and int.
 */
package com.tornevo.carpino.rest.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.tornevo.carpino.Constants;
import com.tornevo.carpino.repository.LocalModel.PaymentInfo;
import com.tornevo.carpino.repository.LocalModel.PaymentStatus;
import com.tornevo.carpino.repository.LocalModel.PaymentType;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PaymentData implements Serializable {
    /**
     * Shared constant from Constants. Changing it makes previously serialized instances fail to
     * deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;

    /**
     * These default to CREDIT and PENDING in the no-arg constructor and the Builder. The full
     * constructor stores whatever it gets, null included.
     */
    private PaymentType type;
    private PaymentStatus status;
    private String cardToken;
    private String methodId;
    private String lastDigits;
    /**
     * When true, toPaymentInfo reports AUTO_COMPLETE in place of the stored status.
     */
    private boolean autoPaid;
    private String statementDescriptor;
    private String transactionId;
    private String userDescription;
    /**
     * Defaults to 0, and as an int it is always written, even under NON_NULL.
     */
    private int errorNumber;
    private String couponToken;

    public PaymentData() {
        type = PaymentType.CREDIT;
        status = PaymentStatus.PENDING;
    }

    /**
     * Stores each argument as given, with no checks or defaults.
     */
    public PaymentData(PaymentType type,
                       PaymentStatus status,
                       String cardToken,
                       String methodId,
                       String lastDigits,
                       boolean autoPaid,
                       String statementDescriptor,
                       String transactionId,
                       String userDescription,
                       int errorNumber,
                       String couponToken) {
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

    @JsonIgnore
    public PaymentInfo toPaymentInfo() {
        return new PaymentInfo.Builder()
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

    /**
     * Accessor pairs like this one are how Jackson reads and writes each field, since the class
     * does not widen field visibility.
     */
    public PaymentType getType() {
        return type;
    }

    public void setType(PaymentType type) {
        this.type = type;
    }

    public PaymentStatus getStatus() {
        return status;
    }

    /**
     * Changing status has no effect on toPaymentInfo's result while autoPaid is true.
     */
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

    /**
     * Toggling this switches toPaymentInfo between the stored status and AUTO_COMPLETE.
     */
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
     * Fluent builder whose setters return this for chaining. Type and status start at CREDIT and
     * PENDING, and the coupon token starts as an empty string rather than null.
     */
    public static class Builder {
        private PaymentType type = PaymentType.CREDIT;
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
        private double couponShare = 0;
        private double promotionShare = 0;
        private double cashShare = 0;
        private double total = 0;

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

        public Builder setTransactionId(String transactionId) {
            this.transactionId = transactionId;
            return this;
        }

        public Builder setUserDescription(String userDescription) {
            this.userDescription = userDescription;
            return this;
        }

        public Builder setCouponToken(String couponToken) {
            this.couponToken = couponToken;
            return this;
        }

        /**
         * The code passed in is stored as errorNumber and later copied into PaymentInfo unchanged.
         */
        public Builder setErrorNumber(int mercadopagoErrorCode) {
            this.errorNumber = mercadopagoErrorCode;
            return this;
        }

        public Builder setCouponShare(double couponShare) {
            this.couponShare = couponShare;
            return this;
        }

        public Builder setPromotionShare(double promotionShare) {
            this.promotionShare = promotionShare;
            return this;
        }

        public Builder setCashShare(double cashShare) {
            this.cashShare = cashShare;
            return this;
        }

        public Builder setTotal(double total) {
            this.total = total;
            return this;
        }

        /**
         * Each call creates a new PaymentData through the full constructor, so one builder can
         * produce several instances from the same values.
         */
        public PaymentData build() {
            return new PaymentData(type, status, cardToken, methodId, lastDigits, autoPaid, statementDescriptor, transactionId, userDescription, errorNumber, couponToken);
        }
    }
}
