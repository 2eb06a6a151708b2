/*
 * Keeps the signed-in user's session data and UI flags in shared preferences, through static
 * wrappers around SharedPreferencesHelper keyed by its Property values. Each getter passes a
 * default that is returned when the key is absent, so a missing string reads as empty and a
 * missing flag reads as that getter's default. Removing a boolean key therefore resets it to the
 * getter's default, which is true for the two FCM flags. invalidateSession clears any stored ride
 * first and then drops a fixed set of login-related keys. Other keys, such as the mobile number,
 * FCM registration id and tutorial flag, survive it.
 */
package com.tornevo.carpino.managers;

import android.content.Context;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.tornevo.carpino.repository.LocalModel.Config;
import com.tornevo.carpino.repository.LocalModel.RideInfo;
import com.tornevo.carpino.repository.LocalModel.UserStatus;
import com.tornevo.carpino.services.OngoingService;
import com.tornevo.carpino.tools.SharedPreferencesHelper;

import java.io.Serializable;

public final class SessionManager implements Serializable {
    private static final String TAG="SessionManager";
    private static final long serialVersionUID = 8774;

    /**
     * First clears any active ride: its notification, the RIDE entry and the ongoing service. It
     * then removes tokens, config, status, request, version flag, settings, user id and
     * availability in one call. NEW_RIDE, ACTION, MESSAGE and MOBILE_NUMBER entries are left in
     * place.
     */
    public static void invalidateSession(Context context) {
        Log.i(TAG,"invalidateSession");
        deleteRide(context);
        SharedPreferencesHelper.remove(context,
                SharedPreferencesHelper.Property.TOKEN_SESSION,
                SharedPreferencesHelper.Property.REFRESH_TOKEN,
                SharedPreferencesHelper.Property.CONFIG,
                SharedPreferencesHelper.Property.USER_STATUS,
                SharedPreferencesHelper.Property.REQUEST,
                SharedPreferencesHelper.Property.VERSION_CHECKED,
                SharedPreferencesHelper.Property.SETTINGS,
                SharedPreferencesHelper.Property.USER_ID,
                SharedPreferencesHelper.Property.AVAILABLE);
    }

    /**
     * Returns the value stored under FCM_REGISTRATION_ID, or an empty string when none is stored.
     * invalidateSession does not clear it.
     */
    public static String getGCMToken(Context context) {
        return SharedPreferencesHelper.get(context, SharedPreferencesHelper.Property.FCM_REGISTRATION_ID, "");
    }

    public static String getTokenSession(Context context) {
        return SharedPreferencesHelper.get(context, SharedPreferencesHelper.Property.TOKEN_SESSION, "");
    }

    public static void storeTokenSession(Context context, String externalTokenSession) {
        SharedPreferencesHelper.put(context, SharedPreferencesHelper.Property.TOKEN_SESSION, externalTokenSession);
    }

    /**
     * A session counts as present only when the stored token is non-empty, so a stored empty
     * string reads the same as no token.
     */
    public static boolean hasTokenSession(Context context) {
        return getTokenSession(context).length() > 0;
    }

    public static void removeTokenSession(Context context) {
        SharedPreferencesHelper.remove(context, SharedPreferencesHelper.Property.TOKEN_SESSION);
    }

    public static String getRefreshToken(Context context) {
        return SharedPreferencesHelper.get(context, SharedPreferencesHelper.Property.REFRESH_TOKEN, "");
    }

    public static void storeRefreshToken(Context context, String refreshToken) {
        SharedPreferencesHelper.put(context, SharedPreferencesHelper.Property.REFRESH_TOKEN, refreshToken);
    }

    public static void removeRefreshToken(Context context) {
        SharedPreferencesHelper.remove(context, SharedPreferencesHelper.Property.REFRESH_TOKEN);
    }

    /**
     * Writes IS_FCM_TOKEN_UPDATED. The getter below defaults to true, so before anything is stored
     * the app is told the token still needs sending.
     */
    public static void setNeedToSendFcmTokenToServer(Context context, boolean isFcmTokenUpdated) {
        SharedPreferencesHelper.put(context, SharedPreferencesHelper.Property.IS_FCM_TOKEN_UPDATED, isFcmTokenUpdated);
    }

    public static boolean getNeedToSendFcmTokenToServer(Context context) {
        return SharedPreferencesHelper.get(context, SharedPreferencesHelper.Property.IS_FCM_TOKEN_UPDATED, true);
    }

    public static void setNeedToUpdateFcmToken(Context context, boolean needToUpdate) {
        SharedPreferencesHelper.put(context, SharedPreferencesHelper.Property.FCM_TOKEN_HAS_TO_UPDATE, needToUpdate);
    }

    /**
     * Also defaults to true when unset, so a fresh install reports the token as needing an update
     * until false is stored.
     */
    public static boolean getNeedToUpdateFcmToken(Context context) {
        return SharedPreferencesHelper.get(context, SharedPreferencesHelper.Property.FCM_TOKEN_HAS_TO_UPDATE, true);
    }

