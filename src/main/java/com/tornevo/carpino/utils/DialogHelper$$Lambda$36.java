/*
 * Adapts a dialog button click to a static DialogHelper call: the Subscriber captured at creation
 * goes to DialogHelper._lambda$null$56 together with the dialog and the button index it reports.
 */
package com.tornevo.carpino.utils;

import android.content.DialogInterface;

import rx.Subscriber;

final class DialogHelper$$Lambda$36 implements DialogInterface.OnClickListener {
    private final Subscriber arg$1;

    private DialogHelper$$Lambda$36(Subscriber subscriber) {
        this.arg$1 = subscriber;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(Subscriber subscriber) {
        return new DialogHelper$$Lambda$36(subscriber);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        DialogHelper._lambda$null$56(this.arg$1, dialogInterface, i);
    }
}
