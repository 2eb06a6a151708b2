/*
 * RideParams carries three request-expiration values for a ride. Only Jackson fills them, through
 * field access, and they are exposed read-only. Unknown properties are ignored, and a value
 * missing from the JSON stays 0.
 */
package com.teldania.nekso.rest.models;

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
