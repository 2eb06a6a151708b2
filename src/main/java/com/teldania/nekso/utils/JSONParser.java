/*
 * Serializes and parses JSON with one static Jackson ObjectMapper that every method shares. Each
 * write and read method catches any exception and returns null, so callers must check the result
 * for null.
 */
package com.teldania.nekso.utils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JSONParser {

    private static ObjectMapper mapper = new ObjectMapper();

    public static byte[] writeValue(Object value) {
        byte[] ret = null;
        try {
            ret = mapper.writeValueAsBytes(value);
        } catch (Exception ignored) {
        }
        return ret;
    }

    public static String writeValueAString(Object value) {
        String ret = null;
        try {
            ret = mapper.writeValueAsString(value);
        } catch (Exception ignored) {
        }
        return ret;
    }

    /**
     * The String and byte[] overloads behave alike; the TypeReference forms keep generic types
     * such as List<Item> that a Class cannot express.
     */
    public static <T> T readValue(byte[] src, Class<T> ref) {
        T ret = null;
        try {
            ret = mapper.readValue(src, ref);
        } catch (Exception ignored) {
        }
        return ret;
    }

    public static <T> T readValue(byte[] src, TypeReference<T> ref) {
        T ret = null;
        try {
            ret = mapper.readValue(src, ref);
        } catch (Exception ignored) {
        }
        return ret;
    }

    public static <T> T readValue(String src, Class<T> ref) {
        T ret = null;
        try {
            ret = mapper.readValue(src, ref);
        } catch (Exception ignored) {
        }
        return ret;
    }

    public static <T> T readValue(String src, TypeReference<T> ref) {
        T ret = null;
        try {
            ret = mapper.readValue(src, ref);
        } catch (Exception ignored) {
        }
        return ret;
    }


    /**
     * Returns the shared instance itself, so configuration changed through it affects every method
     * here.
     */
    public static ObjectMapper getMapper() {
        return mapper;
    }

}
