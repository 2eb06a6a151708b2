/*
 * Supplies an Observable's subscribe logic. Each subscribing Subscriber is cast from Object and
 * passed, with the stored delay, activity and message, to DialogHelper._lambda$showWaitDialog$12,
 * so that call happens once per subscription.
 */
package com.teldania.nekso.utils;

import com.teldania.nekso.activities.DefaultActivity;

import rx.Observable;
import rx.Subscriber;

final class WaitDialogSubscribe implements Observable.OnSubscribe {
  /**
   * Neither the unit nor the range of this value is checked here; it is forwarded unchanged.
   */
  private final long delay;
  private final DefaultActivity activity;
  private final String message;
  private WaitDialogSubscribe(long delay, DefaultActivity activity, String message) {
    this.delay = delay;
    this.activity = activity;
    this.message = message;
  }
  public static Observable.OnSubscribe create(long delay, DefaultActivity activity, String message) {
    return new WaitDialogSubscribe(delay, activity, message);
  }

  @Override
  public void call(Object subscriber) {
    DialogHelper._lambda$showWaitDialog$12(delay, activity, message, (Subscriber)subscriber) ;
  }
}
