/*
 * Holds a pickup point bound from JSON directly onto its fields and read only through getters.
 * getLatLng builds a new Geolocation on each call.
 */
package com.tornevo.carpino.repository.LocalModel;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Pickup point of a ride request as it comes over MQTT. Fields are read and written directly.
 * Unknown keys are ignored.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class MQTTPayloadPickUp implements Serializable {

    private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;

    /**
     * Primitive doubles default to 0.0, so a payload without lat or lng gives a point at 0 rather
     * than an error or null.
     */
    private double lat;
    private double lng;
    private String address;

    public MQTTPayloadPickUp() {
    }

    public Geolocation getLatLng() {
        return new Geolocation(getLat(), getLng());
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public String toString() {
        return "MQTTPayloadPickUp{" +
                "lat='" + lat + '\'' +
                ", lng='" + lng + '\'' +
                ", address='" + address + '\'' +
                '}';
    }
}
