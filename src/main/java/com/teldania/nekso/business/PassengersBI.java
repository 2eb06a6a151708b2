/*
 * Declares passenger account calls as Observables: registration, profile fetch and update,
 * remaining credit, and favorite locations and rides. The favorites have list, create and remove
 * calls keyed by user id. Create calls return the stored item, and remove calls return Void,
 * reporting only completion or failure.
 */
package com.teldania.nekso.business;

import com.teldania.nekso.models.CreditRemain;
import com.teldania.nekso.models.DeviceInfo;
import com.teldania.nekso.models.DriverInfo;
import com.teldania.nekso.models.FavoriteLocation;
import com.teldania.nekso.models.FavoriteRide;
import com.teldania.nekso.models.Geolocation;
import com.teldania.nekso.models.UserProfile;

import java.util.List;

import rx.Observable;

public interface PassengersBI {
    Observable<String> register(UserProfile profile, String activationCode, DeviceInfo deviceInfo, String termsAgreeId, Geolocation location, String referrerCode);
    Observable<UserProfile> get(String userId);
    /**
     * Unlike the other per-user calls here, this one takes no user id.
     */
    Observable<CreditRemain> getCreditRemain();
    Observable<Void> updateProfile(UserProfile profile, String userId);
    Observable<List<FavoriteLocation>> getFavoriteLocations(String userId);
    Observable<List<FavoriteRide>> getFavoriteRides(String userId);
    Observable<FavoriteLocation> createFavoriteLocation(String userId, FavoriteLocation location);
    Observable<FavoriteRide> createFavorite(String userId, FavoriteRide ride);
    Observable<Void> removeFavoriteLocation(String userId, FavoriteLocation location);
    Observable<Void> removeFavorite(String userId, FavoriteRide ride);

    /**
     * Looks up a driver by driver id, not by the passenger's user id.
     */
    Observable<DriverInfo> getDriverInfo(String driverId);
}
