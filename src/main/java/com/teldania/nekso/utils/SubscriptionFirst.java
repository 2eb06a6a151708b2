/*
 * A Func1 from Subscription to Boolean. It has no fields, so create hands out one shared instance,
 * and call returns DialogHelper._lambda$null$44 for the given Subscription.
 */
package com.teldania.nekso.utils;

import rx.Subscription;
import rx.functions.Func1;

final class SubscriptionFirst implements Func1<Subscription, Boolean> {
  private static final SubscriptionFirst instance = new SubscriptionFirst();
  private SubscriptionFirst() {
  }
  public static Func1<Subscription, Boolean> create() {
    return instance;
  }

  @Override
  public Boolean call(Subscription sub) {
    return DialogHelper._lambda$null$44(sub) ;
  }
}
