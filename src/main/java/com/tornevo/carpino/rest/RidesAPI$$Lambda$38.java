/*
 * Stateless Func1 that passes each emitted RideInfo to the static RidesAPI._lambda$isOngoing$37
 * and returns its result. Every factory call gets one shared instance.
 */
package com.tornevo.carpino.rest;

import com.tornevo.carpino.models.RideInfo;

import rx.functions.Func1;

final class RidesAPI$$Lambda$38 implements Func1 {
    private static final RidesAPI$$Lambda$38 instance = new RidesAPI$$Lambda$38();

    private RidesAPI$$Lambda$38() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        return RidesAPI._lambda$isOngoing$37((RideInfo) obj);
    }
}
