package com.tornevo.carpino.repository.LocalModel;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A point on the map as carried by rides and routes: latitude in "lat", longitude in "lng".
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class Point implements Serializable {

    private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;

    /**
     * A missing key leaves 0.0 rather than null.
     */
    private double lat;
    private double lng;

    /**
     * Jackson builds points through this constructor and fills the fields directly.
     */
    public Point() {
    }

    public Point(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    /**
     * Returns a new Geolocation on every call.
     */
    public Geolocation toGeolocation() {
        return new Geolocation(lat, lng);
    }

    /**
     * A null geolocation gives a null point.
     */
    public static Point from(Geolocation geolocation) {
        return geolocation != null ? new Point(geolocation.getLatitude(), geolocation.getLongitude()) : null;
    }

    @Override
    public String toString() {
        return "Point {" +
                "lat=" + lat +
                ", lng=" + lng +
                '}';
    }
}
