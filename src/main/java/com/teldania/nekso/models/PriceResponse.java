/*
 * Carries a price quote broken into base amount, surcharges, rounding step, total and discounts.
 * The charge, step, total and date fields are stored as doubles but exposed only as whole numbers:
 * each of their setters takes a long and each getter casts back to long. Payable, the discounts
 * and their descriptions keep double and String types. Fields have package or protected access, so
 * same-package or subclass code can write them directly and bypass the long setters.
 */
package com.teldania.nekso.models;

public class PriceResponse {

	/**
	 * These are package-private doubles. A value written here with a fraction, for example 1250.7,
	 * reads back through its getter as 1250, because the cast to long drops the fraction toward
	 * zero.
	 */
	double weekendCharge ;
	double holidayCharge ;
	double interurbanCharge;
	double baseAmount;
	double nightShiftCharge;
	double quotationDate ;
	double roundStep ;
	double total;
	protected double payable;
	protected double couponDiscount;
	protected double promotionDiscount;
	protected String couponDescription;
	protected String promotionDescription;
	String currency;
	
	/**
	 * A long above 2^53 stored in the double field may come back changed, since a double holds
	 * whole numbers exactly only up to that size.
	 */
	public long getQuotationDate() {
		return (long) this.quotationDate;
	}
	public void setQuotationDate(long quotationDate) {
		this.quotationDate = quotationDate;
	}
	public long getBaseAmount() {
		return (long) this.baseAmount;
	}
	public void setBaseAmount(long baseAmount) {
		this.baseAmount = baseAmount;
	}
	
	public long getNightShiftCharge() {
		return (long) this.nightShiftCharge;
	}
	public void setNightShiftCharge(long nightShiftCharge) {
		this.nightShiftCharge = nightShiftCharge;
	}
	public long getWeekendCharge() {
		return (long) this.weekendCharge;
	}
	public void setWeekendCharge(long weekendCharge) {
		this.weekendCharge = weekendCharge;
	}
	public long getHolidayCharge() {
		return (long) this.holidayCharge;
	}
	public void setHolidayCharge(long holidayCharge) {
		this.holidayCharge = holidayCharge;
	}
	public long getInterurbanCharge() {
		return (long) this.interurbanCharge;
	}
	public void setInterurbanCharge(long interurbanCharge) {
		this.interurbanCharge = interurbanCharge;
	}
	public long getTotal() {
		return (long) this.total;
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
		return (long) this.roundStep;
	}
	public void setRoundStep(long roundStep) {
		this.roundStep = roundStep;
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

}
