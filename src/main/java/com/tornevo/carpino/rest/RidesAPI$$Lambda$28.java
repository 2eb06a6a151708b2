/*
 * Stateless Func1 that hands each Throwable it receives to the static RidesAPI._lambda$sos$27 and
 * returns its result. It uses one shared instance.
 */
package com.tornevo.carpino.rest;

import rx.functions.Func1;

final class RidesAPI$$Lambda$28 implements Func1 {
    private static final RidesAPI$$Lambda$28 instance = new RidesAPI$$Lambda$28();

    private RidesAPI$$Lambda$28() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        return RidesAPI._lambda$sos$27((Throwable) obj);
    }
}
