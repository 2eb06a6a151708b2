/*
 * Holds a latitude and longitude pair as doubles. The nested Serializer and Deserializer make
 * Jackson write and read it as a single "lat,lon" string instead of a JSON object. Equality and
 * hashing compare the exact double values. getQuadkey passes the coordinates and a zoom level to
 * TileHelper.
 */
package com.teldania.nekso.models;

import com.teldania.nekso.utils.TileHelper;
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

import java.io.IOException;
import java.io.Serializable;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonDeserialize(using = Geolocation.Deserializer.class)
@JsonSerialize(using = Geolocation.Serializer.class)
public final class Geolocation implements Serializable {

    private static final long serialVersionUID = 8774L;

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

    /**
     * Computed on demand and kept out of JSON. The zoom argument is passed through unchanged.
     */
    @JsonIgnore
    public String getQuadkey(int zoom) {
        return TileHelper.getQuadkey(latitude, longitude, zoom);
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

        Geolocation that = (Geolocation) o;

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // the bit-based hashCode below.
        if (Double.compare(that.getLatitude(), getLatitude()) != 0) return false;
        return Double.compare(that.getLongitude(), getLongitude()) == 0;

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        temp = Double.doubleToLongBits(getLatitude());
        // Folds the 64 bits of each double into an int by XOR-ing the high and low halves, then
        // combines the latitude and longitude results with a multiplier of 31.
        result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(getLongitude());
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    public static class Deserializer extends JsonDeserializer<Geolocation> {
        @Override
        public Geolocation deserialize(JsonParser parser, DeserializationContext ctxt) throws IOException {
            // Expects "lat,lon". For example, "12.5,-3.25" gives latitude 12.5 and longitude
            // -3.25, and spaces around either number are trimmed by Double.valueOf. Parts after
            // the second are ignored. Input with no comma throws ArrayIndexOutOfBoundsException,
            // and a non-numeric part throws NumberFormatException.
            String[] values = parser.getValueAsString().split(",");
            return new Geolocation(Double.valueOf(values[0]), Double.valueOf(values[1]));
        }
    }

    public static class Serializer extends JsonSerializer<Geolocation> {
        @Override
        public void serialize(Geolocation value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
            // Relies on Double's string form. For example, 12.5 and -3.25 become "12.5,-3.25",
            // which the Deserializer reads back to the same values.
            jgen.writeString(value.getLatitude() + "," + value.getLongitude());
        }
    }

}
