/*
 * Pairs a bounding box with a center point string, plus an open map for any other properties. The
 * with methods change this instance and return it for chaining.
 */
package com.tornevo.carpino.models;

import java.util.HashMap;
import java.util.Map;

public class CedarLocation {

    private Bb bb;
    private String center;
    /**
     * Created empty and never reassigned; getAdditionalProperties exposes this same map, so
     * callers can change it directly.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public Bb getBb() {
        return bb;
    }

    public void setBb(Bb bb) {
        this.bb = bb;
    }

    public CedarLocation withBb(Bb bb) {
        this.bb = bb;
        return this;
    }

    public String getCenter() {
        return center;
    }

    public void setCenter(String center) {
        this.center = center;
    }

    public CedarLocation withCenter(String center) {
        this.center = center;
        return this;
    }

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    public CedarLocation withAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
        return this;
    }

}
