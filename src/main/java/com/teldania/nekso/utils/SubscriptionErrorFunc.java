/*
 * A Func1 from Throwable to Subscription that keeps one Subscription. On each call it returns
 * whatever DialogHelper._lambda$null$43 returns for that Subscription and the incoming Throwable.
 */
package com.teldania.nekso.utils;

import rx.Subscription;
import rx.functions.Func1;

final class SubscriptionErrorFunc implements Func1<Throwable, Subscription> {
  private final Subscription subscription;
  private SubscriptionErrorFunc(final Subscription subscription) {
    this.subscription = subscription;
  }
  public static Func1<Throwable, Subscription> create(final Subscription subscription) {
    return new SubscriptionErrorFunc(subscription);
  }

  @Override
  public Subscription call(Throwable throwable) {
    return DialogHelper._lambda$null$43(subscription, throwable) ;
  }
}
