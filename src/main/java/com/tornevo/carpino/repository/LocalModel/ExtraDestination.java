/*
 * Describes one extra leg of a ride: pickup and destination points, the destination address, and
 * progress data such as status, estimated and real time and the stretch's polyline and distance.
 * Jackson reads and writes the private fields directly and skips unknown keys. The nested Builder
 * and the three-argument constructor handle only pickup, destination and address, so the remaining
 * fields are filled in by deserialization or the setters.
 */
package com.tornevo.carpino.repository.LocalModel;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Field visibility ANY lets Jackson bind the private fields even without a matching setter, and
 * ignoreUnknown keeps extra server keys from failing deserialization.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class ExtraDestination implements Serializable {

    private String status;

    private Point pickup;

    private Point destination;

    private String destinationAddress;

    /**
     * A boxed Long, so it can be null when absent, unlike realTime and rideStretchDistance, which
     * default to 0.
     */
    private Long estimatedRideTime;

    private int realTime;

    private String rideStretchPolyline;

    private int rideStretchDistance;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Point getPickup() {
        return pickup;
    }

    public void setPickup(Point pickup) {
        this.pickup = pickup;
    }

    public Point getDestination() {
        return destination;
    }

    public void setDestination(Point destination) {
        this.destination = destination;
    }

    public String getDestinationAddress() {
        return destinationAddress;
    }

    public void setDestinationAddress(String destinationAddress) {
        this.destinationAddress = destinationAddress;
    }

    public Long getEstimatedRideTime() {
        return estimatedRideTime;
    }

    public void setEstimatedRideTime(Long estimatedRideTime) {
        this.estimatedRideTime = estimatedRideTime;
    }

    public int getRealTime() {
        return realTime;
    }

    public void setRealTime(int realTime) {
        this.realTime = realTime;
    }

    public String getRideStretchPolyline() {
        return rideStretchPolyline;
    }

    public void setRideStretchPolyline(String rideStretchPolyline) {
        this.rideStretchPolyline = rideStretchPolyline;
    }

    public int getRideStretchDistance() {
        return rideStretchDistance;
    }

    public void setRideStretchDistance(int rideStretchDistance) {
        this.rideStretchDistance = rideStretchDistance;
    }

    public ExtraDestination() {
    }

    /**
     * Sets only the three location fields; status, times and stretch data stay null or 0.
     */
    public ExtraDestination(Point pickup, Point destination, String destinationAddress) {
        this.pickup = pickup;
        this.destination = destination;
        this.destinationAddress = destinationAddress;
    }

    /**
     * Covers pickup, destination and address only; build() returns a new object, so other fields
     * of a source instance are not carried over.
     */
    public static final class Builder {

        private Point pickup;
        private Point destination;
        private String destinationAddress;

        public Builder() {
        }

        /**
         * Reads the source's fields directly, so passing null throws a NullPointerException. Only
         * the three location values are copied, so a built copy loses status, times and stretch
         * data.
         */
        public Builder(ExtraDestination extraDestination) {
            this.pickup = extraDestination.pickup;
            this.destination = extraDestination.destination;
            this.destinationAddress = extraDestination.destinationAddress;
        }

        public Builder setPickup(Point pickup) {
            this.pickup = pickup;
            return this;
        }

        public Builder setDestination(Point destination) {
            this.destination = destination;
            return this;
        }

        public Builder setDestinationAddress(String destinationAddress) {
            this.destinationAddress = destinationAddress;
            return this;
        }

        public ExtraDestination build() {
            return new ExtraDestination(pickup, destination,destinationAddress);
        }
    }
}
