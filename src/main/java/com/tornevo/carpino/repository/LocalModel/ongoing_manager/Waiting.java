/*
 * Mutable holder with a setter for every field, used for JSON and Java serialization. It defines
 * no equals, so two requests compare by identity.
 */
package com.tornevo.carpino.repository.LocalModel.ongoing_manager;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.tornevo.carpino.repository.LocalModel.Constants;

import java.io.Serializable;

/**
 * A passenger's request for waiting time during a ride, and the driver's answer to it; status
 * holds an OngoingRequest.ONGOING_REQUEST_STATUS name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Waiting implements Serializable {

    private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;

    private String rideId;
    /**
     * A plain String, so it accepts any value and leaves the check against the status names to
     * whoever reads it.
     */
    private String status;
    /**
     * A boxed Integer, so a missing waiting time stays null and NON_NULL leaves it out of the
     * written JSON instead of sending 0.
     */
    private Integer waitingTime;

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

    public Integer getWaitingTime() {
        return waitingTime;
    }

    public void setWaitingTime(Integer waitingTime) {
        this.waitingTime = waitingTime;
    }
}
