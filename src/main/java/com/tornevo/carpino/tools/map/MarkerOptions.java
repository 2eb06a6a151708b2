/*
 * Holds only a private tag string taken from its Class.toString.
 */
package com.tornevo.carpino.tools.map;

public class MarkerOptions {

    private static final String TAG             = MarkerOptions.class.toString();
}
