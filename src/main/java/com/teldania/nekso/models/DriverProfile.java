/*
 * Builds a driver's profile from the user fields held by the UserProfile superclass plus
 * controller and car details. Values reach the private constructor only through the nested
 * Builder, which either starts empty or copies the superclass fields of an existing UserProfile.
 * Settings are applied with a setter after construction because the constructor has no parameter
 * for them. toDriverInfo turns a finished profile into a DriverInfo by seeding a
 * DriverInfo.Builder with this object and then adding the car and controller info.
 */
package com.teldania.nekso.models;

import com.fasterxml.jackson.annotation.JsonIgnore;

public final class DriverProfile extends UserProfile {

    private static final long serialVersionUID = 8774L;

    private ControllerInfo controllerInfo;
    private CarInfo carInfo;

    public DriverProfile() {
    }

    private DriverProfile(String id, String firstName, String lastName,
                          String email, String phone, String nationalCode,
                          String picture, RatingInfo ratingInfo,
                          UserStatus status, ControllerInfo controllerInfo,
                          CarInfo carInfo, boolean pendingUpdate, boolean verified, boolean editable, boolean hasPaymentInfo) {
        // Every profile built this way gets a newly constructed ReferenceInfo: no parameter exists
        // to pass one in, and the Builder does not copy it from a source profile.
        super(id, firstName, lastName, new ReferenceInfo(),
                email, phone, nationalCode, picture, ratingInfo,
                status, pendingUpdate, verified, editable, hasPaymentInfo);
        this.controllerInfo = controllerInfo;
        this.carInfo = carInfo;
    }

    public ControllerInfo getControllerInfo() {
        return controllerInfo;
    }

    public void setControllerInfo(ControllerInfo controllerInfo) {
        this.controllerInfo = controllerInfo;
    }

    public CarInfo getCarInfo() {
        return carInfo;
    }

    public void setCarInfo(CarInfo carInfo) {
        this.carInfo = carInfo;
    }

    /**
     * Car and controller info are set explicitly on the DriverInfo builder after it is seeded with
     * this profile. JsonIgnore keeps this conversion out of Jackson's handling of the object.
     */
    @JsonIgnore
    public DriverInfo toDriverInfo() {
        return new DriverInfo.Builder(this)
                .setCarInfo(getCarInfo())
                .setControllerInfo(getControllerInfo())
                .build();
    }

    /**
     * Prints the identity, contact, rating and status fields, the pending and verified flags, and
     * car and controller info. It omits editable, hasPaymentInfo and settings.
     */
    @Override
    public String toString() {
        return "DriverProfile {" +
                "id='" + id + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", email='" + email + '\'' +
                ", phone='" + phone + '\'' +
                ", nationalCode='" + nationalCode + '\'' +
                ", picture='" + picture + '\'' +
                ", ratingInfo=" + ratingInfo +
                ", status=" + status +
                ", facebookInfo=" + facebookInfo +
                ", pendingUpdate=" + pendingUpdate +
                ", verified=" + verified +
                ", controllerInfo=" + controllerInfo +
                ", carInfo=" + carInfo +
                '}';
    }

    /**
     * Each setter returns the same builder so calls can be chained. build() may be called
     * repeatedly; each call yields a new DriverProfile that holds the same car, controller and
     * settings objects, passed by reference.
     */
    public static final class Builder {

        private String id;
        private String firstName;
        private String lastName;
        private String email;
        private String phone;
        private String nationalCode;
        private String picture;
        private RatingInfo ratingInfo;
        private UserStatus status;
        private ControllerInfo controllerInfo;
        private CarInfo carInfo;
        /**
         * Starts as a fresh Settings so a profile from the no-arg Builder has one. The UserProfile
         * copy constructor replaces it with the source's settings object, which is then shared
         * with the source.
         */
        private Settings settings = new Settings();

        private boolean pendingUpdate;
        private boolean verified;
        private boolean editable;
        private boolean hasPaymentInfo;

        public Builder() {}

        /**
         * Copies only the superclass fields. Controller and car info stay null even when the
         * argument is itself a DriverProfile, so set them afterwards if needed.
         */
        public Builder(UserProfile userProfile) {
            this.id = userProfile.id;
            this.firstName = userProfile.firstName;
            this.lastName = userProfile.lastName;
            this.email = userProfile.email;
            this.phone = userProfile.phone;
            this.nationalCode = userProfile.nationalCode;
            this.picture = userProfile.picture;
            this.ratingInfo = userProfile.ratingInfo;
            this.status = userProfile.status;
            this.pendingUpdate = userProfile.pendingUpdate;
            this.verified = userProfile.verified;
            this.editable = userProfile.editable;
            this.hasPaymentInfo = userProfile.hasPaymentInfo;
            this.settings = userProfile.settings;
        }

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

        public Builder setEmail(String email) {
            this.email = email;
            return this;
        }

        public Builder setPhone(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder setNationalCode(String nationalCode) {
            this.nationalCode = nationalCode;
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

        public Builder setControllerInfo(ControllerInfo controllerInfo) {
            this.controllerInfo = controllerInfo;
            return this;
        }

        public Builder setCarInfo(CarInfo carInfo) {
            this.carInfo = carInfo;
            return this;
        }

        public Builder setPendingUpdate(boolean pendingUpdate) {
            this.pendingUpdate = pendingUpdate;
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

        /**
         * Has an effect only once a CarInfo has been set, so call it after setCarInfo; otherwise
         * the alias is silently dropped. It changes the CarInfo object itself, which the caller
         * that passed it in also sees.
         */
        public Builder setAlias(String alias) {
            if (carInfo != null)
                carInfo.setAlias(alias);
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

        /**
         * The constructor cannot take settings, so they are applied through the setter before the
         * profile is returned.
         */
        public DriverProfile build() {
            DriverProfile driverProfile = new DriverProfile(id, firstName, lastName, email, phone,
                    nationalCode, picture, ratingInfo, status, controllerInfo, carInfo, pendingUpdate, verified, editable, hasPaymentInfo);
            driverProfile.setSettings(settings);
            return driverProfile;
        }

    }

}
