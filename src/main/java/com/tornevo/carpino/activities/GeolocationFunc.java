/*
 * Maps an ActorLocation to its Geolocation for use in Rx operators. It keeps no state, so the one
 * instance from getInstance serves every caller.
 */
package com.tornevo.carpino.activities;

import com.tornevo.carpino.models.ActorLocation;
import com.tornevo.carpino.models.Geolocation;

import rx.functions.Func1;

final class GeolocationFunc implements Func1<ActorLocation, Geolocation> {
    private static final GeolocationFunc INSTANCE = new GeolocationFunc();

    private GeolocationFunc() {
    }

    public static Func1<ActorLocation, Geolocation> getInstance() {
        return INSTANCE;
    }

    @Override
    public Geolocation call(ActorLocation actorLocation) {
        return actorLocation.getGeolocation();
    }
}
