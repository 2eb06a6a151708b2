/*
 * Stateless Func1 that passes each emitted Ride to the static RidesAPI._lambda$create$12. The
 * single cached instance is reused because nothing is captured.
 */
package com.tornevo.carpino.rest;

import com.tornevo.carpino.rest.models.Ride;

import rx.functions.Func1;

final class RidesAPI$$Lambda$13 implements Func1 {
    private static final RidesAPI$$Lambda$13 instance = new RidesAPI$$Lambda$13();

    private RidesAPI$$Lambda$13() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        return RidesAPI._lambda$create$12((Ride) obj);
    }
}
