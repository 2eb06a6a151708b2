/*
 * Action1 that routes an error into the captured Subscriber by calling its onError; a value that
 * is not a Throwable fails the cast with ClassCastException.
 */
package com.tornevo.carpino.utils;

import rx.Subscriber;
import rx.functions.Action1;

final class DialogHelper$$Lambda$56 implements Action1 {
    private final Subscriber arg$1;

    private DialogHelper$$Lambda$56(Subscriber subscriber) {
        this.arg$1 = subscriber;
    }

    public static Action1 lambdaFactory$(Subscriber subscriber) {
        return new DialogHelper$$Lambda$56(subscriber);
    }

    @Override
    public void call(Object obj) {
        this.arg$1.onError((Throwable) obj);
    }
}
