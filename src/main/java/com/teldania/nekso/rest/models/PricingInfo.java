/*
 * JSON form of a price quote, turned into the app's PriceInfo by the static to. The constructor
 * seeds every field with zero, false or empty text, so keys missing from the JSON keep those
 * values after Jackson sets the ones that arrive. The boxed Double fields can still become null
 * when the JSON sends an explicit null.
 */
package com.teldania.nekso.rest.models;

import com.teldania.nekso.models.PriceInfo;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PricingInfo {
    protected String currency = "";
    /**
     * Boxed so that to can tell a null total apart from zero and fall back to amount.
     */
    protected Double total;
    protected Double amount;

    protected double step;
    protected int intervals;
    protected boolean priceChanged;
    protected double minimumPrice;
    protected boolean priceSubmitted;

    protected double payable;

    protected double couponDiscount;
    protected double promotionDiscount;

    protected Double commission;
    protected Double totalPlusCommission;

    protected String couponDescription;
    protected String promotionDescription;

    /**
     * All defaults are set here even where a field initializer exists, so every instance Jackson
     * creates starts from the same known zeros.
     */
    public PricingInfo() {
        this.currency = "";
        this.total = 0.0;
        this.amount = 0.0;

        this.step = 0.0;
        this.intervals = 0;
        this.priceChanged = false;
        this.minimumPrice = 0.0;
        this.priceSubmitted = false;


        this.commission = 0.0;
        this.totalPlusCommission = 0.0;
        this.payable = 0.0;

        this.couponDiscount = 0.0;
        this.promotionDiscount = 0.0;

        this.couponDescription = "";
        this.promotionDescription = "";
    }

    /**
     * A null argument returns an empty PriceInfo, never null. Example: total null and amount 12.5
     * give a total of 12.5. showed is always set to true, and priceSubmitted becomes finalPrice.
     * Any exception while copying is printed, and the partly filled PriceInfo is still returned.
     */
    public static PriceInfo to(PricingInfo p) {
        PriceInfo priceInfo = new PriceInfo();

        try {
            if (p != null) {

                priceInfo.setCurrency(p.currency);
                priceInfo.setTotal(p.total != null ? p.total : p.amount);

                priceInfo.setStep(p.step);
                priceInfo.setIntervals(p.intervals);
                priceInfo.setPriceChanged(p.priceChanged);

                priceInfo.setMinimumPrice(p.minimumPrice);
                priceInfo.setShowed(true);
                priceInfo.setFinalPrice(p.priceSubmitted);

                priceInfo.setCommission(p.commission);
                priceInfo.setTotalPlusCommission(p.totalPlusCommission);
                priceInfo.setPayable(p.payable);

                priceInfo.setCouponDiscount(p.couponDiscount);
                priceInfo.setPromotionDiscount(p.promotionDiscount);
                priceInfo.setCouponDescription(p.couponDescription);
                priceInfo.setPromotionDescription(p.promotionDescription);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return priceInfo;
    }
}
