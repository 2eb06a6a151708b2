/*
 * Carries one place suggestion as a place id, a description and an address name. These are set
 * once through a constructor or the Builder and then only read, since no setters exist. It is
 * Serializable with the shared serialVersionUID, so instances can be written out with Java
 * serialization.
 */
package com.tornevo.carpino.repository.LocalModel;

import java.io.Serializable;

public class Prediction implements Serializable {

    private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;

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
        // Each value is wrapped in single quotes, so a null field shows as 'null' inside the
        // quotes.
        return "Prediction {placeId='" + placeId + "'," +
                " description='" + description + "'," +
                " addressName='" + addressName + '\'' +
                "}";
    }

    /**
     * Accumulates the three values in any order; any value never set is passed to the constructor
     * as null.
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
