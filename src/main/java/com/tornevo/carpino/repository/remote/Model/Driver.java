/*
 * Remote JSON model of a driver account. Jackson reads and writes the fields directly, skips null
 * fields on output and ignores unknown properties. The controller is written only as its id.
 * toDriverInfo builds the local DriverInfo, converting the nested CarInfo and Controller and
 * building a RatingInfo from rating and ridesCount. The put methods fill fields for outgoing
 * requests and return this so calls can chain. The DriverInfo subclass adds conversions to and
 * from DriverProfile by reading these protected fields.
 */
package com.tornevo.carpino.repository.remote.Model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.tornevo.carpino.repository.LocalModel.DeviceInfo;
import com.tornevo.carpino.repository.LocalModel.Geolocation;
import com.tornevo.carpino.repository.LocalModel.RatingInfo;
import com.tornevo.carpino.repository.LocalModel.Settings;
import com.tornevo.carpino.repository.LocalModel.UserStatus;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Driver implements Model {

    protected String id = null;
    protected String firstName = null;
    protected String lastName = null;
    protected String nationalCode = null;
    protected String carType = null;
    protected String email = null;
    protected String password = null;
    protected Boolean natonalCodeVerified = null;
    protected Boolean phoneVerified = null;
    protected Boolean emailVerified = null;
    protected String phone = null;
    protected DeviceInfo deviceInfo = null;
    protected CarInfo carInfo = null;

    /**
     * On output only the controller's id string is written, not the nested object.
     */
    @JsonSerialize(using = IdSerializer.class)
    protected Controller controller = null;

    /**
     * Fixed at "DRIVER" and written with every driver, since all fields are visible to Jackson.
     */
    private String role = "DRIVER";

    /**
     * Primitive booleans default to false and are never null, so NON_NULL always writes them.
     */
    protected boolean editable;
    protected boolean hasMercadopagoInfo;
    protected Settings preferences;
    protected boolean pendingUpdateRequest;
    /**
     * Boxed so an absent value stays null. toDriverInfo then substitutes 0.
     */
    protected Float rating;
    protected Integer ridesCount;
    protected UserStatus status;
    protected String profilePictureId;
    protected String registrationLocation;
    protected Long createdDate;

    @JsonProperty("alias")
    protected String alias;

    public Driver() {}

    public Driver(String id) {
        this.id = id;
    }

    /**
     * The category argument is stored as carType. Fields after profilePictureId keep their
     * defaults, such as status, rating, preferences and alias.
     */
    public Driver(String id, String firstName, String lastName, String nationalCode, String email, String password, Boolean phoneVerified, Boolean emailVerified, String phone, CarInfo carInfo, Controller controller, boolean pendingUpdateRequest,String profilePictureId,String category) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.nationalCode = nationalCode;
        this.carType = category;
        this.email = email;
        this.password = password;
        this.phoneVerified = phoneVerified;
        this.emailVerified = emailVerified;
        this.phone = phone;
        this.carInfo = carInfo;
        this.controller = controller;
        this.pendingUpdateRequest = pendingUpdateRequest;
        this.profilePictureId = profilePictureId;
        this.carType = category;
    }

    @Override
    public String getId() {return this.id;}

    public void setId(String id){this.id = id;}

    /**
     * The name joins first and last names with a space, and string concatenation turns a null part
     * into the text "null": firstName "A" with lastName null gives "A null". Null carInfo or
     * controller becomes null instead of being converted.
     */
    @JsonIgnore
    public com.tornevo.carpino.repository.LocalModel.DriverInfo toDriverInfo() {
        return new com.tornevo.carpino.repository.LocalModel.DriverInfo.Builder()
                .setId(this.id)
                .setName(this.firstName + " " + this.lastName)
                .setNationalCode(nationalCode)
                .setPicture(this.profilePictureId)
                .setCarInfo(this.carInfo != null? this.carInfo.toCarInfo() : null)
                .setAlias(alias)
                .setPhone(this.phone)
                .setCarType(carType)
                .setControllerInfo(this.controller != null? this.controller.toControllerInfo() : null)
                .setRatingInfo(
                        new RatingInfo.Builder()
                                .setRate(this.rating != null ? this.rating : 0)
                                .setRidesCompleted(this.ridesCount != null ? this.ridesCount : 0)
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
    public Driver putRegistrationLocation(Geolocation registrationLocation) {
        // Stored as "latitude,longitude" text. For example, 35.7 and 51.4 give "35.7,51.4". A null
        // location leaves the field null, which NON_NULL then omits.
        this.registrationLocation = registrationLocation != null ? registrationLocation.getLatitude()+ "," + registrationLocation.getLongitude() : null;
        return this;
    }
}
