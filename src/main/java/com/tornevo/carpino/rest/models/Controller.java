/*
 * REST form of a controller record, which Jackson reads and writes through its fields, with
 * conversions to and from the domain ControllerInfo. toControllerInfo folds rating and ridesCount
 * into a RatingInfo and converts locationInfo when present. from goes the other way, taking those
 * two numbers out of the RatingInfo.
 */
package com.tornevo.carpino.rest.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.tornevo.carpino.models.ControllerInfo;
import com.tornevo.carpino.models.RatingInfo;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Controller implements Model {

    private static final long serialVersionUID = 8774;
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
    private boolean verified;
    /**
     * Neither constructor sets this, so it only gets a value when Jackson fills it from JSON;
     * toControllerInfo passes it on, but from does not copy it.
     */
    private String masterPhone;

    public Controller() {
    }

    public Controller(String id,
                      String name,
                      String phone,
                      String sosPhone,
                      String picture,
                      float rating,
                      int ridesCount,
                      int totalActiveDrivers,
                      String url,
                      LocationInfo locationInfo,
                      String color,
                      boolean verified) {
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
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Argument order follows the ControllerInfo constructor, with masterPhone after the RatingInfo
     * and before url; a null locationInfo stays null instead of calling to().
     */
    public ControllerInfo toControllerInfo() {
        return new ControllerInfo(id,
                name,
                phone,
                sosPhone,
                picture,
                new RatingInfo(rating, ridesCount),
                masterPhone,
                url,
                locationInfo != null ? locationInfo.to() : null,
                color,
                verified,
                totalActiveDrivers);
    }

    public static Controller from(ControllerInfo controllerInfo) {
        // A missing RatingInfo gives rating 0f and ridesCount 0. locationInfo is always null here
        // and masterPhone is left unset, so a round trip through from and toControllerInfo drops
        // both.
        return new Controller(controllerInfo.getId(),
                controllerInfo.getName(),
                controllerInfo.getPhone(),
                controllerInfo.getSosPhone(),
                controllerInfo.getPicture(),
                controllerInfo.getRatingInfo() != null ? controllerInfo.getRatingInfo().getRate() : 0f,
                controllerInfo.getRatingInfo() != null ? controllerInfo.getRatingInfo().getRidesCompleted() : 0,
                controllerInfo.getNumberOfDrivers(),
                controllerInfo.getUrl(),
                null,
                controllerInfo.getColor(),
                controllerInfo.isVerified());
    }
}
