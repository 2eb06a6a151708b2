/*
 * Holds a reply to a request: the accepting actor, that actor's location and a price, on top of
 * the id and timestamp from Message. A null actorInfo marks the request as not accepted, and both
 * status checks read only that field. Equality and hashing depend only on the inherited id,
 * compared without regard to case. Builder collects the five values and passes them to the full
 * constructor in one step.
 */
package com.tornevo.carpino.repository.LocalModel;

import com.fasterxml.jackson.annotation.JsonIgnore;

public final class AcceptRequest extends Message<AcceptRequest> {

    private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;

    private ActorInfo actorInfo;
    private ActorLocation actorLocation;
    private PriceInfo priceInfo;

    /**
     * Leaves every field null, so wasAccepted is false until an actor is set; Jackson uses this
     * constructor before calling the setters.
     */
    public AcceptRequest() {

    }

    public AcceptRequest(String id, long timestamp, ActorInfo actorInfo, ActorLocation actorLocation, PriceInfo priceInfo) {
        super(id, timestamp);
        this.actorInfo = actorInfo;
        this.actorLocation = actorLocation;
        this.priceInfo = priceInfo;
    }

    public ActorInfo getActorInfo() {
        return actorInfo;
    }

    public void setActorInfo(ActorInfo actorInfo) {
        this.actorInfo = actorInfo;
    }

    public ActorLocation getActorLocation() {
        return actorLocation;
    }

    public void setActorLocation(ActorLocation actorLocation) {
        this.actorLocation = actorLocation;
    }

    public PriceInfo getPriceInfo() {
        return priceInfo;
    }

    public void setPriceInfo(PriceInfo priceInfo) {
        this.priceInfo = priceInfo;
    }

    /**
     * Hidden from JSON, so it is computed each time and never serialized as a field.
     */
    @JsonIgnore
    public boolean wasAccepted() {
        return actorInfo != null;
    }

    /**
     * Returns true when there is no actor, the actor has no id, or the id differs from userId
     * ignoring case; for example an actor id "U1" with userId "u1" gives false, and a null userId
     * always gives true.
     */
    @JsonIgnore
    public boolean wasRejected(String userId) {
        return actorInfo == null || actorInfo.getId() == null || !actorInfo.getId().equalsIgnoreCase(userId);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AcceptRequest that = (AcceptRequest) o;

        // Only id is compared, ignoring case, so two requests with different timestamps or actors
        // are equal when their ids match; two null ids are also equal.
        return !(id != null ? !id.equalsIgnoreCase(that.id) : that.id != null);
    }

    @Override
    public int hashCode() {
        // Hashes only id, folding case per code point the same way equals compares it.
        int result = 0;
        if (id != null) {
            // Walks by code point rather than by char, advancing i by one or two, so a surrogate
            // pair is folded as a single character.
            for (int i = 0; i < id.length(); ) {
                int cp = id.codePointAt(i);
                // Upper- then lower-casing each code point lets ids that equalsIgnoreCase treats
                // as equal hash alike; for "AB" and "ab" both give 31*97+98 = 3105.
                result = 31 * result + Character.toLowerCase(Character.toUpperCase(cp));
                i += Character.charCount(cp);
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return "AcceptRequest {" +
                "id='" + id + '\'' +
                ", timestamp=" + timestamp +
                ", actorInfo=" + actorInfo +
                ", actorLocation=" + actorLocation +
                ", priceInfo=" + priceInfo +
                '}';
    }

    /**
     * Unset builder fields stay null and the timestamp stays 0 in the built request.
     */
    public static final class Builder {
        private String id;
        private long timestamp;
        private ActorInfo actorInfo;
        private ActorLocation actorLocation;
        private PriceInfo priceInfo;

        public Builder() {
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

        public Builder setActorLocation(ActorLocation actorLocation) {
            this.actorLocation = actorLocation;
            return this;
        }

        public Builder setPriceInfo(PriceInfo priceInfo) {
            this.priceInfo = priceInfo;
            return this;
        }

        public AcceptRequest build() {
            return new AcceptRequest(id, timestamp, actorInfo, actorLocation, priceInfo);
        }
    }
}
