/*
 * Holds a drop-off point with the same fields, Jackson settings and Geolocation conversion as
 * MQTTPayloadDropOff. The two classes share no supertype, so a change made to one is not picked up
 * by the other.
 */
package com.tornevo.carpino.models;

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
     * Takes long coordinates widened to double, so only whole numbers pass through here.
     * Fractional values need the setters or setLatLng.
     */
    public MQTTPayloadSecondDropOff(long lat, long lng, String address) {
        this.lat = lat;
        this.lng = lng;
        this.address = address;
    }

    public Geolocation getLatLng() {
        return new Geolocation(getLat(), getLng());
    }

    /**
     * A null value throws NullPointerException before any assignment, leaving lat and lng as they
     * were.
     */
    public void setLatLng(Geolocation value) {
        lat = value.latitude;
        lng = value.longitude;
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

    @Override
    public String toString() {
        return "MQTTPayloadSecondDestination{lat='" + lat + "'rideId='" + lng + "'price='" + address + "'}";
    }
}
