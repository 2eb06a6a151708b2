/*
 * Declares reactive pricing for a trip, applying a coupon to a ride, and switching a ride's
 * payment method.
 */
package com.tornevo.carpino.business;

import com.tornevo.carpino.repository.LocalModel.PriceInfo;
import com.tornevo.carpino.models.PriceResponse;

import rx.Observable;

public interface RideRadnikBI {

    /**
     * Passenger count is an int here, whereas the financial price check takes it as a string;
     * couponCode and offerId are passed alongside the coordinates.
     */
    Observable<PriceResponse> getPrice(String fromLatitude, String fromLongitude, String toLatitude,
                                       String toLongitude, int passengers, String couponCode, String offerId);

    /**
     * Emits the local-model PriceInfo rather than the one in the models package; the commit flag
     * separates applying a coupon from only asking about it.
     */
    Observable<PriceInfo> setRideCoupon(String couponCode, String rideId, boolean commit);

    Observable<Boolean> changePaymentMethod(String paymentAccountId, String rideId, String paymentMethodId);

}
