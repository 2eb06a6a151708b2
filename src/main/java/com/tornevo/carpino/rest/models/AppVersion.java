/*
 * Jackson bean for app version information that ignores unknown JSON properties. Each level holds
 * a mandatoryPattern and a recommended string, and driver and passenger nest the same type, so one
 * response can carry a shared pair plus a separate pair for each app.
 */
package com.tornevo.carpino.rest.models;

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
