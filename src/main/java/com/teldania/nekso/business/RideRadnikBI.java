/*
 * Declares two calls keyed by device id, card id and an address string: a price lookup, and a
 * payment method change that reports its result as a Boolean.
 */
package com.teldania.nekso.business;

import com.teldania.nekso.models.PriceResponse;

import rx.Observable;

public interface RideRadnikBI {
    Observable<PriceResponse> getPrice(String deviceId, String cardID, String addressString);
    Observable<Boolean> changePaymentMethod(String deviceID, String cardID, String address);

}
