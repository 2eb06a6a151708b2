/*
 * Func1 over a captured DriverInfo and a models-package RideRequest. Each call passes both of
 * them, plus the emitted value, to the static RidesAPI._lambda$getRideRequest$1.
 */
package com.tornevo.carpino.rest;

import com.tornevo.carpino.models.DriverInfo;
import com.tornevo.carpino.models.RideRequest;

import rx.functions.Func1;

final class RidesAPI$$Lambda$2 implements Func1 {
    private final DriverInfo arg$1;
    private final RideRequest arg$2;

    private RidesAPI$$Lambda$2(DriverInfo driverInfo, RideRequest rideRequest) {
        this.arg$1 = driverInfo;
        this.arg$2 = rideRequest;
    }

    public static Func1 lambdaFactory$(DriverInfo driverInfo, RideRequest rideRequest) {
        return new RidesAPI$$Lambda$2(driverInfo, rideRequest);
    }

    public Object call(Object obj) {
        // The emitted value is cast to the rest.models RideRequest, a class distinct from the
        // imported one, which is why the cast uses the fully qualified name.
        return RidesAPI._lambda$getRideRequest$1(this.arg$1, this.arg$2, (com.tornevo.carpino.rest.models.RideRequest) obj);
    }
}
