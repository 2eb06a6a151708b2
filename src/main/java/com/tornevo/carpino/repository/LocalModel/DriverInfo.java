/*
 * Describes a driver: the shared actor fields plus a national code, the controller they belong to
 * and the car they use. The alias is not stored here but read from and written into the CarInfo,
 * so it depends on a car being attached first. Two drivers are equal when their ids match ignoring
 * case, and the builder can be seeded from a UserProfile so profile and driver data line up.
 */
package com.tornevo.carpino.repository.LocalModel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class DriverInfo extends ActorInfo {

    private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;

    private String nationalCode;
    /**
     * Held by reference; the builder and constructor store the caller's own CarInfo, so setAlias
     * here changes that shared object.
     */
    private ControllerInfo controllerInfo;
    private CarInfo carInfo;

    public DriverInfo() {
    }

    public DriverInfo(String id, String name, String phone, String nationalCode, String picture, RatingInfo ratingInfo,
                      ControllerInfo controllerInfo, CarInfo carInfo) {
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
     * A missing car gives a null alias and makes setAlias below do nothing, so any caller, a JSON
     * reader included, that sets the alias before the car loses it.
     */
    public String getAlias() {
        return this.carInfo != null ? this.carInfo.getAlias() : null;
    }

    public void setAlias(String alias) {
        if (this.carInfo != null)
            this.carInfo.setAlias(alias);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DriverInfo that = (DriverInfo) o;
        // Compares only the id, ignoring case and every other field; two null ids count as equal,
        // and a null id never equals a non-null one.
        return !(id != null ? !id.equalsIgnoreCase(that.id) : that.id != null);
    }

    @Override
    public int hashCode() {
        // Hashes the id without regard to case, matching equals, so ids that differ only in case
        // hash alike.
        int h = 0;
        // Example: ids "Ab" and "aB" both fold to 'a' 97 and 'b' 98, giving h = 31*97 + 98 = 3105
        // and a hash of 3136; a null id skips the loop and gives 31.
        for (int i = 0; id != null && i < id.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(id.charAt(i)));
        }
        return 31 + h;
    }

    @Override
    public String toString() {
        // Calls getAlias, so a missing car prints alias=null rather than failing.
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
     * Builds a DriverInfo from single values or from a UserProfile, whose full name becomes the
     * name; a null profile fails in those constructors on the first getter call.
     */
    public final static class Builder {
        private String id;
        private String name;
        private String nationalCode;
        private String phone;
        private String picture;
        private RatingInfo ratingInfo;
        private ControllerInfo controllerInfo;
        private CarInfo carInfo;
        private String carType;

        public Builder() {
        }

        public Builder(UserProfile userProfile) {
            setId(userProfile.getId());
            setName(userProfile.getFullName());
            setNationalCode(userProfile.getNationalCode());
            setPhone(userProfile.getPhone());
            setPicture(userProfile.getPicture());
            setRatingInfo(userProfile.getRatingInfo());
        }

        /**
         * Like the one-profile constructor, but also attaches the controller and car.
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
         * Writes into the CarInfo already given, so call setCarInfo first; with no car yet the
         * alias is dropped, and a later setCarInfo does not bring it back.
         */
        public Builder setAlias(String alias) {
            if (this.carInfo != null)
                this.carInfo.setAlias(alias);

            return this;
        }

        /**
         * Passes the current values in, unset ones as null, and hands over the same ControllerInfo
         * and CarInfo objects rather than new ones.
         */
        public DriverInfo build() {
            return new DriverInfo(id, name, phone, nationalCode, picture, ratingInfo, controllerInfo, carInfo);
        }
    }

}
