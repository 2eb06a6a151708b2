/*
 * REST form of a driver, which Jackson reads and writes through its fields, leaving nulls out, and
 * which toDriverInfo turns into the domain DriverInfo. The put methods set device info, password
 * and registration location and return the same object, so they can be chained before the driver
 * is sent.
 */
package com.tornevo.carpino.rest.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.tornevo.carpino.models.DeviceInfo;
import com.tornevo.carpino.models.Geolocation;
import com.tornevo.carpino.models.RatingInfo;
import com.tornevo.carpino.models.Settings;
import com.tornevo.carpino.models.UserStatus;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Driver implements Model {

    protected String id = null;
    protected String firstName = null;
    protected String lastName = null;
    protected String nationalCode = null;
    protected String carType=null;

    @JsonProperty("alias")
    protected String alias;
    protected String email = null;
    protected String password = null;
    protected String registrationLocation;
    protected Boolean natonalCodeVerified = null;

    protected Boolean phoneVerified = null;
    protected Boolean emailVerified = null;
    protected String phone = null;
    protected DeviceInfo deviceInfo = null;
    protected CarInfo carInfo = null;
    /**
     * Written with IdSerializer rather than as a nested Controller object.
     */
    @JsonSerialize(using = IdSerializer.class)
    protected Controller controller = null;
    /**
     * Defaults to DRIVER and no constructor or method changes it, so output carries that value
     * unless reading JSON replaced it.
     */
    private String role = "DRIVER";
    protected boolean pendingUpdateRequest;
    protected String profilePictureId;

    public Driver() {
    }

    public Driver(String id) {
        this.id = id;
    }

    /**
     * Leaves alias, deviceInfo, registrationLocation, natonalCodeVerified and the status, rating
     * and count fields below unset; they come from JSON or the put methods.
     */
    public Driver(String id,
                  String firstName,
                  String lastName,
                  String nationalCode,
                  String email,
                  String password,
                  Boolean phoneVerified,
                  Boolean emailVerified,
                  String phone,
                  CarInfo carInfo,
                  Controller controller,
                  boolean pendingUpdateRequest,
                  String profilePictureId ,String carType) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.nationalCode = nationalCode;
        this.carType=carType;
        this.email = email;
        this.password = password;
        this.phoneVerified = phoneVerified;
        this.emailVerified = emailVerified;
        this.phone = phone;
        this.carInfo = carInfo;
        this.controller = controller;
        this.pendingUpdateRequest = pendingUpdateRequest;
        this.profilePictureId = profilePictureId;
        this.carType=carType;
    }

    @Override
    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * These fields have no setters or constructor arguments; only Jackson, through field access,
     * fills them.
     */
    protected UserStatus status;
    protected Integer ridesCount;
    protected Float rating;
    protected Long createdDate;
    protected boolean editable;
    protected boolean hasMercadopagoInfo;
    protected Settings preferences;


    @JsonIgnore
    public com.tornevo.carpino.models.DriverInfo toDriverInfo() {
        // The name joins both parts with a space, and a null part becomes the text null, e.g.
        // firstName "Jo" and lastName null give "Jo null". A missing rating or ridesCount becomes
        // 0f or 0, so a RatingInfo is always built.
        return new com.tornevo.carpino.models.DriverInfo.Builder()
                .setId(id)
                .setName(firstName + " " + lastName)
                .setNationalCode(nationalCode)
                .setPicture(profilePictureId)
                .setCarInfo(carInfo != null ? carInfo.toCarInfo() : null)
                .setAlias(alias)
                .setPhone(phone)
                .setCarType(carType)
                .setControllerInfo(controller != null ? controller.toControllerInfo() : null)
                .setRatingInfo(new RatingInfo.Builder().setRate(rating != null ? rating : 0f)
                        .setRidesCompleted(ridesCount != null ? ridesCount : 0)
                        .build())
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
    public Driver putRegistrationLocation(Geolocation location) {
        // Stored as latitude,longitude text, e.g. 35.7 and 51.4 give "35.7,51.4"; a null location
        // clears the field, which NON_NULL then leaves out of the JSON.
        this.registrationLocation = location != null ? location.getLatitude() + "," + location.getLongitude() : null;
        return this;
    }
}
