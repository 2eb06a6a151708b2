/*
 * Bundles one AlertDialog and one CountDownTimer into an RxJava Action0, so that a later call runs
 * DialogHelper._lambda$null$14 on exactly that pair.
 */
package com.tornevo.carpino.utils;

import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;

import rx.functions.Action0;

final class AlertDialogTimerAction80 implements Action0 {
    private final AlertDialog alertDialog;
    private final CountDownTimer countDownTimer;

    private AlertDialogTimerAction80(AlertDialog alertDialog, CountDownTimer countDownTimer) {
        this.alertDialog = alertDialog;
        this.countDownTimer = countDownTimer;
    }

    public static Action0 create(AlertDialog alertDialog, CountDownTimer countDownTimer) {
        return new AlertDialogTimerAction80(alertDialog, countDownTimer);
    }

    @Override
    public void call() {
        // The dialog and the timer are handed on in the same order they were given to create.
        DialogHelper._lambda$null$14(this.alertDialog, this.countDownTimer);
    }
}
