/*
 * Wraps an AlertDialog as an RxJava Action0, so that running the action dismisses that dialog. The
 * dialog reference is fixed at construction.
 */
package com.teldania.nekso.utils;

import android.support.v7.app.AlertDialog;

import rx.functions.Action0;

final class DialogDismissAction implements Action0 {
  private final AlertDialog arg$1;

  private DialogDismissAction(AlertDialog dialog) {
    this.arg$1 = dialog;
  }

  public static Action0 lambdaFactory$(AlertDialog dialog) {
    return new DialogDismissAction(dialog);
  }

  @Override
  public void call() {
    // Each call dismisses the same captured dialog.
    this.arg$1.dismiss();
  }
}
