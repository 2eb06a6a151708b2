/*
 * Declares reactive payment operations: reading a payment by transaction id, creating and
 * registering payments, confirming a ride, validating a card, and fetching payment accounts and
 * gift info.
 */
package com.tornevo.carpino.business;

import com.tornevo.carpino.models.GiftInfo;
import com.tornevo.carpino.models.PaymentAccount;
import com.tornevo.carpino.models.PaymentInfo;
import com.tornevo.carpino.models.PaymentResultInfo;
import com.tornevo.carpino.models.RideInfo;

import rx.Observable;

public interface PaymentBI {

    Observable<PaymentInfo> getPayment(String transactionId);

    /**
     * Takes a type string, the payment, and an account id, and emits a result object instead of
     * echoing the payment back.
     */
    Observable<PaymentResultInfo> create(String type, PaymentInfo payment, String accountId);

    Observable<Void> register(RideInfo ride, PaymentInfo payment);

    /**
     * register attaches a payment to a ride, while confirm takes only the ride; neither carries a
     * result value.
     */
    Observable<Void> confirm(RideInfo ride);

    Observable<Void> validateCard(String cardNumber, String expDate, String cvv);

    Observable<PaymentAccount> getPaymentAccount(String gateway);

    Observable<GiftInfo> getGiftInfo();

}
