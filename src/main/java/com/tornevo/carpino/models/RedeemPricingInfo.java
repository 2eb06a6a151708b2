/*
 * Holds the pricing result of a redeem: currency, total and payable amounts, coupon and promotion
 * discounts with descriptions, and two flags. All numbers and flags are boxed, so each can be null
 * to mean not given. Values are set through the constructor, through plain setters or through
 * chainable with methods that return this. toPriceInfo turns the object into a repository
 * PriceInfo, copying currency and descriptions as they are and numbers only when present; the
 * flags and the extra-property map are not carried over.
 */
package com.tornevo.carpino.models;

import com.tornevo.carpino.repository.LocalModel.PriceInfo;

import java.util.HashMap;
import java.util.Map;

public class RedeemPricingInfo {

    private String currency;
    /**
     * Integer rather than int, so a missing amount stays null instead of becoming 0; toPriceInfo
     * depends on this to tell the two apart.
     */
    private Integer total;
    private Integer payable;
    private Integer couponDiscount;
    private Integer promotionDiscount;
    private String couponDescription;
    private String promotionDescription;
    /**
     * Boolean, so null, false and true are three different states; unboxing a null here with a
     * plain if throws NullPointerException.
     */
    private Boolean priceChanged;
    private Boolean priceSubmitted;

    /**
     * Extra named values for this object; each instance starts with its own empty HashMap.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * No args constructor for use in serialization
     */
    public RedeemPricingInfo() {
    }

    /**
     * Arguments go in field order: currency, the four amounts, the two descriptions, then
     * priceChanged and priceSubmitted. Any of them may be null.
     */
    public RedeemPricingInfo(String currency, Integer total, Integer payable, Integer couponDiscount, Integer promotionDiscount, String couponDescription, String promotionDescription, Boolean priceChanged, Boolean priceSubmitted) {
        this.currency = currency;
        this.total = total;
        this.payable = payable;
        this.couponDiscount = couponDiscount;
        this.promotionDiscount = promotionDiscount;
        this.couponDescription = couponDescription;
        this.promotionDescription = promotionDescription;
        this.priceChanged = priceChanged;
        this.priceSubmitted = priceSubmitted;
    }

    /**
     * 
     * @return
     *     The currency
     */
    public String getCurrency() {
        return currency;
    }

    /**
     * 
     * @param currency
     *     The currency
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public RedeemPricingInfo withCurrency(String currency) {
        // Same as setCurrency but returns this, so calls such as withCurrency(c).withTotal(t) can
        // be chained; the other with methods follow the same pattern.
        this.currency = currency;
        return this;
    }

    /**
     * 
     * @return
     *     The total
     */
    public Integer getTotal() {
        return total;
    }

    /**
     * 
     * @param total
     *     The total
     */
    public void setTotal(Integer total) {
        this.total = total;
    }

    public RedeemPricingInfo withTotal(Integer total) {
        this.total = total;
        return this;
    }

    /**
     * 
     * @return
     *     The payable
     */
    public Integer getPayable() {
        return payable;
    }

    /**
     * 
     * @param payable
     *     The payable
     */
    public void setPayable(Integer payable) {
        this.payable = payable;
    }

    public RedeemPricingInfo withPayable(Integer payable) {
        this.payable = payable;
        return this;
    }

    /**
     * 
     * @return
     *     The couponDiscount
     */
    public Integer getCouponDiscount() {
        return couponDiscount;
    }

    /**
     * 
     * @param couponDiscount
     *     The couponDiscount
     */
    public void setCouponDiscount(Integer couponDiscount) {
        this.couponDiscount = couponDiscount;
    }

    public RedeemPricingInfo withCouponDiscount(Integer couponDiscount) {
        this.couponDiscount = couponDiscount;
        return this;
    }

    /**
     * 
     * @return
     *     The promotionDiscount
     */
    public Integer getPromotionDiscount() {
        return promotionDiscount;
    }

