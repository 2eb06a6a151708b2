/*
 * Tells whether a ride is single, a round trip, or has a second destination.
 */
package com.tornevo.carpino.repository.LocalModel;

public enum RideType
{
    SINGLE,
    ROUND_TRIP,
    SECOND_DESTINATION
}
