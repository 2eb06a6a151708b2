/*
 * Carries a location between the remote JSON shape and the local Address. Jackson reads and writes
 * the private fields directly, skips unknown properties on input and leaves null fields out of
 * output. to() builds an Address from the fields, and from(Address) copies an Address back field
 * by field, so the two methods mirror each other.
 */
package com.tornevo.carpino.repository.remote.Model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.tornevo.carpino.repository.LocalModel.Address;
import com.tornevo.carpino.repository.LocalModel.Point;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class LocationInfo {

    private Point locationPoint;
    private String quadKey;
    private String address;
    private String countryCode;
    private String provinceName;
    private String cityName;


    public Address to() {
        // A null locationPoint gives the Address a null geolocation instead of failing; the other
        // fields are copied as they are, nulls included.
        return new Address.Builder()
                .setGeolocation(locationPoint != null ? locationPoint.toGeolocation() : null)
                .setQuadkey(quadKey)
                .setAddressName(address)
                .setCountryCode(countryCode)
                .setProvinceName(provinceName)
                .setCityName(cityName)
                .build();
    }

    public static LocationInfo from(final Address address) {
        final LocationInfo locationInfo = new LocationInfo();
        // address must be non-null. Its geolocation goes to Point.from without the null check that
        // to() applies to the point.
        locationInfo.locationPoint = Point.from(address.getGeolocation());
        locationInfo.quadKey = address.getQuadkey();
        locationInfo.address = address.getAddressName();
        locationInfo.countryCode = address.getCountryCode();
        locationInfo.provinceName = address.getProvinceName();
        locationInfo.cityName = address.getCityName();
        return locationInfo;
    }
}
