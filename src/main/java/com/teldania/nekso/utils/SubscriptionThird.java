/*
 * A Func1 from Subscription to Boolean. It has no fields, so create shares one instance, and call
 * returns DialogHelper._lambda$null$32 for the given Subscription.
 */
package com.teldania.nekso.utils;

import rx.Subscription;
import rx.functions.Func1;

final class SubscriptionThird implements Func1<Subscription, Boolean> {
  private static final SubscriptionThird instance = new SubscriptionThird();
  private SubscriptionThird() {
  }
  public static Func1<Subscription, Boolean> create() {
    return instance;
  }

  @Override
  public Boolean call(Subscription sub) {
    return DialogHelper._lambda$null$32(sub) ;
  }
}
