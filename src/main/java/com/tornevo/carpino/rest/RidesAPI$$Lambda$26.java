/*
 * Stateless Func1 that hands each Throwable it receives to the static RidesAPI._lambda$cancel$25
 * and returns its result. It uses one shared instance.
 */
package com.tornevo.carpino.rest;

import rx.functions.Func1;

final class RidesAPI$$Lambda$26 implements Func1 {
    private static final RidesAPI$$Lambda$26 instance = new RidesAPI$$Lambda$26();

    private RidesAPI$$Lambda$26() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        return RidesAPI._lambda$cancel$25((Throwable) obj);
    }
}
