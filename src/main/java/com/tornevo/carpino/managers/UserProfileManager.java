/*
 * Reads and saves the stored user profile through the UserProfileSQL operator from NeksoDB,
 * returning RxJava Observables. Reads drop null results through the shared filter. Saving first
 * reads the current row to choose between create and update.
 */
package com.tornevo.carpino.managers;

import android.content.Context;
import android.util.Log;

import com.tornevo.carpino.activities.DefaultActivity;
import com.tornevo.carpino.models.PassengerInfo;
import com.tornevo.carpino.models.UserProfile;
import com.tornevo.carpino.sql.NeksoDB;
import com.tornevo.carpino.sql.UserProfileSQL;
import com.tornevo.carpino.utils.SharedPreferencesHelper;

import rx.Observable;
import rx.functions.Func1;

public final class UserProfileManager {

    /**
     * A null read result is dropped by the filter, so the subscriber gets no item rather than a
     * null profile.
     */
    public static Observable<UserProfile> getUserProfile(Context context) {
        return NeksoDB.getSQLOperator(context, UserProfileSQL.class).read().filter(filter());
    }

    public static Observable<Boolean> setUserProfile(Context context, UserProfile userProfile) {
        final UserProfileSQL userProfileSQL = NeksoDB.getSQLOperator(context, UserProfileSQL.class);
        // flatMap runs one write for each item that read() emits: create when it is null,
        // otherwise update.
        return userProfileSQL
                .read()
                .map(userProfile1 -> userProfile1 == null)
                .flatMap((isNull) -> isNull ? userProfileSQL.create(userProfile) : userProfileSQL.update(userProfile));
    }

    public static Observable<PassengerInfo> getPassengerInfo(Context context) {
        return NeksoDB.getSQLOperator(context, UserProfileSQL.class).read().filter(filter()).map(userProfile -> new PassengerInfo.Builder(userProfile).build());
    }

    private static Func1<UserProfile, Boolean> filter() {
        return userProfile -> userProfile != null;
    }

    /**
     * Applying the returned function stores the status and settings at once and then hands back
     * the save Observable, which has not yet been subscribed. The profile must not be null,
     * because toString runs first.
     */
    public static Func1<UserProfile, Observable<Boolean>> setUserProfile(final DefaultActivity activity) {
        return userProfile -> {
            Log.e("loginMarshMallo12: ", userProfile.toString());
            SessionManager.setStatus(activity, userProfile.getStatus());
            SharedPreferencesHelper.put(activity, SharedPreferencesHelper.Property.SETTINGS, userProfile.getSettings());
            return setUserProfile(activity, userProfile);
        };
    }
}
