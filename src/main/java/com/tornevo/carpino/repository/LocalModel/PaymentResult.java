/*
 * Holds how one payment is split into coupon, promotion and cash amounts, alongside a total and a
 * PaymentType, as a mutable bean that Jackson fills through the public no-argument constructor and
 * setters. Nothing here checks that the shares add up to total.
 */
package com.tornevo.carpino.repository.LocalModel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Unknown JSON properties are skipped rather than failing the read. NON_NULL can only drop type
 * when writing, since the four int amounts are primitives that are always written and default to
 * 0.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class PaymentResult {

    private int couponShare;
    private int promotionShare;
    private int cashShare;
    private int total;
    private PaymentType type;
    public PaymentResult(){}

    private PaymentResult(int couponShare, int promotionShare, int cashShare,
                          int total, PaymentType type) {
        this.couponShare = couponShare;
        this.promotionShare = promotionShare;
        this.cashShare = cashShare;
        this.total = total;
        this.type = type;
    }

    public int getCouponShare() {
        return couponShare;
    }

    public void setCouponShare(int couponShare) {
        this.couponShare = couponShare;
    }

    public int getPromotionShare() {
        return promotionShare;
    }

    public void setPromotionShare(int promotionShare) {
        this.promotionShare = promotionShare;
    }

    public int getCashShare() {
        return cashShare;
    }

    public void setCashShare(int cashShare) {
        this.cashShare = cashShare;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public PaymentType getType() {
        return type;
    }

    public void setType(PaymentType type) {
        this.type = type;
    }
}
