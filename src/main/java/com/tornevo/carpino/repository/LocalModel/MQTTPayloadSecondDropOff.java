/*
 * Second drop-off point for an MQTT payload, with the same layout as the first one: latitude,
 * longitude and address as private fields that Jackson binds directly, skipping unknown keys.
 * getLatLng and setLatLng convert to and from Geolocation, and Jackson also writes the getter's
 * value as a "latLng" string.
 */
package com.tornevo.carpino.repository.LocalModel;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class MQTTPayloadSecondDropOff implements Serializable {
    private double lat;
    private double lng;
    private String address;
    /**
     * Returns a new Geolocation each time, built from the current lat and lng.
     */
    public Geolocation getLatLng() {
    return new Geolocation(getLat(),getLng());
    }

    public void setLatLng(Geolocation latLng) {
        // Copies the coordinates out of the argument rather than keeping it; a null argument
        // throws NullPointerException.
        this.lat = latLng.latitude;
        this.lng = latLng.longitude;
    }
    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public MQTTPayloadSecondDropOff() {

    }

    /**
     * Coordinates arrive as long and are widened to double, so values passed here have no
     * fractional part; for example 51 becomes 51.0.
     */
    public MQTTPayloadSecondDropOff(long lat, long lng, String address)
    {
        this.lat = lat;
        this.lng = lng;
        this.address = address;
    }

    @Override
    public String toString() {
        return "MQTTPayloadSecondDestination{" +
                "lat='" + lat + '\'' +
                "rideId='" + lng + '\'' +
                "price='" + address + '\'' +
                '}';
    }
}
