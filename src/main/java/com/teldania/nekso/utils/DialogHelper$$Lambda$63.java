/*
 * Turns a view click into a call to DialogHelper._lambda$null$19, passing along the Subscriber
 * captured when the listener was built.
 */
package com.teldania.nekso.utils;

import android.view.View;

import rx.Subscriber;

final class DialogHelper$$Lambda$63 implements View.OnClickListener {

    private final Subscriber arg$1;

    private DialogHelper$$Lambda$63(Subscriber subscriber) {
        this.arg$1 = subscriber;
    }

    public static View.OnClickListener lambdaFactory$(Subscriber subscriber) {
        return new DialogHelper$$Lambda$63(subscriber);
    }

    @Override
    public void onClick(View view) {
        // Nothing is returned, because View.OnClickListener.onClick is void.
        DialogHelper._lambda$null$19(this.arg$1, view);
    }
}
