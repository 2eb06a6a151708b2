/*
 * Represents one ride request message that extends Message, passing the id and timestamp to it. It
 * carries pickup and dropoff addresses, actor, price and payment data, timing values and flags.
 * Status starts as PENDING and is serialized as sta, while several internal values are marked
 * @JsonIgnore. Checks such as isPending, wasRejected, getTimeCreated and getValid turn nullable
 * fields into plain answers. The nested Builder starts empty or copies a request, changes single
 * fields and builds a new instance; requests are equal when their ids match ignoring case.
 */
package com.tornevo.carpino.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Treat request for ride messages.
 */
public final class RideRequest extends Message<RideRequest> implements Serializable {
    private static final long serialVersionUID = 8774L;

    /**
     * Serialized as sta. It defaults to PENDING, so a request made by the no-argument constructor
     * is pending until the status is set.
     */
    @JsonProperty("sta")
    private RideRequestStatus status = RideRequestStatus.PENDING;
    /**
     * Starts at 0 when not given; the Builder's waitingTime also defaults to 0, so built requests
     * match.
     */
    private int waitingTime = 0;
    private Address pickup;
    private Address dropoff;
    private ActorInfo actorInfo;
    private PriceInfo priceInfo;
    @JsonIgnore
    private int commonRides;
    @JsonIgnore
    private long eta;
    private String preferred;
    /**
     * createdTime, valid and responseTime are boxed so they can be null; getTimeCreated, getValid
     * and getTimeResponse give 0 or false in that case.
     */
    private Long createdTime;
    private Boolean valid;
    @JsonIgnore
    private long expirationTime;
    private Long responseTime;
    @JsonIgnore
    private long fireTime;
    private PaymentInfo paymentInfo; //payment information
    private String selectedCarCategory;
    private RideType rideType;
    private boolean isVip;
    private boolean isReserved;
    /**
     * The list passed in is stored as the same reference, so later changes to it show in this
     * request.
     */
    private ArrayList<ExtraDestination> extraDestination;

    public RideRequest() {
    }

    /**
     * Argument order differs from field order: status comes before the times, paymentInfo sits
     * before valid, and fireTime is last. Builder.build passes values in exactly this order.
     */
    public RideRequest(String id,
                       long timestamp,
                       Address pickup,
                       Address dropoff,
                       ActorInfo actorInfo,
                       PriceInfo priceInfo,
                       int commonRides,
                       long eta,
                       String preferred,
                       RideRequestStatus status,
                       Long createdTime,
                       long expirationTime,
                       Long responseTime,
                       PaymentInfo paymentInfo,
                       Boolean valid,
                       String selectedCarCategory,
                       RideType rideType,
                       int waitingTime,
                       boolean isVip,
                       boolean isReserved,
                       ArrayList<ExtraDestination> extraDestination,
                       long fireTime
    ) {
        // Message's constructor receives the id and timestamp; the remaining fields are set here.
        super(id, timestamp);
        this.pickup = pickup;
        this.dropoff = dropoff;
        this.actorInfo = actorInfo;
        this.priceInfo = priceInfo;
        this.commonRides = commonRides;
        this.eta = eta;
        this.preferred = preferred;
        // Overwrites the PENDING default, with null if null is passed.
        this.status = status;
        this.createdTime = createdTime;
        this.valid = valid;
        this.expirationTime = expirationTime;
        this.responseTime = responseTime;
        this.fireTime = fireTime;
        this.paymentInfo = paymentInfo;
        this.selectedCarCategory = selectedCarCategory;
        this.rideType = rideType;
        this.isVip = isVip;
        this.isReserved = isReserved;
        this.waitingTime = waitingTime;
        this.extraDestination = extraDestination;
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

    public ActorInfo getActorInfo() {
        return actorInfo;
    }

    public void setActorInfo(ActorInfo actorInfo) {
        this.actorInfo = actorInfo;
    }

    public PriceInfo getPriceInfo() {
        return priceInfo;
    }

    public void setPriceInfo(PriceInfo priceInfo) {
        this.priceInfo = priceInfo;
    }

    public int getCommonRides() {
        return commonRides;
    }

    public void setCommonRides(int commonRides) {
        this.commonRides = commonRides;
    }

    public long getEta() {
        return eta;
    }

    public void setEta(long eta) {
        this.eta = eta;
    }

    public String getPreferred() {
        return preferred;
    }

    public void setPreferred(String preferred) {
        this.preferred = preferred;
    }

    @JsonIgnore(false)
    public boolean isPreferred(String id) {
        // Case-insensitive match: preferred "AB12" and id "ab12" give true. A null preferred gives
        // false, and a null id throws NullPointerException.
        return id.equalsIgnoreCase(preferred);
    }

    @JsonIgnore
    public boolean wasPreferred() {
        // True when preferred is not null, whatever its value.
        return this.preferred != null;
    }


    @JsonIgnore
    public boolean wasRejected() {
        // Calling equals on the constant makes a null status give false rather than an exception.
        return RideRequestStatus.REJECTED.equals(status);
    }


    public RideRequestStatus getStatus() {
        return status;
    }

    public boolean getIsVip() {
        return isVip;
    }

    public boolean getIsReserved() {
        return isReserved;
    }

    public void setStatus(RideRequestStatus status) {
        this.status = status;
    }

    @JsonIgnore
    public boolean isClosed() {
        // Enum constants are singletons, so == is enough; a null status gives false.
        return status == RideRequestStatus.CLOSED;
    }

    @JsonIgnore
    public boolean isPending() {
        return status == RideRequestStatus.PENDING;
    }

    public Long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        // Takes a primitive long, so this setter can never put createdTime back to null.
        this.createdTime = createdTime;
    }

