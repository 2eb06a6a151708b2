/*
 * Holds a ride's price figures, discounts and their descriptions as a Jackson-mapped, serializable
 * bean, and ignores unknown JSON properties when reading. Values come in through the setters or
 * the two constructors, including from RedeemPricingInfo.toPriceInfo, and are read back through
 * the getters. getCurrency always returns one fixed currency text rather than the value that was
 * set.
 */
package com.teldania.nekso.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Class PriceInfo. Use it as a model whit RedeemPricingInfo.java.
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class PriceInfo implements Serializable {
    /**
     * The same value 8774 is used by RatingInfo and RideInfo. Changing it makes Java
     * deserialization of PriceInfo streams written under the old value fail with
     * InvalidClassException.
     */
    private static final long	serialVersionUID	= 8774;

    /**
     * Starts as an empty string, not null, so toString prints currency='' until a value is set or
     * getCurrency is called.
     */
    private String				currency			= "";
    private double				total;
    private double				minimumPrice;
    private double				step;
    private int					intervals;
    private boolean				priceChanged;
    private boolean				showed;
    private boolean				finalPrice;
    private double				payable;
    private double				couponDiscount;
    private double				promotionDiscount;
    private String				couponDescription;
    private String				promotionDescription;
    /**
     * The boxed types let priceSubmitted, commission and totalPlusCommission stay null. The
     * primitive fields instead default to false or 0.0.
     */
    private Boolean				priceSubmitted;
    private Double				commission;
    private Double				totalPlusCommission;

    /**
     * Reads the currency field directly, so it shows whatever was last set, or the text forced in
     * by getCurrency. Commission and totalPlusCommission are left out.
     */
    @Override
    public String toString() {
        return "PriceInfo {" + "currency='" + currency + '\'' + ", total=" + total + ", minimumPrice=" + minimumPrice + ", step=" + step + ", intervals=" + intervals
                        + ", priceChanged=" + priceChanged + ", showed=" + showed + ", finalPrice=" + finalPrice + ", payable=" + payable + ", couponDiscount =" + couponDiscount
                        + ", promotionDiscount=" + promotionDiscount + ", couponDescription=" + couponDescription + ", promotionDescription=" + promotionDescription
                        + ", priceSubmitted =" + priceSubmitted + '}';
    }

    public PriceInfo() {
    }

    /**
     * Sets only currency and total; every other field keeps its default.
     */
    public PriceInfo(String currency, double total) {
        super();
        this.currency = currency;
        this.total = total;
    }

    /**
     * Writes the fixed text into the field before returning it. A value from setCurrency or the
     * constructor is therefore replaced on the first read, and later toString output shows the
     * fixed text too.
     */
    public String getCurrency() {
        currency = "تومان"; // to set all currency into 'Toman'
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

    /**
     * Static accessor for the serialization id; it is not an instance property.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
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
}
