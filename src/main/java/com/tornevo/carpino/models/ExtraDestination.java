/*
 * Describes an extra leg of a ride: a pickup and destination Point, the destination address, an
 * estimated ride time, a real time, a stretch polyline and a stretch distance. Jackson works on
 * the fields directly and ignores unknown keys. Unlike the other models, it has no NON_NULL rule,
 * so null fields are written as null. No serialVersionUID is declared, so Java serialization
 * derives one from the class structure. The constructor and Builder handle only pickup,
 * destination and address, so the timing and stretch values must be set through setters
 * afterwards.
 */
package com.tornevo.carpino.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class ExtraDestination implements Serializable{

    private Point pickup;
    private Point destination;
    private String destinationAddress;
    /**
     * A boxed Long, so it can be null when unknown. realTime and rideStretchDistance are
     * primitives and default to 0 instead.
     */
    private Long estimatedRideTime;
    private int realTime;
    private String rideStretchPolyline;
    private int rideStretchDistance;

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
     * The four timing and stretch fields keep their defaults: null for estimatedRideTime and 0 or
     * null for the rest.
     */
    public ExtraDestination(Point pickup, Point destination, String destinationAddress) {
        this.pickup = pickup;
        this.destination = destination;
        this.destinationAddress = destinationAddress;
    }

    public static final class Builder {
        private Point pickup;
        private Point destination;
        private String destinationAddress;

        public Builder() {
        }

        /**
         * Copies only pickup, destination and destinationAddress. A copy therefore loses
         * estimatedRideTime, realTime and the stretch values, and it shares the same Point
         * objects. A null request throws NullPointerException.
         */
        public Builder(ExtraDestination request) {
            this.pickup = request.pickup;
            this.destination = request.destination;
            this.destinationAddress = request.destinationAddress;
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

        /**
         * Creates the object through the three-value constructor, so the result carries no timing
         * or stretch data.
         */
        public ExtraDestination build() {
            return new ExtraDestination(pickup, destination, destinationAddress);
        }
    }
}