    @JsonIgnore
    public long getTimeCreated() {
        // A missing createdTime reads as 0; @JsonIgnore keeps this derived value out of JSON.
        return createdTime != null ? createdTime : 0;
    }

    @JsonProperty("valid")
    public Boolean isValid() {
        // Jackson writes this accessor as valid, and it returns the raw Boolean, which may be
        // null.
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    @JsonIgnore
    public boolean getValid() {
        // A null valid reads as false, so only an explicit true gives true.
        return valid != null && valid;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
    }

    public Long getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(long responseTime) {
        // Takes a primitive parameter, as setCreatedTime does, so responseTime cannot be cleared
        // to null here.
        this.responseTime = responseTime;
    }

    public long getFireTime() {
        return fireTime;
    }

    public void setFireTime(long fireTime) {
        this.fireTime = fireTime;
    }

    @JsonIgnore
    public long getTimeResponse() {
        // A missing responseTime reads as 0.
        return responseTime != null ? responseTime : 0;
    }

    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public void setPaymentInfo(PaymentInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public String getSelectedCarCategory() {
        return selectedCarCategory;
    }

    public void setSelectedCarCategory(String selectedCarCategory) {
        this.selectedCarCategory = selectedCarCategory;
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

    public ArrayList<ExtraDestination> getExtraDestination() {
        // Returns the stored list itself, which is null when never set.
        return extraDestination;
    }

    public void setExtraDestination(ArrayList<ExtraDestination> extraDestination) {
        this.extraDestination = extraDestination;
    }

    @Override
    public boolean equals(Object o) {
        // Only the id is compared, ignoring case, and the classes must match exactly. So requests
        // with ids "R1" and "r1" are equal even if every other field differs.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RideRequest that = (RideRequest) o;

        // With a non-null id, the ids must match ignoring case; with a null id, the other id must
        // also be null.
        return !(id != null ?
                !id.equalsIgnoreCase(that.id)
                :
                that.id != null);
    }

    @Override
    public String toString() {
        return "RideRequest {" +
                "id='" + id + '\'' +
                ", timestamp=" + timestamp +
                ", pickup=" + pickup +
                ", dropoff=" + dropoff +
                ", actorInfo=" + actorInfo +
                ", priceInfo=" + priceInfo +
                ", commonRides=" + commonRides +
                ", eta=" + eta +
                ", preferred='" + preferred + '\'' +
                ", status=" + status +
                ", createdTime=" + createdTime +
                ", valid=" + valid +
                ", expirationTime=" + expirationTime +
                ", responseTime=" + responseTime +
                ", fireTime=" + fireTime +
                ", selectedCarCategory=" + selectedCarCategory +
                ", rideType=" + rideType +
                ", waitingTime=" + waitingTime +
                ", extraDestination=" + extraDestination +
                '}';
    }

    /**
     * Mirrors every RideRequest field. status defaults to PENDING as in the class, while valid,
     * createdTime and responseTime stay null until set.
     */
    public static final class Builder {
        private String id;
        private long timestamp;
        private Address pickup;
        private Address dropoff;
        private ActorInfo actorInfo;
        private PriceInfo priceInfo;
        private int commonRides;
        private long eta;
        private String preferred;
        private RideRequestStatus status = RideRequestStatus.PENDING;
        private Long createdTime;
        private Boolean valid;
        private long expirationTime;
        private Long responseTime;
        private long fireTime;
        private PaymentInfo paymentInfo;
        private String selectedCarCategory;
        private RideType rideType;
        private boolean isVip;
        private boolean isReserved;
        private int waitingTime;
        private ArrayList<ExtraDestination> extraDestination;

        public Builder() {
        }

        //Copy Constructor
        public Builder(RideRequest riderRequest) {
            // Copies references, not contents, so the builder and the source share the same
            // pickup, dropoff, priceInfo, paymentInfo and extraDestination objects; editing one of
            // those objects affects both.
            this.id = riderRequest.id;
            this.timestamp = riderRequest.timestamp;
            this.fireTime = riderRequest.fireTime;
            this.pickup = riderRequest.pickup;
            this.dropoff = riderRequest.dropoff;
            this.actorInfo = riderRequest.actorInfo;
            this.priceInfo = riderRequest.priceInfo;
            this.commonRides = riderRequest.commonRides;
            this.eta = riderRequest.eta;
            this.preferred = riderRequest.preferred;
            this.status = riderRequest.status;
            this.createdTime = riderRequest.createdTime;
            this.valid = riderRequest.valid;
            this.expirationTime = riderRequest.expirationTime;
            this.responseTime = riderRequest.responseTime;
            this.paymentInfo = riderRequest.paymentInfo;
            this.selectedCarCategory = riderRequest.selectedCarCategory;
            this.isVip = riderRequest.isVip;
            this.isReserved = riderRequest.isReserved;
            this.rideType = riderRequest.rideType;
            this.waitingTime = riderRequest.waitingTime;
            this.extraDestination = riderRequest.extraDestination;
        }

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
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

        public Builder setActorInfo(ActorInfo actorInfo) {
            this.actorInfo = actorInfo;
            return this;
        }

        public Builder setPriceInfo(PriceInfo priceInfo) {
            this.priceInfo = priceInfo;
            return this;
        }

        public Builder setCommonRides(int commonRides) {
            this.commonRides = commonRides;
            return this;
        }

        public Builder setEta(long eta) {
            this.eta = eta;
            return this;
        }

        public Builder setPreferred(String preferred) {
            this.preferred = preferred;
            return this;
        }

        public Builder setStatus(RideRequestStatus status) {
            this.status = status;
            return this;
        }

        public Builder setCreatedTime(long createdTime) {
            // Autoboxed into the Long field; without this call, build passes null.
            this.createdTime = createdTime;
            return this;
        }

        public Builder setValid(boolean valid) {
            // valid stays null unless this is called, so getValid on the built request reads
            // false.
            this.valid = valid;
            return this;
        }

        public Builder setIsVip(boolean isVip) {
            this.isVip = isVip;
            return this;
        }

        public Builder setIsReserved(boolean isReserved) {
            this.isReserved = isReserved;
            return this;
        }

        public Builder setExpirationTime(long expirationTime) {
            this.expirationTime = expirationTime;
            return this;
        }

        public Builder setResponseTime(long responseTime) {
            this.responseTime = responseTime;
            return this;
        }

        public Builder setFireTime(long fireTime) {
            this.fireTime = fireTime;
            return this;
        }

        public Builder setPaymentInfo(PaymentInfo paymentInfo) {
            this.paymentInfo = paymentInfo;
            return this;
        }

        public Builder setSelectedCarCategory(String selectedCarCategory) {
            this.selectedCarCategory = selectedCarCategory;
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

        public RideRequest build() {
            // Creates a new RideRequest on each call. The argument order must match the
            // constructor's, where status comes before createdTime and fireTime is last.
            return new RideRequest(id, timestamp, pickup, dropoff, actorInfo, priceInfo, commonRides, eta,
                    preferred, status, createdTime, expirationTime, responseTime, paymentInfo, valid, selectedCarCategory, rideType, waitingTime, isVip, isReserved, extraDestination, fireTime);
        }
    }
}
