/*
 * Holds a latitude/longitude pair as doubles and gives it value semantics through equals and
 * hashCode. Jackson goes through the nested Serializer and Deserializer, so a Geolocation appears
 * in JSON as one "latitude,longitude" string, not an object. getLocationString produces the same
 * text form, and getQuadkey hands the coordinates and a tile level to TileHelper.
 */
package com.tornevo.carpino.repository.LocalModel;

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
import com.tornevo.carpino.tools.TileHelper;

import java.io.IOException;
import java.io.Serializable;

/**
 * Geolocation is a data type which represents a location by latitude and longitude.
 * In JSON it is written as a "latitude,longitude" string.
 */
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

    /**
     * The quadkey for a given level depends only on the current coordinates, so it changes when a
     * setter changes them.
     */
    @JsonIgnore
    public String getQuadkey(int level) {
        return TileHelper.getQuadkey(latitude, longitude, level);
    }

    @Override
    public String toString() {
        return "Geolocation {" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }

    /**
     * Same format as the JSON serializer: for (35.7, 51.4) it gives "35.7,51.4".
     */
    public String getLocationString() {
        return latitude + "," + longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Geolocation that = (Geolocation) o;

        // Double.compare makes equal NaN values match and keeps 0.0 and -0.0 apart, which agrees
        // with the bit-based hashCode below.
        if (Double.compare(that.getLatitude(), getLatitude()) != 0) return false;
        return Double.compare(that.getLongitude(), getLongitude()) == 0;

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        // Each coordinate's 64-bit pattern is folded into an int by XOR-ing its high and low
        // halves, and the two results are combined as 31 * latitudeHash + longitudeHash.
        temp = Double.doubleToLongBits(getLatitude());
        result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(getLongitude());
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    public static class Serializer extends JsonSerializer<Geolocation> {

        @Override
        public void serialize(Geolocation geolocation, JsonGenerator jgen, SerializerProvider provider)
                throws IOException {

            // Uses Java's default double-to-text form, so 35.0 is written as "35.0" and very small
            // values may use exponent form, which Double.valueOf still reads back.
            jgen.writeString(geolocation.getLatitude() + "," + geolocation.getLongitude());
        }
    }

    public static class Deserializer extends JsonDeserializer<Geolocation> {

        @Override
        public Geolocation deserialize(JsonParser parser, DeserializationContext context)
                throws IOException {
            // Splits on every comma and uses only the first two parts: a string with no comma
            // throws ArrayIndexOutOfBoundsException, a part that is not a number throws
            // NumberFormatException, and extra parts are ignored. Surrounding spaces, as in "35.7,
            // 51.4", are accepted because Double.valueOf trims them.
            String latLngString = parser.getValueAsString();
            String[] latLng = latLngString.split(",");
            return new Geolocation(Double.valueOf(latLng[0]), Double.valueOf(latLng[1]));
        }
    }
}