    /**
     * 
     * @param promotionDiscount
     *     The promotionDiscount
     */
    public void setPromotionDiscount(Integer promotionDiscount) {
        this.promotionDiscount = promotionDiscount;
    }

    public RedeemPricingInfo withPromotionDiscount(Integer promotionDiscount) {
        this.promotionDiscount = promotionDiscount;
        return this;
    }

    /**
     * 
     * @return
     *     The couponDescription
     */
    public String getCouponDescription() {
        return couponDescription;
    }

    /**
     * 
     * @param couponDescription
     *     The couponDescription
     */
    public void setCouponDescription(String couponDescription) {
        this.couponDescription = couponDescription;
    }

    public RedeemPricingInfo withCouponDescription(String couponDescription) {
        this.couponDescription = couponDescription;
        return this;
    }

    /**
     * 
     * @return
     *     The promotionDescription
     */
    public String getPromotionDescription() {
        return promotionDescription;
    }

    /**
     * 
     * @param promotionDescription
     *     The promotionDescription
     */
    public void setPromotionDescription(String promotionDescription) {
        this.promotionDescription = promotionDescription;
    }

    public RedeemPricingInfo withPromotionDescription(String promotionDescription) {
        this.promotionDescription = promotionDescription;
        return this;
    }

    /**
     * 
     * @return
     *     The priceChanged
     */
    public Boolean getPriceChanged() {
        return priceChanged;
    }

    /**
     * 
     * @param priceChanged
     *     The priceChanged
     */
    public void setPriceChanged(Boolean priceChanged) {
        this.priceChanged = priceChanged;
    }

    public RedeemPricingInfo withPriceChanged(Boolean priceChanged) {
        this.priceChanged = priceChanged;
        return this;
    }

    /**
     * 
     * @return
     *     The priceSubmitted
     */
    public Boolean getPriceSubmitted() {
        return priceSubmitted;
    }

    /**
     * 
     * @param priceSubmitted
     *     The priceSubmitted
     */
    public void setPriceSubmitted(Boolean priceSubmitted) {
        this.priceSubmitted = priceSubmitted;
    }

    public RedeemPricingInfo withPriceSubmitted(Boolean priceSubmitted) {
        this.priceSubmitted = priceSubmitted;
        return this;
    }

    public Map<String, Object> getAdditionalProperties() {
        // Returns the live map, not a copy, so callers that change it change this object.
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    public RedeemPricingInfo withAdditionalProperty(String name, Object value) {
        // Chainable form of setAdditionalProperty; a repeated name overwrites the earlier value.
        this.additionalProperties.put(name, value);
        return this;
    }

    public PriceInfo toPriceInfo() {
        // Builds a fresh PriceInfo on each call, so reassigning a field of either object later
        // does not change the other.
        PriceInfo priceInfo = new PriceInfo();
        // Currency is passed on unconditionally, null included, unlike the amounts below.
        priceInfo.setCurrency(getCurrency());
        // A null total, payable or discount is not set, so PriceInfo keeps its own value for it.
        if (getTotal() != null)
            priceInfo.setTotal(getTotal().intValue());
        // With total 5000 and payable null, only setTotal(5000) runs and setPayable is skipped.
        if (getPayable() != null)
            priceInfo.setPayable(getPayable().intValue());
        if (getCouponDiscount() != null)
            priceInfo.setCouponDiscount(getCouponDiscount().intValue());
        if (getPromotionDiscount() != null)
            priceInfo.setPromotionDiscount(getPromotionDiscount().intValue());
        // Descriptions are passed on unconditionally, null included.
        priceInfo.setCouponDescription(getCouponDescription());
        priceInfo.setPromotionDescription(getPromotionDescription());
        // priceChanged, priceSubmitted and the extra properties have no counterpart in PriceInfo
        // and are dropped.
        return priceInfo;
    }
}
