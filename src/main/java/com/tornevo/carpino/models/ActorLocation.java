/*
 * Reports where an actor is and what it is doing: its info, a Geolocation, an ActorStatus and the
 * id of the ride it is tied to, plus the inherited id and timestamp. Three fields carry short JSON
 * keys. The Builder can start empty or from an existing ActorLocation. That lets callers copy a
 * report, change a few fields such as the geolocation, and call build to get a fresh instance.
 */
package com.tornevo.carpino.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class ActorLocation extends Message<ActorLocation> {

  private static final long serialVersionUID = 8774L;

  private ActorInfo actorInfo;
  /**
   * The JSON keys "loc", "sta" and "rid" replace the field names here and below; renaming them
   * breaks any peer that reads or writes the short keys.
   */
  @JsonProperty("loc")
  private Geolocation geolocation;
  @JsonProperty("sta")
  private ActorStatus status;
  @JsonProperty("rid")
  private String rideID;


  /**
   * Empty constructor for setter-based binding.
   */
  public ActorLocation() {}

  public ActorLocation(String id, long timestamp, ActorInfo actorInfo, Geolocation geolocation, ActorStatus status, String rideID) {
    super(id, timestamp);
    this.actorInfo = actorInfo;
    this.geolocation = geolocation;
    this.status = status;
    this.rideID = rideID;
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

  @Override
  public String toString() {
    return "ActorLocation {id='" + id + '\'' +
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


    public Builder() {}

    /**
     * Copies each field by reference, so the built copy shares the same ActorInfo and Geolocation
     * objects as the source; changing those objects changes both.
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

    public ActorLocation build() {
      return new ActorLocation(id, timestamp, actorInfo, geolocation, status, this.rideID);
    }
  }

}
