/*
 * Routes a dialog button click to DialogHelper._lambda$null$13, along with the Subscriber captured
 * at construction.
 */
package com.teldania.nekso.utils;

import android.content.DialogInterface;

import rx.Subscriber;

final class DialogHelper$$Lambda$67 implements DialogInterface.OnClickListener {

    private final Subscriber arg$1;

    private DialogHelper$$Lambda$67(Subscriber subscriber) {
        this.arg$1 = subscriber;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(Subscriber subscriber) {
        return new DialogHelper$$Lambda$67(subscriber);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Under DialogInterface.OnClickListener, which is a BUTTON_* constant for dialog buttons,
        // or the item index for list dialogs.
        DialogHelper._lambda$null$13(this.arg$1, dialogInterface, which);
    }
}
