/*
 * Drop-off point for an MQTT payload: latitude, longitude and address, read and written by Jackson
 * through the private fields, with unknown keys skipped. getLatLng and setLatLng convert between
 * the separate coordinate fields and a Geolocation.
 */
package com.tornevo.carpino.repository.LocalModel;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class MQTTPayloadDropOff implements Serializable {

	/**
	 * Builds a new Geolocation on every call, so changing the returned object does not change this
	 * payload. As a public getter it is also picked up by Jackson and written as a "latLng"
	 * string.
	 */
	public Geolocation getLatLng() {
		return new Geolocation(getLat(),getLng());
	}

	public void setLatLng(Geolocation latLng) {
		// Reads the Geolocation's fields directly, so a null argument throws NullPointerException.
		this.lat = latLng.latitude;
		this.lng = latLng.longitude;
	}

	private double lat;
	private double lng;
    private String address;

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

    /**
     * Takes whole-number coordinates that are widened to double, so 35 is stored as 35.0 and no
     * fractional part can be given here; use the setters for exact values.
     */
    public MQTTPayloadDropOff(long lat, long lng, String address)
    {
        this.lat = lat;
        this.lng = lng;
        this.address = address;
    }

    @Override
    public String toString() {
        return "MQTTPayloadDropOff{" +
                "lat='" + lat + '\'' +
                "rideId='" + lng + '\'' +
                "price='" + address + '\'' +
                '}';
    }
}
