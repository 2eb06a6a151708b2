/*
 * Declares map operations as Observables: nearby addresses and reverse geocoding for a coordinate
 * and zoom, autocomplete and text search around a point, place lookup by id, and a route between
 * two locations. searchText takes a radius where the others take a zoom. Four of the six calls
 * take a Locale; getAddress and getRoute don't.
 */
package com.teldania.nekso.business;

import com.teldania.nekso.models.Address;
import com.teldania.nekso.models.Geolocation;
import com.teldania.nekso.models.Prediction;
import com.teldania.nekso.models.Route;

import java.util.List;
import java.util.Locale;

import rx.Observable;

/**
 * Defines maps actions in application.
 *
 */
public interface MapsBI {

    /**
     * Travel-mode string constant, which is implicitly public, static and final as an interface
     * field.
     */
    String DRIVING = "driving";

    Observable<List<Address>> getNearBy(double latitude, double longitude, int zoom, Locale locale);
    Observable<List<Prediction>> autoComplete(String address, double latitude, double longitude, int zoom, Locale locale);
    Observable<Address> getPlaceByID(String placeId, Locale locale);
    Observable<Address> getAddress(double latitude, double longitude, int zoom);
    Observable<List<Address>> searchText(String query, double latitude, double longitude, int radius, Locale locale);
    Observable<Route> getRoute(Geolocation origin, Geolocation destination);
}
