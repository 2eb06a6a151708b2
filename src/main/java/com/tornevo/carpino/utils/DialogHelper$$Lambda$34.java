/*
 * Adapts a dialog button click to a static DialogHelper call: the Subscriber captured at creation
 * goes to DialogHelper._lambda$null$60 together with the dialog and the button index it reports.
 */
package com.tornevo.carpino.utils;

import android.content.DialogInterface;

import rx.Subscriber;

final class DialogHelper$$Lambda$34 implements DialogInterface.OnClickListener {
    private final Subscriber arg$1;

    private DialogHelper$$Lambda$34(Subscriber subscriber) {
        this.arg$1 = subscriber;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(Subscriber subscriber) {
        return new DialogHelper$$Lambda$34(subscriber);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        DialogHelper._lambda$null$60(this.arg$1, dialogInterface, i);
    }
}
