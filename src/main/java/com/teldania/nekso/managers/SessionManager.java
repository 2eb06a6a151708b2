/*
 * Keeps the signed-in user's session state in SharedPreferences through SharedPreferencesHelper,
 * one Property key per value, with static get, store or set, and remove accessors and no instance
 * state. String getters default to "" and boolean getters to false, so the has checks test for a
 * non-empty string and a removed flag reads the same as false. invalidateSession clears the stored
 * ride, cancelling its notification, and then removes a fixed set of session keys. Keys outside
 * that set persist across sessions.
 */
package com.teldania.nekso.managers;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationManagerCompat;

import com.teldania.nekso.models.RideInfo;
import com.teldania.nekso.models.UserStatus;
import com.teldania.nekso.utils.SharedPreferencesHelper;

import java.io.Serializable;

public final class SessionManager implements Serializable {
    private static final long serialVersionUID = 8774L;

    /**
     * deleteRide must run first, because it reads RIDE to find the notification to cancel. RIDE is
     * absent from the list below, so only deleteRide clears it. USER_NAME, ACTION, MESSAGE,
     * NEW_RIDE, TUTORIAL_VIEWED and NEW_FEATURE_VIEWED are also absent and survive.
     */
    public static void invalidateSession(@NonNull Context context) {
        deleteRide(context);
        SharedPreferencesHelper.remove(
                context,
                SharedPreferencesHelper.Property.GCM_REGISTRATION_ID,
                SharedPreferencesHelper.Property.TOKEN_SESSION,
                SharedPreferencesHelper.Property.REFRESH_TOKEN,
                SharedPreferencesHelper.Property.CONFIG,
                SharedPreferencesHelper.Property.USER_STATUS,
                SharedPreferencesHelper.Property.REQUEST,
                SharedPreferencesHelper.Property.VERSION_CHECKED,
                SharedPreferencesHelper.Property.SETTINGS,
                SharedPreferencesHelper.Property.USER_ID,
                SharedPreferencesHelper.Property.AVAILABLE
        );
    }

    public static String getTokenSession(@NonNull Context context) {
        // Returns "" when no token is stored, and hasTokenSession treats "" as no session.
        return SharedPreferencesHelper.get(context, SharedPreferencesHelper.Property.TOKEN_SESSION, "");
    }

    public static void storeTokenSession(@NonNull Context context, @NonNull String token) {
        SharedPreferencesHelper.put(context, SharedPreferencesHelper.Property.TOKEN_SESSION, token);
    }

    public static boolean hasTokenSession(@NonNull Context context) {
        // A stored empty token counts as no session, the same as a missing one.
        return getTokenSession(context).length() > 0;
    }

    public static void removeTokenSession(@NonNull Context context) {
        SharedPreferencesHelper.remove(context, SharedPreferencesHelper.Property.TOKEN_SESSION);
    }

    public static String getRefreshToken(@NonNull Context context) {
        return SharedPreferencesHelper.get(context, SharedPreferencesHelper.Property.REFRESH_TOKEN, "");
    }

    public static void storeRefreshToken(@NonNull Context context, String token) {
        SharedPreferencesHelper.put(context, SharedPreferencesHelper.Property.REFRESH_TOKEN, token);
    }

    public static void removeRefreshToken(@NonNull Context context) {
        SharedPreferencesHelper.remove(context, SharedPreferencesHelper.Property.REFRESH_TOKEN);
    }

    /**
     * USER_NAME is not removed by invalidateSession, so the last name stays readable after logout.
     */
    public static String getLastUserName(@NonNull Context context) {
        return SharedPreferencesHelper.get(context, SharedPreferencesHelper.Property.USER_NAME, "");
    }

    public static void storeCurrentUserName(@NonNull Context context, @NonNull String userName) {
        SharedPreferencesHelper.put(context, SharedPreferencesHelper.Property.USER_NAME, userName);
    }

    public static String getAction(@NonNull Context context) {
        return SharedPreferencesHelper.get(context, SharedPreferencesHelper.Property.ACTION, "");
    }

    public static void storeAction(@NonNull Context context, String action) {
        SharedPreferencesHelper.put(context, SharedPreferencesHelper.Property.ACTION, action);
    }

    public static boolean hasAction(@NonNull Context context) {
        // An empty stored action is reported as no action.
        return SharedPreferencesHelper.get(context, SharedPreferencesHelper.Property.ACTION, "").length() != 0;
    }

    public static void removeAction(@NonNull Context context) {
        SharedPreferencesHelper.remove(context, SharedPreferencesHelper.Property.ACTION);
    }

    public static String getMessage(@NonNull Context context) {
        return SharedPreferencesHelper.get(context, SharedPreferencesHelper.Property.MESSAGE, "");
    }

    public static void storeMessage(@NonNull Context context, String message) {
        SharedPreferencesHelper.put(context, SharedPreferencesHelper.Property.MESSAGE, message);
    }

    public static void removeMessage(@NonNull Context context) {
        SharedPreferencesHelper.remove(context, SharedPreferencesHelper.Property.MESSAGE);
    }

