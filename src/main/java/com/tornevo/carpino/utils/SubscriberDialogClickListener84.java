/*
 * Hands a dialog button press to DialogHelper._lambda$null$8 along with the subscriber captured by
 * create, leaving the dialog and the which code untouched.
 */
package com.tornevo.carpino.utils;

import android.content.DialogInterface;

import rx.Subscriber;

final class SubscriberDialogClickListener84 implements DialogInterface.OnClickListener {
    private final Subscriber subscriber;

    private SubscriberDialogClickListener84(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static DialogInterface.OnClickListener create(Subscriber subscriber) {
        return new SubscriberDialogClickListener84(subscriber);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        DialogHelper._lambda$null$8(this.subscriber, dialogInterface, which);
    }
}
