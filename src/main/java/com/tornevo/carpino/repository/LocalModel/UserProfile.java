/*
 * Profile data read from JSON or assembled locally through the Builder, then exposed through
 * getters; setSettings is the only setter. getFullName and getRidesComplete are worked out on each
 * call and hidden from Jackson, so they are never written as keys. The Builder has no national
 * code or pending update, so every profile it builds carries null and false for these.
 */
package com.tornevo.carpino.repository.LocalModel;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Profile of the signed-in user; DriverProfile adds the controller and car.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UserProfile implements Serializable {

    private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;

    protected String id;
    protected String firstName;
    protected String lastName;
    protected ReferenceInfo referenceInfo;
    protected String email;
    protected String phone;
    protected String nationalCode;
    protected String picture;
    protected RatingInfo ratingInfo;
    protected UserStatus status;
    /**
     * hasPendingUpdate is not a getter name Jackson recognises, so this annotation is what binds
     * the field to the "pendingUpdate" key.
     */
    @JsonProperty("pendingUpdate")
    protected boolean pendingUpdate;
    protected boolean verified;
    protected boolean editable;
    /**
     * The flag has no getter, so under Jackson's default visibility this annotation is the only
     * thing that reads it from JSON and writes it out.
     */
    @JsonProperty("hasPaymentInfo")
    protected boolean hasPaymentInfo;
    protected Settings settings;

    public UserProfile() {
    }

    /**
     * The arguments are positional, with four booleans in a row after status; swapping
     * pendingUpdate, verified, editable or hasPaymentInfo still compiles.
     */
    public UserProfile(String id, String firstName, String lastName, ReferenceInfo referenceInfo, String email, String phone,
                       String nationalCode, String picture, RatingInfo ratingInfo, UserStatus status, boolean pendingUpdate,
                       boolean verified, boolean editable, boolean hasPaymentInfo) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.referenceInfo = referenceInfo;
        this.email = email;
        this.phone = phone;
        this.nationalCode = nationalCode;
        this.picture = picture;
        this.ratingInfo = ratingInfo;
        this.status = status;
        this.pendingUpdate = pendingUpdate;
        this.verified = verified;
        this.editable = editable;
        this.hasPaymentInfo = hasPaymentInfo;
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * First and last name joined by a space.
     */
    @JsonIgnore
    public String getFullName() {
        // A null part prints as "null", so firstName "A" with no last name gives "A null".
        return firstName + " " + lastName;
    }

    public ReferenceInfo getReferenceInfo() {
        return referenceInfo;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getNationalCode() {
        return nationalCode;
    }

    public String getPicture() {
        return picture;
    }

    public RatingInfo getRatingInfo() {
        return ratingInfo;
    }

    /**
     * The number of completed rides, taken from the rating info; null without one.
     */
    @JsonIgnore
    public Integer getRidesComplete() {
        // Returns null when there is no rating info, so a caller unboxing the result to int must
        // check for null first or get a NullPointerException.
        return ratingInfo != null ? ratingInfo.getRidesCompleted() : null;
    }

    public UserStatus getStatus() {
        return status;
    }

    public boolean hasPendingUpdate() {
        return pendingUpdate;
    }

    public boolean isVerified() {
        return verified;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    @Override
    public String toString() {
        // referenceInfo, editable, hasPaymentInfo and settings are left out of this text.
        return "UserProfile {" +
                "id='" + id + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", email='" + email + '\'' +
                ", phone='" + phone + '\'' +
                ", nationalCode='" + nationalCode + '\'' +
                ", picture='" + picture + '\'' +
                ", ratingInfo=" + ratingInfo +
                ", status=" + status +
                ", pendingUpdate=" + pendingUpdate +
                ", verified=" + verified +
                '}';
    }

    /**
     * Settings are applied after construction because the constructor does not take them.
     */
    public static final class Builder {
        private String id;
        private String firstName;
        private String lastName;
        private ReferenceInfo referenceInfo;
        private String email;
        private String phone;
        private String picture;
        private RatingInfo ratingInfo;
        private UserStatus status;
        private boolean verified;
        private boolean editable;
        private boolean hasPaymentInfo;
        private Settings settings;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setFirstName(String firstName) {
            this.firstName = firstName;
            return this;
        }

        public Builder setLastName(String lastName) {
            this.lastName = lastName;
            return this;
        }

        /**
         * Despite the name, this stores the whole ReferenceInfo object, not a code string.
         */
        public Builder setRefCode(ReferenceInfo referenceInfo) {
            this.referenceInfo = referenceInfo;
            return this;
        }

        public Builder setEmail(String email) {
            this.email = email;
            return this;
        }

        public Builder setPhone(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder setPicture(String picture) {
            this.picture = picture;
            return this;
        }

        public Builder setRatingInfo(RatingInfo ratingInfo) {
            this.ratingInfo = ratingInfo;
            return this;
        }

        public Builder setStatus(UserStatus status) {
            this.status = status;
            return this;
        }

        public Builder setVerified(boolean verified) {
            this.verified = verified;
            return this;
        }

        public Builder setEditable(boolean editable) {
            this.editable = editable;
            return this;
        }

        public Builder setHasPaymentInfo(boolean hasPaymentInfo) {
            this.hasPaymentInfo = hasPaymentInfo;
            return this;
        }

        public Builder setSettings(Settings settings) {
            this.settings = settings;
            return this;
        }

        public UserProfile build() {
            // The null in seventh place is nationalCode and the false right after status is
            // pendingUpdate.
            UserProfile userProfile = new UserProfile(id, firstName, lastName, referenceInfo, email, phone, null, picture,
                    ratingInfo, status, false, verified, editable, hasPaymentInfo);
            // A builder without settings leaves the profile's settings null.
            userProfile.setSettings(settings);
            return userProfile;
        }
    }
}
