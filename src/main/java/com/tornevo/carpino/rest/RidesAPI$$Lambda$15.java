/*
 * Stateless Func1 that hands each Throwable it receives to the static
 * RidesAPI._lambda$arrivalTime$14 and returns that method's result. It uses one shared instance.
 */
package com.tornevo.carpino.rest;

import rx.functions.Func1;

final class RidesAPI$$Lambda$15 implements Func1 {
    private static final RidesAPI$$Lambda$15 instance = new RidesAPI$$Lambda$15();

    private RidesAPI$$Lambda$15() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        return RidesAPI._lambda$arrivalTime$14((Throwable) obj);
    }
}
