/*
 * Holds one snapshot of a ride's status change. The ride id and timestamp go to the Message
 * superclass through its constructor, while this class keeps the previous status, the new status
 * and the driver id. Instances can be changed through setters and are Java-serializable under a
 * fixed serialVersionUID. The nested Builder collects the same five values and passes them to the
 * full constructor in build(). Its copy constructor lets a caller start from an existing snapshot
 * and change only some fields.
 */
package com.tornevo.carpino.models;

import com.tornevo.carpino.repository.LocalModel.Message;
import com.tornevo.carpino.repository.LocalModel.RideStatus;

import java.io.Serializable;

public final class RideState extends Message<RideState> implements Serializable {

    private RideStatus previousStatus;
    private RideStatus status;
    private String driverId;
    private static final long serialVersionUID = 8774;

    /**
     * Leaves the three fields declared here null; the inherited id and timestamp get whatever
     * Message's no-argument constructor sets.
     */
    public RideState() {
    }

    public RideState(String rideId, String driverId, RideStatus previousStatus, long timestamp, RideStatus status) {
        super(rideId, timestamp);
        this.previousStatus = previousStatus;
        this.status = status;
        this.driverId = driverId;
    }

    public RideStatus getPreviousStatus() {
        return previousStatus;
    }

    public void setPreviousStatus(RideStatus previousStatus) {
        this.previousStatus = previousStatus;
    }

    public RideStatus getStatus() {
        return status;
    }

    public void setStatus(RideStatus status) {
        this.status = status;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    @Override
    public String toString() {
        return "RideState{" +
                "rideId='" + id + '\'' +
                "driverId='" + driverId + '\'' +
                ", previousStatus=" + previousStatus +
                ", timestamp=" + timestamp +
                ", status=" + status +
                '}';
    }

    public static final class Builder {

        private String id;
        private String driverId;
        private RideStatus previousStatus;
        private long timestamp;
        private RideStatus status;

        public Builder() {
        }

        /**
         * Copies all five values, including the inherited id and timestamp, so calling build()
         * with no further setters yields a new instance with the same values.
         */
        public Builder(RideState ride) {
            this.id = ride.id;
            this.driverId = ride.driverId;
            this.previousStatus = ride.previousStatus;
            this.timestamp = ride.timestamp;
            this.status = ride.status;
        }

        public RideState.Builder setRideId(String rideId) {
            this.id = rideId;
            return this;
        }

        public RideState.Builder setDriverId(String driverId) {
            this.driverId = driverId;
            return this;
        }

        public RideState.Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public RideState.Builder setPreviousStatus(RideStatus previousStatus) {
            this.previousStatus = previousStatus;
            return this;
        }

        public RideState.Builder setStatus(RideStatus status) {
            this.status = status;
            return this;
        }

        /**
         * Builder fields that were never set reach the constructor as null, and an unset timestamp
         * as 0.
         */
        public com.tornevo.carpino.models.RideState build() {
            return new RideState(id, driverId, previousStatus, timestamp, status);
        }
    }
}
