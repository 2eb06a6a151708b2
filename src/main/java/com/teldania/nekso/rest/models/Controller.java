/*
 * REST form of a controller account, converted to and from the domain ControllerInfo. Jackson
 * fills the fields directly and skips unknown properties. The flat rating and ridesCount fields
 * become a nested RatingInfo on the domain side.
 */
package com.teldania.nekso.rest.models;

import com.teldania.nekso.models.ControllerInfo;
import com.teldania.nekso.models.RatingInfo;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Controller implements Model {
    private static final long serialVersionUID = 8774L;
    private String id;
    private String name;
    private String phone;
    private String sosPhone;
    private String picture;
    private float rating;
    private int ridesCount;
    private int totalActiveDrivers;
    private String url;
    private LocationInfo locationInfo;
    private String color;
    /**
     * Not set by any constructor here, only by JSON. An object built by from() therefore has a
     * null masterPhone.
     */
    private String masterPhone;
    private boolean verified;

    public Controller() {
    }

    public Controller(String id, String name, String phone, String sosPhone, String picture, float rating, int ridesCount, int totalActiveDrivers, String url, LocationInfo locationInfo, String color, boolean verified) {
        this.id = id;
        this.name = name;
        this.phone = phone;
        this.sosPhone = sosPhone;
        this.picture = picture;
        this.rating = rating;
        this.ridesCount = ridesCount;
        this.totalActiveDrivers = totalActiveDrivers;
        this.url = url;
        this.locationInfo = locationInfo;
        this.color = color;
        this.verified = verified;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ControllerInfo toControllerInfo() {
        // locationInfo is converted only when present, else null. masterPhone and url are passed
        // through as stored.
        return new ControllerInfo(id, name, phone, sosPhone, picture, new RatingInfo(rating, ridesCount), this.masterPhone, this.url, locationInfo != null ? locationInfo.to() : null, color, verified, totalActiveDrivers);
    }

    public static Controller from(ControllerInfo controllerInfo) {
        // A missing RatingInfo gives rating 0 and ridesCount 0. locationInfo is always null here,
        // so a round trip through from and toControllerInfo loses location and masterPhone.
        return new Controller(controllerInfo.getId(), controllerInfo.getName(), controllerInfo.getPhone(), controllerInfo.getSosPhone(), controllerInfo.getPicture(), controllerInfo.getRatingInfo() != null ? controllerInfo.getRatingInfo().getRate() : 0, controllerInfo.getRatingInfo() != null ? controllerInfo.getRatingInfo().getRidesCompleted() : 0, controllerInfo.getNumberOfDrivers(), controllerInfo.getUrl(), null, controllerInfo.getColor(), controllerInfo.isVerified());
    }
}
