/*
 * Stateless Func1 that passes each emitted String to the static RidesAPI._lambda$isOngoing$29 and
 * returns its result. The factory hands out one shared instance.
 */
package com.tornevo.carpino.rest;

import rx.functions.Func1;

final class RidesAPI$$Lambda$30 implements Func1 {
    private static final RidesAPI$$Lambda$30 instance = new RidesAPI$$Lambda$30();

    private RidesAPI$$Lambda$30() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        return RidesAPI._lambda$isOngoing$29((String) obj);
    }
}
