/*
 * Declares lookups of car makes, and of the car models for a given make, each delivered as an
 * Observable list.
 */
package com.teldania.nekso.business;

import com.teldania.nekso.models.Car;

import java.util.List;

import rx.Observable;

public interface CarsBI {
    Observable<List<String>> getCarMakes();
    Observable<List<Car>> getCarModels(String make);
}
