/*
 * Supplies an Observable's subscribe logic. Each subscribing Subscriber is cast from Object and
 * passed, with the stored activity and error id, to DialogHelper._lambda$showFailureDialog$14, so
 * that call happens once per subscription.
 */
package com.teldania.nekso.utils;

import com.teldania.nekso.activities.DefaultActivity;

import rx.Observable;
import rx.Subscriber;

final class FailureDialogSubscribe implements Observable.OnSubscribe {
  private final DefaultActivity activity;
  private final int errorId;
  private FailureDialogSubscribe(DefaultActivity activity, int errorId) {
    this.activity = activity;
    this.errorId = errorId;
  }
  public static Observable.OnSubscribe create(DefaultActivity activity, int errorId) {
    return new FailureDialogSubscribe(activity, errorId);
  }

  @Override
  public void call(Object subscriber) {
    DialogHelper._lambda$showFailureDialog$14(activity, errorId, (Subscriber)subscriber) ;
  }
}
