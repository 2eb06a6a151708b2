/*
 * Stateless Func1 that takes an emitted Observable and passes it to the static
 * RidesAPI._lambda$isOngoing$34, returning that method's result. It uses one shared instance.
 */
package com.tornevo.carpino.rest;

import rx.Observable;
import rx.functions.Func1;

final class RidesAPI$$Lambda$35 implements Func1 {
    private static final RidesAPI$$Lambda$35 instance = new RidesAPI$$Lambda$35();

    private RidesAPI$$Lambda$35() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        return RidesAPI._lambda$isOngoing$34((Observable) obj);
    }
}
