/*
 * Wraps an AlertDialog as a Runnable that shows it when run, so the show can be handed to anything
 * that accepts a Runnable.
 */
package com.tornevo.carpino.utils;

import android.support.v7.app.AlertDialog;

final class ShowDialogRunnable implements Runnable {
  private final AlertDialog dialog;

  private ShowDialogRunnable(AlertDialog dialog) {
    this.dialog = dialog;
  }

  public static Runnable create(AlertDialog dialog) {
    return new ShowDialogRunnable(dialog);
  }

  @Override public void run() {
    dialog.show();
  }
}
