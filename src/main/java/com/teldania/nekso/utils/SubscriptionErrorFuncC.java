/*
 * A Func1 from Throwable to Subscription that keeps one Subscription. Each call returns what
 * DialogHelper._lambda$null$31 yields for that Subscription and the received Throwable.
 */
package com.teldania.nekso.utils;

import rx.Subscription;
import rx.functions.Func1;

final class SubscriptionErrorFuncC implements Func1<Throwable, Subscription> {
  private final Subscription subscription;
  private SubscriptionErrorFuncC(final Subscription subscription) {
    this.subscription = subscription;
  }
  public static Func1<Throwable, Subscription> create(final Subscription subscription) {
    return new SubscriptionErrorFuncC(subscription);
  }

  @Override
  public Subscription call(Throwable throwable) {
    return DialogHelper._lambda$null$31(subscription, throwable) ;
  }
}
