/*
 * Opens the app's named database through greenDAO's generated DevOpenHelper and logs once on
 * construction. It also logs the old and new schema versions after the parent class has run its
 * upgrade.
 */
package com.tornevo.carpino.sql;

import android.content.Context;
import android.util.Log;

import com.tornevo.carpino.repository.LocalModel.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * this migration helper class helps moving between database versions
 */
public class CarpinoDB extends DaoMaster.DevOpenHelper {

    private static final String TAG = "CarpinoDB";

    public CarpinoDB(Context context, String name) {
        super(context, name);
        Log.i(TAG, "CarpinoDB: initialized");
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // The parent's upgrade runs before the log, so the log line appears only after that
        // upgrade returns.
        super.onUpgrade(db, oldVersion, newVersion);
        Log.i(TAG, "DB_OLD_VERSION : " + oldVersion + ", DB_NEW_VERSION : " + newVersion);
    }
}
