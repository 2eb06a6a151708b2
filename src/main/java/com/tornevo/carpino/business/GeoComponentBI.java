/*
 * Declares reactive routing between two geolocations, returning either a full route or only an
 * estimated travel duration.
 */
package com.tornevo.carpino.business;

import com.tornevo.carpino.models.EtaDuration;
import com.tornevo.carpino.models.Geolocation;
import com.tornevo.carpino.models.Route;

import rx.Observable;

public interface GeoComponentBI {

    Observable<Route> getRoute(Geolocation from, Geolocation to);

    Observable<EtaDuration> getETADuration(Geolocation from, Geolocation to);

}
