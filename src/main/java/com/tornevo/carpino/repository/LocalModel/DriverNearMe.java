package com.tornevo.carpino.repository.LocalModel;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * A driver shown on the map around a point: where it is and its car category (NORMAL, VIP, VAN...).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DriverNearMe {

    private Point locationPoint;
    private String category;

    public Point getLocationPoint() {
        return locationPoint;
    }

    /**
     * The location point as a Geolocation; null without one.
     */
    @JsonIgnore
    public Geolocation getGeolocation() {
        return locationPoint != null ? locationPoint.toGeolocation() : null;
    }

    public String getCategory() {
        return category;
    }
}
