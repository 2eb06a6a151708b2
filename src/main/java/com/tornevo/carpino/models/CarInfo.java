/*
 * Describes a car: its Car model, color, year, plate, picture, two category codes, a controller
 * code and an alias. Jackson ignores unknown keys and omits nulls. The alias getter is
 * @JsonIgnore, so alias is left out when writing JSON. The constructor that takes arguments is
 * private. Outside code therefore either uses the no-argument constructor and setters, which keep
 * the "NORMAL" category defaults, or the Builder, which passes its own values and null for any
 * left unset.
 */
package com.tornevo.carpino.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class CarInfo implements Serializable {

  private static final long serialVersionUID = 8774L;

  private Car car;
  private String color;
  /**
   * Stays 0 when never set; JSON still includes it, since NON_NULL drops only nulls and an int is
   * never null.
   */
  private int year;
  private String plate;
  private String picture;
  /**
   * Both category defaults apply only to an object made with new CarInfo(); build() passes the
   * builder's values, so an unset builder category yields null rather than "NORMAL".
   */
  private String category = "NORMAL";
  private String basicCategory = "NORMAL";
  private String controllerCode;
  private String alias;


  public CarInfo() { }

  /**
   * Takes basicCategory last, after alias, unlike the field order; build passes its arguments to
   * match this order.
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
   * Jackson derives the property name from these lower-case-b accessor names, so renaming them can
   * change the JSON key.
   */
  public String getbasicCategory() {
    return basicCategory;
  }

  public void setbasicCategory(String basicCategory) { this.basicCategory = basicCategory; }

  public String getControllerCode() { return controllerCode; }

  public void setControllerCode(String controllerCode) { this.controllerCode = controllerCode; }

  @JsonIgnore
  public String getAlias() {
      return alias;
  }

    public void setAlias(String alias) {
        this.alias = alias;
    }

  @Override
  public String toString() {
    return "CarInfo {car='" + car + '\'' +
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

  public static class Builder {

    /**
     * Held as model here but becomes the car field of the built CarInfo.
     */
    private Car model;
    private String color;
    private int year;
    private String plate;
    private String picture;
    private String category;
    private String basicCategory;
    private String controllerCode;
    private String alias;

    public Builder() { }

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

      public Builder setControllerCode(String controllerCode) { this.controllerCode = controllerCode; return this; }

      public Builder setAlias(String alias) {
          this.alias = alias;
          return this;
      }

    /**
     * Builds a new CarInfo on each call; fields left unset go in as null or 0.
     */
    public CarInfo build() {
      return new CarInfo(model, color, year, plate, picture, category, controllerCode, alias, basicCategory);
    }

  }

}
