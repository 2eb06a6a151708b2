/*
 * Carries an address as JSON and converts it to and from the domain Address: a quadkey, a point,
 * the address text, a country code, and province and city names. Jackson binds the private fields
 * directly, skips nulls when writing and ignores unknown properties when reading.
 */
package com.tornevo.carpino.rest.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.tornevo.carpino.models.Address;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class LocationInfo {
    private String quadKey;
    private Point locationPoint;

    private String address;

    private String countryCode;
    private String cityName;
    private String provinceName;

    /**
     * A missing point yields a null geolocation rather than an exception.
     */
    public Address to() {
        return new Address.Builder()
                .setGeolocation(locationPoint != null ? locationPoint.toGeolocation() : null)
                .setQuadkey(quadKey)
                .setAddressName(address)
                .setCountryCode(countryCode)
                .setProvinceName(provinceName)
                .setCityName(cityName)
                .build();
    }

    /**
     * Since the point stays null, calling from and then to gives an Address without geolocation,
     * even when the source had one.
     */
    public static LocationInfo from(Address address) {
        // location point is not copied from the address
        LocationInfo locationInfo = new LocationInfo();

        locationInfo.quadKey = address.getQuadkey();
        locationInfo.address = address.getAddressName();
        locationInfo.countryCode = address.getCountryCode();
        locationInfo.provinceName = address.getProvinceName();
        locationInfo.cityName = address.getCityName();

        return locationInfo;
    }
}
