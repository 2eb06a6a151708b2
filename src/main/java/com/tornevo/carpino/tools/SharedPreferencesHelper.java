/*
 * Reads and writes typed values in one private SharedPreferences file, where each key comes from
 * the Property enum. Strings, ints and booleans go straight to the preferences. Other objects are
 * stored as JSON strings through GsonHelper and read back by class, and has() tests whether a
 * non-empty string is stored. All writes use apply(), so they are asynchronous, but the in-memory
 * values are visible to the next read at once.
 */
package com.tornevo.carpino.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.tornevo.carpino.Constants;

import java.util.List;

public final class SharedPreferencesHelper implements Constants {

    private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;

    @NonNull
    private static SharedPreferences getPreferences(@NonNull Context context) {
        // Every method goes through this one file name, so all Property keys share a single
        // namespace.
        return context.getSharedPreferences("com.tornevo.carpino.driver", Context.MODE_PRIVATE);
    }

    public static String get(@NonNull Context context, @NonNull SharedPreferencesHelper.Property property, @NonNull String defValue) {
        return getPreferences(context).getString(property.value(), defValue);
    }

    public static void put(@NonNull Context context, @NonNull SharedPreferencesHelper.Property property, @NonNull String string) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(property.value(), string);
        editor.apply();
    }

    public static int get(@NonNull Context context, @NonNull SharedPreferencesHelper.Property property, int defValue) {
        return getPreferences(context).getInt(property.value(), defValue);
    }

    public static void put(@NonNull Context context, @NonNull SharedPreferencesHelper.Property property, int integer) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt(property.value(), integer);
        editor.apply();
    }

    public static boolean get(@NonNull Context context, @NonNull SharedPreferencesHelper.Property property, boolean defValue) {
        return getPreferences(context).getBoolean(property.value(), defValue);
    }

    public static void put(@NonNull Context context, @NonNull SharedPreferencesHelper.Property property, boolean _boolean) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean(property.value(), _boolean);
        editor.apply();
    }

    /**
     * Reads the raw JSON, or "" when the key is absent, and hands it to GsonHelper to build an
     * instance of tClass.
     */
    public static <T> T get(@NonNull Context context, @NonNull SharedPreferencesHelper.Property property, @NonNull Class<T> tClass) {
        return GsonHelper.fromJson(get(context, property, ""), tClass);
    }

    public static <T> T get(@NonNull Context context,
                            @NonNull SharedPreferencesHelper.Property property, @NonNull Class<T> tClass, @NonNull T defValue) {
        // Calls has() first, so an absent or empty value returns defValue without parsing.
        return has(context, property) ? get(context, property, tClass) : defValue;
    }

    /**
     * When the serializer returns null, nothing is written and any earlier value stays. A String
     * argument resolves to the String overload instead, so it is stored without JSON quoting.
     */
    public static void put(@NonNull Context context, @NonNull SharedPreferencesHelper.Property property, @NonNull Object object) {
        String s = GsonHelper.toJson(object);
        if (s != null) put(context, property, s);
    }

    public static boolean has(@NonNull Context context, @NonNull SharedPreferencesHelper.Property property) {
        // Only meaningful for properties stored as strings or JSON. An empty string counts as
        // absent.
        return get(context, property, "").length() > 0;
    }

    /**
     * All removals are applied together in one edit. Any exception is swallowed, so the call
     * silently does nothing when it fails.
     */
    public static void remove(@NonNull Context context, @NonNull Property... properties) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        try {
            for (Property property : properties) {
                editor.remove(property.value());
            }
            editor.apply();
        } catch (Exception e) {
            return;
        }
    }

    /**
     * A List argument picks this overload over put(Object) because it is more specific. It
     * serializes with a plain Gson instance, not GsonHelper.
     */
    public static <T> void put(Context context, @NonNull Property property, List<T> items) {
        Gson gson = new Gson();
        String json = gson.toJson(items);
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(property.value(), json);
        editor.apply();
    }

    /**
     * Each constant's string is the stored preference key. Changing a string leaves existing data
     * under the old key, where it can no longer be read.
     */
    public enum Property {

        APP_VERSION("app_version"),

        FCM_REGISTRATION_ID("gcm_registration_id"),

        TOKEN_SESSION("token_session"),

        REFRESH_TOKEN("refresh_token"),

        MOBILE_NUMBER("mobile_number"),

        IS_FCM_TOKEN_UPDATED("is_fcm_token_updated"),

        FCM_TOKEN_HAS_TO_UPDATE("fcm_token_has_to_update"),

        USER_NAME("user_name"),

        CONFIG("config"),

        RIDE("ride"),

        ACTION("action"),

        SHOWED_ACTION("showed_action"),

        MESSAGE("message"),

        LAST_TOPIC("last_topic"),

        TALK_MESSAGE("TALK_MESSAGE"),

        MESSAGE_TYPE("message_type"),

        TALK_MESSAGE_IS_SHOWED("talk_message_is_showed"),

        USER_STATUS("user_status"),

        REQUEST("request"),

        USER_ID("userId"),

        VERSION_CHECKED("version_checked"),

        NEW_RIDE("new_ride"),

        TUTORIAL_VIEWED("tutorial_viewed"),

        NEW_FEATURE_VIEWED("new_feature_viewed"),

        AVAILABLE("available"),

        CREDIT("credit"),

        CURRENT_COUPON("current_coupon"),

        FAVORITE_RIDS("favorite_rids"),

        FAVORITE_LOCATIONS("favorite_location"),

        PROFILE("profile"),

        SETTINGS("settings"),

        ENABLE_NARRATION("enable_narration"),

        ENABLE_3D_BTN("enable_3d_btn"),

        DRIVER_PROFILE("driver_profile"),

        CREDIT_STATE("credit_state"),

        SHOWC_SIGNUP_VIEWED("signup_showcase_viewed"),

        SHOWC_MAIN_MAP_VIEWED("mainmap_showcase_viewed"),

        SHOWC_PREF_VIEWED("pref_showcase_viewed"),

        SHOWC_PAYMENT_VIEWED("payment_showcase_viewed"),

        NUMBBER_OF_FAILED_OPENING_LAUNCHER("number_of_failed_opening_launcher");

        private String value;

        private Property(@NonNull String value) {
            this.value = value;
        }

        public String value() {
            return this.value;
        }
    }
}
