package com.tornevo.carpino.models.ongoing_manager;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One destination a passenger asks to add to the ongoing ride.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Destinations implements Serializable {

    /**
     * Null when the JSON has no destinationAddress; unknown fields are ignored.
     */
    @JsonProperty("destinationAddress")
    private String destinationAddress;

    public String getDestinationAddress() {
        return destinationAddress;
    }
}
