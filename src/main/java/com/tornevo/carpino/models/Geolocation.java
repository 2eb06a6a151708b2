/*
 * Stores a latitude and longitude as doubles and, through the nested Serializer and Deserializer,
 * appears in JSON as a single "latitude,longitude" string rather than an object. equals and
 * hashCode both work on the exact bit patterns of the two doubles, so they agree with each other.
 * getQuadkey hands both coordinates and a zoom level to TileHelper.
 */
package com.tornevo.carpino.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.tornevo.carpino.utils.TileHelper;

import java.io.IOException;
import java.io.Serializable;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonDeserialize(using = Geolocation.Deserializer.class)
@JsonSerialize(using = Geolocation.Serializer.class)
public final class Geolocation implements Serializable {
    private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;

    protected double latitude;
    protected double longitude;

    public Geolocation() {
    }

    public Geolocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @JsonIgnore
    public String getQuadkey(int zoomLevel) {
        return TileHelper.getQuadkey(latitude, longitude, zoomLevel);
    }

    @Override
    public String toString() {
        return "Geolocation {" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }

    /**
     * Uses Double's text form, so (35.7, 51.4) gives "35.7,51.4", and a tiny value such as 0.0001
     * appears as "1.0E-4". The Serializer writes the same format.
     */
    public String getLocationString() {
        return latitude + "," + longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Geolocation that = (Geolocation) o;

        // Double.compare, unlike ==, treats NaN as equal to itself and 0.0 as different from -0.0,
        // which matches the doubleToLongBits values used in hashCode.
        if (Double.compare(that.getLatitude(), getLatitude()) != 0) return false;
        return Double.compare(that.getLongitude(), getLongitude()) == 0;

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        temp = Double.doubleToLongBits(getLatitude());
        // Folds the 64-bit pattern into an int by XOR-ing its high and low halves, then mixes in
        // longitude with the factor 31.
        result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(getLongitude());
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    // Reads a "latitude,longitude" string
    public static class Deserializer extends JsonDeserializer<Geolocation> {
        @Override
        public Geolocation deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
            // "35.7,51.4" splits into "35.7" and "51.4". Text without a comma throws
            // ArrayIndexOutOfBoundsException, text that is not a number throws
            // NumberFormatException, and parts after the second comma are ignored.
            String[] parts = jp.getValueAsString().split(",");
            return new Geolocation(Double.valueOf(parts[0]), Double.valueOf(parts[1]));
        }
    }

    // Writes the location as a "latitude,longitude" string
    public static class Serializer extends JsonSerializer<Geolocation> {

        @Override
        public void serialize(Geolocation value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
            // Writes the same "latitude,longitude" text that the Deserializer splits on the comma.
            jgen.writeString(value.getLatitude() + "," + value.getLongitude());
        }
    }

}
