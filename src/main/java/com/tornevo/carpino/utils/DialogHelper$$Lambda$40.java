/*
 * Func1 with no captured state: every lambdaFactory$ call returns the one shared instance, and
 * call returns whatever DialogHelper._lambda$null$50 yields for the given Subscription.
 */
package com.tornevo.carpino.utils;

import rx.Subscription;
import rx.functions.Func1;

final class DialogHelper$$Lambda$40 implements Func1 {
    private static final DialogHelper$$Lambda$40 instance = new DialogHelper$$Lambda$40();

    private DialogHelper$$Lambda$40() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        return DialogHelper._lambda$null$50((Subscription) obj);
    }
}
