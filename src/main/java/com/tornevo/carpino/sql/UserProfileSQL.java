/*
 * Maps UserProfile objects to and from the single user_profile table, keyed by email, on top of
 * the generic Rx operations. The COLUMNS enum drives the column names in the create statement, the
 * projection returned by getColumns and the cursor indexes that parse(Cursor) takes from each
 * constant's ordinal. These three must stay in step. onCreate and onUpdate are package-level hooks
 * for a database helper to build or rebuild the table, and a version change discards all stored
 * rows.
 */
package com.tornevo.carpino.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tornevo.carpino.models.FacebookInfo;
import com.tornevo.carpino.models.RatingInfo;
import com.tornevo.carpino.models.ReferenceInfo;
import com.tornevo.carpino.models.UserProfile;
import com.tornevo.carpino.models.UserStatus;
import com.tornevo.carpino.utils.Functions;

public final class UserProfileSQL extends SQLRxOperations<UserProfile> {

    private static final String TABLE_USER_PROFILE = "user_profile";

    /**
     * Declaration order matters: parse(Cursor) uses each ordinal as a cursor column index, so a
     * new column must be appended here and at the same position in getAll.
     */
    public enum COLUMNS {
        ID,
        FIRST_NAME,
        LAST_NAME,
        NATIONAL_CODE,
        REFCODE,
        EMAIL,
        PHONE,
        PICTURE,
        RATE,
        RIDES_COMPLETED,
        STATUS,
        FACEBOOK_INFO,
        PENDING_UPDATE,
        VERIFIED,
        EDITABLE,
        HAS_PAYMENT_INFO;

        /**
         * Must list constants in declaration order, because this array is the query projection and
         * fixes cursor positions; for example RATE has ordinal 8 and must be the ninth name.
         */
        static String[] getAll() {
            return new String[]{
                    ID.name(),
                    FIRST_NAME.name(),
                    LAST_NAME.name(),
                    NATIONAL_CODE.name(),
                    REFCODE.name(),
                    EMAIL.name(),
                    PHONE.name(),
                    PICTURE.name(),
                    RATE.name(),
                    RIDES_COMPLETED.name(),
                    STATUS.name(),
                    FACEBOOK_INFO.name(),
                    PENDING_UPDATE.name(),
                    VERIFIED.name(),
                    EDITABLE.name(),
                    HAS_PAYMENT_INFO.name(),
            };
        }
    }

    /**
     * Enum constants concatenate through toString, which gives the constant name and so matches
     * the name() keys used in ContentValues. EMAIL is the primary key, so a second profile with
     * the same email conflicts on insert.
     */
    private static final String DB_CREATE = "create table "
            + TABLE_USER_PROFILE + " (" +
            COLUMNS.ID + " text not null, " +
            COLUMNS.FIRST_NAME + " text not null, " +
            COLUMNS.LAST_NAME + " text not null, " +
            COLUMNS.NATIONAL_CODE + " text, " +
            COLUMNS.REFCODE + " text, " +
            COLUMNS.EMAIL + " text not null primary key, " +
            COLUMNS.PHONE + " text not null, " +
            COLUMNS.PICTURE + " text, " +
            COLUMNS.RATE + " real not null, " +
            COLUMNS.RIDES_COMPLETED + " integer not null, " +
            COLUMNS.STATUS + " text not null, " +
            COLUMNS.FACEBOOK_INFO + " blob, " +
            COLUMNS.PENDING_UPDATE + " integer, " +
            COLUMNS.VERIFIED + " integer, " +
            COLUMNS.EDITABLE + " integer, " +
            COLUMNS.HAS_PAYMENT_INFO + " integer " +
            ");";

