/*
 * Jackson model for a nearby-drivers response: a "drivers" list plus a map that collects any other
 * top-level keys. On reading, unknown keys go through the any-setter into that map; on writing,
 * the any-getter flattens them back to the top level, and a null drivers list is left out.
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
    "drivers"
})
public class DriversNearMeData {

    @JsonProperty("drivers")
    private List<DriverNearMe> drivers = null;
    // Kept out of normal property handling; its entries are written as top-level keys by
    // getAdditionalProperties instead of as a nested object.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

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
        this.additionalProperties.put(name, value);
    }

}
