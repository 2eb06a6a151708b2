/*
 * Records four yes/no outcomes (new ride, empty request list, duplicate, cancelled) together with
 * the driver's coordinates and a received timestamp. Jackson reads and writes it under the
 * snake_case keys given on the fields, and the plain getters and setters are the only other way to
 * reach the values.
 */
package com.tornevo.carpino.repository.LocalModel;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Field visibility ANY lets Jackson bind the private fields directly, and unknown keys are skipped
 * on read instead of failing it.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class ClientDecisionLog implements Serializable {

    private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;
    private static String TAG = ClientDecisionLog.class.getName();

    @JsonProperty("is_new_ride")
    private boolean newRide;
    @JsonProperty("is_request_list_empty")
    private boolean listEmpty;
    @JsonProperty("is_duplicate")
    private boolean duplicate;
    @JsonProperty("is_canceled")
    private boolean cancelled;
    /**
     * Coordinates and the timestamp are kept as text exactly as received; nothing here parses or
     * checks them, so null or malformed values pass straight through.
     */
    @JsonProperty("drv_lat")
    private String driverLat;
    @JsonProperty("drv_lon")
    private String driverLon;
    @JsonProperty("received_ts")
    private String currentTs;

    public boolean getListEmpty() {
        return listEmpty;
    }

    public void setListEmpty(boolean listEmpty) {
        this.listEmpty = listEmpty;
    }

    public boolean getDuplicate() {
        return duplicate;
    }

    public void setDuplicate(boolean duplicate) {
        this.duplicate = duplicate;
    }

    public boolean getCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean getNewRide() {
        return newRide;
    }

    public void setNewRide(boolean newRide) {
        this.newRide = newRide;
    }

    public String getDriverLat() {
        return driverLat;
    }

    public void setDriverLat(String driverLat) {
        this.driverLat = driverLat;
    }

    public String getDriverLon() {
        return driverLon;
    }

    public void setDriverLon(String driverLon) {
        this.driverLon = driverLon;
    }

    public String getCurrentTs() {
        return currentTs;
    }

    public void setCurrentTs(String currentTs) {
        this.currentTs = currentTs;
    }
}
