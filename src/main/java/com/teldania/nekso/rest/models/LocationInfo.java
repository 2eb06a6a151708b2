/*
 * Holds one address's place details (quadkey, address name, country code, city, province and a
 * point) as JSON and converts them to and from the app's Address. It uses the same field-based
 * Jackson settings as the other REST models.
 */
package com.teldania.nekso.rest.models;

import com.teldania.nekso.models.Address;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class LocationInfo {
    private String quadKey;
    private String address;
    private String countryCode;
    private String cityName;
    private String provinceName;
    private Point locationPoint;

    /**
     * The geolocation is only built when locationPoint is present. A missing point passes null
     * instead of throwing.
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
     * locationPoint is never filled here, so from followed by to yields an Address with a null
     * geolocation. FavoriteStretch supplies the coordinates separately.
     */
    public static LocationInfo from(Address address) {
        LocationInfo locationInfo =  new LocationInfo();
        locationInfo.quadKey = address.getQuadkey();
        locationInfo.address = address.getAddressName();
        locationInfo.countryCode = address.getCountryCode();
        locationInfo.provinceName = address.getProvinceName();
        locationInfo.cityName = address.getCityName();
        return locationInfo;
    }
}
