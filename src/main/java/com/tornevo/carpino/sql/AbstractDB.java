/*
 * Base SQLite helper for one fixed database file, with the version supplied by the subclass.
 * Upgrades and downgrades both go to a single abstract onUpdate, and a static factory builds table
 * operators through their (Context) constructor.
 */
package com.tornevo.carpino.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;

public abstract class AbstractDB extends SQLiteOpenHelper {

    private static final String DB_NAME = "nekso.db";

    public AbstractDB(@NonNull Context context, int version) {
        super(context, DB_NAME, null, version);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpdate(db, oldVersion, newVersion);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Sending downgrades here replaces the base helper's default, which throws when the stored
        // version is newer.
        onUpdate(db, oldVersion, newVersion);
    }

    public abstract void onUpdate(@NonNull SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion);

    public static <T extends SQLRxOperations<?>> T getSQLOperator(@NonNull Context context, @NonNull Class<T> sqlClass) {
        try {
            // The class needs a (Context) constructor, and any reflective failure comes out as an
            // unchecked RuntimeException.
            return sqlClass.getDeclaredConstructor(Context.class).newInstance(context);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

}
