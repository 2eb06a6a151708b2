/*
 * Wraps a call to DialogHelper._lambda$null$11 in an Action0, holding an AlertDialog and a
 * CountDownTimer so that the helper receives both together when the action fires.
 */
package com.teldania.nekso.utils;

import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;

import rx.functions.Action0;

final class DialogHelper$$Lambda$71 implements Action0 {

    private final AlertDialog arg$1;
    private final CountDownTimer arg$2;

    private DialogHelper$$Lambda$71(AlertDialog alertDialog, CountDownTimer countDownTimer) {
        this.arg$1 = alertDialog;
        this.arg$2 = countDownTimer;
    }

    public static Action0 lambdaFactory$(AlertDialog alertDialog, CountDownTimer countDownTimer) {
        return new DialogHelper$$Lambda$71(alertDialog, countDownTimer);
    }

    @Override
    public void call() {
        // The dialog is passed first and the timer second, in the order the factory received them.
        DialogHelper._lambda$null$11(this.arg$1, this.arg$2);
    }
}
