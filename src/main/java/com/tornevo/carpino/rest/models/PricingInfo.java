/*
 * Price data received as JSON and converted to the domain PriceInfo by the static to method. The
 * constructor fills every field with zero, false or an empty string, so properties missing from
 * the JSON keep those values instead of null. Jackson binds the protected fields directly and
 * skips unknown properties.
 */
package com.tornevo.carpino.rest.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.tornevo.carpino.models.PriceInfo;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PricingInfo {
    protected String currency;
    /**
     * total, amount, commission and totalPlusCommission are boxed, so an explicit JSON null can
     * still leave them null despite the constructor defaults.
     */
    protected Double total;
    protected Double amount;
    protected double step;
    protected int intervals;
    protected boolean priceChanged;
    protected double minimumPrice;
    protected boolean priceSubmitted;

    protected Double commission;
    protected Double totalPlusCommission;

    protected double payable;
    protected double couponDiscount;
    protected double promotionDiscount;
    protected String couponDescription;
    protected String promotionDescription;

    public PricingInfo() {
        currency = "";
        total = 0d;
        amount = 0d;
        step = 0d;
        intervals = 0;
        priceChanged = false;
        minimumPrice = 0d;
        priceSubmitted = false;

        commission = 0d;
        totalPlusCommission = 0d;

        payable = 0d;
        couponDiscount = 0d;
        promotionDiscount = 0d;
        couponDescription = "";
        promotionDescription = "";
    }

    /**
     * A null argument returns an empty PriceInfo. Showed is always set true, and priceSubmitted
     * becomes the final-price flag.
     */
    public static PriceInfo to(PricingInfo pricingInfo) {
        PriceInfo priceInfo = new PriceInfo();

        try {
            if (pricingInfo != null) {
                priceInfo.setCurrency(pricingInfo.currency);
                // A non-zero total wins, and otherwise amount is used: total 0 with amount 150
                // gives 150, while total 120 gives 120. A null total fails unboxing here.
                priceInfo.setTotal(pricingInfo.total != 0 ? pricingInfo.total : pricingInfo.amount);
                priceInfo.setStep(pricingInfo.step);
                priceInfo.setIntervals(pricingInfo.intervals);
                priceInfo.setPriceChanged(pricingInfo.priceChanged);
                priceInfo.setMinimumPrice(pricingInfo.minimumPrice);
                priceInfo.setShowed(true);
                priceInfo.setFinalPrice(pricingInfo.priceSubmitted);

                priceInfo.setCommission(pricingInfo.commission);
                priceInfo.setTotalPlusCommission(pricingInfo.totalPlusCommission);

                priceInfo.setPayable(pricingInfo.payable);
                priceInfo.setCouponDiscount(pricingInfo.couponDiscount);
                priceInfo.setPromotionDiscount(pricingInfo.promotionDiscount);
                priceInfo.setCouponDescription(pricingInfo.couponDescription);
                priceInfo.setPromotionDescription(pricingInfo.promotionDescription);
            }
        } catch (Exception e) {
            // Any exception is printed, and the partly filled PriceInfo is still returned with
            // only the fields set before the failure.
            e.printStackTrace();
        }

        return priceInfo;
    }
}
