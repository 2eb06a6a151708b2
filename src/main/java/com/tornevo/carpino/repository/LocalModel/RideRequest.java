/*
 * Holds one ride request as a Message: the pickup and dropoff addresses, extra destinations,
 * actor, price and payment data, status, and several timing values. Requests are made either
 * through the full constructor or through the nested Builder, which mirrors every field and can
 * start from an existing request to produce an altered copy. Identity rests only on the id,
 * compared without regard to case, and hashCode is kept consistent with that. Jackson annotations
 * decide the JSON shape: some fields are left out, status is renamed, and several derived checks
 * are kept out of the output.
 */
package com.tornevo.carpino.repository.LocalModel;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The type argument is the class itself. id and timestamp belong to the superclass and are read
 * directly by equals, hashCode, toString and the Builder copy constructor.
 */
public final class RideRequest extends Message<RideRequest> implements Serializable {

    /**
     * Uses the same shared constant as the other serializable model classes, so these classes
     * share one version number.
     */
    private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;

    private Address pickup;
    private Address dropoff;
    private ActorInfo actorInfo;
    private PriceInfo priceInfo;
    /**
     * commonRides, eta, expirationTime and fireTime are marked to be left out of Jackson JSON.
     * They still travel through Java serialization, the constructor and the Builder.
     */
    @JsonIgnore
    private int commonRides;
    @JsonIgnore
    private long eta;
    private String preferred;
    /**
     * Appears in JSON under the name "sta". The PENDING default only holds for the no-argument
     * constructor, because the full constructor stores whatever status it is given, including
     * null.
     */
    @JsonProperty("sta")
    private RideRequestStatus status = RideRequestStatus.PENDING;
    /**
     * Boxed so that it can be null when the creation time is unknown. getTimeCreated turns that
     * null into 0.
     */
    private Long createdTime;
    /**
     * Has three states. null means the value was never set, and getValid treats it as false.
     */
    @JsonProperty
    private Boolean valid;
    @JsonIgnore
    private long expirationTime;
    private Long responseTime;
    @JsonIgnore
    private long fireTime;

    private PaymentInfo paymentInfo;
    private String selectedCarCategory;
    private boolean isVip;
    private boolean isReserved;
    private RideType rideType;
    private int waitingTime=0;
    private ArrayList<ExtraDestination> extraDestination;

    /**
     * Leaves every field at its default: status PENDING, waitingTime 0, and the rest null, 0 or
     * false. Jackson can build the object through this constructor, since no other constructor is
     * annotated as a creator.
     */
    @SuppressWarnings("unused")
    public RideRequest() {
    }