    /**
     * Read back as a Config object through the helper's typed get. storeConfig writes the same key
     * and invalidateSession removes it.
     */
    public static Config getConfig(Context context) {
        return SharedPreferencesHelper.get(context, SharedPreferencesHelper.Property.CONFIG, Config.class);
    }

    public static void storeConfig(Context context, Config configResponseEntity) {
        SharedPreferencesHelper.put(context, SharedPreferencesHelper.Property.CONFIG, configResponseEntity);
    }

    public static void removeConfig(Context context) {
        SharedPreferencesHelper.remove(context, SharedPreferencesHelper.Property.CONFIG);
    }

    public static String getLastMobileNumber(Context context) {
        Log.i(TAG,"getLastMobileNumber");
        return SharedPreferencesHelper.get(context, SharedPreferencesHelper.Property.MOBILE_NUMBER, "");
    }

    public static void storeMobileNumber(Context context, String mobileNumber) {
        Log.i(TAG,"storeMobileNumber");
        SharedPreferencesHelper.put(context, SharedPreferencesHelper.Property.MOBILE_NUMBER, mobileNumber);
    }

    public static String getAction(Context context) {
        return SharedPreferencesHelper.get(context, SharedPreferencesHelper.Property.ACTION, "");
    }

    public static void storeAction(Context context, String message) {
        SharedPreferencesHelper.put(context, SharedPreferencesHelper.Property.ACTION, message);
    }

    /**
     * True only for a non-empty stored action, so storing an empty string reads the same as after
     * removeAction.
     */
    public static boolean hasAction(Context context) {
        String value = SharedPreferencesHelper.get(context, SharedPreferencesHelper.Property.ACTION, "");
        return value.length() != 0;
    }

    public static void removeAction(Context context) {
        SharedPreferencesHelper.remove(context, SharedPreferencesHelper.Property.ACTION);
    }

    /**
     * SHOWED_ACTION is a separate key from ACTION, so neither removeAction nor invalidateSession
     * touches it.
     */
    public static String getShowedAction(Context context) {
        return SharedPreferencesHelper.get(context, SharedPreferencesHelper.Property.SHOWED_ACTION, "");
    }

    public static void storeShowedAction(Context context, String message) {
        SharedPreferencesHelper.put(context, SharedPreferencesHelper.Property.SHOWED_ACTION, message);
    }

    public static String getTalkMessage(Context context) {
        return SharedPreferencesHelper.get(context, SharedPreferencesHelper.Property.TALK_MESSAGE, "");
    }

    public static void storeTalkMessage(Context context, String talkMessage) {
        SharedPreferencesHelper.put(context, SharedPreferencesHelper.Property.TALK_MESSAGE, talkMessage);
    }

    public static String getMessage(Context context) {
        return SharedPreferencesHelper.get(context, SharedPreferencesHelper.Property.MESSAGE, "");
    }

    public static void storeMessage(Context context, String message) {
        SharedPreferencesHelper.put(context, SharedPreferencesHelper.Property.MESSAGE, message);
    }

    public static void removeMessage(Context context) {
        SharedPreferencesHelper.remove(context, SharedPreferencesHelper.Property.MESSAGE);
    }

    public static String getMessageType(Context context) {
        return SharedPreferencesHelper.get(context, SharedPreferencesHelper.Property.MESSAGE_TYPE, "");
    }

    public static void storeMessageType(Context context, String type) {
        SharedPreferencesHelper.put(context, SharedPreferencesHelper.Property.MESSAGE_TYPE, type);
    }

    public static void removeMessageType(Context context) {
        SharedPreferencesHelper.remove(context, SharedPreferencesHelper.Property.MESSAGE_TYPE);
    }

    /**
     * Writes TALK_MESSAGE_IS_SHOWED. The getter defaults to false when the key was never written.
     */
    public static void setTalkMessageShouldToShow(Context context, boolean value) {
        SharedPreferencesHelper.put(context, SharedPreferencesHelper.Property.TALK_MESSAGE_IS_SHOWED, value);
    }

    public static boolean getTalkMessageShouldToShow(Context context) {
        return SharedPreferencesHelper.get(context, SharedPreferencesHelper.Property.TALK_MESSAGE_IS_SHOWED, false);
    }

    /**
     * The status is stored as the enum constant's name and parsed back with valueOf. With no entry
     * it yields NONE, and a stored string that is not a UserStatus constant name makes valueOf
     * throw IllegalArgumentException.
     */
    public static UserStatus getStatus(Context context) {
        return UserStatus.valueOf(SharedPreferencesHelper.get(context, SharedPreferencesHelper.Property.USER_STATUS, UserStatus.NONE.name()));
    }

    public static void setStatus(Context context, UserStatus userStatus) {
        SharedPreferencesHelper.put(context, SharedPreferencesHelper.Property.USER_STATUS, userStatus.name());
    }

    /**
     * Uses an empty default instead of NONE so it can tell a missing status from a stored one.
     * After setStatus(NONE) this still returns true.
     */
    public static boolean hasStatus(Context context) {
        String value = SharedPreferencesHelper.get(context, SharedPreferencesHelper.Property.USER_STATUS, "");
        return value.length() != 0;
    }

