/*
 * Serves as a dialog button listener. It holds a DefaultActivity and an RxJava Subscriber, and on
 * each click it hands both, with the dialog and button id, to DialogHelper._lambda$null$30.
 */
package com.teldania.nekso.utils;

import android.content.DialogInterface;

import com.teldania.nekso.activities.DefaultActivity;

import rx.Subscriber;

final class ActivitySubscriberListenerB implements DialogInterface.OnClickListener {
  private final DefaultActivity activity;
  private final Subscriber subscriber;
  private ActivitySubscriberListenerB(final DefaultActivity activity, final Subscriber subscriber) {
    this.activity = activity;
    this.subscriber = subscriber;
  }
  /**
   * Both values are final, so every click of this listener forwards the same activity and
   * subscriber.
   */
  public static DialogInterface.OnClickListener create(final DefaultActivity activity, final Subscriber subscriber) {
    return new ActivitySubscriberListenerB(activity, subscriber);
  }

  @Override
  public void onClick(DialogInterface dialog, int id) {
    DialogHelper._lambda$null$30(activity, subscriber, dialog, id) ;
  }
}
