/*
 * Holds tuning values for tiles, ride distance limits, several time limits, an ETA factor, a
 * busy-mode value and an MQTT matching flag. Jackson fills it field by field, so most values have
 * only getters and are set solely from JSON or the constructors; setters exist just for tile
 * distance, ETA factor, busy mode and the MQTT flag.
 */
package com.tornevo.carpino.repository.LocalModel;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Because fields are visible to Jackson, values without setters are still read from JSON; of these
 * fields only tileDistance can be null, so it is the only one NON_NULL can drop on write.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Config implements Serializable {

    private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;
    private String tileDistance;
    private int tileZoom;
    private long maximumRideDistance;
    private long minimumRideDistance;
    private long matchSelectionTime;
    private long matchSearchingTime;
    private long alternativeTime;
    private long rejectionTime;
    /**
     * These two fields go by the JSON keys etaSpeed and counterpartTimeNoShow, so input that uses
     * the Java names etaFactor or counterPartNoShowTime is ignored as unknown.
     */
    @JsonProperty("etaSpeed")
    private double etaFactor;
    @JsonProperty("counterpartTimeNoShow")
    private long counterPartNoShowTime;
    private long driversShowedTime;
    private long requestExpirationTime;
    private long ongoingExpired;
    private long pickupExpired;
    private long busyMode;
    private long keepAvailable;
    /**
     * Starts true, so JSON that omits this key, and the single-argument constructor, leave MQTT
     * matching on.
     */
    private boolean mqttMatchingEnbabled = true;

    public Config() {
    }

    /**
     * Sets the tile, distance, timing, ETA and MQTT values; driversShowedTime,
     * requestExpirationTime, ongoingExpired, pickupExpired, busyMode and keepAvailable stay 0.
     */
    public Config(String tileDistance, int tileZoom, long maximumRideDistance, long minimumRideDistance, long matchSelectionTime, long matchSearchingTime, long alternativeTime, long rejectionTime, double etaFactor, long counterPartNoShowTime, boolean mqttMatchingEnbabled) {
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

    /**
     * Sets only busyMode; every other number stays 0, tileDistance stays null and the MQTT flag
     * stays true.
     */
    public Config(long busyMode) {
        this.busyMode = busyMode;
    }

    public String getTileDistance() {
        return tileDistance;
    }

    public void setTileDistance(String tileDistance) {
        this.tileDistance = tileDistance;
    }

    public int getTileZoom() {
        return tileZoom;
    }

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

    public void setBusyMode(long ts) {
        this.busyMode = ts;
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
