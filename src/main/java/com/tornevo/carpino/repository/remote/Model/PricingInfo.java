/*
 * Holds a ride's price details as received from the remote side and converts them into a local
 * PriceInfo through the static to method. Every field starts at zero, false or an empty string, so
 * values missing from the JSON keep those defaults. Jackson binds the fields directly and ignores
 * unknown properties.
 */
package com.tornevo.carpino.repository.remote.Model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.tornevo.carpino.repository.LocalModel.PriceInfo;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PricingInfo {
    protected String currency = "";
    protected Double total = 0.0;
    protected Double amount = 0.0;
    protected double step = 0;
    protected int intervals = 0;
    protected boolean priceChanged = false;
    protected double minimumPrice = 0;
    protected boolean priceSubmitted = false;
    protected Double commission = 0.0;
    protected Double totalPlusCommission = 0.0;
    protected double payable = 0;
    protected double couponDiscount = 0.0;
    protected double promotionDiscount = 0.0;
    protected String couponDescription = "";
    protected String promotionDescription = "";


    public static PriceInfo to(PricingInfo pricingInfo) {
        final PriceInfo priceInfo = new PriceInfo();

        try {
            // A null argument returns a new PriceInfo with none of these setters applied.
            if (pricingInfo != null) {
                priceInfo.setCurrency(pricingInfo.currency);
                // A total of 0 falls back to amount: total 0 and amount 120 give 120, while total
                // 150 gives 150 whatever the amount.
                priceInfo.setTotal(pricingInfo.total != 0 ? pricingInfo.total : pricingInfo.amount);
                priceInfo.setStep(pricingInfo.step);
                priceInfo.setIntervals(pricingInfo.intervals);
                priceInfo.setPriceChanged(pricingInfo.priceChanged);
                priceInfo.setMinimumPrice(pricingInfo.minimumPrice);
                // Marked as shown whenever pricing data is present.
                priceInfo.setShowed(true);
                // priceSubmitted is exposed locally as the final-price flag, which Ride.status()
                // also reads as CHARGED.
                priceInfo.setFinalPrice(pricingInfo.priceSubmitted);
                priceInfo.setCommission(pricingInfo.commission);
                priceInfo.setTotalPlusCommission(pricingInfo.totalPlusCommission);
                priceInfo.setPayable(pricingInfo.payable);
                priceInfo.setCouponDiscount(pricingInfo.couponDiscount);
                priceInfo.setPromotionDiscount(pricingInfo.promotionDiscount);
                priceInfo.setCouponDescription(pricingInfo.couponDescription);
                priceInfo.setPromotionDescription(pricingInfo.promotionDescription);
            }
        } catch (Exception ex) {
            // Any exception while copying is printed, and the partly filled PriceInfo is still
            // returned.
            ex.printStackTrace();
        }
        return priceInfo;
    }


}
