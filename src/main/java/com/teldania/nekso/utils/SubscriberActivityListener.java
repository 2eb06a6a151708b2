/*
 * Serves as a dialog button listener. It holds an RxJava Subscriber and a DefaultActivity, and on
 * each click it passes both, with the dialog and button id, to DialogHelper._lambda$null$40.
 */
package com.teldania.nekso.utils;

import android.content.DialogInterface;

import com.teldania.nekso.activities.DefaultActivity;

import rx.Subscriber;

final class SubscriberActivityListener implements DialogInterface.OnClickListener {
  private final Subscriber subscriber;
  private final DefaultActivity activity;
  private SubscriberActivityListener(final Subscriber subscriber, final DefaultActivity activity) {
    this.subscriber = subscriber;
    this.activity = activity;
  }
  /**
   * Both values are final, so every click forwards the same subscriber and activity.
   */
  public static DialogInterface.OnClickListener create(final Subscriber subscriber, final DefaultActivity activity) {
    return new SubscriberActivityListener(subscriber, activity);
  }

  @Override
  public void onClick(DialogInterface dialog, int id) {
    DialogHelper._lambda$null$40(subscriber, activity, dialog, id) ;
  }
}
