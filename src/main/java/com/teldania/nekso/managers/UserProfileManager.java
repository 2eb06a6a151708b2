/*
 * Reads and stores the user profile through the UserProfileSQL operator and returns the results as
 * RxJava observables. Reads drop null results, so a missing profile gives an empty stream rather
 * than a null item. Saving reads first to choose between create and update. The activity variant
 * also writes the session status and the settings preference before saving.
 */
package com.teldania.nekso.managers;

import android.content.Context;

import com.teldania.nekso.activities.DefaultActivity;
import com.teldania.nekso.models.PassengerInfo;
import com.teldania.nekso.models.UserProfile;
import com.teldania.nekso.sql.NeksoDB;
import com.teldania.nekso.sql.UserProfileSQL;
import com.teldania.nekso.utils.SharedPreferencesHelper;

import rx.Observable;
import rx.functions.Func1;

public final class UserProfileManager {

    public static Observable<UserProfile> getUserProfile(Context context) {
        return NeksoDB.getSQLOperator(context, UserProfileSQL.class).read().filter(filter());
    }


    public static Observable<Boolean> setUserProfile(final Context context, final UserProfile userProfile) {
        final UserProfileSQL sqlOperator = NeksoDB.getSQLOperator(context, UserProfileSQL.class);
        // A null read means no profile is stored yet, so the profile is created; otherwise the
        // existing one is updated. The emitted Boolean is whatever the chosen operation emits.
        return sqlOperator.read().map(userProfile1 -> userProfile1 == null)
                .flatMap(mustCreate -> mustCreate ? sqlOperator.create(userProfile) : sqlOperator.update(userProfile));
    }


    public static Observable<PassengerInfo> getPassengerInfo(Context context) {
        // Null profiles are filtered out before the map, so the PassengerInfo builder never
        // receives null.
        return NeksoDB.getSQLOperator(context, UserProfileSQL.class).read().filter(filter())
                .map(userProfile -> new PassengerInfo.Builder(userProfile).build());
    }


    private static Func1<UserProfile, Boolean> filter() {
        return userProfile -> userProfile != null;
    }


    /**
     * Returns a function meant for flatMap over a stream of profiles. Status and settings are
     * written at the moment the function runs, before the returned save observable is subscribed.
     */
    public static Func1<UserProfile, Observable<Boolean>> setUserProfile(final DefaultActivity activity) {
        return userProfile -> {
            SessionManager.setStatus(activity, userProfile.getStatus());
            SharedPreferencesHelper.put(activity, SharedPreferencesHelper.Property.SETTINGS, userProfile.getSettings());
            return setUserProfile(activity, userProfile);
        };
    }

}
