/*
 * Binds a DefaultActivity to an RxJava Action1 so that each Subscription given to call is
 * forwarded with that activity to DialogHelper._lambda$null$33.
 */
package com.teldania.nekso.utils;

import com.teldania.nekso.activities.DefaultActivity;

import rx.Subscription;
import rx.functions.Action1;

final class ActivityHideAction implements Action1<Subscription> {
  private final DefaultActivity activity;
  private ActivityHideAction(final DefaultActivity activity) {
    this.activity = activity;
  }
  /**
   * Returns a new instance on every call.
   */
  public static Action1<Subscription> create(final DefaultActivity activity) {
    return new ActivityHideAction(activity);
  }

  @Override
  public void call(Subscription sub) {
    DialogHelper._lambda$null$33(activity, sub) ;
  }
}
