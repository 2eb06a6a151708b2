/*
 * RxJava function that fixes a message and a cancellation reason at creation, then for each
 * incoming Subscription returns whatever OngoingActivity's static onCancellationDialogSubscribed
 * yields for those three values.
 */
package com.tornevo.carpino.activities;

import com.tornevo.carpino.models.CancellationReason;

import rx.Subscription;
import rx.functions.Func1;

final class CancellationDialogFunc implements Func1 {

  private final String message;
  private final CancellationReason reason;

  private CancellationDialogFunc(String message, CancellationReason reason) {
    this.message = message;
    this.reason = reason;
  }

  public static Func1 create(String message, CancellationReason reason) {
    return new CancellationDialogFunc(message, reason);
  }

  @Override public Object call(Object o) {
    // The incoming item must be a Subscription, or the cast throws ClassCastException.
    return OngoingActivity.onCancellationDialogSubscribed(message, reason, (Subscription) o);
  }
}
