package com.tornevo.carpino;

import android.provider.Settings;

import com.google.firebase.iid.FirebaseInstanceId;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The answer the test host's Firebase gives for this install's push registration token: one token
 * per device, named after its Android id (none while the device has no id). The host has no FCM
 * to issue tokens or deliver pushes: TestHost.newPushToken hands the token to the app.
 */
@Implements(FirebaseInstanceId.class)
public class ShadowFirebaseInstanceId {

    @Implementation
    protected String getToken() {
        String device = Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        // The same Android id always gives the same token. Until TestHost.device sets an id, the
        // token is null.
        return device == null ? null : "fcm-" + device;
    }
}
