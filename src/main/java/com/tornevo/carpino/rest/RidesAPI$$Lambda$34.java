/*
 * Stateless Func1 that maps each emitted Ride to its toRideInfo() result. Every lambdaFactory$
 * call returns the same shared instance.
 */
package com.tornevo.carpino.rest;

import com.tornevo.carpino.rest.models.Ride;

import rx.functions.Func1;

final class RidesAPI$$Lambda$34 implements Func1 {
    private static final RidesAPI$$Lambda$34 instance = new RidesAPI$$Lambda$34();

    private RidesAPI$$Lambda$34() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        return ((Ride) obj).toRideInfo();
    }
}
