/*
 * Holds one place suggestion's id, description and address name as a Java-serializable value with
 * no setters. Fields are set once, through the constructor or the nested Builder, and read through
 * getters. The no-argument constructor leaves all three null.
 */
package com.tornevo.carpino.models;

import java.io.Serializable;

public class Prediction implements Serializable {
    private static final long serialVersionUID = 8774L;
    private String placeId;
    private String description;
    private String addressName;

    public Prediction() {
    }

    public Prediction(String placeId, String description, String addressName) {
        this.placeId = placeId;
        this.description = description;
        this.addressName = addressName;
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getDescription() {
        return description;
    }

    public String getAddressName() {
        return addressName;
    }

    @Override
    public String toString() {
        return "Prediction {placeId='" + placeId + '\'' +
                ", description='" + description + '\'' +
                ", addressName='" + addressName + '\'' +
                '}';
    }

    /**
     * Each setter returns this for chaining, and fields left unset stay null. Each build() call
     * yields a new Prediction from the current values, so one Builder can produce several.
     */
    public static class Builder {
        private String placeId;
        private String description;
        private String addressName;

        public Builder setPlaceId(String placeId) {
            this.placeId = placeId;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setAddressName(String addressName) {
            this.addressName = addressName;
            return this;
        }

        public Prediction build() {
            return new Prediction(placeId, description, addressName);
        }
    }
}
