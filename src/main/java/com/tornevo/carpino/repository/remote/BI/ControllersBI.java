/*
 * Remote lookups for cities and controllers: one controller by id, or all controllers for a
 * geolocation and driver. Each call emits its result once as a Single.
 */
package com.tornevo.carpino.repository.remote.BI;

import com.tornevo.carpino.repository.LocalModel.City;
import com.tornevo.carpino.repository.LocalModel.ControllerInfo;
import com.tornevo.carpino.repository.LocalModel.Geolocation;

import io.reactivex.Single;

import java.util.List;

public interface ControllersBI {


    Single<List<City>> getCities();

    Single<ControllerInfo> get(String controllerId);

    Single<List<ControllerInfo>> getAll(Geolocation geolocation, String driverId);

}
