/*
 * Holds a request tied to a ride by rideId: its id, a ride type string, a list of destinations and
 * a set of optional price, discount and waiting-time figures, each bound to a JSON key of the same
 * name. It is also Java-serializable, and that covers the extra-properties map and its values.
 * Unlike the events object in this package, it has no any-setter or any-getter, so Jackson neither
 * fills the extra map from JSON nor writes it out.
 */
package com.tornevo.carpino.models.ongoing_manager;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OngoingRequest implements Serializable {

    @JsonProperty("id")
    private String id;

    /**
     * Names two request kinds; the rideType field below is a plain String, and nothing in this
     * class converts between it and these constants.
     */
    public enum RequestType {
        SECOND_DESTINATION,
        ROUND_TRIP
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Defaults to the empty string, so a JSON object without rideType leaves it empty rather than
     * null.
     */
    @JsonProperty("rideType")
    private String rideType = "";

    public String getRideType() {
        return rideType;
    }

    public void setRideType(String rideType) {
        this.rideType = rideType;
    }

    @JsonProperty("rideId")
    private String rideId;

    public String getRideId() {
        return rideId;
    }

    public void setRideId(String rideId) {
        this.rideId = rideId;
    }

    @JsonProperty("destinations")
    private List<Destinations> destinations;
    /**
     * The price and discount figures are boxed Integers. An absent key stays null, which tells
     * missing apart from 0, and unboxing a null into an int throws NullPointerException.
     */
    @JsonProperty("finalTotalPrice")
    private Integer finalTotalPrice;
    @JsonProperty("finalPayablePrice")
    private Integer finalPayablePrice;
    @JsonProperty("pendingTotalPrice")
    private Integer pendingTotalPrice;
    @JsonProperty("pendingPayablePrice")
    private Integer pendingPayablePrice;
    @JsonProperty("pendingPromotionDiscount")
    private Integer pendingPromotionDiscount;
    @JsonProperty("finalPromotionDiscount")
    private Integer finalPromotionDiscount;
    @JsonProperty("finalCouponDiscount")
    private Integer finalCouponDiscount;
    @JsonProperty("currentTotalPrice")
    private Integer currentTotalPrice;
    @JsonProperty("currentPayablePrice")
    private Integer currentPayablePrice;
    @JsonProperty("waitingTime")
    private Integer waitingTime;
    /**
     * Not a JSON property; it changes only through setAdditionalProperties or by mutating the map
     * returned from the getter. Its values must be Serializable for Java serialization of this
     * object to succeed.
     */
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * The getter and setter share the list reference, so edits made through either side are
     * visible to the other.
     */
    public List<Destinations> getDestinations() {
        return destinations;
    }

    public void setDestinations(List<Destinations> destinations) {
        this.destinations = destinations;
    }

    public Integer getFinalTotalPrice() {
        return finalTotalPrice;
    }

    public void setFinalTotalPrice(Integer finalTotalPrice) {
        this.finalTotalPrice = finalTotalPrice;
    }

    public Integer getFinalPayablePrice() {
        return finalPayablePrice;
    }

    public void setFinalPayablePrice(Integer finalPayablePrice) {
        this.finalPayablePrice = finalPayablePrice;
    }

    public Integer getPendingTotalPrice() {
        return pendingTotalPrice;
    }

    public void setPendingTotalPrice(Integer pendingTotalPrice) {
        this.pendingTotalPrice = pendingTotalPrice;
    }

    public Integer getPendingPayablePrice() {
        return pendingPayablePrice;
    }

    public void setPendingPayablePrice(Integer pendingPayablePrice) {
        this.pendingPayablePrice = pendingPayablePrice;
    }

    public Integer getPendingPromotionDiscount() {
        return pendingPromotionDiscount;
    }

    public void setPendingPromotionDiscount(Integer pendingPromotionDiscount) {
        this.pendingPromotionDiscount = pendingPromotionDiscount;
    }

    public Integer getFinalPromotionDiscount() {
        return finalPromotionDiscount;
    }

    public void setFinalPromotionDiscount(Integer finalPromotionDiscount) {
        this.finalPromotionDiscount = finalPromotionDiscount;
    }

    public Integer getFinalCouponDiscount() {
        return finalCouponDiscount;
    }

    public void setFinalCouponDiscount(Integer finalCouponDiscount) {
        this.finalCouponDiscount = finalCouponDiscount;
    }

    public Integer getCurrentTotalPrice() {
        return currentTotalPrice;
    }

    public void setCurrentTotalPrice(Integer currentTotalPrice) {
        this.currentTotalPrice = currentTotalPrice;
    }

    public Integer getCurrentPayablePrice() {
        return currentPayablePrice;
    }

    public void setCurrentPayablePrice(Integer currentPayablePrice) {
        this.currentPayablePrice = currentPayablePrice;
    }

    public Integer getWaitingTime() {
        return waitingTime;
    }

    public void setWaitingTime(Integer waitingTime) {
        this.waitingTime = waitingTime;
    }

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * Replaces the map reference rather than copying entries; passing null makes the getter return
     * null.
     */
    public void setAdditionalProperties(Map<String, Object> additionalProperties) {
        this.additionalProperties = additionalProperties;
    }

}
