/*
 * JSON form of a passenger account, converted from the domain UserProfile and to both UserProfile
 * and the lighter PassengerInfo. Jackson binds the fields directly and leaves nulls out. The
 * password, device info and registration location therefore appear only once a constructor or one
 * of the chaining put methods has set them. A corporation is itself a Passenger and is read only
 * when building PassengerInfo.
 */
package com.tornevo.carpino.rest.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.tornevo.carpino.models.CorporateInfo;
import com.tornevo.carpino.models.DeviceInfo;
import com.tornevo.carpino.models.Geolocation;
import com.tornevo.carpino.models.PassengerInfo;
import com.tornevo.carpino.models.RatingInfo;
import com.tornevo.carpino.models.ReferenceInfo;
import com.tornevo.carpino.models.Settings;
import com.tornevo.carpino.models.UserProfile;
import com.tornevo.carpino.models.UserStatus;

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

    private String password;
    private DeviceInfo deviceInfo;
    private String registrationLocation;

    /**
     * rating and ridesCount are primitives, so NON_NULL never drops them, and they default to 0
     * when absent from the JSON.
     */
    private float rating;
    private int ridesCount;
    private String profilePictureId;
    /**
     * Nested record whose id, picture, rating, ride count and phone become the CorporateInfo in
     * toPassengerInfo.
     */
    private Passenger corporation;
    private UserStatus status;

    /**
     * Only JSON binding sets this and preferences here. toUserProfile passes this on as
     * hasPaymentInfo and passes preferences on as settings.
     */
    private boolean hasAssociatedCards;

    private Settings preferences;

    public Passenger() {
    }

    public Passenger(String id) {
        this.id = id;
    }

    /**
     * Leaves rating and ride count at 0, and status, password and device info null.
     */
    public Passenger(String id, String firstName, String lastName, String email, String phone, String profilePictureId) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.phone = phone;
        this.profilePictureId = profilePictureId;
    }

    /**
     * The picture argument is stored as profilePictureId. Registration location, corporation,
     * preferences and the card flag are not set here.
     */
    public Passenger(String id,
                     String firstName,
                     String lastName,
                     ReferenceInfo referenceInfo,
                     String email,
                     String phone,
                     String password,
                     DeviceInfo deviceInfo,
                     float rating,
                     int ridesCount,
                     String picture,
                     UserStatus status) {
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
        this.profilePictureId = picture;
        this.status = status;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    @JsonIgnore
    public Passenger putRegistrationLocation(Geolocation geolocation) {
        // Stores latitude and longitude joined by a comma, so -34.6 and -58.4 give "-34.6,-58.4".
        // A null geolocation clears the field.
        registrationLocation = geolocation != null ? geolocation.getLatitude() + "," + geolocation.getLongitude() : null;
        return this;
    }

    @JsonIgnore
    public static Passenger from(UserProfile userProfile) {
        Passenger passenger = new Passenger(
                userProfile.getId(),
                userProfile.getFirstName(),
                userProfile.getLastName(),
                userProfile.getReferenceInfo(),
                userProfile.getEmail(),
                userProfile.getPhone(),
                null,
                null,
                userProfile.getRatingInfo() != null ? userProfile.getRatingInfo().getRate() : 0,
                userProfile.getRatingInfo() != null ? userProfile.getRatingInfo().getRidesCompleted() : 0,
                null,
                userProfile.getStatus()
        );

        return passenger;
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
                .setRatingInfo(new RatingInfo.Builder().setRate(rating).setRidesCompleted(ridesCount).build())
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
                .setRatingInfo(new RatingInfo.Builder().setRate(rating).setRidesCompleted(ridesCount).build())
                .setCorporateInfo(corporation != null ? new CorporateInfo.Builder()
                        .setId(corporation.id)
                        .setPicture(corporation.profilePictureId)
                        .setRatingInfo(new RatingInfo(corporation.rating, corporation.ridesCount))
                        .setPhone(corporation.phone)
                        .build()
                        : null
                )
                .build();
    }
}
