/*
 * Turns an array of encoded path strings into a list of map coordinates by passing the whole array
 * to Functions.decodePoly. The single stateless instance can be reused in Rx map steps.
 */
package com.tornevo.carpino.activities;

import com.google.android.gms.maps.model.LatLng;
import com.tornevo.carpino.utils.Functions;

import java.util.List;

import rx.functions.Func1;

final class BillingActivity3DecodePolyFunc implements Func1<String[], List<LatLng>> {
    private static final BillingActivity3DecodePolyFunc INSTANCE = new BillingActivity3DecodePolyFunc();

    /**
     * The constructor is private, so getInstance is the only way to get the shared object.
     */
    private BillingActivity3DecodePolyFunc() {
    }

    public static Func1<String[], List<LatLng>> getInstance() {
        return INSTANCE;
    }

    @Override
    public List<LatLng> call(String[] polys) {
        return Functions.decodePoly(polys);
    }
}
