/*
 * Declares reactive passenger operations: registration, profile read and update, credit and driver
 * info, favourite locations and rides, nearby drivers, and the organization list. Most calls are
 * keyed by a user id passed in by the caller.
 */
package com.tornevo.carpino.business;

import com.tornevo.carpino.models.CreditRemain;
import com.tornevo.carpino.models.DeviceInfo;
import com.tornevo.carpino.models.DriverInfo;
import com.tornevo.carpino.models.DriversNearMeResponse;
import com.tornevo.carpino.models.FavoriteLocation;
import com.tornevo.carpino.models.FavoriteRide;
import com.tornevo.carpino.models.Geolocation;
import com.tornevo.carpino.models.OrgnizationInfo;
import com.tornevo.carpino.models.UserProfile;

import java.util.List;

import rx.Observable;

public interface PassengersBI {

    /**
     * Mirrors the driver register call but takes a UserProfile; the single emitted string is the
     * only result.
     */
    Observable<String> register(UserProfile passenger, String recaptcha, DeviceInfo deviceInfo, String verificationCode, Geolocation location, String referrerCode);

    Observable<UserProfile> get(String userId);

    Observable<Void> updateProfile(UserProfile passenger, String userId);

    /**
     * Unlike most calls here it takes no user id, so whose credit is returned is not decided by
     * the caller.
     */
    Observable<CreditRemain> getCreditRemain();

    Observable<DriverInfo> getDriverInfo(String driverId);

    /**
     * Favourite locations and favourite rides each follow the same pattern of list, create, and
     * remove; create emits the stored item, while remove carries no result value.
     */
    Observable<List<FavoriteLocation>> getFavoriteLocations(String userId);

    Observable<FavoriteLocation> createFavoriteLocation(String userId, FavoriteLocation favoriteLocation);

    Observable<Void> removeFavoriteLocation(String userId, FavoriteLocation favoriteLocation);

    Observable<List<FavoriteRide>> getFavoriteRides(String userId);

    Observable<FavoriteRide> createFavorite(String userId, FavoriteRide favoriteRide);

    Observable<Void> removeFavorite(String userId, FavoriteRide favoriteRide);

    /**
     * Takes only a user id and no position, and emits a wrapper response rather than a bare list.
     */
    Observable<DriversNearMeResponse> getDriversAroundMe(String userId);

    Observable<List<OrgnizationInfo>> getOrganizations();

}
