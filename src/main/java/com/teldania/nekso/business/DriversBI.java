/*
 * Declares driver account calls as Observables: registration, which yields a String, profile fetch
 * and update, and status changes keyed by user id. The Void calls report only completion or
 * failure.
 */
package com.teldania.nekso.business;

import com.teldania.nekso.models.DeviceInfo;
import com.teldania.nekso.models.DriverProfile;
import com.teldania.nekso.models.Geolocation;

import rx.Observable;

public interface DriversBI {
    Observable<String> register(DriverProfile profile, String activationCode, DeviceInfo deviceInfo, String termsAgreeId, Geolocation location, String referrerCode);
    Observable<DriverProfile> get(String userId);
    Observable<Void> updateProfile(DriverProfile profile, String userId);
    Observable<Void> busy(String userId);
    Observable<Void> offline(String userId);
    /**
     * KeepAvailableAlarm calls this on each alarm firing, blocking for the first emission and
     * ignoring errors.
     */
    Observable<Void> keepAvailable(String userId);
}
