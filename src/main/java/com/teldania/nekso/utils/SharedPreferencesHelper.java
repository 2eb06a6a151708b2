/*
 * Stores and reads typed values in one private SharedPreferences file, with every key taken from
 * the Property enum. Strings, ints and booleans go straight through the platform getters and
 * setters. Other objects are saved as JSON strings through JSONParser, while lists are written
 * with Gson and read back by the favorite getters with Gson. A value must be read with the type it
 * was written with, since the platform getters throw ClassCastException on a mismatch. Each write
 * uses apply, which updates memory at once and disk in the background.
 */
package com.teldania.nekso.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.teldania.nekso.Constants;
import com.teldania.nekso.models.FavoriteLocation;
import com.teldania.nekso.models.FavoriteRide;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SharedPreferencesHelper implements Constants {

    private static final long serialVersionUID = 8774L;

    /**
     * Each constant carries the literal key used in the file; changing a string leaves values
     * already stored under the old key unreachable.
     */
    public enum Property {
        APP_VERSION("app_version"),
        GCM_REGISTRATION_ID("gcm_registration_id"),
        TOKEN_SESSION("token_session"),
        REFRESH_TOKEN("refresh_token"),
        USER_NAME("user_name"),
        CONFIG("config"),
        RIDE("ride"),
        ACTION("action"),
        MESSAGE("message"),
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
        SETTINGS("settings");

        private String value;

        Property(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("com.tornevo.carpino.driver", Context.MODE_PRIVATE);
    }

    public static String get(@NonNull Context context, @NonNull Property property,
                             @NonNull String defaultValue) {
        return getPreferences(context).getString(property.value(), defaultValue);
    }

    public static void put(@NonNull Context context, @NonNull Property property,
                           @NonNull String value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(property.value(), value);
        editor.apply();
    }

    public static int get(@NonNull Context context, @NonNull Property property, int defaultValue) {
        return getPreferences(context).getInt(property.value(), defaultValue);
    }

    public static void put(@NonNull Context context, @NonNull Property property, int value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt(property.value(), value);
        editor.apply();
    }

    public static boolean get(@NonNull Context context, @NonNull Property property,
                              boolean def) {
        return getPreferences(context).getBoolean(property.value(), def);
    }

    public static void put(@NonNull Context context, @NonNull Property property, boolean value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean(property.value(), value);
        editor.apply();
    }

    /**
     * Reads the stored JSON string and parses it; when nothing is stored or parsing fails,
     * JSONParser yields null.
     */
    public static <T> T get(@NonNull Context context, @NonNull Property property,
                            @NonNull Class<T> tClass) {
        return JSONParser.readValue(get(context, property, ""), tClass);
    }

    public static <T> T get(@NonNull Context context, Property property, Class<T> classRef,
                            T defaultValue) {
        // Returns defaultValue only when the stored string is absent or empty; a present string
        // that fails to parse still gives null.
        return (has(context, property)) ? get(context, property, classRef) : defaultValue;
    }

    /**
     * A null object is ignored, so the earlier stored value stays. A String argument picks the
     * String overload instead and is stored without JSON quoting.
     */
    public static void put(@NonNull Context context, @NonNull Property property, Object object) {
        if (object != null) {
            put(context, property, JSONParser.writeValueAString(object));
        }
    }

    /**
     * Works only for properties stored as strings, since it reads through getString.
     */
    public static boolean has(@NonNull Context context, @NonNull Property property) {
        String value = get(context, property, "");
        return (value.length() > 0) ? true : false;
    }

    /**
     * Removals are batched in one editor and applied once; with no properties passed, nothing
     * changes.
     */
    public static void remove(@NonNull Context context, @NonNull Property... properties) {

        SharedPreferences.Editor editor = getPreferences(context).edit();
        try {
            for (Property p : properties) {
                editor.remove(p.value());
            }
            editor.apply();
        } catch (Exception ignored) {
        }
    }

    /**
     * Overload resolution sends any List here rather than to the Object overload, so lists are
     * stored with Gson, not Jackson.
     */
    public static <T> void put(@NonNull Context context, @NonNull Property property, List<T> favoriteItems) {
        Gson gson = new Gson();
        String jsonFavorites = gson.toJson(favoriteItems);
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(property.value(), jsonFavorites);

        editor.apply();
    }

    public static ArrayList<FavoriteRide> getFavoriteRides(Context context, Property key) {
        SharedPreferences settings;
        List<FavoriteRide> favorites = null;

        settings = getPreferences(context);

        // Returns null, not an empty list, when the key was never written. Copying into a new
        // ArrayList makes the result modifiable and lets the cast hold.
        if (settings.contains(key.value())) {
            String jsonFavorites = settings.getString(key.value(), null);
            Gson gson = new Gson();
            FavoriteRide[] favoriteItems = gson.fromJson(jsonFavorites, FavoriteRide[].class);

            favorites = Arrays.asList(favoriteItems);
            favorites = new ArrayList<>(favorites);
        }
        return (ArrayList<FavoriteRide>) favorites;
    }

    public static ArrayList<FavoriteLocation> getFavoriteLocations(Context context, Property key) {
        SharedPreferences settings;
        List<FavoriteLocation> favorites = null;

        settings = getPreferences(context);

        if (settings.contains(key.value())) {
            String jsonFavorites = settings.getString(key.value(), null);
            Gson gson = new Gson();
            // Works like getFavoriteRides but for FavoriteLocation; the key is passed in, so
            // callers must give the one the list was saved under.
            FavoriteLocation[] favoriteItems = gson.fromJson(jsonFavorites, FavoriteLocation[].class);

            favorites = Arrays.asList(favoriteItems);
            favorites = new ArrayList<>(favorites);
        }
        return (ArrayList<FavoriteLocation>) favorites;
    }
}
