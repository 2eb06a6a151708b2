/*
 * Maps ControllerInfo objects to and from rows of the controller_info table, one row per ID since
 * ID is the primary key. parse(ControllerInfo) flattens the nested RatingInfo and Address into
 * columns. It puts zeros and empty strings where those objects or their text fields are null,
 * because those columns are not null. parse(Cursor) reads each column back by the ordinal of
 * COLUMNS and always rebuilds both nested objects. The database helper calls the static onCreate
 * and onUpdate to create the table, or to drop it and recreate it empty on any version change.
 */
package com.tornevo.carpino.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tornevo.carpino.models.Address;
import com.tornevo.carpino.models.ControllerInfo;
import com.tornevo.carpino.models.RatingInfo;

public final class ControllerInfoSQL extends SQLRxOperations<ControllerInfo> {

    private static final String TABLE_CONTROLLER_INFO = "controller_info";
    /**
     * Column names come from the enum constants. PHONE, PICTURE, URL and COLOR are the only
     * columns that may be null, so every other column needs a value on each insert.
     */
    private static final String DB_CREATE =
            "create table " + TABLE_CONTROLLER_INFO + " (" + COLUMNS.ID + " text not null primary key, "
                                                       + COLUMNS.NAME + " text not null, "
                                                       + COLUMNS.PHONE + " text null, "
                                                       + COLUMNS.PICTURE + " text, "
                                                       + COLUMNS.RATE + " integer not null, "
                                                       + COLUMNS.RIDES_COMPLETED + " integer not null,"
                                                       + COLUMNS.URL + " text, "
                                                       + COLUMNS.COLOR + " text, "
                                                       + COLUMNS.VERIFIED + " integer not null, "
                                                       + COLUMNS.NUMBER_OF_DRIVERS + " integer not null, "
                                                       + COLUMNS.LATITUDE + " real not null, "
                                                       + COLUMNS.LONGITUDE + " real not null, "
                                                       + COLUMNS.QUADKEY + " text not null, "
                                                       + COLUMNS.ADDRESS_NAME + " text not null, "
                                                       + COLUMNS.LOCALITY_NAME + " text not null, "
                                                       + COLUMNS.COUNTRY_CODE + " text not null, "
                                                       + COLUMNS.PROVINCE_NAME + " text not null, "
                                                       + COLUMNS.CITY_NAME + " text not null);";

    static void onCreate(SQLiteDatabase db) {
        db.execSQL(DB_CREATE);
    }

