/*
 * Represents a corporate actor with no data beyond the shared actor fields, built either directly
 * or through its builder.
 */
package com.tornevo.carpino.repository.LocalModel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class CorporateInfo extends ActorInfo {

    private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;

    public CorporateInfo() {
    }

    /**
     * Passes every value straight to the parent constructor.
     */
    public CorporateInfo(String id, String name, String phone, String picture, RatingInfo ratingInfo) {
        super(id, name, phone, picture, ratingInfo);
    }

    @Override
    public String toString() {
        // Reads the inherited fields directly, so it shows exactly what the parent stores.
        return "CorporateInfo {" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", picture='" + picture + '\'' +
                ", ratingInfo=" + ratingInfo +
                '}';
    }

    /**
     * Collects the five values in any order; each setter returns the builder for chaining, and
     * anything never set reaches the constructor as null.
     */
    public final static class Builder {
        private String id;
        private String name;
        private String phone;
        private String picture;
        private RatingInfo ratingInfo;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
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

        /**
         * Checks nothing, so it can be called at any point and more than once, each call giving a
         * new object from the current values.
         */
        public CorporateInfo build() {
            return new CorporateInfo(id, name, phone, picture, ratingInfo);
        }
    }
}
