/*
 * Holds a payment split into coupon, promotion and cash shares, with a total and a payment type.
 * Jackson fills it through the no-argument constructor and setters, skips unknown keys and omits a
 * null type on output. Nothing here computes total from the shares or checks it against them.
 */
package com.tornevo.carpino.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class PaymentResult {
    /**
     * These are whole-number ints, so NON_NULL never omits them and a zero share is still written.
     */
    private int couponShare;
    private int promotionShare;
    private int cashShare;
    private int total;
    private PaymentType type;

    public PaymentResult() {}

    private PaymentResult(int couponShare, int promotionShare, int cashShare, int total, PaymentType type) {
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
