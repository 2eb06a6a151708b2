/*
 * Holds matching, ride-distance and timing settings deserialised from JSON. Jackson reads and
 * writes the fields directly because field visibility is ANY, so values without setters, such as
 * pickupExpired or keepAvailable, are still filled from JSON. Unknown keys are ignored, and
 * NON_NULL only ever drops tileDistance, since every other field is primitive. Each constructor
 * sets only a subset of the values, and the rest keep their Java defaults of 0, null, or true for
 * mqttMatchingEnbabled.
 */
package com.tornevo.carpino.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Config implements Serializable {

    private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;

    private long driversShowedTime;
    private long keepAvailable;
    private long ongoingExpired;
    private long pickupExpired;
    private long requestExpirationTime;

    /**
     * Starts as true, so a JSON payload without this key, or a Config built with the no-arg or
     * busyMode constructor, keeps MQTT matching enabled.
     */
    private boolean mqttMatchingEnbabled = true;
    private long busyMode;
    private String tileDistance;
    private int tileZoom;
    private long maximumRideDistance;
    private long minimumRideDistance;
    private long matchSelectionTime;
    private long matchSearchingTime;
    private long alternativeTime;
    private long rejectionTime;
    /**
     * The JSON key is "etaSpeed", not the field name, so renaming the field does not change the
     * wire format.
     */
    @JsonProperty(value = "etaSpeed")
    private double etaFactor;
    /**
     * Read from and written to the JSON key "counterpartTimeNoShow".
     */
    @JsonProperty(value = "counterpartTimeNoShow")
    private long counterPartNoShowTime;

    public Config() {
    }

    /**
     * Sets only busyMode. The other numbers stay 0, tileDistance stays null and
     * mqttMatchingEnbabled stays true.
     */
    public Config(long busyMode) {
        this.busyMode = busyMode;
    }

    /**
     * Leaves driversShowedTime, keepAvailable, ongoingExpired, pickupExpired,
     * requestExpirationTime and busyMode at 0. Only JSON or setBusyMode can fill these afterwards.
     */
    public Config(String tileDistance, int tileZoom, long maximumRideDistance, long minimumRideDistance,
                  long matchSelectionTime, long matchSearchingTime, long alternativeTime,
                  long rejectionTime, double etaFactor, long counterPartNoShowTime, boolean mqttMatchingEnbabled) {

        this.tileDistance = tileDistance;
        this.tileZoom = tileZoom;
        this.maximumRideDistance = maximumRideDistance;
        this.minimumRideDistance = minimumRideDistance;
        this.matchSelectionTime = matchSelectionTime;
        this.matchSearchingTime = matchSearchingTime;
        this.alternativeTime = alternativeTime;
        this.rejectionTime = rejectionTime;
        this.etaFactor = etaFactor;
        this.counterPartNoShowTime = counterPartNoShowTime;
        this.mqttMatchingEnbabled = mqttMatchingEnbabled;
    }

    public String getTileDistance() {
        return tileDistance;
    }

    public void setTileDistance(String tileDistance) {
        this.tileDistance = tileDistance;
    }

    public int getTileZoom() {return tileZoom;}

    public long getMaximumRideDistance() {
        return maximumRideDistance;
    }

    public long getMinimumRideDistance() {
        return minimumRideDistance;
    }

    public long getMatchSelectionTime() {
        return matchSelectionTime;
    }

    public long getMatchSearchingTime() {
        return matchSearchingTime;
    }

    public long getAlternativeTime() {
        return alternativeTime;
    }

    public long getRejectionTime() {
        return rejectionTime;
    }

    public double getEtaFactor() {
        return etaFactor;
    }

    public void setEtaFactor(double etaFactor) {
        this.etaFactor = etaFactor;
    }

    public long getDriversShowedTime() {
        return driversShowedTime;
    }

    public long getCounterPartNoShowTime() {
        return counterPartNoShowTime;
    }

    public long getRequestExpirationTime() {
        return requestExpirationTime;
    }

    public long getPickupExpired() {
        return pickupExpired;
    }

    public long getOngoingExpired() {
        return ongoingExpired;
    }

    public void setBusyMode(long busyMode) {
        this.busyMode = busyMode;
    }

    public long getBusyMode() {
        return busyMode;
    }

    public long getKeepAvailable() {
        return keepAvailable;
    }

    public boolean isMqttMatchingEnbabled() {
        return mqttMatchingEnbabled;
    }

    public void setMqttMatchingEnbabled(boolean mqttMatchingEnbabled) {
        this.mqttMatchingEnbabled = mqttMatchingEnbabled;
    }
}
