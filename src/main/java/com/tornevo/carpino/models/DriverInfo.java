/*
 * Driver data model that extends ActorInfo with a national code, controller info and car info.
 * Jackson reads it with unknown JSON properties ignored and writes it with null fields left out.
 * Identity is the id alone, compared without regard to case, and hashCode folds case the same way
 * so that equal drivers hash alike. The alias is not stored here; it is read from and written to
 * the attached CarInfo. A nested Builder fills the fields one by one or from a UserProfile and
 * then builds the object.
 */
package com.tornevo.carpino.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class DriverInfo extends ActorInfo {

    /**
     * Fixed serial version, so serialized instances stay readable while the class stays
     * compatible.
     */
    private static final long serialVersionUID = 8774L;

    private String nationalCode;
    private ControllerInfo controllerInfo;
    private CarInfo carInfo;

    public DriverInfo() {
    }

    public DriverInfo(String id, String name, String phone, String nationalCode, String picture, RatingInfo ratingInfo
            , ControllerInfo controllerInfo, CarInfo carInfo) {
        super(id, name, phone, picture, ratingInfo);
        this.nationalCode = nationalCode;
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

    public String getNationalCode() {
        return nationalCode;
    }

    public void setNationalCode(String nationalCode) {
        this.nationalCode = nationalCode;
    }

    /**
     * Returns null when no car is attached instead of failing.
     */
    public String getAlias() {
        return carInfo != null ? carInfo.getAlias() : null;
    }

    /**
     * Does nothing when carInfo is null, so an alias is only kept once a car has been set.
     */
    public void setAlias(String alias) {
        if (carInfo != null) {
            carInfo.setAlias(alias);
        }
    }

    /**
     * Only the id takes part; name, phone, car and the other fields are ignored. "AB1" equals
     * "ab1", and two drivers whose ids are both null are equal.
     */
    @Override
    public boolean equals(Object obj) {
        boolean equal = true;

        if (this == obj)
            equal = true;
        else if (obj == null || getClass() != obj.getClass())
            equal = false;
        else {

            DriverInfo other = (DriverInfo) obj;

            // A null id matches only another null id; equal starts as true, so that case falls
            // through as true.
            if (id != null) {
                equal = id.equalsIgnoreCase(other.id);
            } else if (other.id != null)
                equal = false;

        }

        return equal;
    }

    /**
     * Hashes the id without regard to case, matching equals, so "AB1" and "ab1" are equal and
     * hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : caseInsensitiveHash(id));
        return result;
    }

    /**
     * Upper-cases and then lower-cases each char, the same per-char folding that equalsIgnoreCase
     * applies, so any ids that equals accepts hash alike. Example: 'A' and 'a' both become 'a'
     * (97), so h is 97 for either.
     */
    private static int caseInsensitiveHash(String s) {
        int h = 0;
        for (int i = 0; i < s.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
        }
        return h;
    }

    @Override
    public String toString() {
        // The alias shown is derived from carInfo and prints as null when no car is attached.
        return "DriverInfo {" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", nationalCode='" + nationalCode + '\'' +
                ", phone='" + phone + '\'' +
                ", picture='" + picture + '\'' +
                ", ratingInfo=" + ratingInfo +
                ", controllerInfo=" + controllerInfo +
                ", carInfo=" + carInfo +
                ", alias=" + getAlias() +
                '}';
    }

    /**
     * Builder for {@link DriverInfo}
     *
     * @see DriverInfo
     */
    public static final class Builder {

        private String id;
        private String name;
        private String phone;
        private String nationalCode;
        private String picture;
        private RatingInfo ratingInfo;
        private ControllerInfo controllerInfo;
        private CarInfo carInfo;
        private String carType;

        public Builder() {
        }

        /**
         * Copies id, full name (via getFullName), national code, phone, picture and rating.
         * Controller and car stay null until they are set; userProfile must not be null.
         */
        public Builder(UserProfile userProfile) {
            setId(userProfile.getId());
            setName(userProfile.getFullName());
            setNationalCode(userProfile.getNationalCode());
            setPhone(userProfile.getPhone());
            setPicture(userProfile.getPicture());
            setRatingInfo(userProfile.getRatingInfo());
        }

        /**
         * Same copy as the profile-only constructor, plus the given controller and car info.
         */
        public Builder(UserProfile userProfile, ControllerInfo controllerInfo, CarInfo carInfo) {
            setId(userProfile.getId());
            setName(userProfile.getFullName());
            setNationalCode(userProfile.getNationalCode());
            setPhone(userProfile.getPhone());
            setPicture(userProfile.getPicture());
            setRatingInfo(userProfile.getRatingInfo());
            setControllerInfo(controllerInfo);
            setCarInfo(carInfo);
        }
        /**
         * Same as the three-argument form, and it also stores carType on the builder.
         */
        public Builder(UserProfile userProfile, ControllerInfo controllerInfo, CarInfo carInfo, String carType) {
            setId(userProfile.getId());
            setName(userProfile.getFullName());
            setNationalCode(userProfile.getNationalCode());
            setPhone(userProfile.getPhone());
            setPicture(userProfile.getPicture());
            setRatingInfo(userProfile.getRatingInfo());
            setControllerInfo(controllerInfo);
            setCarInfo(carInfo);
            setCarType(carType);
        }
        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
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

        public Builder setControllerInfo(ControllerInfo controllerInfo) {
            this.controllerInfo = controllerInfo;
            return this;
        }

        public Builder setCarInfo(CarInfo carInfo) {
            this.carInfo = carInfo;
            return this;
        }

        /**
         * Changes the CarInfo already on the builder in place, so setCarInfo must run first or the
         * alias is dropped. Anyone else holding that CarInfo object sees the new alias too.
         */
        public Builder setAlias(String alias) {
            if (this.carInfo != null) {
                carInfo.setAlias(alias);
            }
            return this;
        }

        /**
         * The built object keeps the same controllerInfo and carInfo references as the builder.
         */
        public DriverInfo build() {
            return new DriverInfo(id, name, phone, nationalCode, picture, ratingInfo, controllerInfo, carInfo);
        }
    }
}
