/*
 * Sends dialog key events, along with the subscriber captured by create, to
 * DialogHelper._lambda$null$20 and returns its answer.
 */
package com.tornevo.carpino.utils;

import android.content.DialogInterface;
import android.view.KeyEvent;

import rx.Subscriber;

final class SubscriberDialogKeyListener70 implements DialogInterface.OnKeyListener {
    private final Subscriber subscriber;

    private SubscriberDialogKeyListener70(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static DialogInterface.OnKeyListener create(Subscriber subscriber) {
        return new SubscriberDialogKeyListener70(subscriber);
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // A true result marks the key as consumed under the Android contract, so whether the
        // dialog reacts to it depends on DialogHelper.
        return DialogHelper._lambda$null$20(this.subscriber, dialogInterface, keyCode, keyEvent);
    }
}
