/*
 * Turns an activity and an Rx subscriber into a dialog click listener. On every click, the two
 * captured values are forwarded unchanged to DialogHelper, followed by the dialog and the pressed
 * button's index.
 */
package com.teldania.nekso.utils;

import android.content.DialogInterface;

import com.teldania.nekso.activities.DefaultActivity;

import rx.Subscriber;

final class ClickActivitySubscriber48 implements DialogInterface.OnClickListener {
  private final DefaultActivity arg$1;
  private final Subscriber arg$2;

  private ClickActivitySubscriber48(DefaultActivity activity, Subscriber subscriber) {
    this.arg$1 = activity;
    this.arg$2 = subscriber;
  }

  public static DialogInterface.OnClickListener lambdaFactory$(DefaultActivity activity, Subscriber subscriber) {
    return new ClickActivitySubscriber48(activity, subscriber);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // The argument order is activity, then subscriber, then the dialog's own callback values.
    DialogHelper._lambda$null$48(this.arg$1, this.arg$2, dialog, which);
  }
}
