/*
 * Jackson-mapped snapshot of one ride's ongoing events, as returned by
 * OngoingManagerBI.getAllEvents: the ride id plus optional waiting, second-destination and
 * round-trip parts. Serialization drops null fields and writes the four known properties in the
 * listed order. Any JSON key other than those four is caught by the any-setter into a side map and
 * written back at top level by the any-getter, so unknown keys survive a read-then-write round
 * trip.
 */
package com.tornevo.carpino.repository.LocalModel.ongoing_manager;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "rideId",
        "waiting",
        "secondDestination",
        "roundTrip"
})
public class AllOngoingEvents {

    @JsonProperty("rideId")
    private String rideId;
    @JsonProperty("waiting")
    private Waiting waiting;
    @JsonProperty("secondDestination")
    private SecondDestination secondDestination;
    @JsonProperty("roundTrip")
    private RoundTrip roundTrip;
    // Ignored as a property in its own right, so its entries come out as flat top-level keys
    // rather than nested under an "additionalProperties" object.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("rideId")
    public String getRideId() {
        return rideId;
    }

    @JsonProperty("rideId")
    public void setRideId(String rideId) {
        this.rideId = rideId;
    }

    @JsonProperty("waiting")
    public Waiting getWaiting() {
        return waiting;
    }

    @JsonProperty("waiting")
    public void setWaiting(Waiting waiting) {
        this.waiting = waiting;
    }

    @JsonProperty("secondDestination")
    public SecondDestination getSecondDestination() {
        return secondDestination;
    }

    @JsonProperty("secondDestination")
    public void setSecondDestination(SecondDestination secondDestination) {
        this.secondDestination = secondDestination;
    }

    @JsonProperty("roundTrip")
    public RoundTrip getRoundTrip() {
        return roundTrip;
    }

    @JsonProperty("roundTrip")
    public void setRoundTrip(RoundTrip roundTrip) {
        this.roundTrip = roundTrip;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
