/*
 * Wraps a support-library Snackbar as an RxJava Action0. Each call dismisses the same Snackbar, so
 * it fits any place expecting an Action0.
 */
package com.teldania.nekso.utils;

import android.support.design.widget.Snackbar;

import rx.functions.Action0;

final class SnackbarDismissActionB implements Action0 {
  private final Snackbar snackbar;
  private SnackbarDismissActionB(final Snackbar snackbar) {
    this.snackbar = snackbar;
  }
  public static Action0 create(final Snackbar snackbar) {
    return new SnackbarDismissActionB(snackbar);
  }

  @Override
  public void call() {
    this.snackbar.dismiss();
  }
}
