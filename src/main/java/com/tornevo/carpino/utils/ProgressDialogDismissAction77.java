/*
 * Packages the dismissal of one ProgressDialog as an RxJava Action0, so a stream callback can
 * close the dialog given to create.
 */
package com.tornevo.carpino.utils;

import android.app.ProgressDialog;

import rx.functions.Action0;

final class ProgressDialogDismissAction77 implements Action0 {
    private final ProgressDialog progressDialog;

    private ProgressDialogDismissAction77(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    public static Action0 create(ProgressDialog progressDialog) {
        return new ProgressDialogDismissAction77(progressDialog);
    }

    @Override
    public void call() {
        // Every call dismisses the same captured dialog, because the reference is final.
        this.progressDialog.dismiss();
    }
}
