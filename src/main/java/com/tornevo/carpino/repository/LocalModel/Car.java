/*
 * Read-only holder of a catalogue entry with no setters. JSON with extra keys still parses, and
 * null fields are left out when it is written.
 */
package com.tornevo.carpino.repository.LocalModel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * A car model of the catalogue: its make, its model name and its type.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Car implements Serializable {

    private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;

    private String id;
    private String make;
    private String model;
    private String type;

    public Car() {
    }

    public Car(String id, String make, String model, String type) {
        this.id = id;
        this.make = make;
        this.model = model;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getMake() {
        return make;
    }

    public String getModel() {
        return model;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        // Car keeps Object's identity equals and hashCode, so two cars with the same id are still
        // distinct objects.
        return "Car {" +
                "id='" + id + '\'' +
                ", make='" + make + '\'' +
                ", model='" + model + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
