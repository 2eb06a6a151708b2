/*
 * Holds a drop-off point as numeric lat and lng plus an address, for JSON exchange. Jackson reads
 * and writes the private fields directly and skips unknown incoming keys. getLatLng and setLatLng
 * convert the point to and from a Geolocation.
 */
package com.tornevo.carpino.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class MQTTPayloadDropOff implements Serializable {

    private double lat;
    private double lng;
    private String address;

    /**
     * Coordinates arrive as long and widen to double, so this constructor carries whole numbers
     * only. Fractional positions go through setLat, setLng or setLatLng.
     */
    public MQTTPayloadDropOff(long lat, long lng, String address) {
        this.lat = lat;
        this.lng = lng;
        this.address = address;
    }

    public Geolocation getLatLng() {
        return new Geolocation(getLat(), getLng());
    }
    /**
     * Copies both coordinate fields of value. A null value throws NullPointerException before
     * either field is assigned, so lat and lng stay unchanged.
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

    public MQTTPayloadDropOff() {
    }

    @Override
    public String toString() {
        return "MQTTPayloadDropOff{lat='" + lat + "'rideId='" + lng + "'price='" + address + "'}";
    }
}
