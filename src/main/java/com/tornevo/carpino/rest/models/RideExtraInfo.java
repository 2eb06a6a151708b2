/*
 * Holds a ride's positions, timings, addresses and ride type for the REST layer. Ride.toRideInfo
 * and Ride.status read it through its getters. The Builder takes Geolocation values and stores
 * them as Point through Point.from, while Jackson fills the fields directly from JSON. Time fields
 * are primitive longs, and Ride.status treats a value of 0 as the event not having happened.
 */
package com.tornevo.carpino.rest.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.tornevo.carpino.models.ExtraDestination;
import com.tornevo.carpino.models.Geolocation;
import com.tornevo.carpino.models.RideType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * REST体系中ride实体详情
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class RideExtraInfo implements Serializable {

    /**
     * 版本ID
     */
    private static final long serialVersionUID = 8774;

    /**
     * 司机位置
     */
    private Point driverPosition;

    /**
     * 乘客上车点经纬度信息
     */
    private Point passengerPickup;

    /**
     * Drop-off point. Ride.toRideInfo builds a dropoff address only when this is non-null.
     */
    private Point passengerDestination;
    /**
     * 预估的到达上车点时间
     */
    private long estimatedPickupTime;
    /**
     * 预估的行程时间
     */
    private long estimatedRideTime;
    /**
     * 接到乘客的时间
     */
    private long realPickupTime;
    /**
     * 实际的行程时间
     */
    private long realRideTime;
    /**
     * 司机到达的时间
     */
    private long driverArrivalTime;
    /**
     * 上车点地址
     */
    private String passengerPickupAddress;

    /**
     * 目的地地址
     */
    private String passengerDestinationAddress;
    /**
     * Has no getter and is not a constructor parameter, so only deserialization through field
     * access fills it.
     */
    private String pickupStretchPolyline;
    /**
     * 参考点地址
     */
    private String passengerReferenceAddress;



    /**
     * 是否自动接到乘客
     */
    private boolean autoPickup;

    /**
     * 顺风车个数
     */
    private int commonRides;


    /**
     * Ride.toRideInfo copies it unchanged into RideInfo as the ride type.
     */
    private RideType type;

    /**
     * Copied unchanged into RideInfo by Ride.toRideInfo.
     */
    private int waitingTime;

    /**
     * Extra stops besides the main destination, returned by getExtraDestination.
     */
    private ArrayList<ExtraDestination> extraDestinations;

    /**
     * No-argument constructor used by Jackson during deserialization.
     */
    public RideExtraInfo(){}

    /**
     * commonRides and pickupStretchPolyline are not parameters, so an instance built here keeps 0
     * and null for them.
     */
    public RideExtraInfo(Point driverPosition, Point passengerPickup, Point passengerDestination,
                         long estimatedPickupTime, long estimatedRideTime, long realPickupTime, long realRideTime,
                         long driverArrivalTime, String passengerPickupAddress,
                         String passengerDestinationAddress, String passengerReferenceAddress, boolean autoPickup,
                         RideType type,int waitingTime,ArrayList<ExtraDestination> extraDestinations) {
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

    /**
     * When this is null, Ride.toRideInfo reports the driver position as Geolocation(0,0).
     */
    public Point getDriverPosition() {
        return driverPosition;
    }

    public Point getPassengerPickup() {
        return passengerPickup;
    }

    /**
     * Ride.toRideInfo builds a dropoff address only when this is non-null.
     */
    public Point getPassengerDestination() {
        return passengerDestination;
    }

    public long getEstimatedPickupTime() {
        return estimatedPickupTime;
    }

    /**
     * A value above 0 makes Ride.status report PICKUP_CONFIRMED for an ONGOING ride.
     */
    public long getRealPickupTime() {
        return realPickupTime;
    }

    /**
     * A value above 0 gives DRIVER_ARRIVED for an ONGOING ride, unless a pickup was already
     * confirmed.
     */
    public long getDriverArrivalTime() {
        return driverArrivalTime;
    }

    /**
     * Must be non-null whenever passengerPickup is set, since Ride.toRideInfo calls replace on it.
     */
    public String getPassengerPickupAddress() {
        return passengerPickupAddress;
    }

    /**
     * Must be non-null whenever passengerDestination is set, since Ride.toRideInfo calls replace
     * on it.
     */
    public String getPassengerDestinationAddress() {
        return passengerDestinationAddress;
    }

    public String getPassengerReferenceAddress() {
        return passengerReferenceAddress;
    }

    /**
     * Ride.status treats true like a recorded pickup time.
     */
    public boolean isAutoPickup() {
        return autoPickup;
    }

    /**
     * Returns the list itself rather than a copy.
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

    /**
     * Only deserialization sets this value; the constructor and the Builder leave it at 0.
     */
    public int getCommonRides() {
        return commonRides;
    }

    /**
     * There is no setter for autoPickup, so every built instance has it false.
     */
    public static class Builder{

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

        private boolean autoPickup;

        private RideType type;

        private int waitingTime;

        private ArrayList<ExtraDestination> extraDestinations;


        /**
         * Each position setter converts its Geolocation into the REST Point type before storing
         * it.
         */
        public Builder setDriverPosition(Geolocation driverPosition) {
            this.driverPosition = Point.from(driverPosition);
            return this;
        }

        public Builder setPassengerPickup(Geolocation  passengerPickup) {
            this.passengerPickup = Point.from(passengerPickup);
            return this;
        }

        public Builder setPassengerDestination(Geolocation  passengerDestination) {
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
         * Passes its values to the constructor by position, so the argument order must match the
         * constructor's.
         */
        public RideExtraInfo build(){
            return new RideExtraInfo(driverPosition,passengerPickup,passengerDestination,
                    estimatedPickupTime,estimatedRideTime,realPickupTime,realRideTime,
                    driverArrivalTime,passengerPickupAddress,passengerDestinationAddress,passengerReferenceAddress,
                    autoPickup,type,waitingTime,extraDestinations
                    );
        }
    }

}
