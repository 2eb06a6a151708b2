/*
 * Stateless Func1 that hands each emitted List to the static RidesAPI._lambda$getAll$10. The
 * factory always returns the one shared instance.
 */
package com.tornevo.carpino.rest;

import java.util.List;

import rx.functions.Func1;

final class RidesAPI$$Lambda$10 implements Func1 {
    private static final RidesAPI$$Lambda$10 instance = new RidesAPI$$Lambda$10();

    private RidesAPI$$Lambda$10() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        return RidesAPI._lambda$getAll$10((List) obj);
    }
}
