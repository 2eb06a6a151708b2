/*
 * Creates a payment for a ride and driver, returning the result info once.
 */
package com.tornevo.carpino.repository.remote.BI;

import com.tornevo.carpino.repository.LocalModel.PaymentInfo;
import com.tornevo.carpino.repository.LocalModel.PaymentResultInfo;

import io.reactivex.Single;

public interface PaymentBI {
    Single<PaymentResultInfo> create(String rideId, PaymentInfo paymentInfo, String driverId);
}
