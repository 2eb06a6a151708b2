/*
 * Stores a coordinate pair as the text it arrived in and parses it to double only when needed,
 * either to build a map tile key through TileHelper or for equality and hashing. Equality and
 * hashing compare numeric values, so differently written strings for the same number match. Null
 * fields are left out of JSON output.
 */
package com.tornevo.carpino.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.tornevo.carpino.utils.TileHelper;

import java.io.Serializable;

@JsonInclude(JsonInclude.Include.NON_NULL)
public final class Geolocation_Cities implements Serializable {
    private static final long serialVersionUID = 8774L;
    /**
     * Both coordinates are kept as strings, and every parse below depends on them. Non-numeric
     * text throws NumberFormatException and null throws NullPointerException, from equals and
     * hashCode as well as getQuadkey.
     */
    protected String latitude;
    protected String longitude;

    public Geolocation_Cities() {}

    public Geolocation_Cities(String latitude, String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    @JsonIgnore
    public String getQuadkey(int levelOfDetail) {
        return TileHelper.getQuadkey(Double.parseDouble(latitude), Double.parseDouble(longitude), levelOfDetail);
    }

    @Override
    public String toString() {
        return "Geolocation {latitude=" + latitude + ", longitude=" + longitude + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Geolocation_Cities that = (Geolocation_Cities) o;

        // Compares parsed numbers, not text, so "45.50" and "45.5" make equal objects.
        if (Double.compare(Double.parseDouble(that.getLatitude()), Double.parseDouble(getLatitude())) != 0)
            return false;
        return Double.compare(Double.parseDouble(that.getLongitude()), Double.parseDouble(getLongitude())) == 0;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        // Folds the 64 bits of each coordinate into 32 by XORing the high and low halves, then
        // combines the two with 31. Using doubleToLongBits keeps this in step with Double.compare
        // in equals: "0.0" and "-0.0" are unequal there and hash apart here.
        temp = Double.doubleToLongBits(Double.parseDouble(getLatitude()));
        result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(Double.parseDouble(getLongitude()));
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }
}
