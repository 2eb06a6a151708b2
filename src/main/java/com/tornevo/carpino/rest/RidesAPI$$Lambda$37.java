/*
 * Stateless Func1 that passes each emitted RideInfo to the static RidesAPI._lambda$isOngoing$36
 * and returns its result. Every factory call gets one shared instance.
 */
package com.tornevo.carpino.rest;

import com.tornevo.carpino.models.RideInfo;

import rx.functions.Func1;

final class RidesAPI$$Lambda$37 implements Func1 {
    private static final RidesAPI$$Lambda$37 instance = new RidesAPI$$Lambda$37();

    private RidesAPI$$Lambda$37() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        return RidesAPI._lambda$isOngoing$36((RideInfo) obj);
    }
}
