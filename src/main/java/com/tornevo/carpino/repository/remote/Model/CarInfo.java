/*
 * JSON form of a driver's car details, converted to and from the local CarInfo. Jackson reads and
 * writes the fields directly, ignores unknown properties and omits null values. The car reference
 * is written as only its id through IdSerializer.
 */
package com.tornevo.carpino.repository.remote.Model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CarInfo {

    /**
     * Serialized as the car's id string rather than a nested object.
     */
    @JsonSerialize(using = IdSerializer.class)
    private Car car = null;

    private Integer year = null;
    private String color = null;
    private String plate = null;
    private String pictureId = null;
    /**
     * category and basicCategory default to "NORMAL" when built with the no-argument constructor
     * and absent from the JSON. The full constructor overwrites them even with null.
     */
    private String category = "NORMAL";

    private String basicCategory = "NORMAL";

    private String controllerCode;

    public CarInfo(){}

    public CarInfo(Car car, Integer year, String color, String plate, String pictureId, String category,String controllerCode,String basicCategory) {
        this.car = car;
        this.year = year;
        this.color = color;
        this.plate = plate;
        this.pictureId = pictureId;
        this.category = category;
        this.basicCategory = basicCategory;
        this.controllerCode = controllerCode;
    }

    /**
     * A null year becomes 0. Every other field, including the Car, is passed to the builder as it
     * stands.
     */
    public com.tornevo.carpino.repository.LocalModel.CarInfo toCarInfo()
    {
        return new com.tornevo.carpino.repository.LocalModel.CarInfo.Builder()
                .setColor(this.color)
                .setPlate(this.plate)
                .setYear(this.year != null ? this.year : 0)
                .setModel(this.car)
                .setPicture(this.pictureId)
                .setCategory(this.category)
                .setbasicCategory(this.basicCategory)
                .setControllerCode(controllerCode)
                .build();
    }

    /**
     * The arguments follow the constructor's order, with controllerCode before basicCategory. A
     * null car inside carInfo throws NullPointerException in the Car copy constructor.
     */
    public static CarInfo from(com.tornevo.carpino.repository.LocalModel.CarInfo carInfo)
    {
        return new CarInfo(
                new Car(carInfo.getCar()),
                carInfo.getYear(),
                carInfo.getColor(),
                carInfo.getPlate(),
                carInfo.getPicture(),
                carInfo.getCategory(),
                carInfo.getControllerCode(),
                carInfo.getbasicCategory()
        );
    }

}
