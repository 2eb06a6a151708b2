/*
 * Records one rating of a ride: an id, the role that gave it, a creation time as a long, and the
 * rating details. Jackson ignores unknown properties. Unlike the other models, it has no field
 * visibility annotation, so Jackson binds it through its public getters and setters.
 */
package com.tornevo.carpino.repository.remote.Model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.tornevo.carpino.repository.LocalModel.RatingInfo;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Rate {

    private String id;
    /**
     * Used as the map key in Ride.toRideInfo, so two rates by the same role keep only the later
     * one.
     */
    private String byRole;
    private long createdDate;
    private RatingInfo rateInfo;

    public Rate() {
    }

    public Rate(String id, String byRole, long createdDate, RatingInfo rateInfo) {
        this.id = id;
        this.byRole = byRole;
        this.createdDate = createdDate;
        this.rateInfo = rateInfo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getByRole() {
        return byRole;
    }

    public void setByRole(String byRole) {
        this.byRole = byRole;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public RatingInfo getRateInfo() {
        return rateInfo;
    }

    public void setRateInfo(RatingInfo rateInfo) {
        this.rateInfo = rateInfo;
    }
}
