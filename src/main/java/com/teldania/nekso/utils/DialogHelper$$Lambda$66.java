/*
 * Forwards whatever an Action1 receives to the captured Subscriber as an error.
 */
package com.teldania.nekso.utils;

import rx.Subscriber;
import rx.functions.Action1;

final class DialogHelper$$Lambda$66 implements Action1 {

    private final Subscriber arg$1;

    private DialogHelper$$Lambda$66(Subscriber subscriber) {
        this.arg$1 = subscriber;
    }

    public static Action1 lambdaFactory$(Subscriber subscriber) {
        return new DialogHelper$$Lambda$66(subscriber);
    }

    @Override
    public void call(Object obj) {
        // The raw Action1 hands in an Object; the cast throws ClassCastException if it is not a
        // Throwable.
        this.arg$1.onError((Throwable) obj);
    }
}
