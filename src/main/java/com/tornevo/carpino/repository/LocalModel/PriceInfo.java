/*
 * Holds a fare and its breakdown: total, minimum price, step and intervals, coupon and promotion
 * discounts with their descriptions, commission, the payable amount, and flags for whether the
 * price changed, was shown, is final or was submitted. Jackson reads it with unknown properties
 * ignored, and it is Serializable. Each field is reached through a plain getter and setter, except
 * currency, whose getter overwrites the stored value before returning it.
 */
package com.tornevo.carpino.repository.LocalModel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PriceInfo implements Serializable {

    private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;
    private String currency = "";
    private double total;
    private double minimumPrice;
    private double step;
    private int intervals;
    private boolean priceChanged;
    private boolean showed;
    private boolean finalPrice;
    /**
     * commission, totalPlusCommission and priceSubmitted are boxed, so null can mean absent,
     * unlike the primitive fields, which default to 0 or false.
     */
    private Double commission;
    private double payable;
    private double couponDiscount;
    private double promotionDiscount;
    private String couponDescription;
    private String promotionDescription;
    private Double totalPlusCommission;
    private Boolean priceSubmitted;
    /**
     * The field shares its name with its type. Other classes reach it only through
     * getPaymentResultInfo and setPaymentResultInfo.
     */
    private PaymentResultInfo PaymentResultInfo;

    public PriceInfo() {
    }

    /**
     * Sets total to the same amount as payable, so new PriceInfo(120.0) gives payable 120.0 and
     * total 120.0. Every other field keeps its default.
     */
    public PriceInfo(double payable) {
        this.payable = payable;
        this.total = payable;
    }

    /**
     * Leaves payable at 0, so a caller that needs both values must also call setPayable.
     */
    public PriceInfo(String currency, double total) {
        this.currency = currency;
        this.total = total;
    }

    /**
     * The getter writes to the field as a side effect. After any call the stored currency is the
     * fixed value and toString prints it too; before the first call, toString shows whatever was
     * stored.
     */
    public String getCurrency() {
        // Always reports rial, whatever currency was set
        currency = "ریال";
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

    /**
     * Unlike the one-argument constructor, setting payable here leaves total unchanged.
     */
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
        this.PaymentResultInfo = paymentResultInfo;
    }

    @Override
    public String toString() {
        // Reads the currency field directly, not through getCurrency, and leaves out commission,
        // totalPlusCommission and the payment result info.
        return "PriceInfo {" +
                "currency='" + currency + '\'' +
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
     * Exposes the shared serialVersionUID constant and reads no instance state.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
