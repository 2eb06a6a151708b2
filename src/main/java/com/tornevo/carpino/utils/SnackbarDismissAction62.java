/*
 * Wraps the dismissal of one Snackbar in an RxJava Action0, letting stream code close the Snackbar
 * passed to create when the action is invoked.
 */
package com.tornevo.carpino.utils;

import android.support.design.widget.Snackbar;

import rx.functions.Action0;

final class SnackbarDismissAction62 implements Action0 {
    private final Snackbar snackbar;

    private SnackbarDismissAction62(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    public static Action0 create(Snackbar snackbar) {
        return new SnackbarDismissAction62(snackbar);
    }

    @Override
    public void call() {
        this.snackbar.dismiss();
    }
}
