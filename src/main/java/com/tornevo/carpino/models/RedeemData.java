/*
 * Wraps one RedeemPricingInfo together with a map of extra named values. The with methods change
 * this object and return it so calls can be chained.
 */
package com.tornevo.carpino.models;

import java.util.HashMap;
import java.util.Map;

public class RedeemData {

    private RedeemPricingInfo pricingInfo;

    /**
     * Each instance gets its own HashMap; putting an existing name replaces the earlier value, and
     * a null name is allowed.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * No args constructor for use in serialization
     */
    public RedeemData() {
    }

    public RedeemData(RedeemPricingInfo pricingInfo) {
        this.pricingInfo = pricingInfo;
    }

    /**
     * 
     * @return
     *     The pricingInfo
     */
    public RedeemPricingInfo getPricingInfo() {
        return pricingInfo;
    }

    /**
     * 
     * @param pricingInfo
     *     The pricingInfo
     */
    public void setPricingInfo(RedeemPricingInfo pricingInfo) {
        this.pricingInfo = pricingInfo;
    }

    public RedeemData withPricingInfo(RedeemPricingInfo pricingInfo) {
        this.pricingInfo = pricingInfo;
        return this;
    }

    public Map<String, Object> getAdditionalProperties() {
        // Returns the map itself, so changes made through it show up here.
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    public RedeemData withAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
        return this;
    }

}
