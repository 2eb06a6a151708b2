/*
 * Holds a passenger as exchanged with the remote side and converts it to and from local profile
 * types. Jackson binds the fields directly, ignores unknown properties and leaves out nulls. The
 * put* methods are marked JsonIgnore and return this, so they can be chained. from(UserProfile)
 * fills the twelve-argument constructor, while toUserProfile() and toPassengerInfo() read the
 * fields back into builders.
 */
package com.tornevo.carpino.repository.remote.Model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.tornevo.carpino.repository.LocalModel.CorporateInfo;
import com.tornevo.carpino.repository.LocalModel.DeviceInfo;
import com.tornevo.carpino.repository.LocalModel.Geolocation;
import com.tornevo.carpino.repository.LocalModel.PassengerInfo;
import com.tornevo.carpino.repository.LocalModel.RatingInfo;
import com.tornevo.carpino.repository.LocalModel.ReferenceInfo;
import com.tornevo.carpino.repository.LocalModel.Settings;
import com.tornevo.carpino.repository.LocalModel.UserProfile;
import com.tornevo.carpino.repository.LocalModel.UserStatus;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Passenger implements Model {

    public Passenger() {
    }

    public Passenger(String id) {
        this.id = id;
    }

    public Passenger(String id, String firstName, String lastName, String email, String phone, String profilePictureId) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.phone = phone;
        this.profilePictureId = profilePictureId;
    }

    /**
     * Full constructor used by from(UserProfile); preferences, registrationLocation,
     * hasAssociatedCards and corporation keep their defaults here.
     */
    public Passenger(String id, String firstName, String lastName, ReferenceInfo referenceInfo, String email, String phone,
                     String password, DeviceInfo deviceInfo, float rating, int ridesCount, String profilePictureId, UserStatus status) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.referenceInfo = referenceInfo;
        this.email = email;
        this.phone = phone;
        this.password = password;
        this.deviceInfo = deviceInfo;
        this.rating = rating;
        this.ridesCount = ridesCount;
        this.profilePictureId = profilePictureId;
        this.status = status;
    }

    protected String id;
    protected String firstName;
    protected String lastName;
    /**
     * Public, unlike the other fields; with ANY field visibility Jackson binds it the same way as
     * the private ones.
     */
    public ReferenceInfo referenceInfo;
    protected String email;
    protected String phone;
    private String password;

    private DeviceInfo deviceInfo;

    private float rating;
    private int ridesCount;
    private String profilePictureId;
    private UserStatus status;
    private Settings preferences;
    /**
     * Stored as "latitude,longitude" text, built by putRegistrationLocation.
     */
    private String registrationLocation;
    private boolean hasAssociatedCards;
    /**
     * The corporation is modeled as another Passenger, whose fields toPassengerInfo reads
     * directly.
     */
    private Passenger corporation;


    @JsonIgnore
    public Passenger putPassword(String password) {
        this.password = password;
        return this;
    }

    @JsonIgnore
    public Passenger putDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        return this;
    }

    @JsonIgnore
    public Passenger putRegistrationLocation(Geolocation geolocation){
        // With latitude 35.7 and longitude 51.4 this stores "35.7,51.4"; a null geolocation sets
        // the field back to null.
        this.registrationLocation = geolocation!=null?geolocation.getLatitude()+","+geolocation.getLongitude():null;
        return this;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    @JsonIgnore
    public static Passenger from(UserProfile userProfile) {
        // Password, device info and picture id are passed as null. Without rating info, rating and
        // rides count become 0. With rating info, intValue() is called on the completed-ride
        // count, so that count must then be non-null.
        return new Passenger(userProfile.getId(), userProfile.getFirstName(), userProfile.getLastName(),
                userProfile.getReferenceInfo(), userProfile.getEmail(), userProfile.getPhone(), null, null,
                userProfile.getRatingInfo() != null ? userProfile.getRatingInfo().getRate() : 0.0F,
                userProfile.getRatingInfo() != null ? userProfile.getRatingInfo().getRidesCompleted().intValue() : 0, null, userProfile.getStatus());
    }

    @JsonIgnore
    public UserProfile toUserProfile() {
        // The profile is always marked verified and editable, and rating and rides count are
        // wrapped in a new RatingInfo even when both are 0.
        return new UserProfile.Builder().setId(getId())
                .setFirstName(firstName)
                .setLastName(lastName)
                .setRefCode(referenceInfo)
                .setPhone(phone)
                .setEmail(email)
                .setPicture(this.profilePictureId)
                .setStatus(status)
                .setRatingInfo(new RatingInfo.Builder().setRate(rating).setRidesCompleted(ridesCount).build())
                .setVerified(true)
                .setEditable(true)
                .setSettings(preferences)
                .setHasPaymentInfo(hasAssociatedCards)
                .build();
    }


    @JsonIgnore
    public PassengerInfo toPassengerInfo() {

        // The name joins first and last name with a space, so a null part shows as text: first
        // name "A" with a null last name gives "A null". A null corporation gives null corporate
        // info; otherwise its id, picture, rating, rides count and phone are copied.
        return new PassengerInfo.Builder()
                .setId(getId())
                .setName(firstName + " " + lastName)
                .setPhone(phone)
                .setPicture(this.profilePictureId)
                .setRatingInfo(new RatingInfo.Builder().setRate(rating).setRidesCompleted(ridesCount).build())
                .setCorporateInfo(corporation != null ?
                        new CorporateInfo.Builder()
                        .setId(corporation.id)
                        .setPicture(corporation.profilePictureId)
                        .setRatingInfo(new RatingInfo(corporation.rating, corporation.ridesCount))
                        .setPhone(corporation.phone)
                        .build() : null)
                .build();
    }
}
