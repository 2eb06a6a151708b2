/*
 * Driver profile model that extends UserProfile with controller info, car info and a car type
 * string. Instances come from the no-argument constructor or from the nested Builder. The
 * Builder's build step calls a private constructor that passes a fresh ReferenceInfo to the parent
 * and then applies settings in a separate step. toDriverInfo turns the profile into the lighter
 * DriverInfo, and Jackson skips it.
 */
package com.tornevo.carpino.models;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * Basic model for driver profiles
 *
 * @see CarInfo
 * @see ControllerInfo
 */
public final class DriverProfile extends UserProfile {

    private static final long serialVersionUID = 8774L;

    private ControllerInfo controllerInfo;
    private CarInfo carInfo;
    private String carType;

    public DriverProfile() {
    }

    /**
     * Private, so outside code has to go through the Builder. The parent always receives a new
     * ReferenceInfo, and settings are not a parameter here, so they must be applied afterwards.
     */
    private DriverProfile(String id, String firstName, String lastName, String email, String phone, String nationalCode
            , String picture, RatingInfo ratingInfo, UserStatus status, ControllerInfo controllerInfo, CarInfo carInfo, boolean pendingUpdate
            , boolean verified, boolean editable, boolean hasPaymentInfo, String carType) {
        super(id, firstName, lastName, new ReferenceInfo(), email, phone, nationalCode, picture, ratingInfo, status, pendingUpdate, verified, editable, hasPaymentInfo);
        this.controllerInfo = controllerInfo;
        this.carInfo = carInfo;
        this.carType = carType;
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
     * DriverInfo.Builder(UserProfile) copies the id, full name, national code, phone, picture and
     * rating; this profile's car and controller are then added. Email, status, flags and settings
     * are not carried over.
     */
    @JsonIgnore
    public DriverInfo toDriverInfo() {
        return new DriverInfo.Builder(this).setCarInfo(getCarInfo()).setControllerInfo(getControllerInfo()).build();
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    /**
     * editable and hasPaymentInfo are not part of the output.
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
                ", carType='" + carType + '\'' +
                ", picture='" + picture + '\'' +
                ", ratingInfo=" + ratingInfo +
                ", status=" + status +
                ", facebookInfo=" + facebookInfo +
                ", pendingUpdate=" + pendingUpdate +
                ", verified=" + verified +
                ", controllerInfo=" + controllerInfo +
                ", carInfo=" + carInfo +
                ", carType=" + carType +
                '}';
    }

    /**
     * Builder for {@link DriverProfile}
     *
     * @see DriverProfile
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
        private boolean pendingUpdate;
        private boolean verified;
        private boolean editable;
        /**
         * When the no-argument constructor is used and setSettings is never called, build still
         * applies a fresh Settings instead of null. The UserProfile constructor replaces this with
         * that profile's settings.
         */
        private Settings settings = new Settings();
        private boolean hasPaymentInfo;
        private String carType;

        public Builder() {
        }

        /**
         * Reads the parent's fields directly rather than through getters. controllerInfo, carInfo
         * and carType are not copied and stay null until they are set, and userProfile must not be
         * null. Example: passing a plain profile and then calling setCarInfo gives a DriverProfile
         * with the same id and status plus the car.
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
        public Builder setCarType(String carType) {
            this.carType = carType;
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
         * Changes the CarInfo already set on the builder in place; if setCarInfo has not run yet,
         * the alias is dropped.
         */
        public Builder setAlias(String alias) {
            if (carInfo != null) this.carInfo.setAlias(alias);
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
         * The constructor takes no settings, so they are applied after construction. The car
         * object is shared by reference, so a later setAlias on this builder still changes the
         * built profile's car.
         */
        public DriverProfile build() {
            final DriverProfile driverProfile = new DriverProfile(id, firstName, lastName, email, phone, nationalCode, picture, ratingInfo, status, controllerInfo, carInfo, pendingUpdate
                    , verified, editable, hasPaymentInfo,carType);
            driverProfile.setSettings(settings);
            return driverProfile;
        }
    }
}
