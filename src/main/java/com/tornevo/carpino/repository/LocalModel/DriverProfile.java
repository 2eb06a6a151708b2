/*
 * Holds a driver's profile: the shared user fields from UserProfile plus controller info, car info
 * and a car type string. Instances are made either empty for deserialization or through the nested
 * Builder, which collects values, optionally seeded from any UserProfile, and passes them to the
 * private constructor. Settings are not a constructor argument, so build() applies them
 * afterwards. toDriverInfo() turns a finished profile into a DriverInfo by handing this object to
 * DriverInfo.Builder and then setting the car and controller parts explicitly.
 */
package com.tornevo.carpino.repository.LocalModel;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * Profile of a driver user: the common user info plus controller and car details.
 */
public final class DriverProfile extends UserProfile {
    /**
     * Shares the project-wide constant, so serialized forms of the model classes carry the same
     * version id.
     */
    private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;

    private ControllerInfo controllerInfo;
    private CarInfo carInfo;
    private String carType;

    public DriverProfile() {
    }

    /**
     * Only reachable from Builder.build(); the reference info is never taken from the caller and
     * is always a fresh, empty ReferenceInfo.
     */
    private DriverProfile(String id, String firstName, String lastName, String email, String phone, String nationalCode, String picture, RatingInfo ratingInfo, UserStatus status, ControllerInfo controllerInfo, CarInfo carInfo, boolean pendingUpdate, boolean verified, boolean editable, boolean hasPaymentInfo, String carType) {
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
     * Reads car and controller info through the getters, so a value set after construction through
     * setCarInfo or setControllerInfo is what ends up in the DriverInfo.
     */
    @JsonIgnore
    public DriverInfo toDriverInfo() {
        return new DriverInfo.Builder(this)
                .setCarInfo(getCarInfo())
                .setControllerInfo(getControllerInfo())
                .build();
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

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
                ", pendingUpdate=" + pendingUpdate +
                ", verified=" + verified +
                ", controllerInfo=" + controllerInfo +
                ", carInfo=" + carInfo +
                ", carType=" + carType +
                '}';
    }

    /**
     * Fluent builder: each setter stores one value and returns the same builder, so calls can be
     * chained in any order, with one exception noted at setAlias.
     */
    public static final class Builder {

        private static String TAG = Builder.class.getName();
        private String id;
        private String firstName;
        private String lastName;
        private String email;
        private String phone;
		private String nationalCode;
		private String carType;
        private String picture;
        private RatingInfo ratingInfo;
        private UserStatus status;
        private ControllerInfo controllerInfo;
        private CarInfo carInfo;
        private boolean pendingUpdate;
        private boolean verified;
        private boolean editable;
        private boolean hasPaymentInfo;
        /**
         * Starts as a fresh Settings so a builder made with the no-arg constructor never passes a
         * null settings object to build().
         */
        private Settings settings = new Settings();

        public Builder() {
        }

        /**
         * Copies only the fields UserProfile declares; controllerInfo, carInfo and carType stay
         * null even when a DriverProfile is passed in, so they must be set again. A null argument
         * is logged and leaves every field at its default.
         */
        public Builder(UserProfile userProfile) {
            if (userProfile != null) {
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
                // Replaces the default Settings with the source's object, which may be null if the
                // source had none.
                this.settings=userProfile.settings;
            } else {
                Log.i(TAG, "Builder: userProfile is null");
            }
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
         * Only changes the CarInfo already held by the builder, so it must be called after
         * setCarInfo; before that it does nothing. The alias is written into the same CarInfo
         * object the caller passed to setCarInfo.
         */
        public Builder setAlias(String alias) {
            if (carInfo != null) carInfo.setAlias(alias);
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
         * The constructor has no settings parameter, so settings are applied here right after
         * construction and before the profile is returned.
         */
        public DriverProfile build() {
            DriverProfile driverProfile=new DriverProfile(id, firstName, lastName, email, phone, nationalCode, picture, ratingInfo, status, controllerInfo, carInfo, pendingUpdate, verified, editable, hasPaymentInfo, carType);
            driverProfile.setSettings(this.settings);
            return driverProfile;
        }
    }
}
