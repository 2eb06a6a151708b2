/*
 * Forwards a dialog button press to DialogHelper._lambda$null$16 with the subscriber captured by
 * create, the dialog itself and the button code, in that order.
 */
package com.tornevo.carpino.utils;

import android.content.DialogInterface;

import rx.Subscriber;

final class SubscriberDialogClickListener76 implements DialogInterface.OnClickListener {
    private final Subscriber subscriber;

    private SubscriberDialogClickListener76(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static DialogInterface.OnClickListener create(Subscriber subscriber) {
        return new SubscriberDialogClickListener76(subscriber);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        DialogHelper._lambda$null$16(this.subscriber, dialogInterface, which);
    }
}
