/*
 * Wraps unsubscribing the captured Subscriber in an Action0 so that any code taking an Action0 can
 * trigger it.
 */
package com.teldania.nekso.utils;

import rx.Subscriber;
import rx.functions.Action0;

final class DialogHelper$$Lambda$65 implements Action0 {

    private final Subscriber arg$1;

    private DialogHelper$$Lambda$65(Subscriber subscriber) {
        this.arg$1 = subscriber;
    }

    public static Action0 lambdaFactory$(Subscriber subscriber) {
        return new DialogHelper$$Lambda$65(subscriber);
    }

    @Override
    public void call() {
        // Once this has run, the subscriber reports isUnsubscribed() as true.
        this.arg$1.unsubscribe();
    }
}
