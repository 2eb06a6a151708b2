/*
 * Declares controller lookups as Observables: a list filtered by origin point and vehicle type,
 * the list of cities, and a single controller by user id.
 */
package com.teldania.nekso.business;

import com.teldania.nekso.models.City;
import com.teldania.nekso.models.ControllerInfo;
import com.teldania.nekso.models.Geolocation;

import java.util.List;

import rx.Observable;

public interface ControllersBI {
    Observable<List<ControllerInfo>> getAll(Geolocation origin, String vehicleType);
    Observable<List<City>> getCities();
    Observable<ControllerInfo> get(String userId);
}
