/*
 * A Func1 from Subscription to Boolean. It holds no state, so create always returns the same
 * instance, and call returns DialogHelper._lambda$null$38 for its Subscription.
 */
package com.teldania.nekso.utils;

import rx.Subscription;
import rx.functions.Func1;

final class SubscriptionSecond implements Func1<Subscription, Boolean> {
  private static final SubscriptionSecond instance = new SubscriptionSecond();
  private SubscriptionSecond() {
  }
  public static Func1<Subscription, Boolean> create() {
    return instance;
  }

  @Override
  public Boolean call(Subscription sub) {
    return DialogHelper._lambda$null$38(sub) ;
  }
}
