/*
 * Jackson model for an ETA answer's duration. Only the value field is read, unknown fields are
 * skipped, and a null value is left out when the object is written.
 */
package com.tornevo.carpino.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The duration of an ETA answer, value in seconds.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Duration {

    @JsonProperty("value")
    private Long value;

    @JsonProperty("value")
    public Long getValue() {
        return value;
    }
}
