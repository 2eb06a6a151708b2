/*
 * Holds one place: a Geolocation with a quadkey and a set of optional naming parts such as
 * district, locality, place, city and province. Jackson skips unknown JSON keys and null fields,
 * and the derived getters marked @JsonIgnore stay out of the JSON. Latitude and longitude go
 * through the nested Geolocation, which is created on first write. The text helpers build display
 * strings and slash-ended topic segments from whichever parts are present. Identity rests on the
 * quadkey alone. The Builder can copy an existing Address, add locality names one by one and build
 * a new instance.
 */
package com.tornevo.carpino.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.tornevo.carpino.views.MapInputMode;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class Address implements Serializable {

  private static final long serialVersionUID = 8774L;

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

  public Address(Geolocation geolocation, String quadkey, String icon, String description, String addressName, String localityName, String countryCode, String provinceName, String cityName, String referencePoint, String district, MapInputMode mapInputMode, String place) {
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
   * Reads 0 when no Geolocation is set, the same as a real zero coordinate.
   */
  @JsonIgnore
  public double getLatitude() {
    return geolocation != null ? geolocation.latitude : 0;
  }

  /**
   * Creates an empty Geolocation only on first use, so a later setLongitude writes into that same
   * object.
   */
  public void setLatitude(double latitude) {
    if (geolocation == null) {
      geolocation = new Geolocation();
    }
    geolocation.latitude = latitude;
  }


  @JsonIgnore
  public double getLongitude() {
    return geolocation != null ? geolocation.longitude : 0;
  }

  public void setLongitude(double longitude) {
    if (geolocation == null) {
      geolocation = new Geolocation();
    }
    geolocation.longitude = longitude;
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
   * Each topic helper returns one segment ending in "/", or "_/" when the part is null, so the
   * three can be joined. Province and city spaces become underscores, e.g. "North Side" gives
   * "North_Side/", while the country code is used as is.
   */
  @JsonIgnore
  public String countryAsTopic() {
    return getCountryCode() != null ? getCountryCode() + "/" : "_/";
  }

  @JsonIgnore
  public String provinceAsTopic() {
    return getProvinceName() != null ? getProvinceName().replaceAll(" ", "_") + "/" : "_/";
  }

  @JsonIgnore
  public String cityAsTopic() {
    return getCityName() != null ? getCityName().replaceAll(" ", "_") + "/" : "_/";
  }


  /**
   * Joins district, locality, place (or addressName when place is null or empty), description and
   * city, each followed by ", ", and skips null parts. Trimming plus the end check removes the
   * last comma: district "D", place "", addressName "A", city "C" gives "D, A, C, " and then "D,
   * A, C". The start check drops one comma that an empty-string first part leaves at the front.
   */
  @JsonIgnore
  public String getFullAddress() {
    StringBuilder fullAddress = new StringBuilder();
    fullAddress.append(this.district != null ? (this.district + ", ") : "");
    fullAddress.append(this.localityName != null ? (this.localityName + ", ") : "");
    fullAddress.append(this.place != null && !this.place.isEmpty() ? (this.place + ", ") : (this.addressName != null ? (this.addressName + ", ") : ""));
    fullAddress.append((this.description != null ? (this.description + ", ") : ""));
    fullAddress.append((this.cityName != null ? (this.cityName + ", ") : ""));
    String output = fullAddress.toString().trim();
    if (output.endsWith(",")) {
      output = output.substring(0, output.length() - 1);
    }
    if (output.startsWith(",")) {
      output = output.substring(1, output.length());
    }
    return output;
  }

    /**
     * Same steps as getFullAddress but stops before the city.
     */
    @JsonIgnore
    public String getOriginFullAddress() {
        StringBuilder fullAddress = new StringBuilder();
        fullAddress.append(this.district != null ? (this.district + ", ") : "");
        fullAddress.append(this.localityName != null ? (this.localityName + ", ") : "");
        fullAddress.append(this.place != null && !this.place.isEmpty() ? (this.place + ", ") : (this.addressName != null ? (this.addressName + ", ") : ""));
        fullAddress.append((this.description != null ? (this.description + ", ") : ""));
        String output = fullAddress.toString().trim();
        if (output.endsWith(",")) {
            output = output.substring(0, output.length() - 1);
        }
        if (output.startsWith(",")) {
            output = output.substring(1, output.length());
        }
        return output;
    }

  /**
   * True when addressName or localityName holds at least one character; district, place and
   * description do not count.
   */
  @JsonIgnore
  public boolean hasAddress() {
    return ((this.addressName != null && this.addressName.length() > 0) || (this.localityName != null && this.localityName.length() > 0));
  }

  @Override
  public String toString() {
    return "Address {geolocation=" + geolocation +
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

    // Two addresses are equal when their quadkeys match, or both are null, regardless of names or
    // coordinates.
    return quadkey != null ? quadkey.equals(address.quadkey) : address.quadkey == null;

  }

  @Override
  public int hashCode() {
    // Hash comes only from the quadkey, to stay consistent with equals; the extra multiply by 31
    // keeps that, since equal keys still give equal values.
    int result = quadkey != null ? quadkey.hashCode() : 0;
    result = 31 * result;
    return result;
  }

  /**
   * Collects the same thirteen fields as Address and passes them all to its constructor on build.
   */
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
     * Copies each field from an existing Address by reference, so the Geolocation object is shared
     * and setLatitude on this builder also changes the source's coordinates.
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
     * Writes into the current Geolocation and creates one only when none is set.
     */
    public Builder setLatitude(double latitude) {
      if (geolocation == null) {
        geolocation = new Geolocation();
      }
      geolocation.latitude = latitude;
      return this;
    }

    public Builder setLongitude(double longitude) {
      if (geolocation == null) {
        geolocation = new Geolocation();
      }
      geolocation.longitude = longitude;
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
     * Appends a locality instead of replacing it. The English word "District" is swapped for the
     * fixed word in the code. The name is then stored if none exists, or added after " ،" unless
     * the current text already contains it. E.g. "X" then "Y" gives "X ،Y", and adding "X" again
     * leaves it unchanged. Because the check is a substring match, adding "Ab" to "Abc" is also
     * skipped. A null argument throws NullPointerException on replace.
     */
    public Builder addLocalityName(String localityName) {
      localityName = localityName.replace("District", "منطقه");
      if (this.localityName == null) {
        this.localityName = localityName;
      } else if (!this.localityName.contains(localityName)) {
        this.localityName += " ،" + localityName;
      }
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

      public Address build() {
          return new Address(geolocation, quadkey, icon, description, addressName, localityName, countryCode, provinceName, cityName, referencePoint, district, mapInputMode, place);
      }

  }

}
