/*
 * Wraps an AlertDialog as an RxJava Action0 whose call dismisses that dialog, usable wherever an
 * argument-free action is expected.
 */
package com.tornevo.carpino.utils;

import android.support.v7.app.AlertDialog;

import rx.functions.Action0;

final class DismissDialogAction implements Action0 {
  private final AlertDialog dialog;

  private DismissDialogAction(AlertDialog dialog) {
    this.dialog = dialog;
  }

  public static Action0 create(AlertDialog dialog) {
    return new DismissDialogAction(dialog);
  }

  @Override public void call() {
    dialog.dismiss();
  }
}
