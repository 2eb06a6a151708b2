/*
 * Func1 mapping a Throwable to the result of DialogHelper._lambda$null$43, which also receives the
 * Subscription captured at creation; the returned Object is handed back unchanged.
 */
package com.tornevo.carpino.utils;

import rx.Subscription;
import rx.functions.Func1;

final class DialogHelper$$Lambda$49 implements Func1 {
    private final Subscription arg$1;

    private DialogHelper$$Lambda$49(Subscription subscription) {
        this.arg$1 = subscription;
    }

    public static Func1 lambdaFactory$(Subscription subscription) {
        return new DialogHelper$$Lambda$49(subscription);
    }

    @Override
    public Object call(Object obj) {
        return DialogHelper._lambda$null$43(this.arg$1, (Throwable) obj);
    }
}
