/*
 * Wraps an Rx subscriber and an activity as a dialog click listener. Each click forwards both
 * captured values, followed by the dialog and the pressed button index, to a DialogHelper static
 * method.
 */
package com.teldania.nekso.utils;

import android.content.DialogInterface;

import com.teldania.nekso.activities.DefaultActivity;

import rx.Subscriber;

final class ClickSubscriberActivity46 implements DialogInterface.OnClickListener {
  private final Subscriber arg$1;
  private final DefaultActivity arg$2;

  private ClickSubscriberActivity46(Subscriber subscriber, DefaultActivity activity) {
    this.arg$1 = subscriber;
    this.arg$2 = activity;
  }

  public static DialogInterface.OnClickListener lambdaFactory$(Subscriber subscriber, DefaultActivity activity) {
    return new ClickSubscriberActivity46(subscriber, activity);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Here the subscriber comes before the activity, the reverse of the listeners that take the
    // activity first, so the two orders must not be mixed up.
    DialogHelper._lambda$null$46(this.arg$1, this.arg$2, dialog, which);
  }
}
