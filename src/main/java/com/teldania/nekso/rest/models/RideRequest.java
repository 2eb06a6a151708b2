/*
 * RideRequest holds a ride request's offered price, the driver's estimated arrival, a common-rides
 * count and the driver. These map to the JSON keys driverETA, commonRides and driver, with nulls
 * left out on output.
 */
package com.teldania.nekso.rest.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RideRequest implements Model {

    private PricingInfo price;
    @JsonProperty("driverETA")
    private Long eta;
    @JsonProperty("commonRides")
    private int commonRides;
    @JsonProperty("driver")
    private Driver driver;



    @Override
    public String getId() {
        // Always throws, so this Model cannot be used where an id is needed.
        throw new UnsupportedOperationException();
    }

    public PricingInfo getPrice() {
        return price;
    }

    /**
     * A boxed Long, so it is null when driverETA is absent, while commonRides falls back to 0.
     */
    public Long getEta() {
        return eta;
    }

    public int getCommonRides() {
        return commonRides;
    }

    public Driver getDriver() {
        return driver;
    }

}
