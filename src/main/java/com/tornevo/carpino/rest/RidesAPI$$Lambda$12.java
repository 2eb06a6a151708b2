/*
 * Func1 that binds a RidesAPI instance to driver info, a ride request and a geolocation. On each
 * call it forwards those three, plus the emitted String, to _lambda$create$11.
 */
package com.tornevo.carpino.rest;

import com.tornevo.carpino.models.DriverInfo;
import com.tornevo.carpino.models.Geolocation;
import com.tornevo.carpino.models.RideRequest;

import rx.functions.Func1;

final class RidesAPI$$Lambda$12 implements Func1 {
    private final RidesAPI arg$1;
    private final DriverInfo arg$2;
    private final RideRequest arg$3;
    private final Geolocation arg$4;

    private RidesAPI$$Lambda$12(RidesAPI ridesAPI, DriverInfo driverInfo, RideRequest rideRequest, Geolocation geolocation) {
        this.arg$1 = ridesAPI;
        this.arg$2 = driverInfo;
        this.arg$3 = rideRequest;
        this.arg$4 = geolocation;
    }

    public static Func1 lambdaFactory$(RidesAPI ridesAPI, DriverInfo driverInfo, RideRequest rideRequest, Geolocation geolocation) {
        // A new object is built on every factory call because the captured values are stored per
        // instance.
        return new RidesAPI$$Lambda$12(ridesAPI, driverInfo, rideRequest, geolocation);
    }

    public Object call(Object obj) {
        return this.arg$1._lambda$create$11(this.arg$2, this.arg$3, this.arg$4, (String) obj);
    }
}
