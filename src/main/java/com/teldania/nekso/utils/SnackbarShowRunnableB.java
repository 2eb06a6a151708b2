/*
 * Wraps a Snackbar in a Runnable that shows it when run, so the show happens whenever the holder
 * runs it.
 */
package com.teldania.nekso.utils;

import android.support.design.widget.Snackbar;

final class SnackbarShowRunnableB implements Runnable {
  private final Snackbar snackbar;
  private SnackbarShowRunnableB(final Snackbar snackbar) {
    this.snackbar = snackbar;
  }
  public static Runnable create(final Snackbar snackbar) {
    return new SnackbarShowRunnableB(snackbar);
  }

  @Override
  public void run() {
    this.snackbar.show();
  }
}
