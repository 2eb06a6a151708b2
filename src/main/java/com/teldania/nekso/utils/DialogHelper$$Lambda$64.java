/*
 * Adapts a dialog key listener onto DialogHelper._lambda$null$15, carrying an Observable and a
 * Subscriber that were both fixed when the factory was called.
 */
package com.teldania.nekso.utils;

import android.content.DialogInterface;
import android.view.KeyEvent;

import rx.Observable;
import rx.Subscriber;

final class DialogHelper$$Lambda$64 implements DialogInterface.OnKeyListener {

    private final Observable arg$1;

    private final Subscriber arg$2;

    private DialogHelper$$Lambda$64(Observable observable, Subscriber subscriber) {
        this.arg$1 = observable;
        this.arg$2 = subscriber;
    }

    /**
     * Each call builds a new listener, so two dialogs never share captured values.
     */
    public static DialogInterface.OnKeyListener lambdaFactory$(Observable observable, Subscriber subscriber) {
        return new DialogHelper$$Lambda$64(observable, subscriber);
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Observable comes first, then Subscriber, then the key event; this order must match the
        // helper's parameters.
        return DialogHelper._lambda$null$15(this.arg$1, this.arg$2, dialogInterface, keyCode, keyEvent);
    }
}
