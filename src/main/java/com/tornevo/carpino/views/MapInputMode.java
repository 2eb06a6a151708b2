/*
 * The location inputs that the map is currently set to collect.
 */
package com.tornevo.carpino.views;

public enum MapInputMode {
    NONE,
    SET_PICKUP,
    SET_DROPOFF,
    BOTH ,
    SET_2NDDROPOFF
}
