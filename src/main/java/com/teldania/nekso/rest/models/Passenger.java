/*
 * REST form of a passenger account, read and written by Jackson through its fields. It converts to
 * the app's UserProfile and PassengerInfo. The static from builds one from a UserProfile. The
 * chainable put methods fill request-only data such as password, device and registration location.
 * A nested corporation Passenger supplies id, company name, picture, rating and phone for the
 * corporate info in toPassengerInfo.
 */
package com.teldania.nekso.rest.models;

import android.util.Log;

import com.teldania.nekso.models.CorporateInfo;
import com.teldania.nekso.models.DeviceInfo;
import com.teldania.nekso.models.FacebookInfo;
import com.teldania.nekso.models.Geolocation;
import com.teldania.nekso.models.PassengerInfo;
import com.teldania.nekso.models.RatingInfo;
import com.teldania.nekso.models.ReferenceInfo;
import com.teldania.nekso.models.Settings;
import com.teldania.nekso.models.UserProfile;
import com.teldania.nekso.models.UserStatus;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Passenger implements Model {

    protected String id;
    protected String firstName;
    protected String lastName;
    public ReferenceInfo referenceInfo;
    protected String email;
    protected String phone;
    protected String companyName;
    /**
     * Reported as hasPaymentInfo by toUserProfile.
     */
    private boolean hasAssociatedCards;
    private String password;
    private DeviceInfo deviceInfo;
    private float rating;
    private int ridesCount;
    private UserStatus status;
    private String profilePictureId;
    /**
     * Stored as "latitude,longitude" text by putRegistrationLocation, not as a point object.
     */
    private String registrationLocation;
    private FacebookInfo facebookInfo;
    /**
     * Read directly through its fields in toPassengerInfo; only id, companyName, profilePictureId,
     * rating, ridesCount and phone are used.
     */
    private Passenger corporation;

    /**
     * Passed as the profile's settings in toUserProfile; no constructor here sets it.
     */
    private Settings preferences;

    public Passenger() {
    }

    public Passenger(String id) {
        this.id = id;
    }

    @SuppressWarnings("unused")
    public Passenger(String id, String name, String lastName, String email, String phone, String profilePictureId) {
        this.id = id;
        this.firstName = name;
        this.lastName = lastName;
        this.email = email;
        this.phone = phone;
        this.profilePictureId = profilePictureId;
    }

    /**
     * This is the constructor that from uses. It logs the reference code under the tag REFCODE,
     * and the logged text ends in "null" when referenceInfo is missing.
     */
    public Passenger(String id, String name, String lastName, ReferenceInfo referenceInfo, String email, String phone,
                     String password, DeviceInfo deviceInfo, float rating, int ridesCount,
                     String picture, UserStatus status) {
        this.id = id;
        this.firstName = name;
        this.lastName = lastName;
        this.referenceInfo = referenceInfo;
        this.email = email;
        this.phone = phone;
        this.password = password;
        this.deviceInfo = deviceInfo;
        this.rating = rating;
        this.ridesCount = ridesCount;
        this.profilePictureId = picture;
        this.status = status;

        Log.i("REFCODE", "Passenger: " + (this.referenceInfo != null ? this.referenceInfo.getReferenceCode() : null));
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setFacebookInfo(FacebookInfo facebookInfo) {
        this.facebookInfo = facebookInfo;
    }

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

    /**
     * Example: latitude 10.5 and longitude -66.9 give "10.5,-66.9". A null location sets the field
     * back to null.
     */
    @JsonIgnore
    public Passenger putRegistrationLocation(Geolocation location) {
        registrationLocation = location != null ? location.getLatitude() + "," + location.getLongitude() : null;
        return this;
    }

    /**
     * Rating and completed rides default to 0 when the profile has no rating info. Password,
     * device info and picture are passed as null, so the profile picture is not carried over.
     * Facebook info is set afterwards because the constructor has no parameter for it.
     */
    @JsonIgnore
    public static Passenger from(UserProfile userProfile) {
        Passenger p = new Passenger(userProfile.getId(),
                userProfile.getFirstName(), userProfile.getLastName(), userProfile.getReferenceInfo(),
                userProfile.getEmail(), userProfile.getPhone(), null, null,
                userProfile.getRatingInfo() != null ? userProfile.getRatingInfo().getRate() : 0,
                userProfile.getRatingInfo() != null ? userProfile.getRatingInfo().getRidesCompleted() : 0,
                null, userProfile.getStatus());
        p.setFacebookInfo(userProfile.getFacebookInfo());
        return p;
    }

    @JsonIgnore
    public UserProfile toUserProfile() {
        return new UserProfile.Builder()
                .setId(getId())
                .setFirstName(firstName)
                .setLastName(lastName)
                .setRefCode(referenceInfo)
                .setPhone(phone)
                .setEmail(email)
                .setPicture(profilePictureId)
                .setStatus(status)
                .setRatingInfo(
                        new RatingInfo.Builder().setRate(rating).setRidesCompleted(ridesCount).build()
                )
                .setFacebookInfo(facebookInfo)
                .setVerified(true)
                .setEditable(true)
                .setSettings(preferences)
                .setHasPaymentInfo(hasAssociatedCards)
                .build();
    }

    @JsonIgnore
    public PassengerInfo toPassengerInfo() {
        return new PassengerInfo.Builder()
                .setId(getId())
                .setName(firstName + " " + lastName)
                .setPhone(phone)
                .setPicture(profilePictureId)
                .setRatingInfo(
                        new RatingInfo.Builder().setRate(rating).setRidesCompleted(ridesCount).build()
                )
                .setCorporateInfo(corporation != null ? new CorporateInfo.Builder()
                        .setId(corporation.id)
                        .setName(corporation.companyName)
                        .setPicture(corporation.profilePictureId)
                        .setRatingInfo(new RatingInfo(corporation.rating, corporation.ridesCount))
                        .setPhone(corporation.phone)
                        .build() : null)
                .build();
    }
}
