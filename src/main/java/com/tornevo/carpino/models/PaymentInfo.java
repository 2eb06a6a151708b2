/*
 * Carries one payment's method, status, card, transaction, coupon, corporate and commission
 * details as a mutable record. Jackson fills it through its private fields, skips unknown keys and
 * omits nulls on output. Instances come from the no-argument constructor, one of two all-field
 * constructors, the nested Builder, or the static copy method to. These paths differ in what they
 * can set: the Builder and to cover the fourteen core fields but neither commission value. The
 * CREDIT and PENDING defaults hold only where a path does not pass its own type and status.
 */
package com.tornevo.carpino.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PaymentInfo implements Serializable {
    private static final long serialVersionUID = 8774L;
    /**
     * These defaults apply to the no-argument constructor and so to Jackson-created instances. The
     * long constructors overwrite them with whatever is passed, null included.
     */
    private PaymentType type = PaymentType.CREDIT;
    private PaymentStatus status = PaymentStatus.PENDING;
    private String cardToken;
    private String methodId;
    private String lastDigits;
    private String statementDescriptor;
    private String transactionId;
    private String userDescription;
    /**
     * Primitive, so NON_NULL never drops it: errorNumber and autoPaid are always written, as 0 and
     * false when unset.
     */
    private int errorNumber;
    private boolean autoPaid;
    private String couponToken;
    private String corporationName;
    private String corporationId;
    private String carCategory;
    /**
     * Neither commission is touched by the Builder or by to. Outside JSON, controllerCommission
     * can be set only through the sixteen-argument constructor, because it has no setter.
     */
    private String controllerCommission;
    private String masterIncomeCommission;


    /**
     * Used by to; starts with CREDIT, PENDING and every other field null, 0 or false.
     */
    public PaymentInfo() {
    }

    /**
     * Sets the fourteen core fields and leaves both commission fields null; Builder.build() goes
     * through this one.
     */
    public PaymentInfo(PaymentType type, PaymentStatus status, String cardToken, String methodId
            , String lastDigits, String statementDescriptor, String transactionId, String userDescription
            , int errorNumber, boolean autoPaid, String couponToken
            , String corporationName, String corporationId, String carCategory) {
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
        this.corporationName = corporationName;
        this.corporationId = corporationId;
        this.carCategory = carCategory;
    }

    /**
     * The only constructor that sets the two commission values; otherwise it matches the
     * fourteen-argument form.
     */
    public PaymentInfo(PaymentType type, PaymentStatus status, String cardToken, String methodId
            , String lastDigits, String statementDescriptor, String transactionId, String userDescription
            , int errorNumber, boolean autoPaid, String couponToken
            , String corporationName, String corporationId, String carCategory
    , String controllerCommission , String masterIncomeCommission) {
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
        this.corporationName = corporationName;
        this.corporationId = corporationId;
        this.carCategory = carCategory;
        this.controllerCommission = controllerCommission;
        this.masterIncomeCommission = masterIncomeCommission;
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

    public String getCorporationName() {
        return corporationName;
    }

    public void setCorporationName(String corporationName) {
        this.corporationName = corporationName;
    }

    public String getCarCategory() {
        return carCategory;
    }

    public void setCarCategory(String carCategory) {
        this.carCategory = carCategory;
    }

    public String getCorporationId() {
        return corporationId;
    }

    public void setCorporationId(String corporationId) {
        this.corporationId = corporationId;
    }

    /**
     * Prints the fourteen core fields and leaves out both commission values.
     */
    @Override
    public String toString() {
        return "PaymentInfo{" +
                "type=" + type +
                ", status=" + status +
                ", cardToken='" + cardToken + '\'' +
                ", methodId='" + methodId + '\'' +
                ", lastDigits='" + lastDigits + '\'' +
                ", statementDescriptor='" + statementDescriptor + '\'' +
                ", transactionId='" + transactionId + '\'' +
                ", userDescription='" + userDescription + '\'' +
                ", corporationName='" + corporationName + '\'' +
                ", corporationId='" + corporationId + '\'' +
                ", carCategory='" + carCategory + '\'' +
                ", errorNumber=" + errorNumber +
                ", autoPaid=" + autoPaid +
                ", couponToken='" + couponToken + '\'' +
                '}';
    }

    public String getControllerCommission() {
        return controllerCommission;
    }

    public String getMasterIncomeCommission() {
        return masterIncomeCommission;
    }

    public void setMasterIncomeCommission(String masterIncomeCommission) {
        this.masterIncomeCommission = masterIncomeCommission;
    }

    /**
     * Collects the fourteen core fields, with the same CREDIT and PENDING defaults as the outer
     * class. Each setter returns this for chaining. build() can be called more than once, and each
     * call produces a new PaymentInfo from the current values.
     */
    public static class Builder {
        private PaymentType type = PaymentType.CREDIT;
        private PaymentStatus status = PaymentStatus.PENDING;
        private String cardToken;
        private String methodId;
        private String lastDigits;
        private String statementDescriptor;
        private String transactionId;
        private String userDescription;
        private String corporationName;
        private String corporationId;
        private String carCategory;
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

        public Builder setCorporationName(String corporationName) {
            this.corporationName = corporationName;
            return this;
        }

        public Builder setCorporationId(String corporationId) {
            this.corporationId = corporationId;
            return this;
        }

        public Builder setCarCategory(String carCategory) {
            this.carCategory = carCategory;
            return this;
        }

        /**
         * Passes values by position, so the argument order must match the constructor's. Adjacent
         * String parameters such as corporationName, corporationId and carCategory would swap
         * silently if reordered, with no compile error.
         */
        public PaymentInfo build() {
            return new PaymentInfo(type, status, cardToken, methodId, lastDigits, statementDescriptor,
                    transactionId, userDescription, errorNumber, autoPaid, couponToken, corporationName,
                    corporationId, carCategory);
        }
    }

    /**
     * Returns a new PaymentInfo holding the fourteen core fields of value. For null it returns a
     * fresh instance with CREDIT and PENDING rather than null. In both cases the result's
     * commission fields stay null. All copied values are Strings, enum constants or primitives, so
     * later changes to value do not reach the copy.
     */
    public static PaymentInfo to(PaymentInfo value) {
        PaymentInfo newValue = new PaymentInfo();

        if (value != null) {
            try {
                newValue.setType(value.type);
                newValue.setStatus(value.status);
                newValue.setCardToken(value.cardToken);
                newValue.setMethodId(value.methodId);
                newValue.setLastDigits(value.lastDigits);
                newValue.setStatementDescriptor(value.statementDescriptor);
                newValue.setTransactionId(value.transactionId);
                newValue.setUserDescription(value.userDescription);
                newValue.setErrorNumber(value.errorNumber);
                newValue.setAutoPaid(value.autoPaid);
                newValue.setCouponToken(value.couponToken);
                newValue.setCorporationName(value.corporationName);
                newValue.setCorporationId(value.corporationId);
                newValue.setCarCategory(value.carCategory);
                newValue.setType(value.type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return newValue;
    }
}
