/*
 * A Func1 from Throwable to Subscription that keeps one Subscription. Each call returns the result
 * of DialogHelper._lambda$null$37 for that Subscription and the given Throwable.
 */
package com.teldania.nekso.utils;

import rx.Subscription;
import rx.functions.Func1;

final class SubscriptionErrorFuncB implements Func1<Throwable, Subscription> {
  private final Subscription subscription;
  private SubscriptionErrorFuncB(final Subscription subscription) {
    this.subscription = subscription;
  }
  public static Func1<Throwable, Subscription> create(final Subscription subscription) {
    return new SubscriptionErrorFuncB(subscription);
  }

  @Override
  public Subscription call(Throwable throwable) {
    return DialogHelper._lambda$null$37(subscription, throwable) ;
  }
}
