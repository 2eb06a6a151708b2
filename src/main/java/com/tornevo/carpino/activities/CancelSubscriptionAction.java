/*
 * RxJava callback that forwards each Subscription it receives to onCancelSubscribed of the
 * OngoingActivity given at creation; each create() call makes a new instance holding that activity
 * reference.
 */
package com.tornevo.carpino.activities;

import rx.Subscription;
import rx.functions.Action1;

final class CancelSubscriptionAction implements Action1<Subscription> {

  private final OngoingActivity activity;

  private CancelSubscriptionAction(OngoingActivity activity) {
    this.activity = activity;
  }

  public static Action1<Subscription> create(OngoingActivity activity) {
    return new CancelSubscriptionAction(activity);
  }

  @Override public void call(Subscription subscription) {
    activity.onCancelSubscribed(subscription);
  }
}
