/*
 * Func1 with no captured state: every lambdaFactory$ call returns the one shared instance, and
 * call returns whatever DialogHelper._lambda$null$35 yields for the given Subscription.
 */
package com.tornevo.carpino.utils;

import rx.Subscription;
import rx.functions.Func1;

final class DialogHelper$$Lambda$54 implements Func1 {
    private static final DialogHelper$$Lambda$54 instance = new DialogHelper$$Lambda$54();

    private DialogHelper$$Lambda$54() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        return DialogHelper._lambda$null$35((Subscription) obj);
    }
}
