/*
 * Represents one ride: pickup and dropoff addresses, extra destinations, price, driver and
 * passenger details, status, timing, ratings and payment state, filled through setters, the long
 * constructor or the Builder. Identity rests on id alone, which equals and hashCode share, so two
 * instances with the same id stand for the same ride whatever else differs. Per-user ratings live
 * in a map that Jackson skips, that only the constructor or Builder can set, and that
 * getRatingInfo(uid) reads back. The class is final and Serializable, and isStatus,
 * getRatingInfo(uid) and wasRated are kept out of JSON.
 */
package com.tornevo.carpino.repository.LocalModel;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public final class RideInfo implements Serializable {

    private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;
    /**
     * Defaults to "Ride". Neither the long constructor nor the Builder sets it, so only the
     * one-argument constructor or setType changes it.
     */
    private String type = "Ride";
    private String id;
    private Address pickup;
    private Address dropoff;
    private PriceInfo priceInfo;
    private DriverInfo driverInfo;
    private PassengerInfo passengerInfo;
    private Geolocation driverPosition;
    private RideStatus status;
    private long created;
    private long eta;
    private RatingInfo ratingInfo;
    @JsonIgnore
    Map<String, RatingInfo> ratings;
    private boolean preferred;
    private PaymentInfo paymentInfo;
    private boolean paymentDone;
    private RideType rideType;
    private int waitingTime;
    private ArrayList<ExtraDestination> extraDestinations;

    public RideInfo() {
    }

    /**
     * Sets only type; every other field stays null, 0 or false.
     */
    public RideInfo(String type) {
        this.type = type;
    }

    /**
     * Parameter order differs from field order: ratingInfo and ratings come between created and
     * eta. Builder.build passes arguments in exactly this order. Because created and eta are both
     * long, and preferred and paymentDone are both boolean, a swap there would still compile, so
     * both places must change together.
     */
    public RideInfo(String

                            id,
                    Address pickup,
                    Address dropoff,
                    PriceInfo priceInfo,
                    DriverInfo driverInfo,
                    PassengerInfo passengerInfo,
                    Geolocation driverPosition,
                    RideStatus status,
                    long created,
                    RatingInfo ratingInfo,
                    Map<String, RatingInfo> ratings,
                    long eta,
                    boolean preferred,
                    PaymentInfo paymentInfo,
                    boolean paymentDone,
                    RideType rideType,
                    int waitingTime,
                    ArrayList<ExtraDestination> extraDestinations) {
        this.id = id;
        this.pickup = pickup;
        this.dropoff = dropoff;
        this.priceInfo = priceInfo;
        this.driverInfo = driverInfo;
        this.passengerInfo = passengerInfo;
        this.driverPosition = driverPosition;
        this.status = status;
        this.created = created;
        this.eta = eta;
        this.ratingInfo = ratingInfo;
        this.ratings = ratings;
        this.preferred = preferred;
        this.paymentInfo = paymentInfo;
        this.paymentDone = paymentDone;
        this.rideType = rideType;
        this.waitingTime = waitingTime;
        this.extraDestinations = extraDestinations;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    /**
     * Changing id on a ride already held in a HashSet or as a HashMap key changes its hash, so
     * later lookups for it can miss.
     */
    public void setId(String id) {
        this.id = id;
    }

    public Address getPickup() {
        return pickup;
    }

    public void setPickup(Address pickup) {
        this.pickup = pickup;
    }

    public Address getDropoff() {
        return dropoff;
    }

    public void setDropoff(Address dropoff) {
        this.dropoff = dropoff;
    }

    public PriceInfo getPriceInfo() {
        return priceInfo;
    }

    public void setPriceInfo(PriceInfo priceInfo) {
        this.priceInfo = priceInfo;
    }

    public DriverInfo getDriverInfo() {
        return driverInfo;
    }

    public void setDriverInfo(DriverInfo driverInfo) {
        this.driverInfo = driverInfo;
    }

    public PassengerInfo getPassengerInfo() {
        return passengerInfo;
    }

    public void setPassengerInfo(PassengerInfo passengerInfo) {
        this.passengerInfo = passengerInfo;
    }

    public RideStatus getStatus() {
        return status;
    }

    public void setStatus(RideStatus status) {
        this.status = status;
    }

    @JsonIgnore
    public boolean isStatus(RideStatus status) {
        return this.status == status;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public Geolocation getDriverPosition() {
        return driverPosition;
    }

    public void setDriverPosition(Geolocation driverPosition) {
        this.driverPosition = driverPosition;
    }

    public long getEta() {
        return eta;
    }

    public void setEta(long eta) {
        this.eta = eta;
    }

    public boolean isPreferred() {
        return preferred;
    }

    public void setPreferred(boolean preferred) {
        this.preferred = preferred;
    }

    public RatingInfo getRatingInfo() {
        return ratingInfo;
    }

    /**
     * Returns null both when the ratings map was never set and when uid has no entry, so callers
     * cannot tell the two cases apart.
     */
    @JsonIgnore
    public RatingInfo getRatingInfo(String uid) {
        return ratings != null ? ratings.get(uid) : null;
    }

    public void setRatingInfo(RatingInfo ratingInfo) {
        this.ratingInfo = ratingInfo;
    }

    /**
     * Looks only at the single ratingInfo field, not the per-user ratings map, so a ride with
     * entries only in the map reports false.
     */
    @JsonIgnore
    public boolean wasRated() {
        return ratingInfo != null;
    }

    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public void setPaymentInfo(PaymentInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public boolean isPaymentDone() {
        return paymentDone;
    }

    public void setPaymentDone(boolean paymentDone) {
        this.paymentDone = paymentDone;
    }

    public RideType getRideType() {
        return rideType;
    }

    public void setRideType(RideType rideType) {
        this.rideType = rideType;
    }

    public int getWaitingTime() {
        return waitingTime;
    }

    public void setWaitingTime(int waitingTime) {
        this.waitingTime = waitingTime;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this ride.
     */
    public ArrayList<ExtraDestination> getExtraDestinations() {
        return extraDestinations;
    }

    public void setExtraDestinations(ArrayList<ExtraDestination> extraDestinations) {
        this.extraDestinations = extraDestinations;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RideInfo rideInfo = (RideInfo) o;

        // Only id takes part: two rides with the same id are equal even if status or price differ,
        // and two rides with null ids are also equal.
        return id != null ? id.equals(rideInfo.id) : rideInfo.id == null;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only id, with null hashing to 0. Rides with null ids therefore
        // all share one hash, and a HashSet keeps just one of them.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Leaves out type, ratingInfo, ratings, rideType, waitingTime and extraDestinations, and
        // relies on the nested objects' own toString.
        return "RideInfo{" +
                "id='" + id + '\'' +
                ", pickup=" + pickup +
                ", dropoff=" + dropoff +
                ", driverInfo=" + driverInfo +
                ", passengerInfo=" + passengerInfo +
                ", preferred=" + preferred +
                ", created=" + created +
                ", eta=" + eta +
                ", priceInfo=" + priceInfo +
                ", status=" + status +
                ", paymentDone=" + paymentDone +
                ", driverPosition=" + driverPosition +
                ", paymentInfo=" + paymentInfo +
                '}';
    }

    /**
     * Collects values in any order; each field left unset reaches the constructor as null, 0 or
     * false. type cannot be set here, so built rides keep "Ride".
     */
    public static final class Builder {

        private String id;
        private Address pickup;
        private Address dropoff;
        private PriceInfo priceInfo;
        private DriverInfo driverInfo;
        private PassengerInfo passengerInfo;
        private RideStatus status;
        private long created;
        private Geolocation driverPosition;
        private long eta;
        private RatingInfo ratingInfo;
        /**
         * Named ratingInfos here but stored as ratings in the built RideInfo.
         */
        private Map<String, RatingInfo> ratingInfos;
        private boolean preferred;
        private PaymentInfo paymentInfo;
        private boolean paymentDone;
        private RideType rideType;
        private int waitingTime;
        private ArrayList<ExtraDestination> extraDestinations;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setPickup(Address pickup) {
            this.pickup = pickup;
            return this;
        }

        public Builder setDropoff(Address dropoff) {
            this.dropoff = dropoff;
            return this;
        }

        public Builder setPriceInfo(PriceInfo priceInfo) {
            this.priceInfo = priceInfo;
            return this;
        }

        public Builder setDriverInfo(DriverInfo driverInfo) {
            this.driverInfo = driverInfo;
            return this;
        }

        public Builder setPassengerInfo(PassengerInfo passengerInfo) {
            this.passengerInfo = passengerInfo;
            return this;
        }

        public Builder setStatus(RideStatus status) {
            this.status = status;
            return this;
        }

        public Builder setCreated(long created) {
            this.created = created;
            return this;
        }

        public Builder setDriverPosition(Geolocation driverPosition) {
            this.driverPosition = driverPosition;
            return this;
        }

        public Builder setEta(long eta) {
            this.eta = eta;
            return this;
        }

        public Builder setRatingInfo(RatingInfo ratingInfo) {
            this.ratingInfo = ratingInfo;
            return this;
        }

        public Builder setRatingInfos(Map<String, RatingInfo> ratingInfos) {
            this.ratingInfos = ratingInfos;
            return this;
        }

        public Builder setPreferred(boolean preferred) {
            this.preferred = preferred;
            return this;
        }

        public Builder setPaymentInfo(PaymentInfo paymentInfo) {
            this.paymentInfo = paymentInfo;
            return this;
        }

        public Builder setPaymentDone(boolean paymentDone) {
            this.paymentDone = paymentDone;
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

        public Builder setExtraDestinations(ArrayList<ExtraDestination> extraDestinations) {
            this.extraDestinations = extraDestinations;
            return this;
        }

        /**
         * Can be called more than once. Each call makes a new RideInfo, but those instances share
         * the same map, list and nested objects that were set.
         */
        public RideInfo build() {
            return new RideInfo(id, pickup, dropoff, priceInfo, driverInfo, passengerInfo,
                    driverPosition, status, created, ratingInfo, ratingInfos, eta, preferred,
                    paymentInfo, paymentDone, rideType, waitingTime, extraDestinations);
        }
    }


}
