/*
 * Turns a dialog button click into a call to DialogHelper._lambda$null$2, passing along the rx
 * Subscriber captured when the listener was built.
 */
package com.tornevo.carpino.utils;

import android.content.DialogInterface;

import rx.Subscriber;

final class DialogHelperNull2Listener implements DialogInterface.OnClickListener {
    private final Subscriber subscriber;

    private DialogHelperNull2Listener(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    /**
     * The constructor is private, so create is the only way to build one.
     */
    public static DialogInterface.OnClickListener create(Subscriber subscriber) {
        return new DialogHelperNull2Listener(subscriber);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DialogHelper._lambda$null$2(subscriber, dialog, which);
    }
}
