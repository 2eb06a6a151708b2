/*
 * Declares asynchronous lookups of the list of car makes and of the car models that belong to one
 * make.
 */
package com.tornevo.carpino.business;

import com.tornevo.carpino.models.Car;

import java.util.List;

import rx.Observable;

public interface CarsBI {

    Observable<List<String>> getCarMakes();

    Observable<List<Car>> getCarModels(String carMake);

}
