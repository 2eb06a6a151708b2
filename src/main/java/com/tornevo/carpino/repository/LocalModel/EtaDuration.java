/*
 * Jackson model pairing a distance and a duration, both from the models package. Unknown JSON keys
 * are kept in the additional-properties map through the any-setter and written back at the top
 * level through the any-getter. With NON_NULL inclusion, a missing distance or duration is simply
 * omitted from the output rather than written as null.
 */
package com.tornevo.carpino.repository.LocalModel;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes "distance" before "duration", and any unknown keys after them.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "distance",
    "duration"
})
public class EtaDuration {

    @JsonProperty("distance")
    private com.tornevo.carpino.models.Distance distance;
    @JsonProperty("duration")
    private com.tornevo.carpino.models.Duration duration;
    // Starts empty, so getAdditionalProperties never returns null for an object built by the
    // no-arg constructor.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("distance")
    public com.tornevo.carpino.models.Distance getDistance() {
        return distance;
    }

    @JsonProperty("distance")
    public void setDistance(com.tornevo.carpino.models.Distance distance) {
        this.distance = distance;
    }

    @JsonProperty("duration")
    public com.tornevo.carpino.models.Duration getDuration() {
        return duration;
    }

    @JsonProperty("duration")
    public void setDuration(com.tornevo.carpino.models.Duration duration) {
        this.duration = duration;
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
