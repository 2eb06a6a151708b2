/*
 * Keeps the Firebase registration id in shared preferences and tells whether one has been stored.
 */
package com.tornevo.carpino.push;

import android.content.Context;

import com.tornevo.carpino.tools.SharedPreferencesHelper;

public final class PushNotificationHelper {

    /**
     * A device counts as registered when a non-empty id is stored; the "" default makes a missing
     * entry read as not registered.
     */
    public static boolean isDeviceRegistered(Context context) {
        String existingRegistrationID = SharedPreferencesHelper.get(context, SharedPreferencesHelper.Property.FCM_REGISTRATION_ID, "");
        if (existingRegistrationID.length() > 0) {
            return true;
        }
        return false;
    }

    /*STORE REGISTRATION ID TO SHARED STORAGE*/
    public static void storeRegistrationId(Context context, String registrationId) {
        // A null id is ignored so the stored one is kept; a non-null id is saved together with a
        // fixed APP_VERSION value.
        if(registrationId == null)
            return;
        SharedPreferencesHelper.put(context, SharedPreferencesHelper.Property.FCM_REGISTRATION_ID, registrationId);
        SharedPreferencesHelper.put(context, SharedPreferencesHelper.Property.APP_VERSION, 21001);
    }
}
