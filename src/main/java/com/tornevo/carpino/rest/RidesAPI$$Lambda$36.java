/*
 * Stateless Action1 that passes each RideInfo to the static RidesAPI._lambda$isOngoing$35. It acts
 * only for side effects because call returns void, and it uses one shared instance.
 */
package com.tornevo.carpino.rest;

import com.tornevo.carpino.models.RideInfo;

import rx.functions.Action1;

final class RidesAPI$$Lambda$36 implements Action1 {
    private static final RidesAPI$$Lambda$36 instance = new RidesAPI$$Lambda$36();

    private RidesAPI$$Lambda$36() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    public void call(Object obj) {
        RidesAPI._lambda$isOngoing$35((RideInfo) obj);
    }
}
