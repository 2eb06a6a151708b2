/*
 * REST form of a car record, converted to and from the domain CarInfo. Jackson reads and writes
 * the fields directly and leaves out null ones. The car model is written through IdSerializer.
 */
package com.teldania.nekso.rest.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CarInfo {

    @JsonSerialize(using = IdSerializer.class)
    private Car car = null;
    private Integer year = null;
    private java.lang.String color = null;
    private java.lang.String plate = null;
    private String pictureId = null;
    /**
     * Keeps "NORMAL" only when Jackson uses the no-arg constructor and the JSON has no category.
     * The full constructor overwrites it, even with null.
     */
    private java.lang.String category = "NORMAL";
    private String controllerCode;

    public CarInfo() {
    }

    public CarInfo(Car car, Integer year, String color, String plate, String pictureId, String category, String controllerCode) {
        this.car = car;
        this.year = year;
        this.color = color;
        this.plate = plate;
        this.pictureId = pictureId;
        this.category = category;
        this.controllerCode = controllerCode;
    }

    public static CarInfo from(com.teldania.nekso.models.CarInfo carInfo) {
        // Dereferences carInfo, so a null argument throws. The domain car is wrapped in a new Car,
        // and the domain picture becomes pictureId.
        return new CarInfo(new Car(carInfo.getCar()), carInfo.getYear(), carInfo.getColor(), carInfo.getPlate(), carInfo.getPicture(), carInfo.getCategory(), carInfo.getControllerCode());
    }

    public com.teldania.nekso.models.CarInfo toCarInfo() {
        // A missing year becomes 0 in the domain object. pictureId is passed on as the picture.
        return new com.teldania.nekso.models.CarInfo.Builder().setColor(this.color).setPlate(this.plate).setYear(this.year != null ? this.year : 0).setModel(this.car).setPicture(pictureId).setCategory(category).setControllerCode(controllerCode).build();
    }
}
