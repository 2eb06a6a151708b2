/*
 * Holds the parts of a price quote: a total, a payable amount, a currency, and coupon and
 * promotion discounts with their descriptions. Every amount except the two discounts is kept as a
 * double but read and written as a long. The setters widen the long, and the getters cast back and
 * drop any fraction. The discounts and descriptions pass through unchanged.
 */
package com.tornevo.carpino.models;

public class PriceResponse {
    /**
     * These fields are package-private, so code in this package can read the double directly and
     * see a fraction that the long getters hide.
     */
    double quotationDate;
    double baseAmount;
    double nightShiftCharge;
    double weekendCharge;
    double holidayCharge;
    double interurbanCharge;
    double total;
    String currency;
    double roundStep;
    protected double payable;

    protected double couponDiscount;
    protected double promotionDiscount;
    protected String couponDescription;
    protected String promotionDescription;

    public long getQuotationDate() {
        // The cast truncates toward zero, so a stored 1250.75 reads as 1250 and -3.9 reads as -3;
        // the same rule holds for every long getter below.
        return (long) quotationDate;
    }

    public void setQuotationDate(long quotationDate) {
        // A long above 2^53 cannot be held exactly in a double, so a very large value may come
        // back from getQuotationDate slightly changed.
        this.quotationDate = quotationDate;
    }

    public long getBaseAmount() {
        return (long) baseAmount;
    }

    public void setBaseAmount(long baseAmount) {
        this.baseAmount = baseAmount;
    }

    public long getNightShiftCharge() {
        return (long) nightShiftCharge;
    }

    public void setNightShiftCharge(long nightShiftCharge) {
        this.nightShiftCharge = nightShiftCharge;
    }

    public long getWeekendCharge() {
        return (long) weekendCharge;
    }

    public void setWeekendCharge(long weekendCharge) {
        this.weekendCharge = weekendCharge;
    }

    public long getHolidayCharge() {
        return (long) holidayCharge;
    }

    public void setHolidayCharge(long holidayCharge) {
        this.holidayCharge = holidayCharge;
    }

    public long getInterurbanCharge() {
        return (long) interurbanCharge;
    }

    public void setInterurbanCharge(long interurbanCharge) {
        this.interurbanCharge = interurbanCharge;
    }

    public long getTotal() {
        return (long) total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public long getRoundStep() {
        return (long) roundStep;
    }

    public void setRoundStep(long roundStep) {
        this.roundStep = roundStep;
    }

    public long getPayable() {
        return (long) payable;
    }

    public void setPayable(long payable) {
        this.payable = payable;
    }

    public double getCouponDiscount() {
        // Unlike the amount getters, the discounts are returned as doubles, so a discount of 12.5
        // keeps its fraction.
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
}
