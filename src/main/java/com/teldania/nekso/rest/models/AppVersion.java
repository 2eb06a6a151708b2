/*
 * Jackson-bound holder for app version rules: a mandatory pattern and a recommended version. The
 * driver and passenger entries nest the same shape, so each app can carry its own pair. Unknown
 * JSON fields are ignored, and any field missing from the response stays null.
 */
package com.teldania.nekso.rest.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppVersion {
    private String mandatoryPattern;
    private String recommended;
    private AppVersion driver;
    private AppVersion passenger;

    public String getMandatoryPattern() {
        return mandatoryPattern;
    }

    public void setMandatoryPattern(String mandatoryPattern) {
        this.mandatoryPattern = mandatoryPattern;
    }

    public String getRecommended() {
        return recommended;
    }

    public void setRecommended(String recommended) {
        this.recommended = recommended;
    }

    public AppVersion getDriver() {
        return driver;
    }

    public void setDriver(AppVersion driver) {
        this.driver = driver;
    }

    public AppVersion getPassenger() {
        return passenger;
    }

    public void setPassenger(AppVersion passenger) {
        this.passenger = passenger;
    }
}
