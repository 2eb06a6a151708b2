/*
 * Carries the expiration times of a ride request, read from JSON by direct field access. There are
 * no setters, so a field missing from the JSON stays 0.
 */
package com.tornevo.carpino.rest.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 请求打车时，创建的ride运输类
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class RideParams implements Serializable {

    /**
     * ride参数 请求过期时间
     */
    private long requestExpiration;

    /**
     * ride参数  乘客请求过期时间
     */
    private long passengerRequestExpiration;

    /**
     * ride参数  司机请求过期时间
     */
    private long driverRequestExpiration;

    /**
     * No-argument constructor used by Jackson when it deserializes the parameters.
     */
    public RideParams() {
    }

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
