/*
 * Wraps a Snackbar in a Runnable whose run shows it, which leaves the timing of the show to
 * whatever runs the Runnable.
 */
package com.teldania.nekso.utils;

import android.support.design.widget.Snackbar;

final class SnackbarShowRunnable implements Runnable {
  private final Snackbar snackbar;
  private SnackbarShowRunnable(final Snackbar snackbar) {
    this.snackbar = snackbar;
  }
  public static Runnable create(final Snackbar snackbar) {
    return new SnackbarShowRunnable(snackbar);
  }

  @Override
  public void run() {
    this.snackbar.show();
  }
}
