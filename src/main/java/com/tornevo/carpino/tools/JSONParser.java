/*
 * Sends all JSON conversion through one static Jackson ObjectMapper that every method shares and
 * getMapper exposes, so any configuration applied to it affects every call. Each method catches
 * every exception and returns null, so a null result can mean failed input as well as a JSON null.
 * Some methods print to standard output, while others fail without any output.
 */
package com.tornevo.carpino.tools;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JSONParser {

    private static ObjectMapper mapper = new ObjectMapper();
    private static String TAG = JSONParser.class.getName();

    public static byte[] writeValue(Object obj) {
        System.out.println(TAG + "  ,  FUNCTION : writeValue");
        // Stays null if serialization throws; the catch prints the same line that was printed on
        // entry.
        byte[] bytes = null;

        try {
            bytes = mapper.writeValueAsBytes(obj);
        } catch (Exception e) {
            System.out.println(TAG + "  ,  FUNCTION : writeValue");
        }

        return bytes;

    }

    public static String writeValueAString(Object obj) {
        String json = null;

        try {
            // On failure, null is returned and nothing is logged; UploadImageService puts this
            // result straight into its broadcast.
            json = mapper.writeValueAsString(obj);
        } catch (Exception e) {

        }

        return json;

    }


    public static <T> T readValue(byte[] bytes, Class<T> classType) {
        System.out.println(TAG + "  ,   FUNCTION : readValue");
        T obj = null;
        try {
            // On failure, the message goes to standard output and the stack trace to standard
            // error, and then null is returned.
            obj = mapper.readValue(bytes, classType);
        } catch (Exception e) {
            System.out.print(TAG + "  ,  " +
                    " FUNCTION : readValue => CATCH   ERROR ERROR ERROR ERROR ERROR ERROR ERROR ERROR ERROR ERROR ERROR => "
                    + e.toString()
                    + "  " +
                    "ERROR ERROR ERROR ERROR ERROR ERROR ERROR ERROR ERROR ERROR ERROR");
            e.printStackTrace();

        }
        return obj;
    }

    public static <T> T readValue(byte[] bytes, TypeReference<T> valueTypeRef) {
        T obj = null;
        try {
            // The TypeReference overloads keep generic type arguments, such as the element type of
            // a List, which a plain Class cannot carry.
            obj = mapper.readValue(bytes, valueTypeRef);
        } catch (Exception e) {

        }
        return obj;
    }

    public static <T> T readValue(String jsonStr, Class<T> classType) {
        T obj = null;
        try {
            obj = mapper.readValue(jsonStr, classType);
        } catch (Exception e) {

        }
        return obj;

    }

    public static <T> T readValue(String jsonStr, TypeReference<T> valueTypeRef) {
        T obj = null;
        try {
            obj = mapper.readValue(jsonStr, valueTypeRef);
        } catch (Exception e) {

        }
        return obj;

    }


    public static ObjectMapper getMapper() {
        return mapper;
    }


}
