/*
 * Defines nothing except a private tag built from Class.toString.
 */
package com.tornevo.carpino.tools.map;

public class Polyline {

    private static final String TAG             = Polyline.class.toString();
}
