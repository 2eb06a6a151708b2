/*
 * Records where an actor is, its status and the ride it is tied to, as a Message with id and
 * timestamp. Jackson writes the location, status and ride id under the keys "loc", "status" and
 * "ride_id", while actorInfo keeps its default name. The Builder can be seeded from an existing
 * instance so a caller can change a few values and build a new object. Such a copy holds the same
 * ActorInfo and Geolocation references as its source.
 */
package com.tornevo.carpino.repository.LocalModel;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class ActorLocation extends Message<ActorLocation> {
    private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;

    /**
     * Has no JsonProperty, so JSON uses the default property name taken from its accessors.
     */
    private ActorInfo actorInfo;

    @JsonProperty("loc")
    private Geolocation geolocation;

    @JsonProperty("status")
    private ActorStatus status;

    @JsonProperty("ride_id")
    private String rideID;

    public ActorLocation() {
    }

    public ActorLocation(String id, long timestamp, ActorInfo actorInfo, Geolocation geolocation, ActorStatus status, String rideId) {
        super(id, timestamp);
        this.actorInfo = actorInfo;
        this.geolocation = geolocation;
        this.status = status;
        this.rideID = rideId;
    }

    public ActorInfo getActorInfo() {
        return actorInfo;
    }

    public void setActorInfo(ActorInfo actorInfo) {
        this.actorInfo = actorInfo;
    }

    public Geolocation getGeolocation() {
        return geolocation;
    }

    public void setGeolocation(Geolocation geolocation) {
        this.geolocation = geolocation;
    }

    public ActorStatus getStatus() {
        return status;
    }

    public void setStatus(ActorStatus status) {
        this.status = status;
    }

    public String getRideID() {
        return rideID;
    }

    public void setRideID(String rideID) {
        this.rideID = rideID;
    }

    /**
     * rideID is left out of this text form.
     */
    @Override
    public String toString() {
        return "ActorLocation {" +
                "id='" + id + '\'' +
                ", timestamp=" + timestamp +
                ", actorInfo='" + actorInfo + '\'' +
                ", geolocation=" + geolocation +
                ", status=" + status +
                '}';
    }

    public static final class Builder {
        private String id;
        private long timestamp;
        private ActorInfo actorInfo;
        private ActorStatus status;
        private Geolocation geolocation;
        private String rideID;

        public Builder() {
        }

        /**
         * Copies field references only, so the new builder and the source share their ActorInfo
         * and Geolocation objects.
         */
        public Builder(ActorLocation actorLocation) {
            this.id = actorLocation.id;
            this.timestamp = actorLocation.timestamp;
            this.actorInfo = actorLocation.actorInfo;
            this.status = actorLocation.status;
            this.geolocation = actorLocation.geolocation;
            this.rideID = actorLocation.rideID;
        }

        public Builder setRideID(String rideID) {
            this.rideID = rideID;
            return this;
        }

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder setActorInfo(ActorInfo actorInfo) {
            this.actorInfo = actorInfo;
            return this;
        }

        public Builder setGeolocation(Geolocation geolocation) {
            this.geolocation = geolocation;
            return this;
        }

        public Builder setStatus(ActorStatus status) {
            this.status = status;
            return this;
        }

        /**
         * Fields not set stay null, and timestamp stays 0 when neither constructor path supplied
         * one.
         */
        public ActorLocation build() {
            return new ActorLocation(id, timestamp, actorInfo, geolocation, status, rideID);
        }
    }
}
