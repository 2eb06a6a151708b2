/*
 * JSON form of one rating record: an id, the role of whoever gave it, a creation time held as a
 * long, and the rating details reusing the app's RatingInfo. Jackson creates it with the no-arg
 * constructor and fills it through the setters. Unknown keys are ignored, and there is no NON_NULL
 * rule, so nulls are written out.
 */
package com.teldania.nekso.rest.models;

import com.teldania.nekso.models.RatingInfo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Rate {

    private String id;
    private String byRole;
    private long createdDate;
    private RatingInfo rateInfo;

    public Rate() {
    }

    /**
     * Stores the given values as they are, without validation.
     */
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
