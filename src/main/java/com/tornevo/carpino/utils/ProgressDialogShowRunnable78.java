/*
 * Wraps the showing of one ProgressDialog in a Runnable, so it can be handed off and run later
 * instead of at construction.
 */
package com.tornevo.carpino.utils;

import android.app.ProgressDialog;

final class ProgressDialogShowRunnable78 implements Runnable {
    private final ProgressDialog progressDialog;

    private ProgressDialogShowRunnable78(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    public static Runnable create(ProgressDialog progressDialog) {
        return new ProgressDialogShowRunnable78(progressDialog);
    }

    @Override
    public void run() {
        this.progressDialog.show();
    }
}