    public static UserStatus getStatus(@NonNull Context context) {
        // Falls back to the name of UserStatus.NONE when nothing is stored. valueOf throws
        // IllegalArgumentException if the stored string is not the exact name of a constant, for
        // example "".
        return UserStatus.valueOf(SharedPreferencesHelper.get(context, SharedPreferencesHelper.Property.USER_STATUS, UserStatus.NONE.name()));
    }

    public static void setStatus(@NonNull Context context, UserStatus status) {
        // status.name() throws NullPointerException for a null status.
        SharedPreferencesHelper.put(context, SharedPreferencesHelper.Property.USER_STATUS, status.name());
    }

    public static boolean hasStatus(@NonNull Context context) {
        // Uses "" as its default rather than NONE, so it reports whether a status was actually
        // stored, not what getStatus would return.
        return SharedPreferencesHelper.get(context, SharedPreferencesHelper.Property.USER_STATUS, "").length() != 0;
    }

    public static boolean isVersionChecked(@NonNull Context context) {
        // Reads false until versionChecked runs, and again after uncheckedVersion or
        // invalidateSession removes the key.
        return SharedPreferencesHelper.get(context, SharedPreferencesHelper.Property.VERSION_CHECKED, false);
    }

    public static void versionChecked(@NonNull Context context) {
        SharedPreferencesHelper.put(context, SharedPreferencesHelper.Property.VERSION_CHECKED, true);
    }

    public static void uncheckedVersion(@NonNull Context context) {
        SharedPreferencesHelper.remove(context, SharedPreferencesHelper.Property.VERSION_CHECKED);
    }

    /**
     * Cannot be null when nothing is stored, because the default is "".
     */
    @NonNull
    public static String getUserId(@NonNull Context context) {
        return SharedPreferencesHelper.get(context, SharedPreferencesHelper.Property.USER_ID, "");
    }

    public static void setUserId(@NonNull Context context, String userId) {
        SharedPreferencesHelper.put(context, SharedPreferencesHelper.Property.USER_ID, userId);
    }

    public static boolean hasUserId(@NonNull Context context) {
        return SharedPreferencesHelper.get(context, SharedPreferencesHelper.Property.USER_ID, "").length() > 0;
    }

    public static boolean isNewRide(@NonNull Context context) {
        // Set by newRide and removed only by removeNewRide, since invalidateSession leaves
        // NEW_RIDE in place.
        return SharedPreferencesHelper.get(context, SharedPreferencesHelper.Property.NEW_RIDE, false);
    }

    public static void newRide(@NonNull Context context) {
        SharedPreferencesHelper.put(context, SharedPreferencesHelper.Property.NEW_RIDE, true);
    }

    public static void removeNewRide(@NonNull Context context) {
        SharedPreferencesHelper.remove(context, SharedPreferencesHelper.Property.NEW_RIDE);
    }

    public static boolean isTutorialViewed(@NonNull Context context) {
        return SharedPreferencesHelper.get(context, SharedPreferencesHelper.Property.TUTORIAL_VIEWED, false);
    }

    public static void setTutorialViewed(@NonNull Context context) {
        SharedPreferencesHelper.put(context, SharedPreferencesHelper.Property.TUTORIAL_VIEWED, true);
    }

    public static boolean isNewFeatureViewed(@NonNull Context context) {
        return SharedPreferencesHelper.get(context, SharedPreferencesHelper.Property.NEW_FEATURE_VIEWED, false);
    }

    public static void setNewFeatureViewed(@NonNull Context context, boolean viewed) {
        SharedPreferencesHelper.put(context, SharedPreferencesHelper.Property.NEW_FEATURE_VIEWED, viewed);
    }

    public static boolean isAvailable(@NonNull Context context) {
        // setUnAvailable removes the key instead of storing false, and both cases read as false
        // here.
        return SharedPreferencesHelper.get(context, SharedPreferencesHelper.Property.AVAILABLE, false);
    }

    public static void setAvailable(@NonNull Context context) {
        SharedPreferencesHelper.put(context, SharedPreferencesHelper.Property.AVAILABLE, true);
    }

    public static void setUnAvailable(@NonNull Context context) {
        SharedPreferencesHelper.remove(context, SharedPreferencesHelper.Property.AVAILABLE);
    }

    public static void deleteRide(Context context) {
        // Does nothing when no ride is stored.
        if (SharedPreferencesHelper.has(context, SharedPreferencesHelper.Property.RIDE)) {
            RideInfo actualRide = SharedPreferencesHelper.get(context, SharedPreferencesHelper.Property.RIDE, RideInfo.class);
            // Cancels the notification whose tag is the ride id and whose numeric id is that id's
            // hashCode. The code that posts the notification must use the same pair, or it will
            // not be cancelled.
            NotificationManagerCompat.from(context).cancel(actualRide.getId(), actualRide.getId().hashCode());
            SharedPreferencesHelper.remove(context, SharedPreferencesHelper.Property.RIDE);
        }
    }
}
