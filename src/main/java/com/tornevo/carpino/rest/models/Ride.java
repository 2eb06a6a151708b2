/*
 * Maps a ride between its REST JSON form and the domain RideInfo. Jackson reads and writes the
 * fields directly, skips unknown JSON properties and leaves null values out of the output, while
 * driver, passenger and controller go through IdSerializer. toRideInfo copies the nested
 * RideExtraInfo, pricing, payment and rate data into a RideInfo and asks status() for the status
 * to show. The Builder accepts either REST objects or domain info objects and hands its values to
 * the constructor.
 */
package com.tornevo.carpino.rest.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.tornevo.carpino.models.Address;
import com.tornevo.carpino.models.CancellationReason;
import com.tornevo.carpino.models.ControllerInfo;
import com.tornevo.carpino.models.ExtraDestination;
import com.tornevo.carpino.models.Geolocation;
import com.tornevo.carpino.models.PassengerInfo;
import com.tornevo.carpino.models.PaymentInfo;
import com.tornevo.carpino.models.PaymentStatus;
import com.tornevo.carpino.models.RatingInfo;
import com.tornevo.carpino.models.RideInfo;
import com.tornevo.carpino.models.RideStatus;
import com.tornevo.carpino.models.RideType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * REST体系中ride实体
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class Ride implements Serializable,Model {


    /**
     * status() compares this marker case-insensitively with driverStatus and passengerStatus.
     * While either party holds it, a COMPLETED ride falls through to the payment and pricing
     * checks.
     */
    public static final String RATING = "RATING";
    /**
     * 版本ID
     */
    private static final long serialVersionUID = 8774;

    /**
     * 唯一标识ride的id
     */
    private String id;

    /**
     * 司机
     */
    @JsonSerialize(using = IdSerializer.class)
    private Driver driver;

    /**
     * 乘客
     */
    @JsonSerialize(using = IdSerializer.class)
    private Passenger passenger;

    /**
     * ride 当前状态
     */
    private RideStatus status;

    /**
     * 创建时间
     */
    private Long createdDate;

    /**
     * 最后修改时间
     */
    private Long updatedDate;

    /**
     * ride 详情
     */
    private RideExtraInfo rideInfo;

    /**
     * 费用详情
     */
    private PricingInfo  pricingInfo;

    /**
     * status() reports PAYED when this is present and its status is PaymentStatus.COMPLETED.
     */
    private PaymentInfo paymentInfo;

    /**
     * Filled only from JSON; nothing in this class sets it.
     */
    private RideParams rideParams;

    /**
     * Free-text state of each party; only the comparison with RATING in status() reads it.
     */
    private String passengerStatus;

    private String driverStatus;

    /**
     * Primitive longs are never null, so NON_NULL does not drop them; they serialize as 0 when
     * unset.
     */
    private long requestExpiration;

    private long responseExpiration;

    @JsonSerialize(using = IdSerializer.class)
    private Controller controller;

    /**
     * May be null. The getter substitutes AUTO_CANCELLED in that case.
     */
    private CancellationReason cancellationReason;

    /**
     * toRideInfo turns these into a map keyed by each rate's role.
     */
    private List<Rate> rates;

    /**
     * No-argument constructor used by Jackson when it deserializes a ride.
     */
    public Ride(){}

    /**
     * Used by Builder.build; rideParams, both party statuses, the expirations, cancellationReason
     * and rates keep their defaults.
     */
    public Ride(String id, Controller controller, Driver driver, Passenger passenger, RideStatus status,
                Long createdDate, Long updatedDate, RideExtraInfo rideInfo, PricingInfo pricingInfo, PaymentInfo paymentInfo
                 ) {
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
     * Callers of this getter never receive null: a missing reason is reported as AUTO_CANCELLED.
     */
    public CancellationReason getCancellationReason() {
        return cancellationReason != null ? cancellationReason : CancellationReason.AUTO_CANCELLED;
    }

    /**
     * rideInfo must be non-null, since its getters are called without a check. When a pickup or
     * destination point is present, its address string must also be non-null, because replace
     * strips every "." from it.
     */
    @JsonIgnore
    public RideInfo toRideInfo(){
        RideInfo.Builder rideInfoBuilder = new RideInfo.Builder();
        Map<String,RatingInfo> ratingInfos = null;
        // A null or empty list leaves ratingInfos null rather than an empty map. If two rates
        // share a role, the later one in the list replaces the earlier.
        if(rates != null && rates.size() > 0){
            ratingInfos = new HashMap<>();
            for(Rate rate : rates){
                ratingInfos.put(rate.getByRole(),rate.getRateInfo());
            }
        }
        return rideInfoBuilder
                .setId(id)
                .setDriverInfo(driver != null ? driver.toDriverInfo() : null)
                .setPassengerInfo(passenger != null ? passenger.toPassengerInfo() : null)
                .setPickup(rideInfo.getPassengerPickup() != null ?
                        new Address.Builder().setGeolocation(rideInfo.getPassengerPickup().toGeolocation())
                        .setAddressName(rideInfo.getPassengerPickupAddress().replace(".",""))
                        .setReferencePoint(rideInfo.getPassengerReferenceAddress())
                        .build() : null)
                .setDropoff(rideInfo.getPassengerDestination() != null ?
                        new Address.Builder().setGeolocation(rideInfo.getPassengerDestination().toGeolocation())
                        .setAddressName(rideInfo.getPassengerDestinationAddress().replace(".",""))
                        .build() : null)
                .setCreated(createdDate != null && createdDate != 0 ? createdDate : System.currentTimeMillis())
                .setPriceInfo(PricingInfo.to(pricingInfo))
                .setStatus(status())
                .setRatingInfos(ratingInfos)
                .setDriverPosition(rideInfo.getDriverPosition() != null ?
                        rideInfo.getDriverPosition().toGeolocation() : new Geolocation(0,0))
                .setEta(rideInfo.getEstimatedPickupTime())
                .setPaymentInfo(paymentInfo)
                .setExtraDestinations(rideInfo.getExtraDestination())
                .setRideType(rideInfo.getType())
                .setWaitingTime(rideInfo.getWaitingTime())
                .build();
    }

    /**
     * The checks run in order and the first match wins. A COMPLETED ride with neither party in
     * RATING stays COMPLETED. Otherwise a completed payment gives PAYED, even for an ONGOING ride.
     * Next, a submitted price gives CHARGED. An ONGOING ride with realPickupTime > 0 or autoPickup
     * gives PICKUP_CONFIRMED. An ONGOING ride with driverArrivalTime > 0 gives DRIVER_ARRIVED.
     * Anything else keeps the stored status. Example: COMPLETED with driverStatus "rating" and a
     * COMPLETED payment gives PAYED.
     */
    @JsonIgnore
    private RideStatus status(){
        return (status == RideStatus.COMPLETED &&
                !RATING.equalsIgnoreCase(driverStatus) &&
                !RATING.equalsIgnoreCase(passengerStatus)) ? status :
                (paymentInfo != null) && (paymentInfo.getStatus() == PaymentStatus.COMPLETED) ? RideStatus.PAYED
                    : pricingInfo != null && pricingInfo.priceSubmitted ? RideStatus.CHARGED :
                (RideStatus.ONGOING == status) && (rideInfo.getRealPickupTime() > 0 || rideInfo.isAutoPickup()) ? RideStatus.PICKUP_CONFIRMED :
                        (RideStatus.ONGOING == status) && (rideInfo.getDriverArrivalTime() > 0) ?
                                RideStatus.DRIVER_ARRIVED : status;
    }

    /**
     * createdDate and updatedDate are primitives here and are boxed on build, so unset dates reach
     * Ride as 0 rather than null.
     */
    public static class Builder{
        private String id;
        private long createdDate;
        private long updatedDate;
        private Driver driver;
        private Passenger passenger;
        private RideStatus status;
        private RideExtraInfo rideInfo;
        private PricingInfo pricingInfo;
        private PaymentInfo paymentInfo;
        private RideType rideType;
        private int waitingTime;
        private Controller controller;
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
         * Converts the domain controller with Controller.from; a null argument clears the
         * controller.
         */
        public Builder setController(ControllerInfo controller){
            this.controller = controller != null ? Controller.from(controller) : null;
            return this;
        }

        public Builder setDriver(Driver driver) {
            this.driver = driver;
            return this;
        }

        /**
         * Keeps only the driver's id; a null info clears the driver.
         */
        public Builder setDriver(com.tornevo.carpino.models.DriverInfo driverInfo){
            this.driver = driverInfo != null ? new Driver(driverInfo.getId()) : null;
            return this;
        }

        public Builder setPassenger(Passenger passenger) {
            this.passenger = passenger;
            return this;
        }

        /**
         * passengerInfo must not be null, because its id is read directly.
         */
        public Builder setPassenger(PassengerInfo passengerInfo){
            this.passenger = new Passenger(passengerInfo.getId());
            return  this;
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

        public Builder setRideType(RideType rideType){
            this.rideType = rideType;
            return this;
        }

        public Builder setWaitingTime(int waitingTime){
            this.waitingTime = waitingTime;
            return this;
        }

        public Builder setExtraDestination(ArrayList<ExtraDestination> extraDestination){
            this.extraDestination = extraDestination;
            return this;
        }

        /**
         * Values pass to the constructor in its parameter order; constructor arguments are
         * positional, so the order matters.
         */
        public Ride build(){
            return new Ride(id,controller,driver,passenger,status,createdDate,updatedDate,rideInfo,pricingInfo,paymentInfo);
        }
    }
}
