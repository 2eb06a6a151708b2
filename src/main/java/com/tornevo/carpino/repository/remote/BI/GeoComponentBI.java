/*
 * Routing calls between two geolocations: one returns the full route and the other only the
 * estimated travel duration.
 */
package com.tornevo.carpino.repository.remote.BI;

import com.tornevo.carpino.repository.LocalModel.EtaDuration;
import com.tornevo.carpino.repository.LocalModel.Geolocation;
import com.tornevo.carpino.repository.LocalModel.Route;

import io.reactivex.Single;

public interface GeoComponentBI {

    Single<Route> getRoute(Geolocation currentLocation, Geolocation toDestination);

    Single<EtaDuration> getETADuration(Geolocation currentLocation, Geolocation destination);
}
