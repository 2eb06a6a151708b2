/*
 * Represents a corporate actor by reusing ActorInfo's id, name, phone, picture and ratingInfo
 * without adding any fields of its own. Both constructors only forward to ActorInfo, and the
 * Builder collects the same five values before calling the full constructor. toString reads the
 * inherited fields directly rather than through accessors. Jackson ignores unknown JSON keys and
 * leaves out null fields.
 */
package com.tornevo.carpino.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class CorporateInfo extends ActorInfo {

    private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;

    public CorporateInfo() {
        super();
    }

    public CorporateInfo(String id, String name, String phone, String picture, RatingInfo ratingInfo) {
        super(id, name, phone, picture, ratingInfo);
    }

    @Override
    public String toString() {
        return "CorporateInfo {" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", picture='" + picture + '\'' +
                ", ratingInfo=" + ratingInfo +
                '}';
    }

    public static final class Builder {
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
         * Any value not set on the Builder is passed to ActorInfo as null.
         */
        public CorporateInfo build() {
            return new CorporateInfo(id, name, phone, picture, ratingInfo);
        }
    }
}
