/*
 * Read-only holder for three request expiration values. Jackson fills its private fields directly,
 * since there are no setters or constructors; any key absent from the JSON leaves its value at 0,
 * and unknown keys are ignored.
 */
package com.tornevo.carpino.repository.remote.Model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class RideParams implements Serializable {

    private long requestExpiration;

    private long passengerRequestExpiration;

    private long driverRequestExpiration;

    public long getRequestExpiration() {
        return requestExpiration;
    }

    public long getPassengerRequestExpiration() {
        return passengerRequestExpiration;
    }

    public long getDriverRequestExpiration() {
        return driverRequestExpiration;
    }
}
