/*
 * Models a city as a name plus a Geolocation_Cities value whose coordinates are held as strings.
 * getGeolocation turns those strings into a numeric Geolocation, while the setter, constructor and
 * Builder all take the string-based form. Jackson ignores unknown JSON keys and leaves out null
 * fields.
 */
package com.tornevo.carpino.models;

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

    public City(String name, Geolocation_Cities geolocationCities) {
        this.name = name;
        this.geolocation = geolocationCities;
    }

    /**
     * Builds a new Geolocation on each call by parsing both strings, so "35.7" becomes 35.7. A
     * null geolocation or a null coordinate throws NullPointerException, and text that is not a
     * number throws NumberFormatException.
     */
    public Geolocation getGeolocation() {
        Geolocation g = new Geolocation();
        g.setLatitude(Double.parseDouble(geolocation.getLatitude()));
        g.setLongitude(Double.parseDouble(geolocation.getLongitude()));
        return g;
    }

    public void setGeolocation(Geolocation_Cities geolocation) {
        this.geolocation = geolocation;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    };

    @Override
    public String toString() {
        return "City {" +
                "name='" + name + '\'' +
                ", Geolocation ='" + geolocation + '\'' +
                '}';
    }

    /**
     * Returns a new City that holds the same Geolocation_Cities reference, so changes made through
     * one are seen by the other.
     */
    public City toCityInfo() {
        return new City(name, geolocation);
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

        public City build() {
            return new City(name, geolocation);
        }
    }
}
