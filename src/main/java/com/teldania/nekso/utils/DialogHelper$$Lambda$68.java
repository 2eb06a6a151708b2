/*
 * Wraps dismissing one captured ProgressDialog in an Action0 so that an Rx callback can close the
 * dialog.
 */
package com.teldania.nekso.utils;

import android.app.ProgressDialog;

import rx.functions.Action0;

final class DialogHelper$$Lambda$68 implements Action0 {

    private final ProgressDialog arg$1;

    private DialogHelper$$Lambda$68(ProgressDialog progressDialog) {
        this.arg$1 = progressDialog;
    }

    public static Action0 lambdaFactory$(ProgressDialog progressDialog) {
        return new DialogHelper$$Lambda$68(progressDialog);
    }

    @Override
    public void call() {
        // Every call dismisses the same dialog instance that was given to the factory.
        this.arg$1.dismiss();
    }
}
