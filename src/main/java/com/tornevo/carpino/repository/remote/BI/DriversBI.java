/*
 * Driver profile calls: fetch by id, update, and mark offline. The last two only signal
 * completion.
 */
package com.tornevo.carpino.repository.remote.BI;

import com.tornevo.carpino.repository.LocalModel.DriverProfile;

import io.reactivex.Completable;
import io.reactivex.Single;

public interface DriversBI {

    Single<DriverProfile> get(String driverId);

    Completable updateProfile(DriverProfile driverInfo, String driverId);

    Completable offline(String driverId);
}
