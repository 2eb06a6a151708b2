/*
 * Carries an actor's acceptance message: actor info, its location and a price, on top of the id
 * and timestamp that the Message superclass constructor stores. Acceptance is read from the
 * payload. A present ActorInfo counts as accepted, and wasRejected also checks the actor's id
 * against the one the caller expects. Equality and hashing use only the id, ignoring case, so
 * messages with the same id collapse to one key in a set or map. The Builder gathers the five
 * values and passes them to the full constructor.
 */
package com.tornevo.carpino.models;

import com.fasterxml.jackson.annotation.JsonIgnore;

public final class AcceptRequest extends Message<AcceptRequest> {

  private static final long serialVersionUID = 8774L;

  private ActorInfo actorInfo;
  private ActorLocation actorLocation;
  private PriceInfo priceInfo;

  /**
   * Leaves all fields null, for filling through the setters.
   */
  public AcceptRequest() { }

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

  @JsonIgnore
  public boolean wasAccepted() {
    return actorInfo != null;
  }

  /**
   * True when there is no actor, the actor has no id, or its id differs from id ignoring case;
   * e.g. actor id "Ab" with argument "aB" gives false.
   */
  @JsonIgnore
  public boolean wasRejected(String id) {
      return actorInfo == null || actorInfo.getId() == null || !actorInfo.getId().equalsIgnoreCase(id);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    AcceptRequest that = (AcceptRequest) o;

    // Ids compare case-insensitively; timestamp and payload play no part.
    return id != null ? id.equalsIgnoreCase(that.id) : that.id == null;

  }

  @Override
  public int hashCode() {
    int result = 0;
    if (id != null) {
      // Upper- then lower-casing each char makes ids that are equal ignoring case hash alike, as
      // equals requires; a null id hashes to 0.
      for (char c : id.toCharArray()) {
        result = 31 * result + Character.toLowerCase(Character.toUpperCase(c));
      }
    }
    return result;
  }

  @Override
  public String toString() {
    return "AcceptRequest {id='" + id + '\'' +
            ", timestamp=" + timestamp +
            ", actorInfo=" + actorInfo +
            ", actorLocation=" + actorLocation +
            ", priceInfo=" + priceInfo +
            '}';
  }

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
