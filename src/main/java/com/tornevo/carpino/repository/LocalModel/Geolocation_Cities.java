/*
 * Location whose latitude and longitude are kept as strings and turned into doubles only when
 * needed. Quadkey lookup, equals and hashCode all parse both strings on each call, so a null or
 * non-numeric coordinate makes them throw. Equality is numeric, so "35.70" and "35.7" count as the
 * same point and share a hash code. Jackson maps the two string fields through their plain getters
 * and setters, leaving out nulls.
 */
package com.tornevo.carpino.repository.LocalModel;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.tornevo.carpino.tools.TileHelper;

import java.io.Serializable;

/**
 * Location with latitude and longitude kept as strings.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class Geolocation_Cities implements Serializable {
    private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;

    protected String latitude;
    protected String longitude;

    public Geolocation_Cities() {
    }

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
    public String getQuadkey(int level) {
        // Parses on every call; a null coordinate throws NullPointerException and text that is not
        // a number throws NumberFormatException.
        return TileHelper.getQuadkey(Double.parseDouble(latitude), Double.parseDouble(longitude), level);
    }

    @Override
    public String toString() {
        return "Geolocation {" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Geolocation_Cities that = (Geolocation_Cities) o;

        // Compares parsed values rather than the raw strings, so differently written forms of one
        // number are equal.
        if (Double.compare(Double.parseDouble(that.getLatitude()), Double.parseDouble(getLatitude())) != 0)
            return false;
        return Double.compare(Double.parseDouble(that.getLongitude()), Double.parseDouble(getLongitude())) == 0;

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        // Hashes the parsed values the same way Geolocation does, keeping hashCode consistent with
        // the numeric equals above.
        temp = Double.doubleToLongBits((Double.parseDouble(getLatitude())));
        result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(Double.parseDouble(getLongitude()));
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }
}
