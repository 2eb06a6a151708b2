/*
 * Declares financial queries as Observables: remaining credit, redeeming a coupon code for a
 * device, and checking a coupon entry for a device and vehicle type, which yields price
 * information.
 */
package com.teldania.nekso.business;

import com.teldania.nekso.models.PriceInfo;
import com.teldania.nekso.models.RedeemResponse;
import com.teldania.nekso.models.RemainResponse;

import rx.Observable;

public interface FinantialBI {
    Observable<RemainResponse> creditRemain();
    Observable<RedeemResponse> couponRedeem(String couponCode, String deviceId);
    Observable<PriceInfo> checkEntry(String couponCode, String deviceId, String vehicleType);
}
