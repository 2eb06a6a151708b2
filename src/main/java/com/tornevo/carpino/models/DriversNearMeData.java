/*
 * Carries a "drivers" list together with any other JSON keys that arrive alongside it. During
 * deserialisation, @JsonAnySetter places each unrecognised key in additionalProperties. During
 * serialisation, @JsonAnyGetter writes those entries back out as top-level keys, so unknown fields
 * survive a round trip. drivers is omitted from output while it is null.
 */
package com.tornevo.carpino.models;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "drivers"
})
public class DriversNearMeData {

    @JsonProperty("drivers")
    private List<DriverNearMe> drivers = null;
    // @JsonIgnore keeps the map from appearing as a nested "additionalProperties" key. The getter
    // returns this same live map, so any entry a caller adds is serialised as a top-level key.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    @JsonProperty("drivers")
    public List<DriverNearMe> getDrivers() {
        return drivers;
    }

    @JsonProperty("drivers")
    public void setDrivers(List<DriverNearMe> drivers) {
        this.drivers = drivers;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // A repeated key overwrites the earlier value.
        this.additionalProperties.put(name, value);
    }

}
