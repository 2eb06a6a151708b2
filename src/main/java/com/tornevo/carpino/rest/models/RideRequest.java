/*
 * Maps a driver's answer to a ride request from JSON, holding the driver, their ETA under
 * "driverETA", a price and the number of shared riders. Null fields are left out when written, but
 * the primitive commonRides is always included.
 */
package com.tornevo.carpino.rest.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 请求打车的类
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class RideRequest implements Model {

    /**
     * 司机
     */
    @JsonProperty("driver")
    private Driver driver;

    /**
     * 司机预计抵达时间
     */
    @JsonProperty("driverETA")
    private Long eta;

    /**
     * Has no JsonProperty, so its JSON name comes from the field name through field visibility.
     */
    private PricingInfo price;

    /**
     * 一起乘坐的用户数量
     */
    @JsonProperty("commonRides")
    private int commonRides;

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

    /**
     * Has no id of its own: any call throws, so code handling Model values must not ask a
     * RideRequest for one.
     */
    @Override
    public String getId() {
        throw new UnsupportedOperationException();
    }
}
