/*
 * Reverse lookup of an Address from latitude, longitude and a zoom level.
 */
package com.tornevo.carpino.repository.remote.BI;

import com.tornevo.carpino.repository.LocalModel.Address;

import io.reactivex.Single;

public interface MapsBI {
    Single<Address> getAddress(double lat, double lon, int zoom);
}
