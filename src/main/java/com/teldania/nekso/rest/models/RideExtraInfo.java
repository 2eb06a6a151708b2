/*
 * RideExtraInfo holds the location, timing and address details of a ride, read and written by
 * Jackson through its fields with unknown properties ignored. Times are primitive longs, so they
 * default to 0 when absent. Ride.status treats a positive realPickupTime or driverArrivalTime, or
 * autoPickup, as that event having happened. Ride.toRideInfo reads the points, address strings and
 * estimated pickup time from here. The Builder takes Geolocation values, converts them with
 * Point.from, and passes everything through the twelve-argument constructor.
 */
package com.teldania.nekso.rest.models;

import com.teldania.nekso.models.Geolocation;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class RideExtraInfo implements Serializable {

    private static final long serialVersionUID = 8774L;
    private Point driverPosition;
    private Point passengerPickup;
    private Point passengerDestination;
    /**
     * 0 means the time is not set; Ride.status tests realPickupTime and driverArrivalTime with >
     * 0.
     */
    private long estimatedPickupTime;
    private long estimatedRideTime;
    private long realPickupTime;
    private long realRideTime;
    private long driverArrivalTime;
    private String passengerPickupAddress;
    private String passengerDestinationAddress;
    private String passengerReferenceAddress;
    /**
     * Counts as a confirmed pickup in Ride.status even when realPickupTime is 0.
     */
    private boolean autoPickup;
    /**
     * Neither commonRides nor pickupStretchPolyline is a constructor argument, so only Jackson's
     * field access sets them.
     */
    private int commonRides;
    private String pickupStretchPolyline;


    public RideExtraInfo() {}

    /**
     * Used by Builder.build; commonRides and pickupStretchPolyline keep their defaults.
     */
    public RideExtraInfo(Point driverPosition, Point passengerPickup, Point passengerDestination, long estimatedPickupTime, long estimatedRideTime, long realPickupTime, long realRideTime, long driverArrivalTime, String passengerPickupAddress, String passengerDestinationAddress, String passengerReferenceAddress, boolean autoPickup) {
        this.driverPosition = driverPosition;
        this.passengerPickup = passengerPickup;
        this.passengerDestination = passengerDestination;
        this.estimatedPickupTime = estimatedPickupTime;
        this.estimatedRideTime = estimatedRideTime;
        this.realPickupTime = realPickupTime;
        this.realRideTime = realRideTime;
        this.driverArrivalTime = driverArrivalTime;
        this.passengerPickupAddress = passengerPickupAddress;
        this.passengerDestinationAddress = passengerDestinationAddress;
        this.passengerReferenceAddress = passengerReferenceAddress;
        this.autoPickup = autoPickup;
    }

    public Point getDriverPosition() {
        return driverPosition;
    }

    public Point getPassengerPickup() {
        return passengerPickup;
    }

    public Point getPassengerDestination() {
        return passengerDestination;
    }

    public long getEstimatedPickupTime() {
        return estimatedPickupTime;
    }

    public long getRealPickupTime() {
        return realPickupTime;
    }

    public long getDriverArrivalTime() {
        return driverArrivalTime;
    }

    /**
     * Ride.toRideInfo calls replace on this address whenever a pickup point is present, so it must
     * not be null then; the destination address has the same rule.
     */
    public String getPassengerPickupAddress() { return passengerPickupAddress; }

    public String getPassengerDestinationAddress() { return passengerDestinationAddress; }

    /**
     * Passed to RideInfo unchanged as the pickup reference point, with no dot stripping.
     */
    public String getPassengerReferenceAddress() { return passengerReferenceAddress; }

    public boolean isAutoPickup() {
        return autoPickup;
    }

    public int getCommonRides() {
        return commonRides;
    }

    /**
     * Every time field defaults to 0. autoPickup has no setter, so built instances always have it
     * false.
     */
    public static class Builder {
        private Point driverPosition;
        private Point passengerPickup;
        private Point passengerDestination;
        private long estimatedPickupTime;
        private long estimatedRideTime;
        private long realPickupTime;
        private long realRideTime;
        private long driverArrivalTime;
        private String passengerPickupAddress;
        private String passengerDestinationAddress;
        private boolean autoPickup;
        private String passengerReferenceAddress;


        /**
         * Point.from converts each Geolocation, and the three point setters below do the same.
         */
        public Builder setDriverPosition(Geolocation driverPosition) {
            this.driverPosition = Point.from(driverPosition);
            return this;
        }

        public Builder setPassengerPickup(Geolocation passengerPickup) {
            this.passengerPickup = Point.from(passengerPickup);
            return this;
        }

        public Builder setPassengerDestination(Geolocation passengerDestination) {
            this.passengerDestination = Point.from(passengerDestination);
            return this;
        }

        public Builder setEstimatedPickupTime(long estimatedPickupTime) {
            this.estimatedPickupTime = estimatedPickupTime;
            return this;
        }

        public Builder setEstimatedRideTime(long estimatedRideTime) {
            this.estimatedRideTime = estimatedRideTime;
            return this;
        }

        public Builder setRealPickupTime(long realPickupTime) {
            this.realPickupTime = realPickupTime;
            return this;
        }

        public Builder setRealRideTime(long realRideTime) {
            this.realRideTime = realRideTime;
            return this;
        }

        public Builder setDriverArrivalTime(long driverArrivalTime) {
            this.driverArrivalTime = driverArrivalTime;
            return this;
        }


        public Builder setPassengerDestinationAddress(String passengerDestinationAddress) {
            this.passengerDestinationAddress = passengerDestinationAddress;
            return this;
        }

        public Builder setPassengerPickupAddress(String passengerPickupAddress) {
            this.passengerPickupAddress = passengerPickupAddress;
            return this;
        }

        public Builder setPassengerReferenceAddress(String passengerReferenceAddress) {
            this.passengerReferenceAddress = passengerReferenceAddress;
            return this;
        }

        public RideExtraInfo build() {
            return new RideExtraInfo(driverPosition, passengerPickup, passengerDestination, estimatedPickupTime, estimatedRideTime, realPickupTime, realRideTime, driverArrivalTime, passengerPickupAddress, passengerDestinationAddress, passengerReferenceAddress,  autoPickup);
        }
    }


}
