/*
 * Declares reactive map services: reverse geocoding, nearby search, routing, text search,
 * autocomplete, and place lookup by id, with the search calls scoped by a centre point, a radius
 * in metres, and a locale.
 */
package com.tornevo.carpino.business;

import com.tornevo.carpino.models.Address;
import com.tornevo.carpino.models.Geolocation;
import com.tornevo.carpino.models.Prediction;
import com.tornevo.carpino.models.Route;

import java.util.List;
import java.util.Locale;

import rx.Observable;

public interface MapsBI {

    /**
     * Interface fields are implicitly public static final, so callers and implementers share this
     * travel-mode string as MapsBI.DRIVING.
     */
    String DRIVING = "driving";

    Observable<Address> getAddress(double latitude, double longitude, int zoomLevel);

    Observable<List<Address>> getNearBy(double latitude, double longitude, int radiusInMeters, Locale locale);

    Observable<Route> getRoute(Geolocation from, Geolocation to);

    /**
     * Takes the same inputs and returns the same type as getRoute, so a caller can switch between
     * the two without changing its handling.
     */
    Observable<Route> getRouteCedar(Geolocation from, Geolocation to);

    Observable<List<Address>> searchText(String query, double latitude, double longitude, int radiusInMeters, Locale locale);

    /**
     * Emits Prediction entries rather than full addresses; a chosen prediction's place id can then
     * be resolved with getPlaceByID.
     */
    Observable<List<Prediction>> autoComplete(String query, double latitude, double longitude, int radiusInMeters, Locale locale);

    Observable<Address> getPlaceByID(String placeId, Locale locale);

}
