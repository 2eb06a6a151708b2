/*
 * Packages the dismissal of one Snackbar as an RxJava Action0, so a stream callback can close the
 * Snackbar given to create.
 */
package com.tornevo.carpino.utils;

import android.support.design.widget.Snackbar;

import rx.functions.Action0;

final class SnackbarDismissAction59 implements Action0 {
    private final Snackbar snackbar;

    private SnackbarDismissAction59(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    public static Action0 create(Snackbar snackbar) {
        return new SnackbarDismissAction59(snackbar);
    }

    @Override
    public void call() {
        // The captured Snackbar is final, so repeated calls always target the same one.
        this.snackbar.dismiss();
    }
}