    public static boolean isVersionChecked(Context context) {
        return SharedPreferencesHelper.get(context, SharedPreferencesHelper.Property.VERSION_CHECKED, false);
    }

    /**
     * Sets the flag to true. uncheckedVersion and invalidateSession remove it, after which it
     * reads back as false through the default.
     */
    public static void versionChecked(Context context) {
        SharedPreferencesHelper.put(context, SharedPreferencesHelper.Property.VERSION_CHECKED, true);
    }

    public static void uncheckedVersion(Context context) {
        SharedPreferencesHelper.remove(context, SharedPreferencesHelper.Property.VERSION_CHECKED);
    }

    public static String getUserId(Context context) {
        return SharedPreferencesHelper.get(context, SharedPreferencesHelper.Property.USER_ID, "");
    }

    public static void setUserId(Context context, String value) {
        SharedPreferencesHelper.put(context, SharedPreferencesHelper.Property.USER_ID, value);
    }

    public static boolean hasUserId(Context context) {
        String value = SharedPreferencesHelper.get(context, SharedPreferencesHelper.Property.USER_ID, "");
        return value.length() > 0;
    }

    public static boolean isNewRide(Context context) {
        return SharedPreferencesHelper.get(context, SharedPreferencesHelper.Property.NEW_RIDE, false);
    }

    /**
     * NEW_RIDE is set to true here and later removed rather than set to false, and isNewRide then
     * falls back to false.
     */
    public static void newRide(Context context) {
        SharedPreferencesHelper.put(context, SharedPreferencesHelper.Property.NEW_RIDE, true);
    }

    public static void removeNewRide(Context context) {
        SharedPreferencesHelper.remove(context, SharedPreferencesHelper.Property.NEW_RIDE);
    }

    public static boolean isTutorialViewed(Context context) {
        return SharedPreferencesHelper.get(context, SharedPreferencesHelper.Property.TUTORIAL_VIEWED, false);
    }

    public static void setTutorialViewed(Context context) {
        SharedPreferencesHelper.put(context, SharedPreferencesHelper.Property.TUTORIAL_VIEWED, true);
    }

    public static boolean isNewFeatureViewed(Context context) {
        return SharedPreferencesHelper.get(context, SharedPreferencesHelper.Property.NEW_FEATURE_VIEWED, false);
    }

    public static void setNewFeatureViewed(Context context, boolean newFeatureViewed){
        SharedPreferencesHelper.put(context, SharedPreferencesHelper.Property.NEW_FEATURE_VIEWED, newFeatureViewed);
    }

    /**
     * The caller supplies the preference key, so each showcase is tracked under its own Property.
     * A key that was never set reads as not viewed.
     */
    public static boolean isShowcaseViewed(Context context, SharedPreferencesHelper.Property property) {
        return SharedPreferencesHelper.get(context, property, false);
    }

    public static void setShowcaseViewed(Context context, SharedPreferencesHelper.Property property, boolean value) {
        SharedPreferencesHelper.put(context, property, value);
    }

    public static boolean isAvailable(Context context) {
        return SharedPreferencesHelper.get(context, SharedPreferencesHelper.Property.AVAILABLE, false);
    }

    /**
     * Availability is true only while the key exists. setUnAvailable removes it, and
     * invalidateSession clears it as well.
     */
    public static void setAvailable(Context context) {
        SharedPreferencesHelper.put(context, SharedPreferencesHelper.Property.AVAILABLE, true);
    }

    public static void setUnAvailable(Context context) {
        SharedPreferencesHelper.remove(context, SharedPreferencesHelper.Property.AVAILABLE);
    }

    /**
     * Does nothing unless a RIDE entry exists. The stored RideInfo identifies the notification to
     * cancel, using the ride id as tag and its hashCode as the numeric id: for ride id "r1" that
     * is tag "r1" with id 114*31+49 = 3583. The entry is then removed, and OngoingService is
     * stopped only if it reports being started.
     */
    public static void deleteRide(Context context) {
        if (SharedPreferencesHelper.has(context, SharedPreferencesHelper.Property.RIDE)) {
            RideInfo rideInfo = SharedPreferencesHelper.get(context, SharedPreferencesHelper.Property.RIDE, RideInfo.class);
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            notificationManager.cancel(rideInfo.getId(), rideInfo.getId().hashCode());

            SharedPreferencesHelper.remove(context, SharedPreferencesHelper.Property.RIDE);
            if (OngoingService.isStarted()) {
                OngoingService.stopService(context);
            }
        }
    }

    /**
     * invalidateSession does not remove LAST_TOPIC, so the last saved topic remains after logout.
     */
    public static void saveLastTopic(Context context, String topic){
        SharedPreferencesHelper.put(context, SharedPreferencesHelper.Property.LAST_TOPIC, topic);
    }

    public static String getLastTopic(Context context) {
        return SharedPreferencesHelper.get(context, SharedPreferencesHelper.Property.LAST_TOPIC, "");
    }
}
