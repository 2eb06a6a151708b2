/*
 * Keeps a postal-style address: an optional Geolocation plus place names, country, province, city
 * and a map input mode. Jackson ignores unknown JSON properties and omits null fields when
 * writing. Latitude and longitude accessors reach into the nested Geolocation, creating it on the
 * first set. Helper methods build slash-terminated topic segments and comma-joined display strings
 * from the name fields. Equality and hashing use only quadkey, and the Builder mirrors every
 * field, can start from an existing Address, and can accumulate locality names.
 */
package com.tornevo.carpino.repository.LocalModel;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.tornevo.carpino.views.MapInputMode;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class Address implements Serializable {
    private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;

    /**
     * May be null; the coordinate getters then report 0.0 and the setters create it.
     */
    private Geolocation geolocation;
    private String quadkey;
    private String icon;
    private String description;
    private String addressName;
    private String localityName;
    private String countryCode;
    private String provinceName;
    private String cityName;
    private String referencePoint;
    private String district;
    private MapInputMode mapInputMode;
    private String place;

    public Address() {
    }

    public Address(Geolocation geolocation,
                   String quadkey,
                   String icon,
                   String description,
                   String addressName,
                   String localityName,
                   String countryCode,
                   String provinceName,
                   String cityName,
                   String referencePoint,
                   String district,
                   MapInputMode mapInputMode, String place){
        this.geolocation = geolocation;
        this.quadkey = quadkey;
        this.icon = icon;
        this.description = description;
        this.addressName = addressName;
        this.localityName = localityName;
        this.countryCode = countryCode;
        this.provinceName = provinceName;
        this.cityName = cityName;
        this.referencePoint = referencePoint;
        this.district = district;
        this.mapInputMode = mapInputMode;
        this.place = place;
    }

    public Geolocation getGeolocation() {
        return geolocation;
    }

    public void setGeolocation(Geolocation geolocation) {
        this.geolocation = geolocation;
    }

    /**
     * Returns 0.0 without a Geolocation, so a stored 0.0 and a missing location read the same.
     */
    @JsonIgnore
    public double getLatitude() {
        return geolocation != null ? geolocation.getLatitude(): 0.0;
    }

    public void setLatitude(double latitude) {
        // Creates the Geolocation lazily so either coordinate can be set first; the other keeps
        // whatever default Geolocation gives it.
        if (geolocation == null) {
            geolocation = new Geolocation();
        }

        geolocation.setLatitude(latitude);
    }

    @JsonIgnore
    public double getLongitude() {
        return geolocation != null ? geolocation.getLongitude() : 0.0;
    }

    public void setLongitude(double longitude) {
        if (geolocation == null) {
            geolocation = new Geolocation();
        }

        geolocation.setLongitude(longitude);
    }

    public String getQuadkey() {
        return quadkey;
    }

    public void setQuadkey(String quadkey) {
        this.quadkey = quadkey;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public String getLocalityName() {
        return localityName;
    }

    public void setLocalityName(String localityName) {
        this.localityName = localityName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getReferencePoint() {
        return referencePoint;
    }

    public void setReferencePoint(String referencePoint) {
        this.referencePoint = referencePoint;
    }

    public MapInputMode getMapInputMode() {
        return mapInputMode;
    }

    public void setMapInputMode(MapInputMode mapInputMode) {
        this.mapInputMode = mapInputMode;
    }

    public String getDistrict() {
        return district;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    /**
     * Yields the country code followed by "/", for example "US" becomes "US/", and "_/" when the
     * code is null.
     */
    @JsonIgnore
    public String countryAsTopic() {
        return getCountryCode() != null ? getCountryCode()+  "/" : "_/";
    }

    /**
     * replaceAll treats " " as a pattern matching each single space, so "North Side" becomes
     * "North_Side/"; other whitespace is kept, and null gives "_/".
     */
    @JsonIgnore
    public String provinceAsTopic() {
        return getProvinceName() != null ? getProvinceName().replaceAll(" ","_") + "/" : "_/";
    }

    @JsonIgnore
    public String cityAsTopic() {
        return getCityName() != null ? getCityName().replaceAll(" ","_") + "/" : "_/";
    }

    /**
     * Appends district, locality, then place if non-empty or else addressName, then description
     * and city, each followed by ", ", skipping nulls. Trimming drops the final space and one
     * trailing comma is then removed, so district "D1" with city "C" becomes "D1, C, ", then "D1,
     * C,", then "D1, C". A leading comma appears only when the first non-null part is empty and is
     * cut off; all-null fields give "".
     */
    @JsonIgnore
    public String getFullAddress() {
        StringBuilder address = new StringBuilder();
        address.append(district != null ? this.district + ", " : "");
        address.append(localityName != null ? this.localityName + ", " : "");
        if(place != null && !place.isEmpty()){
            address.append(this.place + ", ");
        }else {
            address.append(addressName != null ? this.addressName + ", " : "");
        }
        address.append(description != null ? this.description + ", " : "");
        address.append(cityName != null ? this.cityName + ", " : "");
        String addressString = address.toString().trim();
        if (addressString.endsWith(",")){
            addressString = addressString.substring(0, addressString.length() - 1);
        }
        if (addressString.startsWith(","))
            return addressString.substring(1, addressString.length());
        else
            return addressString;
    }

    /**
     * Same joining and trimming as getFullAddress, but the city name is never added.
     */
    @JsonIgnore
    public String getOriginFullAddress() {
        StringBuilder address = new StringBuilder();
        address.append(district != null ? this.district + ", " : "");
        address.append(localityName != null ? this.localityName + ", " : "");
        if(place != null && !place.isEmpty()){
            address.append(this.place + ", ");
        }else {
            address.append(addressName != null ? this.addressName + ", " : "");
        }
        address.append(description != null ? this.description + ", " : "");

        String addressString = address.toString().trim();
        if (addressString.endsWith(",")){
            addressString = addressString.substring(0, addressString.length() - 1);
        }
        if (addressString.startsWith(","))
            return addressString.substring(1, addressString.length());
        else
            return addressString;
    }

    /**
     * Only addressName and localityName count; an address with just a place, description or
     * coordinates returns false.
     */
    @JsonIgnore
    public boolean hasAddress() {
        return (addressName != null && addressName.length() > 0) ||
                (localityName != null && localityName.length() > 0);
    }

    /**
     * mapInputMode and place are not included in this text.
     */
    @Override
    public String toString() {
        return "Address {" +
                "geolocation=" + geolocation +
                ", quadkey='" + quadkey + '\'' +
                ", icon='" + icon + '\'' +
                ", description='" + description + '\'' +
                ", addressName='" + addressName + '\'' +
                ", localityName='" + localityName + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", provinceName='" + provinceName + '\'' +
                ", cityName='" + cityName + '\'' +
                ", referencePoint='" + referencePoint + '\'' +
                ", district='" + district + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Address address = (Address) o;

        // Two addresses are equal when their quadkeys match exactly, case included, whatever their
        // names or coordinates; two null quadkeys are also equal.
        return !(quadkey != null ? !quadkey.equals(address.quadkey) : address.quadkey != null);

    }

    @Override
    public int hashCode() {
        // Depends on quadkey alone, in step with equals; the extra factor of 31 changes the value
        // but not which addresses collide.
        int result = (quadkey != null ? quadkey.hashCode() : 0);
        result = 31 * result;
        return result;
    }

    public static final class Builder {
        private Geolocation geolocation;
        private String quadkey;
        private String icon;
        private String description;
        private String addressName;
        private String localityName;
        private String countryCode;
        private String provinceName;
        private String cityName;
        private String referencePoint;
        private String district;
        private MapInputMode mapInputMode;
        private String place;

        public Builder() {
        }

        /**
         * Copies references, so the builder holds the same Geolocation object as the source
         * Address.
         */
        public Builder(Address address) {
            this.geolocation = address.geolocation;
            this.quadkey = address.quadkey;
            this.icon = address.icon;
            this.description = address.description;
            this.addressName = address.addressName;
            this.localityName = address.localityName;
            this.countryCode = address.countryCode;
            this.provinceName = address.provinceName;
            this.cityName = address.cityName;
            this.referencePoint = address.referencePoint;
            this.district = address.district;
            this.mapInputMode = address.mapInputMode;
            this.place = address.place;
        }

        public Builder setGeolocation(Geolocation geolocation) {
            this.geolocation = geolocation;
            return this;
        }

        /**
         * When the builder was seeded from an Address, this writes into the shared Geolocation and
         * so changes the source Address's latitude too; the same holds for setLongitude.
         */
        public Builder setLatitude(double latitude) {
            if (geolocation == null) {
                geolocation = new Geolocation();
            }

            geolocation.setLatitude(latitude);
            return this;
        }

        public Builder setLongitude(double longitude) {
            if (geolocation == null) {
                geolocation = new Geolocation();
            }

            geolocation.setLongitude(longitude);
            return this;
        }

        public Builder setQuadkey(String quadkey) {
            this.quadkey = quadkey;
            return this;
        }

        public Builder setIcon(String icon) {
            this.icon = icon;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setAddressName(String addressName) {
            this.addressName = addressName;
            return this;
        }

        public Builder setLocalityName(String localityName) {
            this.localityName = localityName;
            return this;
        }

        /**
         * Replaces every "District" with a fixed Persian word, then stores the name if none exists
         * or appends it after " ،" unless it already occurs as a substring. For example "A" plus
         * "B" gives "A ،B", and adding "A" again leaves it unchanged; a null argument throws
         * NullPointerException at the replace call.
         */
        public Builder addLocalityName(String newLocality) {
            newLocality = newLocality.replace("District", "منطقه");
            if (this.localityName == null)
                this.localityName = newLocality;
            else if (! this.localityName.contains(newLocality))
                this.localityName += " ،" + newLocality;

            return this;
        }

        public Builder setCountryCode(String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        public Builder setProvinceName(String provinceName) {
            this.provinceName = provinceName;
            return this;
        }

        public Builder setCityName(String cityName) {
            this.cityName = cityName;
            return this;
        }

        public Builder setReferencePoint(String referencePoint) {
            this.referencePoint = referencePoint;
            return this;
        }

        public Builder setDistrict(String district) {
            this.district = district;
            return this;
        }

        public Builder setMapInputMode(MapInputMode mapInputMode) {
            this.mapInputMode = mapInputMode;
            return this;
        }

        public Builder setPlace(String place) {
            this.place = place;
            return this;
        }

        /**
         * Passes every collected value, including a possibly shared Geolocation, straight to the
         * full constructor.
         */
        public Address build() {
            return new Address(geolocation,
                    quadkey,
                    icon,
                    description,
                    addressName,
                    localityName,
                    countryCode,
                    provinceName,
                    cityName,
                    referencePoint,
                    district,
                    mapInputMode, place);
        }
    }
}
