/*
 * Forwards dialog key events to DialogHelper._lambda$null$18, along with the Observable and
 * Subscriber captured by create, and returns that method's result.
 */
package com.tornevo.carpino.utils;

import android.content.DialogInterface;
import android.view.KeyEvent;

import rx.Observable;
import rx.Subscriber;

final class ObservableSubscriberDialogKeyListener73 implements DialogInterface.OnKeyListener {
    private final Observable observable;
    private final Subscriber subscriber;

    private ObservableSubscriberDialogKeyListener73(Observable observable, Subscriber subscriber) {
        this.observable = observable;
        this.subscriber = subscriber;
    }

    public static DialogInterface.OnKeyListener create(Observable observable, Subscriber subscriber) {
        return new ObservableSubscriberDialogKeyListener73(observable, subscriber);
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Under the Android OnKeyListener contract, returning true marks the key as consumed so
        // the dialog does not handle it further. Whether that happens is decided entirely by
        // DialogHelper.
        return DialogHelper._lambda$null$18(this.observable, this.subscriber, dialogInterface, keyCode, keyEvent);
    }
}
