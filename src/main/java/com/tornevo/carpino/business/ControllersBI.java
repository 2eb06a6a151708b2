/*
 * Declares reactive lookups of controller records, either one by id or a list filtered by location
 * and category, plus the list of cities.
 */
package com.tornevo.carpino.business;

import com.tornevo.carpino.models.City;
import com.tornevo.carpino.models.ControllerInfo;
import com.tornevo.carpino.models.Geolocation;

import java.util.List;

import rx.Observable;

public interface ControllersBI {

    Observable<ControllerInfo> get(String controllerId);

    Observable<List<ControllerInfo>> getAll(Geolocation location, String category);

    Observable<List<City>>getCities();

}
