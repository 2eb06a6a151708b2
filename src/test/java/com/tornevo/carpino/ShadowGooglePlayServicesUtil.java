package com.tornevo.carpino;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The answer the test host gives to the app's own Google Play services check: installed and up to
 * date. The Play services libraries themselves still find no Play services on the host (maps stay
 * blank, fused location gives nothing).
 */
@Implements(GooglePlayServicesUtil.class)
public class ShadowGooglePlayServicesUtil {

    @Implementation
    protected static int isGooglePlayServicesAvailable(Context context) {
        // This always returns SUCCESS whatever the context, so the app's check never takes its
        // failure path.
        return ConnectionResult.SUCCESS;
    }
}
