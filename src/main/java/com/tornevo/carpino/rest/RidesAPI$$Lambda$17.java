/*
 * Stateless Func1 that hands each Throwable it receives to the static RidesAPI._lambda$pickup$16
 * and returns that method's result. It uses one shared instance.
 */
package com.tornevo.carpino.rest;

import rx.functions.Func1;

final class RidesAPI$$Lambda$17 implements Func1 {
    private static final RidesAPI$$Lambda$17 instance = new RidesAPI$$Lambda$17();

    private RidesAPI$$Lambda$17() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        return RidesAPI._lambda$pickup$16((Throwable) obj);
    }
}