    static void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(DB_CREATE);

    }

    static void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table instead of migrating it, so every stored profile is
        // lost and must be fetched again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER_PROFILE);
        onCreate(db);
    }

    public UserProfileSQL(Context context) {
        super(context);
    }

    @Override
    public String getTableName() {
        return TABLE_USER_PROFILE;
    }

    @Override
    protected String[] getColumns() {
        return COLUMNS.getAll();
    }

    @Override
    protected ContentValues parse(UserProfile userProfile) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMNS.ID.name(), userProfile.getId());
        contentValues.put(COLUMNS.FIRST_NAME.name(), userProfile.getFirstName());
        contentValues.put(COLUMNS.LAST_NAME.name(), userProfile.getLastName());
        contentValues.put(COLUMNS.NATIONAL_CODE.name(), userProfile.getNationalCode());
        contentValues.put(COLUMNS.REFCODE.name(), userProfile.getReferenceInfo().getReferralCode());
        contentValues.put(COLUMNS.EMAIL.name(), userProfile.getEmail());
        contentValues.put(COLUMNS.PHONE.name(), userProfile.getPhone());
        contentValues.put(COLUMNS.PICTURE.name(), userProfile.getPicture());
        // A missing rating stores rate 0 and 0 rides so the not-null columns are satisfied; a
        // missing status likewise falls back to IN_REVIEW.
        contentValues.put(COLUMNS.RATE.name(), userProfile.getRatingInfo() != null ? userProfile.getRatingInfo().getRate() : 0f);
        contentValues.put(COLUMNS.RIDES_COMPLETED.name(), userProfile.getRatingInfo() != null ? userProfile.getRatingInfo().getRidesCompleted() : 0);
        contentValues.put(COLUMNS.STATUS.name(), userProfile.getStatus() != null ? userProfile.getStatus().name() : UserStatus.IN_REVIEW.name());
        contentValues.put(COLUMNS.FACEBOOK_INFO.name(), Functions.serializeObject(userProfile.getFacebookInfo()));
        // Booleans are stored as integers 1 or 0 and read back by comparing with 1.
        contentValues.put(COLUMNS.PENDING_UPDATE.name(), userProfile.hasPendingUpdate() ? 1 : 0);
        contentValues.put(COLUMNS.VERIFIED.name(), userProfile.isVerified() ? 1 : 0);
        contentValues.put(COLUMNS.EDITABLE.name(), userProfile.isEditable() ? 1 : 0);
        contentValues.put(COLUMNS.HAS_PAYMENT_INFO.name(), userProfile.hasPaymentInfo() ? 1 : 0);
        return contentValues;
    }

    @Override
    protected UserProfile parse(Cursor cursor) {

        return new UserProfile.Builder()
                .setId(cursor.getString(COLUMNS.ID.ordinal()))
                .setFirstName(cursor.getString(COLUMNS.FIRST_NAME.ordinal()))
                .setLastName(cursor.getString(COLUMNS.LAST_NAME.ordinal()))
                .setNationalCode(cursor.getString(COLUMNS.NATIONAL_CODE.ordinal()))
                .setRefCode(new ReferenceInfo(cursor.getString(COLUMNS.REFCODE.ordinal())))
                .setEmail(cursor.getString(COLUMNS.EMAIL.ordinal()))
                .setPhone(cursor.getString(COLUMNS.PHONE.ordinal()))
                .setPicture(cursor.getString(COLUMNS.PICTURE.ordinal()))
                .setRatingInfo(new RatingInfo(cursor.getFloat(COLUMNS.RATE.ordinal()), cursor.getInt(COLUMNS.RIDES_COMPLETED.ordinal())))
                .setStatus(UserStatus.valueOf(cursor.getString(COLUMNS.STATUS.ordinal())))
                .setFacebookInfo((FacebookInfo) Functions.deserializeObject(cursor.getBlob(COLUMNS.FACEBOOK_INFO.ordinal())))
                .setPendingUpdate(cursor.getInt(COLUMNS.PENDING_UPDATE.ordinal()) == 1)
                .setVerified(cursor.getInt(COLUMNS.VERIFIED.ordinal()) == 1)
                .setEditable(cursor.getInt(COLUMNS.EDITABLE.ordinal()) == 1)
                .setHasPaymentInfo(cursor.getInt(COLUMNS.HAS_PAYMENT_INFO.ordinal()) == 1)
                .build();

    }

}
