/*
 * Wraps the local Car model so Jackson reads its fields directly, ignores unknown properties and
 * omits nulls. Implementing Model lets IdSerializer write a Car as just its id.
 */
package com.tornevo.carpino.repository.remote.Model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Car extends com.tornevo.carpino.repository.LocalModel.Car implements Model
{

    public Car() {}

    public Car(com.tornevo.carpino.repository.LocalModel.Car car) {
        // Copies id, make, model and type from the local car; a null argument throws
        // NullPointerException.
        super(car.getId(), car.getMake(), car.getModel(), car.getType());
    }

    @Override
    public String getId() {
        // Satisfies Model by returning the parent's id.
        return super.getId();
    }
}
