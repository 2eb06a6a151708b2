/*
 * Only member is a private tag from Class.toString output.
 */
package com.tornevo.carpino.tools.map;

public class PolylineOptions {

    private static final String TAG             = PolylineOptions.class.toString();
}
