/*
 * Contains just a private logging tag built from Class.toString.
 */
package com.tornevo.carpino.tools.map;

public class Marker {

    private static final String TAG             = Marker.class.toString();
}