    static void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The old and new versions are ignored, so every version change, upgrade or downgrade,
        // discards all stored controllers.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTROLLER_INFO);
        onCreate(db);
    }

    //region Constructor
    public ControllerInfoSQL(Context context) {
        // This public (Context) constructor is what AbstractDB.getSQLOperator looks up
        // reflectively.
        super(context);
    }
    //endregion

    @Override
    public String getTableName() {
        return TABLE_CONTROLLER_INFO;
    }

    @Override
    protected String[] getColumns() {
        return COLUMNS.getAll();
    }

    @Override
    protected ContentValues parse(ControllerInfo rideInfo) {
        ContentValues contentValues = new ContentValues();
        // getId and getName are put as they are, so a null for either breaks the not null
        // constraint when these values are inserted.
        contentValues.put(COLUMNS.ID.name(), rideInfo.getId());
        contentValues.put(COLUMNS.NAME.name(), rideInfo.getName());
        contentValues.put(COLUMNS.PHONE.name(), rideInfo.getPhone());
        contentValues.put(COLUMNS.PICTURE.name(), rideInfo.getPicture());
        // RATE is an integer column, but SQLite affinity keeps a fractional rate as a real, which
        // is read back with getFloat; a missing rating stores 0, e.g. no RatingInfo
        // gives RATE 0 and RIDES_COMPLETED 0.
        contentValues.put(COLUMNS.RATE.name(), rideInfo.getRatingInfo() != null ? rideInfo.getRatingInfo().getRate() : 0.0F);
        // When a RatingInfo is present, getRidesCompleted must be non-null, because intValue() is
        // called on it directly.
        contentValues.put(COLUMNS.RIDES_COMPLETED.name(), rideInfo.getRatingInfo() != null ? rideInfo.getRatingInfo().getRidesCompleted().intValue() : 0);
        contentValues.put(COLUMNS.URL.name(), rideInfo.getUrl());
        contentValues.put(COLUMNS.COLOR.name(), rideInfo.getColor());
        // The boolean is stored as 1 or 0 and read back as true only for exactly 1.
        contentValues.put(COLUMNS.VERIFIED.name(), rideInfo.isVerified() ? 1 : 0);
        contentValues.put(COLUMNS.NUMBER_OF_DRIVERS.name(), rideInfo.getNumberOfDrivers());
        // Coordinates fall back to 0.0 only when the whole Address is missing; a present Address
        // supplies its own values.
        contentValues.put(COLUMNS.LATITUDE.name(), rideInfo.getAddress() != null ? rideInfo.getAddress().getLatitude() : 0.0);
        contentValues.put(COLUMNS.LONGITUDE.name(), rideInfo.getAddress() != null ? rideInfo.getAddress().getLongitude() : 0.0);
        // Each text part checks both the Address and its own field. An Address with only a city
        // name, for example, stores that name and empty strings for the other five parts.
        contentValues.put(COLUMNS.QUADKEY.name(), (rideInfo.getAddress() != null && rideInfo.getAddress().getQuadkey() != null) ? rideInfo.getAddress().getQuadkey() : "");
        contentValues.put(COLUMNS.ADDRESS_NAME.name(), (rideInfo.getAddress() != null && rideInfo.getAddress().getAddressName() != null) ? rideInfo.getAddress().getAddressName() : "");
        contentValues.put(COLUMNS.LOCALITY_NAME.name(), (rideInfo.getAddress() != null && rideInfo.getAddress().getLocalityName() != null) ? rideInfo.getAddress().getLocalityName() : "");
        contentValues.put(COLUMNS.COUNTRY_CODE.name(), (rideInfo.getAddress() != null && rideInfo.getAddress().getCountryCode() != null) ? rideInfo.getAddress().getCountryCode() : "");
        contentValues.put(COLUMNS.PROVINCE_NAME.name(), (rideInfo.getAddress() != null && rideInfo.getAddress().getProvinceName() != null) ? rideInfo.getAddress().getProvinceName() : "");
        contentValues.put(COLUMNS.CITY_NAME.name(), (rideInfo.getAddress() != null && rideInfo.getAddress().getCityName() != null) ? rideInfo.getAddress().getCityName() : "");
        return contentValues;
    }

    @Override
    protected ControllerInfo parse(Cursor cursor) {
        // A stored row always yields a RatingInfo and an Address, never nulls. A controller saved
        // without them reads back with rate 0, 0 rides, coordinates 0.0, 0.0 and empty address
        // texts.
        return new ControllerInfo.Builder()
                .setId(cursor.getString(COLUMNS.ID.ordinal()))
                .setName(cursor.getString(COLUMNS.NAME.ordinal()))
                .setPhone(cursor.getString(COLUMNS.PHONE.ordinal()))
                .setPicture(cursor.getString(COLUMNS.PICTURE.ordinal()))
                .setRatingInfo(new RatingInfo(cursor.getFloat(COLUMNS.RATE.ordinal()), cursor.getInt(COLUMNS.RIDES_COMPLETED.ordinal())))
                .setUrl(cursor.getString(COLUMNS.URL.ordinal()))
                .setColor(cursor.getString(COLUMNS.COLOR.ordinal()))
                .setVerified(cursor.getInt(COLUMNS.VERIFIED.ordinal()) == 1)
                .setNumberOfDrivers(cursor.getInt(COLUMNS.NUMBER_OF_DRIVERS.ordinal()))
                .setAddress(new Address.Builder()
                        .setLatitude(cursor.getDouble(COLUMNS.LATITUDE.ordinal()))
                        .setLongitude(cursor.getDouble(COLUMNS.LONGITUDE.ordinal()))
                        .setQuadkey(cursor.getString(COLUMNS.QUADKEY.ordinal()))
                        .setAddressName(cursor.getString(COLUMNS.ADDRESS_NAME.ordinal()))
                        .setLocalityName(cursor.getString(COLUMNS.LOCALITY_NAME.ordinal()))
                        .setCountryCode(cursor.getString(COLUMNS.COUNTRY_CODE.ordinal()))
                        .setProvinceName(cursor.getString(COLUMNS.PROVINCE_NAME.ordinal()))
                        .setCityName(cursor.getString(COLUMNS.CITY_NAME.ordinal()))
                        .build())
                .build();
    }

    private enum COLUMNS {
        /**
         * Declaration order fixes the ordinals that parse(Cursor) uses, such as LATITUDE at index
         * 10 and CITY_NAME at 17, and it must stay aligned with getAll and the create statement.
         */
        ID, NAME, PHONE, PICTURE, RATE, RIDES_COMPLETED, URL, COLOR, VERIFIED, NUMBER_OF_DRIVERS, LATITUDE, LONGITUDE, QUADKEY, ADDRESS_NAME, LOCALITY_NAME, COUNTRY_CODE, PROVINCE_NAME, CITY_NAME;

        static String[] getAll() {
            // Returns all eighteen names in declaration order, which is the projection
            // parse(Cursor) expects.
            return new String[]{ID.name(), NAME.name(), PHONE.name(), PICTURE.name(), RATE.name(),
                                RIDES_COMPLETED.name(), URL.name(), COLOR.name(), VERIFIED.name(),
                                NUMBER_OF_DRIVERS.name(), LATITUDE.name(), LONGITUDE.name(),
                                QUADKEY.name(), ADDRESS_NAME.name(), LOCALITY_NAME.name(), COUNTRY_CODE.name(),
                                PROVINCE_NAME.name(), CITY_NAME.name()};
        }
    }
}
