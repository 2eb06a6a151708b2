/*
 * Storage contract for four locally saved records: the driver's UserProfile, the Car, the CarInfo
 * and the ControllerInfo. Each record has add, update and get methods, and clearAllTables empties
 * the stored records.
 */
package com.tornevo.carpino.sql;

import com.tornevo.carpino.repository.LocalModel.Car;
import com.tornevo.carpino.repository.LocalModel.CarInfo;
import com.tornevo.carpino.repository.LocalModel.ControllerInfo;
import com.tornevo.carpino.repository.LocalModel.UserProfile;

/**
 * doing DB operations to load and save data
 */
public interface DriverDbBI {

    void addDriver(UserProfile driver);

    void updateDriver(UserProfile driver);

    UserProfile getDriver();

    void addCar(Car newCar);

    void updateCar(Car updatedCar);

    Car getCar();

    void addCarInfo(CarInfo carInfo);

    void updateCarInfo(CarInfo carInfo);

    CarInfo getCarInfo();

    void addController(ControllerInfo info);

    void updateController(ControllerInfo info);

    ControllerInfo getControllerInfo();

    void clearAllTables();
}
