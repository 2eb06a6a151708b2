/*
 * Jackson model for a hot-zones payload: a "zones" list plus any other top-level keys, kept in a
 * map. Unknown keys land in the map through the any-setter and are written back flat through the
 * any-getter. The with-methods let an instance be filled in fluently; they change this object and
 * return it rather than making a copy.
 */
package com.tornevo.carpino.repository.LocalModel;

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
    "zones"
})
public class Hotzones {

    @JsonProperty("zones")
    private List<Zone> zones = null;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * No args constructor for use in serialization
     * 
     */
    public Hotzones() {
    }

    // Stores the given list reference as is; the caller and this object see the same list.
    public Hotzones(List<Zone> zones) {
        super();
        this.zones = zones;
    }

    @JsonProperty("zones")
    public List<Zone> getZones() {
        return zones;
    }

    @JsonProperty("zones")
    public void setZones(List<Zone> zones) {
        this.zones = zones;
    }

    // Same effect as setZones, but returns this so calls can be chained.
    public Hotzones withZones(List<Zone> zones) {
        this.zones = zones;
        return this;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    // Same effect as setAdditionalProperty, but returns this; an existing key is overwritten.
    public Hotzones withAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
        return this;
    }

}
