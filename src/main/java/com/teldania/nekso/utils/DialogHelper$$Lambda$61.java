/*
 * Adapts a dialog key listener onto DialogHelper._lambda$null$17, passing along the Subscriber
 * captured at construction with each key event.
 */
package com.teldania.nekso.utils;

import android.content.DialogInterface;
import android.view.KeyEvent;

import rx.Subscriber;

final class DialogHelper$$Lambda$61 implements DialogInterface.OnKeyListener {

    private final Subscriber arg$1;

    private DialogHelper$$Lambda$61(Subscriber subscriber) {
        this.arg$1 = subscriber;
    }

    public static DialogInterface.OnKeyListener lambdaFactory$(Subscriber subscriber) {
        return new DialogHelper$$Lambda$61(subscriber);
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // The helper's boolean is returned as is; under OnKeyListener, true marks the key event as
        // consumed.
        return DialogHelper._lambda$null$17(this.arg$1, dialogInterface, keyCode, keyEvent);
    }
}
