/*
 * Maps a Route to the encoded strings returned by its getPath, for use as an Rx map step. The
 * single stateless instance is reached only through getInstance.
 */
package com.tornevo.carpino.activities;

import com.tornevo.carpino.models.Route;

import rx.functions.Func1;

final class BillingActivity4PathFunc implements Func1<Route, String[]> {
    private static final BillingActivity4PathFunc INSTANCE = new BillingActivity4PathFunc();

    private BillingActivity4PathFunc() {
    }

    public static Func1<Route, String[]> getInstance() {
        return INSTANCE;
    }

    @Override
    public String[] call(Route route) {
        return route.getPath();
    }
}
