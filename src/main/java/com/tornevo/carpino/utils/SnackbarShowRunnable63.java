/*
 * Holds a single Snackbar and shows it only when run is called, so the caller decides when it
 * appears.
 */
package com.tornevo.carpino.utils;

import android.support.design.widget.Snackbar;

final class SnackbarShowRunnable63 implements Runnable {
    private final Snackbar snackbar;

    private SnackbarShowRunnable63(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    public static Runnable create(Snackbar snackbar) {
        return new SnackbarShowRunnable63(snackbar);
    }

    @Override
    public void run() {
        this.snackbar.show();
    }
}
