/*
 * Binds a DefaultActivity to an RxJava Action1 so that each Subscription handed to call is passed,
 * together with that activity, to DialogHelper._lambda$null$39.
 */
package com.teldania.nekso.utils;

import com.teldania.nekso.activities.DefaultActivity;

import rx.Subscription;
import rx.functions.Action1;

final class ActivityCancelAction implements Action1<Subscription> {
  private final DefaultActivity activity;
  private ActivityCancelAction(final DefaultActivity activity) {
    this.activity = activity;
  }
  /**
   * Returns a new instance on every call.
   */
  public static Action1<Subscription> create(final DefaultActivity activity) {
    return new ActivityCancelAction(activity);
  }

  @Override
  public void call(Subscription sub) {
    DialogHelper._lambda$null$39(activity, sub) ;
  }
}
