/*
 * Serializable ride detail record that Jackson reads and writes directly through its fields. Every
 * field, including those without getters, is part of the JSON form, and unknown JSON keys are
 * dropped. It is filled either by deserialization or by the nested Builder, whose setters record
 * values and whose build passes them to the full constructor. Points reach the Builder as
 * Geolocation and are converted with Point.from as they are set. Once built, the object exposes
 * only getters.
 */
package com.tornevo.carpino.repository.remote.Model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.tornevo.carpino.Constants;
import com.tornevo.carpino.repository.LocalModel.ExtraDestination;
import com.tornevo.carpino.repository.LocalModel.Geolocation;
import com.tornevo.carpino.repository.LocalModel.Point;
import com.tornevo.carpino.repository.LocalModel.RideType;

import java.io.Serializable;
import java.util.ArrayList;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class RideExtraInfo implements Serializable {

    /**
     * Taken from the app's shared Constants instead of being computed here, so Java serialization
     * compatibility depends on that shared value; changing it makes earlier serialized instances
     * unreadable.
     */
    private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;

    private Point driverPosition;
    private Point passengerPickup;
    private Point passengerDestination;
    private long estimatedPickupTime;
    /**
     * estimatedRideTime and realRideTime have no getters here, yet they still go to and come from
     * JSON because field visibility is ANY.
     */
    private long estimatedRideTime;
    private long realPickupTime;
    private long realRideTime;
    private long driverArrivalTime;
    private String passengerPickupAddress;
    private String passengerDestinationAddress;
    private String passengerReferenceAddress;
    /**
     * Neither the constructor nor the Builder sets this field, so only Jackson ever fills it;
     * otherwise it stays null.
     */
    private String pickupStretchPolyline;
    private boolean autoPickup;
    private RideType type;

    private int waitingTime;
    /**
     * Like pickupStretchPolyline, commonRides is set only by deserialization and is 0 on any built
     * object.
     */
    private int commonRides;
    private ArrayList<ExtraDestination> extraDestinations;

    /**
     * No-argument constructor that Jackson needs; it then assigns the fields directly.
     */
    public RideExtraInfo() {
    }

    /**
     * Takes every field except pickupStretchPolyline and commonRides. The list is stored as given,
     * so later changes made by the caller show through getExtraDestination.
     */
    public RideExtraInfo(Point driverPosition, Point passengerPickup, Point passengerDestination, long estimatedPickupTime, long estimatedRideTime, long realPickupTime, long realRideTime, long driverArrivalTime, String passengerPickupAddress, String passengerDestinationAddress, String passengerReferenceAddress, boolean autoPickup, RideType type, int waitingTime, ArrayList<ExtraDestination> extraDestinations) {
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
        this.type = type;
        this.waitingTime = waitingTime;
        this.extraDestinations = extraDestinations;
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

    public String getPassengerPickupAddress() {
        return passengerPickupAddress;
    }

    public String getPassengerDestinationAddress() {
        return passengerDestinationAddress;
    }

    public String getPassengerReferenceAddress() {
        return passengerReferenceAddress;
    }

    public boolean isAutoPickup() {
        return autoPickup;
    }

    /**
     * Despite the singular name, returns the whole list, the same instance handed to the
     * constructor, or null when none was set or present in the JSON.
     */
    public ArrayList<ExtraDestination> getExtraDestination() {
        return extraDestinations;
    }

    public int getWaitingTime() {
        return waitingTime;
    }

    public RideType getType() {
        return type;
    }

    public int getCommonRides() {
        return commonRides;
    }

    /**
     * Fields start at Java defaults, so any setter left uncalled yields null, 0 or false in the
     * built object. There is no setter for autoPickup, so build always passes false for it.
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
        private String passengerReferenceAddress;
        private RideType type;
        private int waitingTime;
        private ArrayList<ExtraDestination> extraDestinations;
        private boolean autoPickup;

        /**
         * Point.from runs when the setter is called; only the converted Point is kept, not the
         * Geolocation.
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

        public Builder setExtraDestination(ArrayList<ExtraDestination> extraDestinations) {
            this.extraDestinations = extraDestinations;
            return this;
        }

        public Builder setWaitingTime(int waitingTime) {
            this.waitingTime = waitingTime;
            return this;
        }

        public Builder setType(RideType type) {
            this.type = type;
            return this;
        }

        /**
         * build can be called more than once; each call makes a new RideExtraInfo that shares the
         * same extraDestinations list and Point objects with the others.
         */
        public RideExtraInfo build() {

            return new RideExtraInfo(driverPosition, passengerPickup,
                    passengerDestination, estimatedPickupTime,
                    estimatedRideTime, realPickupTime,
                    realRideTime,
                    driverArrivalTime, passengerPickupAddress,
                    passengerDestinationAddress, passengerReferenceAddress, autoPickup, type,
                    waitingTime, extraDestinations);
        }
    }
}
