/*
 * Wraps one shared Jackson ObjectMapper in static helpers that serialize objects to bytes or
 * strings and parse bytes or strings into a Class or TypeReference target. Every helper catches
 * any exception and returns null instead, so callers must check for null. Only writeValue and the
 * byte-array Class form of readValue print anything to standard output.
 */
package com.tornevo.carpino.utils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JSONParser
{
    /**
     * Shared by all calls and exposed through getMapper, so configuration changes made there
     * affect every helper.
     */
    private static ObjectMapper mapper = new ObjectMapper();
    private static String TAG = JSONParser.class.getName();

    public static byte[] writeValue(final Object obj) {
        System.out.println(TAG + "  ,  FUNCTION : writeValue");
        byte[] data = null;
        try {
            data = mapper.writeValueAsBytes(obj);
        } catch (final Exception e) {
            System.out.println(TAG + "  ,  FUNCTION : writeValue");
        }
        return data;
    }

    public static String writeValueAString(final Object obj)
    {
        String json = null;
        try {
            json = mapper.writeValueAsString(obj);
        } catch (final Exception e) {
        }
        return json;
    }

    public static <T> T readValue(final byte[] data, final Class<T> type)
    {
        System.out.println(TAG + "  ,   FUNCTION : readValue");
        T t = null;
        try {
            t = mapper.readValue(data, type);
        } catch (final Exception ignored) {
            String ERROR = "  ERROR ERROR ERROR ERROR ERROR ERROR ERROR ERROR ERROR ERROR ERROR";
            System.out.print(TAG + "  ,   FUNCTION : readValue => CATCH " + ERROR + " => " + ignored.toString() + ERROR );
            ignored.printStackTrace();
        }
        return t;
    }

    /**
     * TypeReference keeps generic type information, such as a List<Foo> target, which a plain
     * Class cannot express.
     */
    public static <T> T readValue(final byte[] data, final TypeReference<T> type) {
        T t = null;
        try {
            t = mapper.readValue(data, type);
        } catch (final Exception e) {
        }
        return t;
    }

    public static <T> T readValue(final String data, final Class<T> type) {
        T t = null;
        try {
            t = mapper.readValue(data, type);
        } catch (final Exception e) {
        }
        return t;
    }

    public static <T> T readValue(final String data, final TypeReference<T> type) {
        T t = null;
        try {
            t = mapper.readValue(data, type);
        } catch (final Exception e) {
        }
        return t;
    }

    /**
     * Callers get the same instance the helpers use, not a copy.
     */
    public static ObjectMapper getMapper() {
        return mapper;
    }
}
