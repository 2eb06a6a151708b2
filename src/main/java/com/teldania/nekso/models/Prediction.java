/*
 * Holds a place id, a description and an address name. There are no setters, so values are fixed
 * at construction, either through the three-argument constructor or the Builder. The no-arg
 * constructor leaves all three null. toString prints the three fields.
 */
package com.teldania.nekso.models;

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
        return "Prediction {" +
                "placeId='" + placeId + '\'' +
                ", description='" + description + '\'' +
                ", addressName='" + addressName + '\'' +
                '}';
    }

    /**
     * Any field left unset stays null in the built Prediction. Each build() call creates a new
     * instance from the current values, so one builder can produce several predictions.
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
