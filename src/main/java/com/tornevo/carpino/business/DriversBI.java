/*
 * Declares reactive driver operations: registration, profile read and update, category change, and
 * status switches keyed by user id.
 */
package com.tornevo.carpino.business;

import com.tornevo.carpino.models.DeviceInfo;
import com.tornevo.carpino.models.DriverProfile;
import com.tornevo.carpino.models.Geolocation;

import rx.Observable;

public interface DriversBI {

    /**
     * Uses the same parameter order as the passenger register call but takes a DriverProfile, and
     * emits a single string when it succeeds.
     */
    Observable<String> register(DriverProfile driver, String recaptcha, DeviceInfo device, String verificationCode, Geolocation location, String referrerCode);

    Observable<DriverProfile> get(String userId);

    Observable<Void> updateProfile(DriverProfile driver, String userId);

    Observable<Boolean> changeCategory(String category, String userId);

    /**
     * The three status calls take only the user id and carry no result value, so callers learn of
     * success only through completion or error.
     */
    Observable<Void> offline(String userId);

    Observable<Void> busy(String userId);

    Observable<Void> keepAvailable(String userId);

}
