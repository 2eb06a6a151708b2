/*
 * Serves as a dialog button listener. It holds an RxJava Subscriber and a DefaultActivity, and
 * each click forwards both, plus the dialog and button id, to DialogHelper._lambda$null$34.
 */
package com.teldania.nekso.utils;

import android.content.DialogInterface;

import com.teldania.nekso.activities.DefaultActivity;

import rx.Subscriber;

final class SubscriberActivityListenerB implements DialogInterface.OnClickListener {
  private final Subscriber subscriber;
  private final DefaultActivity activity;
  private SubscriberActivityListenerB(final Subscriber subscriber, final DefaultActivity activity) {
    this.subscriber = subscriber;
    this.activity = activity;
  }
  /**
   * Both values are final, so every click forwards the same subscriber and activity.
   */
  public static DialogInterface.OnClickListener create(final Subscriber subscriber, final DefaultActivity activity) {
    return new SubscriberActivityListenerB(subscriber, activity);
  }

  @Override
  public void onClick(DialogInterface dialog, int id) {
    DialogHelper._lambda$null$34(subscriber, activity, dialog, id) ;
  }
}
