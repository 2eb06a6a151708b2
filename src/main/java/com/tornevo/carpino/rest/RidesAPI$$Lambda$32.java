/*
 * Stateless Func1 that hands each Throwable it receives to the static
 * RidesAPI._lambda$isOngoing$32 and returns its result. It uses one shared instance.
 */
package com.tornevo.carpino.rest;

import rx.functions.Func1;

final class RidesAPI$$Lambda$32 implements Func1 {
    private static final RidesAPI$$Lambda$32 instance = new RidesAPI$$Lambda$32();

    private RidesAPI$$Lambda$32() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        return RidesAPI._lambda$isOngoing$32((Throwable) obj);
    }
}
