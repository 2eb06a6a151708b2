/*
 * Describes a car for JSON and Java serialization: model, color, year, plate, picture, two
 * category strings, a controller code, an alias and a numeric _id. Jackson ignores unknown
 * properties and skips nulls on output. Two constructors fill different subsets: the private one
 * used by Builder sets the Car and leaves _id at its default, while the public one sets _id and
 * leaves car null. Field initializers give _id 1000 and both categories "NORMAL", but only paths
 * that do not overwrite them keep those values.
 */
package com.tornevo.carpino.repository.LocalModel;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class CarInfo implements  Serializable {

    private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;
    /**
     * Package-private and defaults to 1000 for objects made by the no-arg constructor or the
     * Builder; only the public id constructor and set_id replace it.
     */
    Long _id = 1000L;
    private Car car;
    private String color;
    private int year;
    private String plate;
    private String picture;
    /**
     * Both defaults survive only the no-arg constructor; the other constructors store whatever is
     * passed, null included.
     */
    private String category = "NORMAL";
    private String basicCategory = "NORMAL";
    private String controllerCode;
    private String alias;

    public CarInfo() {
    }

    /**
     * Used by Builder.build; controllerCode and alias come before basicCategory here, unlike in
     * the public constructor, so arguments must follow this order.
     */
    private CarInfo(Car car, String color, int year, String plate, String picture, String category, String controllerCode, String alias, String basicCategory) {
        this.car = car;
        this.color = color;
        this.year = year;
        this.plate = plate;
        this.picture = picture;
        this.category = category;
        this.basicCategory = basicCategory;
        this.controllerCode = controllerCode;
        this.alias = alias;
    }

    /**
     * Takes no Car, so car stays null; any argument, including null categories, replaces the field
     * defaults.
     */
    public CarInfo(Long id, String color, int year, String plate, String picture, String category, String basicCategory, String controllerCode, String alias) {
        this._id = id;
        this.color = color;
        this.year = year;
        this.plate = plate;
        this.picture = picture;
        this.category = category;
        this.basicCategory = basicCategory;
        this.controllerCode = controllerCode;
        this.alias = alias;
    }

    public Car getCar() {
        return car;
    }

    public void setCar(Car car) {
        this.car = car;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Lower-case accessors are kept beside getBasicCategory and setBasicCategory. Both pairs touch
     * the same field; these are hidden from JSON, so it sees only basicCategory.
     */
    @JsonIgnore
    public String getbasicCategory() {
        return basicCategory;
    }

    @JsonIgnore
    public void setbasicCategory(String basicCategory) {
        this.basicCategory = basicCategory;
    }

    public String getControllerCode() {
        return controllerCode;
    }

    public void setControllerCode(String controllerCode) {
        this.controllerCode = controllerCode;
    }

    /**
     * Only the getter is marked, so alias is hidden from JSON output.
     */
    @JsonIgnore
    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public String toString() {
        return "CarInfo {" +
                "car='" + car + '\'' +
                ", color='" + color + '\'' +
                ", year=" + year +
                ", plate='" + plate + '\'' +
                ", picture='" + picture + '\'' +
                ", category='" + category + '\'' +
                ", basicCategory='" + basicCategory + '\'' +
                ", controllerCode='" + controllerCode + '\'' +
                ", alias='" + alias + '\'' +
                '}';
    }

    /**
     * Names the JSON property basicCategory explicitly, so this pair, not the lower-case one, is
     * what Jackson uses.
     */
    @JsonProperty("basicCategory")
    public String getBasicCategory() {
        return basicCategory;
    }

    public void setBasicCategory(String basicCategory) {
        this.basicCategory = basicCategory;
    }

    /**
     * Jackson derives the name "_id" from these accessors.
     */
    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    /**
     * Its fields start null or 0, so a built CarInfo has null categories unless they are set here,
     * not "NORMAL"; its _id stays 1000.
     */
    public static class Builder {
        private Car model;
        private String color;
        private int year;
        private String plate;
        private String picture;
        private String category;
        private String basicCategory;
        private String controllerCode;
        private String alias;

        /**
         * Becomes the car field of the built object.
         */
        public Builder setModel(Car model) {
            this.model = model;
            return this;
        }

        public Builder setColor(String color) {
            this.color = color;
            return this;
        }

        public Builder setYear(int year) {
            this.year = year;
            return this;
        }

        public Builder setPlate(String plate) {
            this.plate = plate;
            return this;
        }

        public Builder setPicture(String picture) {
            this.picture = picture;
            return this;
        }

        public Builder setCategory(String category) {
            this.category = category;
            return this;
        }

        public Builder setbasicCategory(String basicCategory) {
            this.basicCategory = basicCategory;
            return this;
        }

        public Builder setControllerCode(String controllerCode) {
            this.controllerCode = controllerCode;
            return this;
        }

        public Builder setAlias(String alias) {
            this.alias = alias;
            return this;
        }

        public CarInfo build() {
            // Arguments follow the private constructor's order, with basicCategory last.
            return new CarInfo(model, color, year, plate, picture, category, controllerCode, alias, basicCategory);
        }
    }
}
