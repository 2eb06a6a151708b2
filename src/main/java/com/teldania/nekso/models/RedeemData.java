/*
 * Wraps a RedeemPricingInfo together with a free-form map of extra named values. The with methods
 * set a value and return the same instance, so calls can be chained.
 */
package com.teldania.nekso.models;

import java.util.HashMap;
import java.util.Map;

public class RedeemData {

	public RedeemData() {
		super();
	}

	public RedeemData(RedeemPricingInfo pricingInfo) {
		super();
		this.pricingInfo = pricingInfo;
	}

	private RedeemPricingInfo pricingInfo;
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	/**
	 * 
	 * @return The pricingInfo
	 */
	public RedeemPricingInfo getPricingInfo() {
		return pricingInfo;
	}

	/**
	 * 
	 * @param pricingInfo
	 *            The pricingInfo
	 */
	public void setPricingInfo(RedeemPricingInfo pricingInfo) {
		this.pricingInfo = pricingInfo;
	}

	public RedeemData withPricingInfo(RedeemPricingInfo pricingInfo) {
		this.pricingInfo = pricingInfo;
		return this;
	}

	/**
	 * 
	 * @return The additionalProperties
	 */
	public Map<String, Object> getAdditionalProperties() {
		// Returns the live map, not a copy, so changes the caller makes show up in this object.
		return this.additionalProperties;
	}

	/**
	 * Putting a name that already exists replaces its earlier value.
	 */
	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}

	public RedeemData withAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
		return this;
	}

}
