/*
 * Ride holds one ride record as exchanged over JSON: Jackson reads and writes its fields directly,
 * ignores unknown properties, leaves out nulls, and writes controller, driver and passenger
 * through IdSerializer. toRideInfo turns it into a RideInfo built through RideInfo.Builder. It
 * maps rates to a role-keyed map, converts points to geolocations, and gets a display status from
 * payment, pricing and pickup state in status(). The nested Builder fills only the ten constructor
 * arguments. rates, rideParams, the expirations, cancellationReason and the two party statuses
 * have no setters and are filled through Jackson's field access.
 */
package com.teldania.nekso.rest.models;

import com.teldania.nekso.models.Address;
import com.teldania.nekso.models.CancellationReason;
import com.teldania.nekso.models.ControllerInfo;
import com.teldania.nekso.models.Geolocation;
import com.teldania.nekso.models.PassengerInfo;
import com.teldania.nekso.models.PaymentStatus;
import com.teldania.nekso.models.RatingInfo;
import com.teldania.nekso.models.RideInfo;
import com.teldania.nekso.models.RideStatus;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Ride implements Serializable, Model {

    /**
     * Compared case-insensitively with driverStatus and passengerStatus in status(). While either
     * party is in this state, a COMPLETED ride does not report COMPLETED directly.
     */
    public static final String RATING = "RATING";
    private static final long serialVersionUID = 8774L;

    private String id;
    /**
     * Written through IdSerializer; driver and passenger below are handled the same way.
     */
    @JsonSerialize(using = IdSerializer.class)
    private Controller controller;
    @JsonSerialize(using = IdSerializer.class)
    private Driver driver;
    @JsonSerialize(using = IdSerializer.class)
    private Passenger passenger;
    private RideStatus status;
    private Long createdDate;
    private Long updatedDate;
    private RideExtraInfo rideInfo;
    private PricingInfo pricingInfo;
    private com.teldania.nekso.models.PaymentInfo paymentInfo;
    private List<Rate> rates;
    private RideParams rideParams;
    /**
     * Primitive longs, so a missing JSON value reads as 0, and NON_NULL never drops them on
     * output.
     */
    private long requestExpiration;
    private long responseExpiration;
    private CancellationReason cancellationReason;
    private String driverStatus;
    private String passengerStatus;


    /**
     * No-argument constructor that Jackson needs to create instances before filling fields.
     */
    public Ride() {}

    /**
     * Used by Builder.build; every field not listed here keeps its default (null or 0).
     */
    public Ride(String id, Controller controller, Driver driver, Passenger passenger, RideStatus status, Long createdDate, Long updatedDate, RideExtraInfo rideInfo, PricingInfo pricingInfo, com.teldania.nekso.models.PaymentInfo paymentInfo) {
        this.id = id;
        this.controller = controller;
        this.driver = driver;
        this.passenger = passenger;
        this.status = status;
        this.createdDate = createdDate;
        this.updatedDate = updatedDate;
        this.rideInfo = rideInfo;
        this.pricingInfo = pricingInfo;
        this.paymentInfo = paymentInfo;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getRequestExpiration() {
        return requestExpiration;
    }

    public long getResponseExpiration() {
        return responseExpiration;
    }

    public RideParams getRideParams() {
        return rideParams;
    }

    public RideExtraInfo getRideInfo() {
        return rideInfo;
    }

    public PricingInfo getPricingInfo() {
        return pricingInfo;
    }

    public RideStatus getStatus() {
        return status;
    }

    /**
     * A null reason falls back to AUTO_CANCELLED, so callers never get null.
     */
    public CancellationReason getCancellationReason() {
        return cancellationReason != null ? cancellationReason : CancellationReason.AUTO_CANCELLED;
    }

    /**
     * rideInfo must be non-null, because it is read without a check. When a pickup or destination
     * point is present, its address string must also be non-null, because replace is called on it.
     * Dots are stripped from address names, for example "Av. Central" becomes "Av Central". A null
     * createdDate becomes the current time, and a missing driver position becomes (0, 0).
     */
    @JsonIgnore
    public RideInfo toRideInfo() {
        // Stays null, not empty, when rates is null or empty. If two rates share a role, the later
        // one overwrites the earlier.
        Map<String, RatingInfo> ratingInfos = null;
        if (rates != null && rates.size() > 0) {
            ratingInfos = new HashMap<>();
            for (Rate rate : rates) {
                ratingInfos.put(rate.getByRole(), rate.getRateInfo());
            }
        }
        return new RideInfo.Builder()
                .setId(id)
                .setDriverInfo(driver != null ? driver.toDriverInfo(): null)
                .setPassengerInfo(passenger != null ? passenger.toPassengerInfo(): null)
                .setPickup(rideInfo.getPassengerPickup() != null ? (new Address.Builder().setGeolocation(rideInfo.getPassengerPickup().toGeolocation()).setAddressName(rideInfo.getPassengerPickupAddress().replace(".","")).setReferencePoint(rideInfo.getPassengerReferenceAddress()).build()): null)
                .setDropoff(rideInfo.getPassengerDestination() != null ? (new Address.Builder().setGeolocation(rideInfo.getPassengerDestination().toGeolocation()).setAddressName(rideInfo.getPassengerDestinationAddress().replace(".","")).build()): null)
                .setCreated(createdDate != null ? createdDate : System.currentTimeMillis())
                .setPriceInfo(PricingInfo.to(pricingInfo))
                .setStatus(status())
                .setRatingInfos(ratingInfos)
                .setDriverPosition(rideInfo.getDriverPosition() != null ? rideInfo.getDriverPosition().toGeolocation(): new Geolocation(0d,0d))
                .setEta(rideInfo.getEstimatedPickupTime())
                .setPaymentInfo(paymentInfo)
                .build();
    }

    /**
     * The ternary chain is checked in order, so payment outranks price, price outranks pickup, and
     * pickup outranks arrival. Example: an ONGOING ride with realPickupTime 1500 and
     * driverArrivalTime 1200, no completed payment and no submitted price, gives PICKUP_CONFIRMED.
     * A COMPLETED ride whose driverStatus is "rating" falls through the chain: it gives PAYED if
     * payment is completed, otherwise CHARGED if a price was submitted, otherwise COMPLETED.
     */
    @JsonIgnore
    private RideStatus status() {

        // A completed ride keeps its status once neither side is still rating it
        if (status == RideStatus.COMPLETED && !RATING.equalsIgnoreCase(driverStatus) && !RATING.equalsIgnoreCase(passengerStatus)) {
            return status;
        }

        // rideInfo is read only when status is ONGOING and the payment and price checks have
        // failed.
        return paymentInfo != null && paymentInfo.getStatus() == PaymentStatus.COMPLETED ? RideStatus.PAYED :
                pricingInfo != null && pricingInfo.priceSubmitted ? RideStatus.CHARGED :
                        status == RideStatus.ONGOING && (rideInfo.getRealPickupTime() > 0 || rideInfo.isAutoPickup()) ? RideStatus.PICKUP_CONFIRMED :
                                status == RideStatus.ONGOING && rideInfo.getDriverArrivalTime() > 0 ? RideStatus.DRIVER_ARRIVED : status;
    }

    /**
     * createdDate and updatedDate have no setters and stay 0. A built Ride therefore carries 0L
     * rather than null for both, and toRideInfo keeps 0 instead of using the current time.
     */
    public static class Builder {

        private String id;
        private Controller controller;
        private Driver driver;
        private Passenger passenger;
        private RideStatus status;
        private RideExtraInfo rideInfo;
        private PricingInfo pricingInfo;
        private com.teldania.nekso.models.PaymentInfo paymentInfo;
        private long createdDate;
        private long updatedDate;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setController(Controller controller) {
            this.controller = controller;
            return this;
        }

        /**
         * Converts through Controller.from; a null ControllerInfo leaves the controller null.
         */
        public Builder setController(ControllerInfo controller) {
            this.controller = controller != null ? Controller.from(controller): null;
            return this;
        }

        public Builder setDriver(Driver driver) {
            this.driver = driver;
            return this;
        }

        /**
         * Keeps only the driver's id; a null DriverInfo gives a null driver.
         */
        public Builder setDriver(com.teldania.nekso.models.DriverInfo driver) {
            this.driver = driver != null ? new Driver(driver.getId()): null;
            return this;
        }

        public Builder setPassenger(Passenger passenger) {
            this.passenger = passenger;
            return this;
        }

        /**
         * Unlike the driver overload, this needs a non-null PassengerInfo, because getId is called
         * directly; only the id is kept.
         */
        public Builder setPassenger(PassengerInfo passenger) {
            this.passenger = new Passenger(passenger.getId());
            return this;
        }

        public Builder setStatus(RideStatus status) {
            this.status = status;
            return this;
        }

        public Builder setRideInfo(RideExtraInfo rideInfo) {
            this.rideInfo = rideInfo;
            return this;
        }

        public Builder setPricingInfo(PricingInfo pricingInfo) {
            this.pricingInfo = pricingInfo;
            return this;
        }

        public Builder setPaymentInfo(com.teldania.nekso.models.PaymentInfo paymentInfo) {
            this.paymentInfo = paymentInfo;
            return this;
        }

        public Ride build() {
            return new Ride(id, controller, driver, passenger, status, createdDate, updatedDate, rideInfo, pricingInfo, paymentInfo);
        }
    }

}
