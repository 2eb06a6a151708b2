/*
 * Pulls a Route's encoded path strings out for an Rx pipeline. One stateless instance is shared,
 * and the private constructor forces callers to use getInstance.
 */
package com.tornevo.carpino.activities;

import com.tornevo.carpino.models.Route;

import rx.functions.Func1;

final class BillingActivity3PathFunc implements Func1<Route, String[]> {
    private static final BillingActivity3PathFunc INSTANCE = new BillingActivity3PathFunc();

    private BillingActivity3PathFunc() {
    }

    public static Func1<Route, String[]> getInstance() {
        return INSTANCE;
    }

    @Override
    public String[] call(Route route) {
        return route.getPath();
    }
}
