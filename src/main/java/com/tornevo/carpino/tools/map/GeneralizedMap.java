/*
 * Declares only a private tag from Class.toString, prefixed "class ".
 */
package com.tornevo.carpino.tools.map;

public class GeneralizedMap {

    private static final String TAG             = GeneralizedMap.class.toString();
}
