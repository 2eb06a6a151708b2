/*
 * Wraps a support-library Snackbar as an RxJava Action0 whose call dismisses that Snackbar, so it
 * can be used wherever an Action0 callback is expected.
 */
package com.teldania.nekso.utils;

import android.support.design.widget.Snackbar;

import rx.functions.Action0;

final class SnackbarDismissAction implements Action0 {
  private final Snackbar snackbar;
  private SnackbarDismissAction(final Snackbar snackbar) {
    this.snackbar = snackbar;
  }
  public static Action0 create(final Snackbar snackbar) {
    return new SnackbarDismissAction(snackbar);
  }

  @Override
  public void call() {
    this.snackbar.dismiss();
  }
}
