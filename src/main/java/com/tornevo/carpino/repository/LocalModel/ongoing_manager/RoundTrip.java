/*
 * Mutable holder with a setter for every field, used both for JSON and for Java serialization. It
 * has no equals, so two requests are compared by identity.
 */
package com.tornevo.carpino.repository.LocalModel.ongoing_manager;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.tornevo.carpino.repository.LocalModel.Constants;

import java.io.Serializable;

/**
 * A passenger's request to turn the ride into a round trip, and the driver's answer to it;
 * status holds an OngoingRequest.ONGOING_REQUEST_STATUS name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RoundTrip implements Serializable {

    private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;

    private String rideId;
    /**
     * A plain String, so any text is accepted here and matching it against the status names is
     * left to the reader.
     */
    private String status;
    /**
     * Boxed Doubles stay null when a coordinate is absent, and NON_NULL then leaves them out of
     * the written JSON, where primitives would be sent as 0.0.
     */
    private Double lat;
    private Double lng;

    public String getRideId() {
        return rideId;
    }

    public void setRideId(String rideId) {
        this.rideId = rideId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }
}
