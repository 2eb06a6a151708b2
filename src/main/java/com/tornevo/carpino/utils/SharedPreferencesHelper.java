/*
 * Stores and reads app settings in one private SharedPreferences file, keyed by the string each
 * Property constant carries. Strings, ints and booleans are written directly. Other objects become
 * JSON strings through JSONParser and are read back the same way. Lists are written with Gson and
 * read back as favorite rides or favorite locations. Every write opens its own editor and calls
 * apply, so later reads see the value at once while the disk write happens in the background.
 */
package com.tornevo.carpino.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.tornevo.carpino.Constants;
import com.tornevo.carpino.models.FavoriteLocation;
import com.tornevo.carpino.models.FavoriteRide;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SharedPreferencesHelper implements Constants {

    private static final long serialVersionUID = 8774L;

    /**
     * Every accessor goes through here, so all keys share one file opened in private mode.
     * Changing the file name would leave values saved earlier unreadable.
     */
    private static SharedPreferences getPreferences(Context context) {
        String PREF_FILE_NAME = "com.tornevo.carpino.driver";
        return context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String get(@NonNull Context context, @NonNull Property prop, @NonNull String defaultValue) {
        SharedPreferences prefs = getPreferences(context);
        return prefs.getString(prop.value(), defaultValue);
    }

    public static void put(@NonNull Context context, @NonNull Property prop, @NonNull String value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(prop.value(), value);
        editor.apply();
    }

    public static int get(@NonNull Context context, @NonNull Property prop, int defaultValue) {
        SharedPreferences prefs = getPreferences(context);
        return prefs.getInt(prop.value(), defaultValue);
    }

    public static void put(@NonNull Context context, @NonNull Property prop, int value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt(prop.value(), value);
        editor.apply();
    }

    public static boolean get(@NonNull Context context, @NonNull Property prop, boolean defaultValue) {
        SharedPreferences prefs = getPreferences(context);
        return prefs.getBoolean(prop.value(), defaultValue);
    }

    public static void put(@NonNull Context context, @NonNull Property prop, boolean value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean(prop.value(), value);
        editor.apply();
    }

    /**
     * Reads the stored JSON string, using an empty string when the key is absent, and hands it to
     * JSONParser to build a tClass instance.
     */
    public static <T> T get(@NonNull Context context, @NonNull Property prop, @NonNull Class<T> tClass) {
        return JSONParser.readValue(get(context, prop, ""), tClass);
    }

    /**
     * Falls back to defaultValue both when the key is missing and when it holds an empty string,
     * because has treats the two cases alike.
     */
    public static <T> T get(@NonNull Context context, Property prop, Class<T> tClass, T defaultValue) {
        return has(context, prop) ? get(context, prop, tClass) : defaultValue;
    }

    /**
     * A null value writes nothing, so whatever was stored before under that key stays in place.
     * Use remove to clear a key.
     */
    public static void put(@NonNull Context context, @NonNull Property prop, Object value) {
        if (value != null) {
            put(context, prop, JSONParser.writeValueAString(value));
        }
    }

    /**
     * True only for a non-empty string value. Keys written through the int or boolean put hold
     * non-string values, and getString throws ClassCastException for those.
     */
    public static boolean has(@NonNull Context context, @NonNull Property prop) {
        return get(context, prop, "").length() > 0;
    }

    /**
     * All keys are removed through one editor and a single apply. Any exception is caught and
     * dropped, so callers get no signal when this fails.
     */
    public static void remove(@NonNull Context context, @NonNull Property... props) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        try {
            for (Property prop : props) {
                editor.remove(prop.value());
            }
            editor.apply();
        } catch (Exception ignored) {
        }
    }

    /**
     * Serializes the whole list as one JSON array string with Gson, replacing any earlier value
     * under that key.
     */
    public static <T> void put(@NonNull Context context, @NonNull Property prop, List<T> value) {
        Gson gson = new Gson();
        String jsonFavorites = gson.toJson(value);

        SharedPreferences.Editor editor = getPreferences(context).edit();

        editor.putString(prop.value(), jsonFavorites);
        editor.apply();
    }

    /**
     * Returns null when the key was never written. Otherwise it returns a new ArrayList copy of
     * the decoded array, which callers can modify.
     */
    public static ArrayList<FavoriteRide> getFavoriteRides(Context context, Property prop) {
        List<FavoriteRide> favorites = null;
        Gson gson;
        SharedPreferences settings = getPreferences(context);
        if (settings.contains(prop.value())) {
            String jsonFavorites = settings.getString(prop.value(), null);
            gson = new Gson();
            FavoriteRide[] favoriteItems = gson.fromJson(jsonFavorites,
                    FavoriteRide[].class);

            List<FavoriteRide> favoriteList = Arrays.asList(favoriteItems);
            favorites = new ArrayList<>(favoriteList);
            favorites = (ArrayList) favorites;
        }
        return (ArrayList<FavoriteRide>) favorites;
    }

    /**
     * Works like getFavoriteRides but decodes FavoriteLocation entries.
     */
    public static ArrayList<FavoriteLocation> getFavoriteLocations(Context context, Property prop) {
        List<FavoriteLocation> favorites = null;
        Gson gson;
        SharedPreferences settings = getPreferences(context);
        if (settings.contains(prop.value())) {
            String jsonFavorites = settings.getString(prop.value(), null);
            gson = new Gson();
            FavoriteLocation[] favoriteItems = gson.fromJson(jsonFavorites,
                    FavoriteLocation[].class);

            List<FavoriteLocation> favoriteList = Arrays.asList(favoriteItems);
            favorites = new ArrayList<>(favoriteList);
            favorites = (ArrayList) favorites;
        }
        return (ArrayList<FavoriteLocation>) favorites;
    }


    /**
     * Each constant holds the literal key written to the file. Stored data depends on that string,
     * not on the constant's name. Renaming a constant is harmless, but changing its string loses
     * access to existing values. Keys are case-sensitive, as TALK_MESSAGE's upper-case key shows.
     */
    public enum Property {

        APP_VERSION("app_version"),
        FCM_REGISTRATION_ID("gcm_registration_id"),
        TOKEN_SESSION("token_session"),
        REFRESH_TOKEN("refresh_token"),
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
        CREDIT_STATE("credit_state"),
        SHOWC_SIGNUP_VIEWED("signup_showcase_viewed"),
        SHOWC_MAIN_MAP_VIEWED("mainmap_showcase_viewed"),
        SHOWC_PREF_VIEWED("pref_showcase_viewed"),
        SHOWC_PAYMENT_VIEWED("payment_showcase_viewed"),

        NUMBBER_OF_FAILED_OPENING_LAUNCHER("number_of_failed_opening_launcher");

        private String value;

        Property(String value) {
            this.value = value;
        }

        public String value() {
            return this.value;
        }

    }
}
