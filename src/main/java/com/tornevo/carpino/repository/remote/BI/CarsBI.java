/*
 * Asynchronous lookup of car makes and of the car models for a given brand, each emitted once.
 */
package com.tornevo.carpino.repository.remote.BI;

import com.tornevo.carpino.repository.LocalModel.Car;

import io.reactivex.Single;

import java.util.List;

public interface CarsBI {


    Single<List<String>> getCarMakes();

    Single<List<Car>> getCarModels(String brand);
}
