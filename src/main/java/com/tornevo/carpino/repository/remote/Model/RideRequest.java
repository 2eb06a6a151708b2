/*
 * Ride request model. Jackson maps the JSON key driverETA to eta, and driver, commonRides and
 * price by field name. On output it leaves out eta, driver or price when they are null, while
 * commonRides, a primitive int, is always written.
 */
package com.tornevo.carpino.repository.remote.Model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RideRequest implements Model {


    @JsonProperty("driverETA")
    private Long eta;
    @JsonProperty("driver")
    private Driver driver;
    @JsonProperty("commonRides")
    private int commonRides;
    private PricingInfo price;

    @Override
    public String getId() {
        // This model has no identifier, so the Model contract's getId fails with
        // UnsupportedOperationException on every call.
        throw new UnsupportedOperationException();
    }

    public PricingInfo getPrice() {
        return price;
    }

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
