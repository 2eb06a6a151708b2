/*
 * Holds a price quote: total and payable amounts, coupon and promotion discounts with
 * descriptions, optional commission figures, display and submission flags, and a linked
 * PaymentResultInfo. It is a mutable, Java-serializable bean. Jackson can fill it through the
 * no-argument constructor and setters, skipping unknown keys.
 */
package com.tornevo.carpino.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PriceInfo implements Serializable {

    private static final long serialVersionUID = 8774L;

    /**
     * Starts empty, but getCurrency replaces the stored value on every call. A currency given to
     * setCurrency or the constructor therefore lasts only until the first getCurrency call.
     * toString reads the field as it stands at that moment.
     */
    private String currency = "";
    private double total;
    private double minimumPrice;
    private double step;
    private int intervals;
    private boolean priceChanged;
    private boolean showed;
    private boolean finalPrice;
    private double payable;
    private double couponDiscount;
    private double promotionDiscount;
    /**
     * Boxed, so null stays distinct from 0.0; the same holds for totalPlusCommission and for
     * priceSubmitted against false.
     */
    private Double commission;
    private Double totalPlusCommission;
    private String couponDescription;
    private String promotionDescription;
    private Boolean priceSubmitted;
    /**
     * The field shares its name with its type; the accessors below read and assign this field.
     */
    private PaymentResultInfo PaymentResultInfo;
    public PriceInfo() {
    }

    /**
     * Sets payable and total to the same amount. For example, PriceInfo(25000) gives payable 25000
     * and total 25000, with both discounts 0.
     */
    public PriceInfo(double payable) {
        this.payable = payable;
        total = payable;
    }

    public PriceInfo(String currency, double total) {
        this.currency = currency;
        this.total = total;
    }

    // Always reports rial, whatever currency was set
    public String getCurrency() {
        currency ="\u0631\u06cc\u0627\u0644";
        return currency;
    }
    public void setCurrency(String currency) {
        this.currency = currency;
    }
    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public double getStep() {
        return step;
    }

    public void setStep(double step) {
        this.step = step;
    }

    public int getIntervals() {
        return intervals;
    }

    public void setIntervals(int intervals) {
        this.intervals = intervals;
    }

    public boolean isPriceChanged() {
        return priceChanged;
    }

    public void setPriceChanged(boolean priceChanged) {
        this.priceChanged = priceChanged;
    }

    public boolean isShowed() {
        return showed;
    }

    public void setShowed(boolean showed) {
        this.showed = showed;
    }

    public double getMinimumPrice() {
        return minimumPrice;
    }

    public void setMinimumPrice(double minimumPrice) {
        this.minimumPrice = minimumPrice;
    }

    public boolean isFinalPrice() {
        return finalPrice;
    }

    public void setFinalPrice(boolean finalPrice) {
        this.finalPrice = finalPrice;
    }

    public Double getCommission() {
        return commission;
    }

    public void setCommission(Double commission) {
        this.commission = commission;
    }

    public Double getTotalPlusCommission() {
        return totalPlusCommission;
    }

    public void setTotalPlusCommission(Double totalPlusCommission) {
        this.totalPlusCommission = totalPlusCommission;
    }

    public double getPayable() {
        return payable;
    }

    public void setPayable(double payable) {
        this.payable = payable;
    }

    public double getCouponDiscount() {
        return couponDiscount;
    }

    public void setCouponDiscount(double couponDiscount) {
        this.couponDiscount = couponDiscount;
    }

    public double getPromotionDiscount() {
        return promotionDiscount;
    }

    public void setPromotionDiscount(double promotionDiscount) {
        this.promotionDiscount = promotionDiscount;
    }

    public String getCouponDescription() {
        return couponDescription;
    }

    public void setCouponDescription(String couponDescription) {
        this.couponDescription = couponDescription;
    }

    public String getPromotionDescription() {
        return promotionDescription;
    }

    public void setPromotionDescription(String promotionDescription) {
        this.promotionDescription = promotionDescription;
    }

    public Boolean getPriceSubmitted() {
        return priceSubmitted;
    }

    public void setPriceSubmitted(Boolean priceSubmitted) {
        this.priceSubmitted = priceSubmitted;
    }

    public PaymentResultInfo getPaymentResultInfo() {
        return PaymentResultInfo;
    }

    public void setPaymentResultInfo(PaymentResultInfo paymentResultInfo) {
        PaymentResultInfo = paymentResultInfo;
    }

    /**
     * Leaves out commission, totalPlusCommission and the payment result info.
     */
    @Override
    public String toString() {
        return "PriceInfo {currency='" + currency + '\'' +
                ", total=" + total +
                ", minimumPrice=" + minimumPrice +
                ", step=" + step +
                ", intervals=" + intervals +
                ", priceChanged=" + priceChanged +
                ", showed=" + showed +
                ", finalPrice=" + finalPrice +
                ", payable=" + payable +
                ", couponDiscount =" + couponDiscount +
                ", promotionDiscount=" + promotionDiscount +
                ", couponDescription=" + couponDescription +
                ", promotionDescription=" + promotionDescription +
                ", priceSubmitted =" + priceSubmitted +
                '}';
    }

    /**
     * Static, so Jackson does not treat it as an instance property.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
