/*
 * Binds a single Rx subscriber to a dialog click listener. Each click forwards that subscriber,
 * the dialog and the clicked button index to a DialogHelper static method.
 */
package com.teldania.nekso.utils;

import android.content.DialogInterface;

import rx.Subscriber;

final class ClickSubscriber57 implements DialogInterface.OnClickListener {
  private final Subscriber arg$1;

  private ClickSubscriber57(Subscriber subscriber) {
    this.arg$1 = subscriber;
  }

  public static DialogInterface.OnClickListener lambdaFactory$(Subscriber subscriber) {
    return new ClickSubscriber57(subscriber);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Every click on this listener hands the same captured subscriber on to DialogHelper.
    DialogHelper._lambda$null$57(this.arg$1, dialog, which);
  }
}