    /**
     * Stores each argument as given, with no checks or copies. A null status here replaces the
     * PENDING default, and the extraDestination list stays shared with the caller.
     */
    public RideRequest(String id, long timestamp, Address pickup, Address dropoff, ActorInfo actorInfo, PriceInfo priceInfo,
                       int commonRides, long eta, String preferred, RideRequestStatus status, Long createdTime,
                       long expirationTime, Long responseTime, PaymentInfo paymentInfo, Boolean valid, String selectedCarCategory, RideType rideType,int waitingTime, boolean isVip, boolean isReserved, ArrayList<ExtraDestination> extraDestination, long fireTime) {
        super(id, timestamp);
        this.pickup = pickup;
        this.dropoff = dropoff;
        this.actorInfo = actorInfo;
        this.priceInfo = priceInfo;
        this.commonRides = commonRides;
        this.eta = eta;
        this.preferred = preferred;
        this.status = status;
        this.createdTime = createdTime;
        this.valid = valid;
        this.expirationTime = expirationTime;
        this.responseTime = responseTime;
        this.fireTime = fireTime;
        this.paymentInfo = paymentInfo;
        this.selectedCarCategory = selectedCarCategory;
        this.rideType=rideType;
        this.isVip=isVip;
        this.isReserved=isReserved;
        this.waitingTime=waitingTime;
        this.extraDestination=extraDestination;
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

    /**
     * Compares the given id with preferred, ignoring case. id must not be null or the call throws
     * NullPointerException. When preferred is null the result is false.
     */
    @JsonIgnore(false)
    public boolean isPreferred(String id) {
        return id.equalsIgnoreCase(preferred);
    }

    /**
     * Is true as soon as any preferred value is set. It does not check whether that value matches
     * any particular id.
     */
    @JsonIgnore
    public boolean wasPreferred() {
        return preferred != null;
    }

    /**
     * Calls equals on the constant, so a null status yields false instead of throwing.
     */
    @JsonIgnore
    public boolean wasRejected() {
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

    /**
     * Enum constants are singletons, so == is enough here. A null status makes both isClosed and
     * isPending return false.
     */
    @JsonIgnore
    public boolean isClosed() {
        return this.status == RideRequestStatus.CLOSED;
    }

    @JsonIgnore
    public boolean isPending() {
        return this.status == RideRequestStatus.PENDING;
    }

    public Long getCreatedTime() {
        return createdTime;
    }

    /**
     * Takes a primitive, so once set, createdTime cannot be returned to null through this setter.
     */
    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    /**
     * Gives a null-free value for arithmetic. For example, a null createdTime returns 0, and 1500
     * returns 1500.
     */
    @JsonIgnore
    public long getTimeCreated() {
        return createdTime != null ? createdTime : 0;
    }

    public Boolean isValid() {
        return this.valid;
    }

    /**
     * Takes a primitive, so valid can move from null to true or false but never back to null.
     */
    public void setValid(boolean valid) {
        this.valid = valid;
    }

    /**
     * Collapses the three-state field: null gives false, FALSE gives false, and TRUE gives true.
     */
    @JsonIgnore
    public boolean getValid() {
        return this.valid != null && this.valid;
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
        this.responseTime = responseTime;
    }

    public long getFireTime() {
        return fireTime;
    }

    public void setFireTime(long fireTime) {
        this.fireTime = fireTime;
    }

    /**
     * Works like getTimeCreated: a null responseTime becomes 0.
     */
    @JsonIgnore
    public long getTimeResponse() {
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

    /**
     * Returns the stored list itself, so changes made by the caller are seen by this request.
     */
    public ArrayList<ExtraDestination> getExtraDestination() {
        return extraDestination;
    }

    public void setExtraDestination(ArrayList<ExtraDestination> extraDestination) {
        this.extraDestination = extraDestination;
    }

    /**
     * Only the id decides equality, and case is ignored, so "Ab" and "aB" are equal. Two requests
     * with null ids are also equal. All other fields are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        RideRequest that = (RideRequest) o;
        return !(id != null ? !id.equalsIgnoreCase(that.id) : that.id != null);
    }

    /**
     * Hashes each character after the same upper-then-lower case folding that equalsIgnoreCase
     * applies, so ids that equals treats as equal get the same hash. For example, "Ab" and "aB"
     * both fold to 'a' (97) and 'b' (98): h = 97, then 31*97+98 = 3105. A null id gives 0.
     */
    @Override
    public int hashCode() {
        if (id == null) {
            return 0;
        }
        int h = 0;
        for (int i = 0; i < id.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(id.charAt(i)));
        }
        return h;
    }

    /**
     * Builds a one-line text for logging. paymentInfo, isVip and isReserved are not included in
     * it.
     */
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
                "}";
    }

    /**
     * Holds the same fields as RideRequest, plus id and timestamp, with status starting at
     * PENDING. build passes all of them to the full constructor, and the builder can be reused
     * after build.
     */
    public static final class Builder {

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
        private String id;
        private long timestamp;
        private PaymentInfo paymentInfo;
        private String selectedCarCategory;
        private boolean isVip;
        private boolean isReserved;
        private RideType rideType;
        private int waitingTime=0;
        private ArrayList<ExtraDestination> extraDestination;

        public Builder() {
        }

        /**
         * Copies every field of the given request.
         */
        public Builder(RideRequest rideRequest) {
            // The copy is shallow. The addresses, info objects and the extraDestination list are
            // shared with the source request, so changing them through one request affects the
            // other.
            this.id = rideRequest.id;
            this.timestamp = rideRequest.timestamp;
            this.fireTime = rideRequest.fireTime;
            this.pickup = rideRequest.pickup;
            this.dropoff = rideRequest.dropoff;
            this.actorInfo = rideRequest.actorInfo;
            this.priceInfo = rideRequest.priceInfo;
            this.commonRides = rideRequest.commonRides;
            this.eta = rideRequest.eta;
            this.preferred = rideRequest.preferred;
            this.status = rideRequest.status;
            this.createdTime = rideRequest.createdTime;
            this.valid = rideRequest.valid;
            this.expirationTime = rideRequest.expirationTime;
            this.responseTime = rideRequest.responseTime;
            this.paymentInfo = rideRequest.paymentInfo;
            this.selectedCarCategory = rideRequest.selectedCarCategory;
            this.isVip = rideRequest.isVip;
            this.isReserved = rideRequest.isReserved;
            this.rideType = rideRequest.rideType;
            this.waitingTime=rideRequest.waitingTime;
            this.extraDestination=rideRequest.extraDestination;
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

        /**
         * Boxes the value. If this is never called, the built request has a null createdTime.
         */
        public Builder setCreatedTime(long createdTime) {
            this.createdTime = createdTime;
            return this;
        }

        /**
         * If this is never called, valid stays null in the built request, and getValid then
         * reports false.
         */
        public Builder setValid(boolean valid) {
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

        /**
         * The argument order must match the constructor exactly. Several neighbouring parameters
         * share a type (long eta, expirationTime and fireTime; boolean isVip and isReserved), so a
         * swap would still compile.
         */
        public RideRequest build() {
            return new RideRequest(id, timestamp, pickup, dropoff, actorInfo, priceInfo, commonRides, eta,
                    preferred, status, createdTime, expirationTime, responseTime, paymentInfo, valid, selectedCarCategory,rideType, waitingTime, isVip,
                    isReserved, extraDestination, fireTime);
        }
    }
}
