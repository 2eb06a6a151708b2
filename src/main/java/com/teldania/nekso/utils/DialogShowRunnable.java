/*
 * Wraps an AlertDialog as a Runnable whose run method shows it. This lets showing be handed to
 * anything that accepts a Runnable.
 */
package com.teldania.nekso.utils;

import android.support.v7.app.AlertDialog;

final class DialogShowRunnable implements Runnable {
  private final AlertDialog arg$1;

  private DialogShowRunnable(AlertDialog dialog) {
    this.arg$1 = dialog;
  }

  public static Runnable lambdaFactory$(AlertDialog dialog) {
    return new DialogShowRunnable(dialog);
  }

  @Override
  public void run() {
    // The dialog shown is the one captured by the factory.
    this.arg$1.show();
  }
}
