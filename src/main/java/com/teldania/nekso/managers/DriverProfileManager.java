/*
 * Reads and writes a driver's profile, which is stored as three database records: user profile,
 * controller info and car info. Reads come from NeksoDB SQL operators as RxJava observables, and
 * getDriverProfile merges them into one DriverProfile that getActorInfo and getDriverInfo turn
 * into DriverInfo. Every writer follows the same pattern: read the record once, create it if
 * nothing is stored, otherwise update it. setDriveProfile runs that pattern for all three records,
 * and setDriverProfile wraps it in a Func1 that first stores status and settings in preferences.
 */
package com.teldania.nekso.managers;

import android.content.Context;

import com.teldania.nekso.activities.DefaultActivity;
import com.teldania.nekso.models.CarInfo;
import com.teldania.nekso.models.ControllerInfo;
import com.teldania.nekso.models.DriverInfo;
import com.teldania.nekso.models.DriverProfile;
import com.teldania.nekso.models.UserProfile;
import com.teldania.nekso.sql.CarInfoSQL;
import com.teldania.nekso.sql.ControllerInfoSQL;
import com.teldania.nekso.sql.NeksoDB;
import com.teldania.nekso.sql.UserProfileSQL;
import com.teldania.nekso.utils.SharedPreferencesHelper;

import rx.Observable;
import rx.functions.Func1;

public final class DriverProfileManager {
    /**
     * combineLatest emits only after each of the three reads has emitted at least once. A missing
     * user profile yields null instead of a profile, while null controller or car info is passed
     * to the builder as read.
     */
    public static Observable<DriverProfile> getDriverProfile(Context context) {
        return Observable.combineLatest(
                NeksoDB.getSQLOperator(context, UserProfileSQL.class).read(),
                NeksoDB.getSQLOperator(context, ControllerInfoSQL.class).read(),
                NeksoDB.getSQLOperator(context, CarInfoSQL.class).read(),
                (userProfile, controllerInfo, carInfo) -> {
                    if (userProfile == null)
                        return null;
                    DriverProfile.Builder builder = new DriverProfile.Builder(userProfile)
                            .setControllerInfo(controllerInfo)
                            .setCarInfo(carInfo);
                    return builder.build();
                });
    }

    /**
     * All three writes are combined, and the result is true only when the user, car and controller
     * writes all report true.
     */
    public static Observable<Boolean> setDriveProfile(Context context, DriverProfile driverProfile) {
        UserProfileSQL dao = NeksoDB.getSQLOperator(context, UserProfileSQL.class);
        // insert when nothing is stored yet, otherwise update the stored row
        return Observable.combineLatest(
                dao.read().take(1).map(profile -> profile == null).flatMap(isNull -> isNull ? dao.create(driverProfile) : dao.update(driverProfile)),
                setCarInfo(context, driverProfile.getCarInfo()),
                setControllerInfo(context, driverProfile.getControllerInfo()),
                (userOk, carOk, controllerOk) -> userOk && carOk && controllerOk
        );
    }

    /**
     * Builds DriverInfo from the profile alone through the one-argument builder, whereas
     * getDriverInfo also passes controller and car info.
     */
    public static Observable<DriverInfo> getActorInfo(Context context) {
        return getDriverProfile(context)
                .map(driverProfile -> new DriverInfo.Builder(driverProfile).build());
    }

    public static Observable<DriverInfo> getDriverInfo(Context context) {
        return getDriverProfile(context)
                .map(driverProfile -> {
                    // Passes on the null that getDriverProfile emits when no user profile is
                    // stored.
                    if (driverProfile == null)
                        return null;

                    return new DriverInfo.Builder(driverProfile, driverProfile.getControllerInfo(), driverProfile.getCarInfo())
                            .build();
                });
    }

    public static Observable<ControllerInfo> getControlerInfo(Context context) {
        return NeksoDB.getSQLOperator(context, ControllerInfoSQL.class).read();
    }

    public static Observable<Boolean> setControllerInfo(Context context, ControllerInfo controllerInfo) {
        ControllerInfoSQL dao = NeksoDB.getSQLOperator(context, ControllerInfoSQL.class);
        // Same single-read create-or-update pattern as setCarInfo and the user write in
        // setDriveProfile.
        return dao.read()
                .take(1)
                .map(profile -> profile == null)
                .flatMap(isNull -> isNull ? dao.create(controllerInfo) : dao.update(controllerInfo));
    }

    public static Observable<CarInfo> getCarInfo(Context context) {
        return NeksoDB.getSQLOperator(context, CarInfoSQL.class).read();
    }

    public static Observable<Boolean> setCarInfo(Context context, CarInfo carInfo) {
        CarInfoSQL dao = NeksoDB.getSQLOperator(context, CarInfoSQL.class);
        return dao.read().take(1).map(profile -> profile == null)
                .flatMap(isNull -> isNull ? dao.create(carInfo) : dao.update(carInfo));
    }

    /**
     * Returned as a Func1 so it can sit inside an Rx chain. Status and settings are written
     * immediately when the function is applied, before the database writes are subscribed.
     */
    public static Func1<DriverProfile, Observable<Boolean>> setDriverProfile(DefaultActivity activity) {
        return driverProfile -> {
            SessionManager.setStatus(activity, driverProfile.getStatus());
            SharedPreferencesHelper.put(activity, SharedPreferencesHelper.Property.SETTINGS, driverProfile.getSettings());
            return DriverProfileManager.setDriveProfile(activity, driverProfile);
        };
    }
}
