/*
 * Enumerates three ride kinds: single, round trip, or with a second destination.
 */
package com.tornevo.carpino.models;

public enum RideType {
    SINGLE,
    ROUND_TRIP,
    SECOND_DESTINATION
}
