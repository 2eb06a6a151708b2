package com.tornevo.carpino.tools;

import com.google.gson.Gson;

/**
 * Static JSON conversion over one shared Gson, used by SharedPreferencesHelper to store objects
 * as strings.
 */
public final class GsonHelper {

    /**
     * Gson is thread-safe once built, so one instance serves every caller.
     */
    private static final Gson GSON = new Gson();

    private GsonHelper() {
    }

    /**
     * An empty or null string means nothing is stored, so the result is null rather than an
     * object.
     */
    public static <T> T fromJson(String json, Class<T> tClass) {
        if (json == null || json.length() == 0) return null;
        // Malformed JSON throws JsonSyntaxException rather than returning null.
        return GSON.fromJson(json, tClass);
    }

    /**
     * Returns null for a null object, so the caller writes nothing instead of the string "null".
     */
    public static String toJson(Object object) {
        if (object == null) return null;
        return GSON.toJson(object);
    }
}
