/*
 * Wraps showing one captured ProgressDialog in a Runnable, so the caller chooses which thread runs
 * show().
 */
package com.teldania.nekso.utils;

import android.app.ProgressDialog;

final class DialogHelper$$Lambda$69 implements Runnable {

    private final ProgressDialog arg$1;

    private DialogHelper$$Lambda$69(ProgressDialog progressDialog) {
        this.arg$1 = progressDialog;
    }

    public static Runnable lambdaFactory$(ProgressDialog progressDialog) {
        return new DialogHelper$$Lambda$69(progressDialog);
    }

    @Override
    public void run() {
        // Android requires show() to run on the thread that owns the dialog's window.
        this.arg$1.show();
    }
}
