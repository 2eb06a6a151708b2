/*
 * REST form of a car description, which Jackson reads and writes through its fields, leaving null
 * fields out on output. It converts both ways with the domain CarInfo: from copies the domain
 * values one by one and wraps the car model in a new Car, and toCarInfo feeds them back through
 * the domain builder.
 */
package com.tornevo.carpino.rest.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CarInfo {

    /**
     * Written with IdSerializer instead of the default nested-object form.
     */
    @JsonSerialize(using = IdSerializer.class)
    private Car car = null;
    private Integer year = null;
    private String color = null;
    private String plate = null;
    private String pictureId = null;
    /**
     * The NORMAL defaults hold only when the default constructor is used and the JSON omits the
     * field; the full constructor and from overwrite them, even with null.
     */
    private String category = "NORMAL";
    private String basicCategory = "NORMAL";
    private String controllerCode;

    public CarInfo() {
    }

    /**
     * Mind the order: controllerCode comes before basicCategory, and from passes its arguments in
     * that order.
     */
    public CarInfo(Car car, Integer  year,
                   String color, String plate,
                   String pictureId, String category, String controllerCode,String basicCategory) {
        this.car = car;
        this.year = year;
        this.color = color;
        this.plate = plate;
        this.pictureId = pictureId;
        this.category = category;
        this.basicCategory=basicCategory;
        this.controllerCode = controllerCode;
    }

    public static CarInfo from(com.tornevo.carpino.models.CarInfo carInfo) {
        return new CarInfo(new Car(carInfo.getCar()),
                carInfo.getYear(),
                carInfo.getColor(),
                carInfo.getPlate(),
                carInfo.getPicture(),
                carInfo.getCategory(),
                carInfo.getControllerCode(),
                carInfo.getbasicCategory());
    }

    public com.tornevo.carpino.models.CarInfo toCarInfo() {
        // A missing year is passed on as 0, e.g. null gives 0 and 2015 stays 2015; every other
        // field is handed over as stored.
        return new com.tornevo.carpino.models.CarInfo.Builder()
                .setColor(color)
                .setPlate(plate)
                .setYear(year != null ? year : 0)
                .setModel(car)
                .setPicture(pictureId)
                .setCategory(category)
                .setbasicCategory(basicCategory)
                .setControllerCode(controllerCode)
                .build();
    }
}
