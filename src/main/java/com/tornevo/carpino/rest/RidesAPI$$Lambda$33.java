/*
 * Stateless Func1 that passes each emitted Ride to the static RidesAPI._lambda$isOngoing$33. The
 * single cached instance is reused because nothing is captured.
 */
package com.tornevo.carpino.rest;

import com.tornevo.carpino.rest.models.Ride;

import rx.functions.Func1;

final class RidesAPI$$Lambda$33 implements Func1 {
    private static final RidesAPI$$Lambda$33 instance = new RidesAPI$$Lambda$33();

    private RidesAPI$$Lambda$33() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        return RidesAPI._lambda$isOngoing$33((Ride) obj);
    }
}
