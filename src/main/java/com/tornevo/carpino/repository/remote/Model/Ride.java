/*
 * Represents a ride as exchanged with the remote side and turns it into the local RideInfo.
 * Jackson binds the fields directly, ignores unknown input and omits nulls; controller, driver and
 * passenger are written through IdSerializer. toRideInfo() gathers driver and passenger info,
 * pickup and dropoff addresses, price, rates and a display status. That status comes from
 * status(), which weighs status, both party statuses, paymentInfo, pricingInfo and rideInfo. The
 * nested Builder assembles a Ride from remote or local types.
 */
package com.tornevo.carpino.repository.remote.Model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.tornevo.carpino.Constants;
import com.tornevo.carpino.repository.LocalModel.Address;
import com.tornevo.carpino.repository.LocalModel.CancellationReason;
import com.tornevo.carpino.repository.LocalModel.ControllerInfo;
import com.tornevo.carpino.repository.LocalModel.ExtraDestination;
import com.tornevo.carpino.repository.LocalModel.Geolocation;
import com.tornevo.carpino.repository.LocalModel.PassengerInfo;
import com.tornevo.carpino.repository.LocalModel.PaymentInfo;
import com.tornevo.carpino.repository.LocalModel.PaymentStatus;
import com.tornevo.carpino.repository.LocalModel.RatingInfo;
import com.tornevo.carpino.repository.LocalModel.RideInfo;
import com.tornevo.carpino.repository.LocalModel.RideStatus;
import com.tornevo.carpino.repository.LocalModel.RideType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Ride implements Serializable, Model {
    private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;
    /**
     * A party status that stops status() from reporting COMPLETED as is; compared ignoring case.
     */
    public static final String RATING = "RATING";

    public Ride() {
    }

    /**
     * passengerStatus, driverStatus, rates, both expirations, rideParams and cancellationReason
     * keep their defaults here.
     */
    public Ride(String id, Controller controller, Driver driver, Passenger passenger, RideStatus status,
                Long createdDate, Long updatedDate, RideExtraInfo rideInfo, PricingInfo pricingInfo, PaymentInfo paymentInfo) {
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

    private String id;

    @JsonSerialize(using = IdSerializer.class)
    private Controller controller;

    @JsonSerialize(using = IdSerializer.class)
    private Driver driver;

    @JsonSerialize(using = IdSerializer.class)
    private Passenger passenger;

    private RideStatus status;


    /**
     * Boxed so a created date can be missing; toRideInfo treats null and 0 alike and uses the
     * current time instead.
     */
    private Long createdDate;

    private Long updatedDate;

    private RideExtraInfo rideInfo;

    private PricingInfo pricingInfo;
    private PaymentInfo paymentInfo;
    /**
     * Compared against RATING in status() together with driverStatus.
     */
    private String passengerStatus;
    private String driverStatus;
    /**
     * Flattened into a map keyed by role in toRideInfo.
     */
    private List<Rate> rates;

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private long requestExpiration;
    private long responseExpiration;
    private RideParams rideParams;
    private CancellationReason cancellationReason;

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


    public CancellationReason getCancellationReason() {
        // A missing reason is reported as AUTO_CANCELLED, so this getter never returns null.
        if (this.cancellationReason == null)
            return CancellationReason.AUTO_CANCELLED;
        return this.cancellationReason;
    }

    @JsonIgnore
    public RideInfo toRideInfo() {

        // The map stays null, not empty, when there are no rates; two rates by different roles
        // give two entries.
        Map<String, RatingInfo> rates = null;
        if (this.rates!=null && this.rates.size() > 0) {
            rates = new HashMap<>();
            for (Rate rate : this.rates) {
                rates.put(rate.getByRole(), rate.getRateInfo());
            }
        }

        // rideInfo must be non-null, because pickup, dropoff and driver position read it without a
        // check. Pickup and dropoff names lose every dot, so "St. 5" becomes "St 5", and each name
        // must be present whenever its point is. A missing driver position becomes 0,0, and a null
        // pricingInfo still yields an empty PriceInfo.
        return new RideInfo.Builder()
                .setId(id)
                .setDriverInfo(driver != null ? driver.toDriverInfo() : null)
                .setPassengerInfo(passenger != null ? passenger.toPassengerInfo() : null)
                .setPickup(rideInfo.getPassengerPickup() != null ? new Address.Builder()
                        .setGeolocation(rideInfo.getPassengerPickup().toGeolocation())
                        .setAddressName(rideInfo.getPassengerPickupAddress().replace(".", ""))
                        .setReferencePoint(rideInfo.getPassengerReferenceAddress())
                        .build() : null)
                .setDropoff(rideInfo.getPassengerDestination() != null ? new Address.Builder()
                        .setGeolocation(rideInfo.getPassengerDestination().toGeolocation())
                        .setAddressName(rideInfo.getPassengerDestinationAddress().replace(".", ""))
                        .build() : null)
                .setCreated(createdDate!=null&&createdDate!=0?createdDate:System.currentTimeMillis())
                .setPriceInfo(PricingInfo.to(pricingInfo))
                .setStatus(status())
                .setRatingInfos(rates)
                .setDriverPosition(rideInfo.getDriverPosition() != null ? rideInfo.getDriverPosition().toGeolocation() : new Geolocation(0D, 0d))
                .setEta(rideInfo.getEstimatedPickupTime())
                .setPaymentInfo(paymentInfo)
                .setExtraDestinations(rideInfo.getExtraDestination())
                .setRideType(rideInfo.getType())
                .setWaitingTime(rideInfo.getWaitingTime())
                .build();
    }

    /**
     * Checks run in priority order, and the first match wins. A completed ride where neither party
     * is still rating stays COMPLETED. Next, a completed payment gives PAYED whatever the status,
     * then a submitted price gives CHARGED. Only an ONGOING ride is refined further. For example,
     * an unpaid, uncharged ONGOING ride with an arrival time but no pickup reports DRIVER_ARRIVED.
     */
    @JsonIgnore
    private RideStatus status() {
        if (status == RideStatus.COMPLETED && !RATING.equalsIgnoreCase(this.driverStatus) && !RATING.equalsIgnoreCase(this.passengerStatus)) {
            return status;
        } else if (this.paymentInfo != null && this.paymentInfo.getStatus() == PaymentStatus.COMPLETED) {
            return RideStatus.PAYED;
        } else if (this.pricingInfo != null && pricingInfo.priceSubmitted) {
            return RideStatus.CHARGED;
        } else if ((RideStatus.ONGOING == status && (rideInfo.getRealPickupTime() > 0 || rideInfo.isAutoPickup()))) {
            return RideStatus.PICKUP_CONFIRMED;
        } else if (RideStatus.ONGOING == status && rideInfo.getDriverArrivalTime() > 0 ) {
            return RideStatus.DRIVER_ARRIVED;
        }

        // Any other status is returned unchanged, including COMPLETED while a party is still
        // rating and nothing is paid or charged.
        return status;
    }

    /**
     * Collects ride parts and builds a Ride; each setter returns the builder for chaining, and a
     * later call replaces an earlier value.
     */
    public static class Builder {
        private String id;
        private Controller controller;
        private Driver driver;
        private Passenger passenger;
        private RideStatus status;
        /**
         * Primitive longs, so an unset date is built as 0 rather than null; toRideInfo() replaces
         * a created date of 0 like a missing one.
         */
        private long createdDate;
        private long updatedDate;
        private RideExtraInfo rideInfo;
        private PricingInfo pricingInfo;
        private PaymentInfo paymentInfo;
        private int waitingTime;
        private RideType rideType;
        private ArrayList<ExtraDestination> extraDestination;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setController(Controller controller) {
            this.controller = controller;
            return this;
        }

        /**
         * A null ControllerInfo clears the controller; otherwise Controller.from converts it.
         */
        public Builder setController(ControllerInfo controllerInfo) {
            this.controller = controllerInfo != null ? Controller.from(controllerInfo) : null;
            return this;
        }


        public Builder setDriver(Driver driver) {
            this.driver = driver;
            return this;
        }


        public Builder setDriver(com.tornevo.carpino.repository.LocalModel.DriverInfo driverInfo) {
            // Only the driver's id is kept, in a new Driver; a null DriverInfo clears the driver.
            this.driver = driverInfo != null ? new Driver(driverInfo.getId()) : null;
            return this;
        }


        public Builder setPassenger(Passenger passenger) {
            this.passenger = passenger;
            return this;
        }

        public Builder setPassenger(PassengerInfo passengerInfo) {
            // Unlike the other local overloads, this one has no null check, because getId() is
            // called on the argument directly; only the id is kept.
            this.passenger = new Passenger(passengerInfo.getId());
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

        public Builder setPaymentInfo(PaymentInfo paymentInfo) {
            this.paymentInfo = paymentInfo;
            return this;
        }


        public Builder setRideType(RideType rideType) {
            this.rideType = rideType;
            return this;
        }

        public Builder setWaitingTime(int waitingTime) {
            this.waitingTime = waitingTime;
            return this;
        }

        public Builder setExtraDestination(ArrayList<ExtraDestination> extraDestination) {
            this.extraDestination = extraDestination;
            return this;
        }

        public Ride build() {
            // The primitive dates are boxed here, so a built Ride holds 0 rather than null for any
            // unset date.
            return new Ride(id, controller, driver, passenger, status, createdDate, updatedDate, rideInfo, pricingInfo, paymentInfo);
        }
    }


}
