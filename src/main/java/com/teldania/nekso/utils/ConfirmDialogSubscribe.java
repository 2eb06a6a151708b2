/*
 * Supplies the subscribe logic of an RxJava Observable. When a Subscriber subscribes, call hands
 * the stored activity, message id, message text and both button ids, together with that
 * Subscriber, to DialogHelper._lambda$showConfirmDialog$9. Nothing runs at creation, and the call
 * repeats once per subscription.
 */
package com.teldania.nekso.utils;

import com.teldania.nekso.activities.DefaultActivity;

import rx.Observable;
import rx.Subscriber;

final class ConfirmDialogSubscribe implements Observable.OnSubscribe {
  private final DefaultActivity activity;
  private final int messageId;
  private final String message;
  private final int positiveId;
  private final int negativeId;
  private ConfirmDialogSubscribe(DefaultActivity activity, int messageId, String message, int positiveId, int negativeId) {
    this.activity = activity;
    this.messageId = messageId;
    this.message = message;
    this.positiveId = positiveId;
    this.negativeId = negativeId;
  }
  public static Observable.OnSubscribe create(DefaultActivity activity, int messageId, String message, int positiveId, int negativeId) {
    return new ConfirmDialogSubscribe(activity, messageId, message, positiveId, negativeId);
  }

  @Override
  public void call(Object subscriber) {
    DialogHelper._lambda$showConfirmDialog$9(activity, messageId, message, positiveId, negativeId, (Subscriber)subscriber) ;
  }
}
