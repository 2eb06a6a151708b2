/*
 * Maps a JSON object that holds a ride id and three optional event objects, written in a fixed key
 * order with null members left out. Keys beyond these four are kept rather than lost. On reading,
 * Jackson passes each one to setAdditionalProperty. On writing, getAdditionalProperties spills the
 * collected entries back out as top-level keys, so the object round-trips unknown data.
 */
package com.tornevo.carpino.models.ongoing_manager;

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
    // Ignored as a property itself, so it is not written as a nested object; a repeated unknown
    // key overwrites the earlier value.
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

    // Returns the live map, so callers that modify it change what gets serialized.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
