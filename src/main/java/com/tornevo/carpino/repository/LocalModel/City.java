/*
 * Holds a city name and its coordinates stored as a Geolocation_Cities. That type's latitude and
 * longitude getters yield text, so getGeolocation parses them into a new Geolocation on each call
 * rather than returning the stored object. toCityInfo makes a new City with the same name and the
 * same Geolocation_Cities reference. Jackson ignores unknown properties and omits nulls when
 * writing.
 */
package com.tornevo.carpino.repository.LocalModel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class City implements Serializable {

    private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;

    private String name = null;
    private Geolocation_Cities geolocation = null;

    public City() {
    }

    public City(String name, Geolocation_Cities geolocation) {
        this.name = name;
        this.geolocation = geolocation;
    }

    /**
     * Builds a fresh Geolocation on every call, so changing the result does not change the city;
     * text "35.7" becomes 35.7. Throws NullPointerException when no geolocation is set and
     * NumberFormatException when either coordinate is not numeric.
     */
    public Geolocation getGeolocation() {
        Geolocation geo = new Geolocation();
        geo.setLatitude(Double.parseDouble(geolocation.getLatitude()));
        geo.setLongitude(Double.parseDouble(geolocation.getLongitude()));
        return geo;
    }

    public void setGeolocation(Geolocation_Cities geolocation) {
        this.geolocation = geolocation;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "City {" +
                "name='" + name + '\'' +
                ", Geolocation ='" + geolocation + '\'' +
                '}';
    }

    /**
     * The copy shares the Geolocation_Cities object with this city, so changing that object
     * affects both.
     */
    public City toCityInfo() {
        return new City (name, geolocation);
    }

    public static class Builder {
        private String name;
        private Geolocation_Cities geolocation;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setGeolocation(Geolocation_Cities geolocation) {
            this.geolocation = geolocation;
            return this;
        }

        /**
         * Unset values stay null; getGeolocation on such a city then throws.
         */
        public City build() {
            return new City(name, geolocation);
        }
    }

}
