package com.tornevo.carpino;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;
import java.util.Arrays;

/**
 * The test host's maps start-up: as on a device, MapsInitializer makes CameraUpdateFactory ready.
 * The host has no map renderer, so a camera update only keeps what it was built from; no map ever
 * becomes ready to apply it.
 */
@Implements(MapsInitializer.class)
public class ShadowMapsInitializer {

    @Implementation
    protected static synchronized int initialize(Context context) {
        // This installs the delegate CameraUpdateFactory builds from, so its calls do not fail as
        // uninitialized. Every method that returns IObjectWrapper wraps its name and arguments:
        // zoomTo(15f) becomes "zoomTo[15.0]". Other return types get null.
        CameraUpdateFactory.zza((ICameraUpdateFactoryDelegate) Proxy.newProxyInstance(
                ICameraUpdateFactoryDelegate.class.getClassLoader(), new Class<?>[]{ICameraUpdateFactoryDelegate.class},
                (proxy, method, args) -> method.getReturnType() == IObjectWrapper.class
                        ? ObjectWrapper.wrap(method.getName() + Arrays.toString(args)) : null));
        // Reports initialization as successful to the caller.
        return ConnectionResult.SUCCESS;
    }
}
