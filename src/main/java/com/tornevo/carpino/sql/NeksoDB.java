/*
 * Concrete helper for the app database that creates and versions the user profile, controller and
 * car tables together. It also offers static Rx calls that clear or test all three tables through
 * newly built table operators.
 */
package com.tornevo.carpino.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import rx.Observable;

public final class NeksoDB extends AbstractDB {

    /**
     * Changing this number makes the helper call onUpdate in either direction, and onUpdate drops
     * and recreates every table.
     */
    private static final int DB_VERSION = 10;

    public NeksoDB(@NonNull Context context) {
        super(context, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        UserProfileSQL.onCreate(sqLiteDatabase);
        ControllerInfoSQL.onCreate(sqLiteDatabase);
        CarInfoSQL.onCreate(sqLiteDatabase);
    }

    @Override
    public void onUpdate(@NonNull SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        UserProfileSQL.onUpdate(sqLiteDatabase, oldVersion, newVersion);
        ControllerInfoSQL.onUpdate(sqLiteDatabase, oldVersion, newVersion);
        CarInfoSQL.onUpdate(sqLiteDatabase, oldVersion, newVersion);
    }

    public static Observable<Boolean> clear(@NonNull Context context) {
        // combineLatest emits nothing until all three delete Observables have emitted. It then
        // yields true only when every latest result is true.
        return Observable.combineLatest(getSQLOperator(context, UserProfileSQL.class).delete(),
                                        getSQLOperator(context, ControllerInfoSQL.class).delete(),
                                        getSQLOperator(context, CarInfoSQL.class).delete(),
                                        (user, controller, car) -> user && controller && car);
    }

    public static Observable<Boolean> isEmpty(@NonNull Context context) {
        // Results are combined with OR, so one true among the three is enough: user true,
        // controller false and car false emits true.
        return Observable.combineLatest(getSQLOperator(context, UserProfileSQL.class).isEmpty(),
                                        getSQLOperator(context, ControllerInfoSQL.class).isEmpty(),
                                        getSQLOperator(context, CarInfoSQL.class).isEmpty(),
                                        (user, controller, car) -> user || controller || car);
    }
}
