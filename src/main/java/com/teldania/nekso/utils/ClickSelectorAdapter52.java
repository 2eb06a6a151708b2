/*
 * Pairs an Rx subscriber with an ArrayAdapter as a dialog click listener. Each click forwards
 * both, together with the dialog and the clicked index, to DialogHelper.
 */
package com.teldania.nekso.utils;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import rx.Subscriber;

final class ClickSelectorAdapter52 implements DialogInterface.OnClickListener {
  private final Subscriber arg$1;
  private final ArrayAdapter arg$2;

  private ClickSelectorAdapter52(Subscriber subscriber, ArrayAdapter adapter) {
    this.arg$1 = subscriber;
    this.arg$2 = adapter;
  }

  public static DialogInterface.OnClickListener lambdaFactory$(Subscriber subscriber, ArrayAdapter adapter) {
    return new ClickSelectorAdapter52(subscriber, adapter);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // The adapter passed on is the same instance captured at construction, so its contents are
    // read as they stand at click time.
    DialogHelper._lambda$null$52(this.arg$1, this.arg$2, dialog, which);
  }
}
