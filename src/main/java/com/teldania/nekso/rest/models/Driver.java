/*
 * REST form of a driver account, used to send registration and update bodies and to read driver
 * responses. Jackson reads and writes the fields directly, drops nulls and writes controller
 * through IdSerializer. toDriverInfo folds the record into the domain DriverInfo summary. The put
 * methods set a field and return this, so calls can be chained before the object is sent.
 */
package com.teldania.nekso.rest.models;

import com.teldania.nekso.models.DeviceInfo;
import com.teldania.nekso.models.Geolocation;
import com.teldania.nekso.models.RatingInfo;
import com.teldania.nekso.models.Settings;
import com.teldania.nekso.models.UserStatus;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Driver implements Model {
    protected String id = null;
    protected String firstName = null;
    protected String lastName = null;
    protected String nationalCode = null;
    protected String email = null;
    protected String password = null;
    protected Boolean natonalCodeVerified = null;
    protected Boolean phoneVerified = null;
    protected Boolean emailVerified = null;
    protected String phone = null;
    protected DeviceInfo deviceInfo = null;
    protected CarInfo carInfo = null;
    @JsonSerialize(using = IdSerializer.class)
    protected Controller controller = null;
    /**
     * Non-null by default, so NON_NULL writes role "DRIVER" in every serialized driver unless it
     * is replaced.
     */
    private java.lang.String role = "DRIVER";
    @JsonProperty("alias")
    protected String alias;
    protected UserStatus status;
    /**
     * Primitive booleans are never null, so NON_NULL always writes pendingUpdateRequest, editable
     * and hasMercadopagoInfo, as false if unset.
     */
    protected boolean pendingUpdateRequest;
    protected String profilePictureId;
    protected Float rating;
    protected Integer ridesCount;
    protected boolean editable;
    protected boolean hasMercadopagoInfo;
    protected Settings preferences;
    protected Long createdDate;
    protected String registrationLocation;

    public Driver() {
    }

    public Driver(String id) {
        this.id = id;
    }

    /**
     * phoneNumber is stored as phone. Fields not named here, such as status, rating, alias and
     * preferences, keep their defaults.
     */
    public Driver(String id, String firstName, String lastName, String nationalCode, String email, String password, Boolean phoneVerified, Boolean emailVerified, String phoneNumber, CarInfo carInfo, Controller controller, boolean pendingUpdateRequest, String profilePictureId) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.nationalCode = nationalCode;
        this.email = email;
        this.password = password;
        this.phoneVerified = phoneVerified;
        this.emailVerified = emailVerified;
        this.phone = phoneNumber;
        this.carInfo = carInfo;
        this.controller = controller;
        this.pendingUpdateRequest = pendingUpdateRequest;
        this.profilePictureId = profilePictureId;
    }

    @Override
    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @JsonIgnore
    public com.teldania.nekso.models.DriverInfo toDriverInfo() {
        // The name joins first and last name with one space. A null part shows as the text "null",
        // so firstName "Ana" with no lastName gives "Ana null". Car info and controller are
        // converted only when present.
        return new com.teldania.nekso.models.DriverInfo.Builder()
                .setId(this.id)
                .setName(this.firstName + " " + this.lastName)
                .setNationalCode(this.nationalCode)
                .setPicture(this.profilePictureId)
                .setCarInfo(this.carInfo != null ? this.carInfo.toCarInfo() : null)
                .setAlias(this.alias)
                .setPhone(this.phone)
                .setControllerInfo(controller != null ? controller.toControllerInfo() : null)
                .setRatingInfo(new RatingInfo.Builder()
                        .setRate(this.rating != null ? this.rating : 0)
                        .setRidesCompleted(ridesCount != null ? ridesCount : 0)
                        .build()
                )
                .build();
    }

    @JsonIgnore
    public Driver putDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        return this;
    }

    @JsonIgnore
    public Driver putPassword(String password) {
        this.password = password;
        return this;
    }

    @JsonIgnore
    public Driver putRegistrationLocation(Geolocation locationInfo) {
        // Stores the point as "latitude,longitude" text, so latitude 10.5 and longitude -66.9 give
        // "10.5,-66.9". A null location clears the field.
        this.registrationLocation = locationInfo != null ? locationInfo.getLatitude() + "," + locationInfo.getLongitude() : null;
        return this;
    }
}
