/*
 * Bounding box with north-east and south-west corners held as plain strings, plus a map of extra
 * properties for any other keys. The with methods set a value and return this same instance, so
 * calls can be chained while filling one box.
 */
package com.tornevo.carpino.models;

import java.util.HashMap;
import java.util.Map;

public class Bb {
    /**
     * north-east corner
     */
    private String ne;

    /**
     * south-west corner
     */
    private String sw;
    /**
     * Starts empty and is never reassigned; getAdditionalProperties returns this map itself, so
     * changes made through it show up in the Bb.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     *
     * @return
     * north-east corner
     */
    public String getNe() {
        return ne;
    }

    /**
     *
     * @param ne
     * north-east corner
     */
    public void setNe(String ne) {
        this.ne = ne;
    }

    public Bb withNe(String ne) {
        this.ne = ne;
        return this;
    }

    /**
     *
     * @return
     * south-west corner
     */
    public String getSw() {
        return sw;
    }

    /**
     *
     * @param sw
     * south-west corner
     */
    public void setSw(String sw) {
        this.sw = sw;
    }

    public Bb withSw(String sw) {
        this.sw = sw;
        return this;
    }

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    public Bb withAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
        return this;
    }

}
