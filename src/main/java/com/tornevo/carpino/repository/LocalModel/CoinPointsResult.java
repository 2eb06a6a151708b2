/*
 * Holds a points count and an action link taken from or written to JSON, plus a map that keeps any
 * other keys so they survive a read-then-write round trip. The with* methods set a value on this
 * same object and return it, so calls can be chained.
 */
package com.tornevo.carpino.repository.LocalModel;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Null points or actionUrl are left out of the output, and points is written first when present.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "points"
})
public class CoinPointsResult implements Serializable{

    @JsonProperty("points")
    private Integer points;
    @JsonProperty("actionUrl")
    private String actionUrl;
    // Unknown keys land here through the any-setter on read and are written back as top-level keys
    // by the any-getter; the getter hands out this live map, so changes made by callers show up in
    // the next write.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * No args constructor for use in serialization
     * 
     */
    public CoinPointsResult() {
    }

    public CoinPointsResult(Integer points) {
        this.points = points;
    }

    /**
     * 
     * @return
     *     The points
     */
    @JsonProperty("points")
    public Integer getPoints() {
        return points;
    }

    /**
     * 
     * @param points
     *     The points
     */
    @JsonProperty("points")
    public void setPoints(Integer points) {
        this.points = points;
    }

    public CoinPointsResult withPoints(Integer points) {
        this.points = points;
        return this;
    }

    @JsonProperty("actionUrl")
    public String getActionUrl() {
        return actionUrl;
    }

    @JsonProperty("actionUrl")
    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public CoinPointsResult withActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
        return this;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // A repeated name overwrites the earlier value.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    public CoinPointsResult withAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
        return this;
    }

}
