/*
 * Wraps a RidesAPI instance and five captured values (a ride request, two geolocations, driver
 * info and a string) as an RxJava Func1. Each call passes those five values, in capture order,
 * plus the emitted value cast to String, to _lambda$getRideRequest$0 on the captured instance. It
 * returns that method's result unchanged.
 */
package com.tornevo.carpino.rest;

import com.tornevo.carpino.models.DriverInfo;
import com.tornevo.carpino.models.Geolocation;
import com.tornevo.carpino.models.RideRequest;

import rx.functions.Func1;

final class RidesAPI$$Lambda$1 implements Func1 {
    private final RidesAPI arg$1;
    private final RideRequest arg$2;
    private final Geolocation arg$3;
    private final DriverInfo arg$4;
    private final Geolocation arg$5;
    private final String arg$6;

    private RidesAPI$$Lambda$1(RidesAPI ridesAPI, RideRequest rideRequest, Geolocation geolocation, DriverInfo driverInfo, Geolocation geolocation2, String str) {
        this.arg$1 = ridesAPI;
        this.arg$2 = rideRequest;
        this.arg$3 = geolocation;
        this.arg$4 = driverInfo;
        this.arg$5 = geolocation2;
        this.arg$6 = str;
    }

    public static Func1 lambdaFactory$(RidesAPI ridesAPI, RideRequest rideRequest, Geolocation geolocation, DriverInfo driverInfo, Geolocation geolocation2, String str) {
        return new RidesAPI$$Lambda$1(ridesAPI, rideRequest, geolocation, driverInfo, geolocation2, str);
    }

    public Object call(Object obj) {
        // The cast throws ClassCastException if the stream emits anything but a String.
        return this.arg$1._lambda$getRideRequest$0(this.arg$2, this.arg$3, this.arg$4, this.arg$5, this.arg$6, (String) obj);
    }
}
