/*
 * Serves as a dialog button listener. It holds an RxJava Subscriber, a DefaultActivity and a
 * String, and on each click it passes all three, with the dialog and button id, to
 * DialogHelper._lambda$null$23.
 */
package com.teldania.nekso.utils;

import android.content.DialogInterface;

import com.teldania.nekso.activities.DefaultActivity;

import rx.Subscriber;

final class SubscriberActivityNameListener implements DialogInterface.OnClickListener {
  private final Subscriber subscriber;
  private final DefaultActivity activity;
  private final String text;
  private SubscriberActivityNameListener(final Subscriber subscriber, final DefaultActivity activity, final String text) {
    this.subscriber = subscriber;
    this.activity = activity;
    this.text = text;
  }
  /**
   * All three values are final, so the same text reaches DialogHelper on every click of this
   * listener.
   */
  public static DialogInterface.OnClickListener create(final Subscriber subscriber, final DefaultActivity activity, final String text) {
    return new SubscriberActivityNameListener(subscriber, activity, text);
  }

  @Override
  public void onClick(DialogInterface dialog, int id) {
    DialogHelper._lambda$null$23(subscriber, activity, text, dialog, id) ;
  }
}
