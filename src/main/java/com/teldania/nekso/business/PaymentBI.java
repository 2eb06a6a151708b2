/*
 * Declares payment calls as Observables: account lookup and card validation by card number,
 * creating a payment with an explicit authorization header, fetching a payment by id, and
 * registering and confirming payment for a ride. Void results carry only completion or failure.
 */
package com.teldania.nekso.business;

import com.teldania.nekso.models.PaymentAccount;
import com.teldania.nekso.models.PaymentInfo;
import com.teldania.nekso.models.RideInfo;

import rx.Observable;

public interface PaymentBI {
    Observable<PaymentAccount> getPaymentAccount(String cardNumber);
    Observable<Void> validateCard(String cardNumber, String cardExpDate, String passengerId);
    Observable<Void> create(String cardNumber, PaymentInfo paymentInfo, String authHeader);
    Observable<PaymentInfo> getPayment(String paymentInfoId);
    Observable<Void> register(RideInfo rideInfo, PaymentInfo paymentInfo);
    Observable<Void> confirm(RideInfo rideInfo);
}
