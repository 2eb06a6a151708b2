/*
 * Defers showing one Snackbar by wrapping the show call in a Runnable that can be posted or run
 * later.
 */
package com.tornevo.carpino.utils;

import android.support.design.widget.Snackbar;

final class SnackbarShowRunnable60 implements Runnable {
    private final Snackbar snackbar;

    private SnackbarShowRunnable60(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    public static Runnable create(Snackbar snackbar) {
        return new SnackbarShowRunnable60(snackbar);
    }

    @Override
    public void run() {
        this.snackbar.show();
    }
}
