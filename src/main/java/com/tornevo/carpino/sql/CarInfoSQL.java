/*
 * Maps CarInfo objects to and from rows of the car_info table. parse(CarInfo) flattens a car info
 * and its nested Car into ContentValues keyed by column name, and parse(Cursor) rebuilds them by
 * reading each column at its enum ordinal. The COLUMNS enum supplies both the names in the create
 * statement and the projection from getColumns, so its declaration order is the column order. The
 * database helper calls the static onCreate and onUpdate to build the table or, on any version
 * change, drop it and rebuild it empty.
 */
package com.tornevo.carpino.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tornevo.carpino.models.Car;
import com.tornevo.carpino.models.CarInfo;

public final class CarInfoSQL extends SQLRxOperations<CarInfo> {

    private static final String TABLE_CAR_INFO = "car_info";
    /**
     * Enum constants print as their names, so ID becomes the column ID, and the table declares no
     * primary key.
     */
    private static final String DB_CREATE = "create table " + TABLE_CAR_INFO + " (" + COLUMNS.ID + " text not null, "
                                            + COLUMNS.MAKE + " text not null, " + COLUMNS.MODEL + " text not null, "
                                            + COLUMNS.COLOR + " text not null, " + COLUMNS.YEAR + " integer not null, "
                                            + COLUMNS.PLATE + " text not null, " + COLUMNS.PICTURE + " text,"
                                            + COLUMNS.CATEGORY + " text,"
                                            + COLUMNS.basicCategory + " text,"
                                            + COLUMNS.CONTROLLERCODE + " text,"
                                            +COLUMNS.ALIAS + " text" 
                                            + ");";

    static void onCreate(SQLiteDatabase db) {
        db.execSQL(DB_CREATE);
    }

    static void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every stored row is lost on any version change because the old and new versions are
        // never compared; going from 9 to 10, for example, leaves an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CAR_INFO);
        onCreate(db);
    }

    //region Constructor
    public CarInfoSQL(Context context) {
        super(context);
    }
    //endregion

    @Override
    public String getTableName() {
        return TABLE_CAR_INFO;
    }

    @Override
    protected String[] getColumns() {
        return COLUMNS.getAll();
    }

    @Override
    protected ContentValues parse(CarInfo carInfo) {
        ContentValues contentValues = new ContentValues();
        // carInfo.getCar() must be non-null, or this throws a NullPointerException on the first
        // field.
        contentValues.put(COLUMNS.ID.name(), carInfo.getCar().getId());
        contentValues.put(COLUMNS.MAKE.name(), carInfo.getCar().getMake());
        contentValues.put(COLUMNS.MODEL.name(), carInfo.getCar().getModel());
        contentValues.put(COLUMNS.COLOR.name(), carInfo.getColor());
        contentValues.put(COLUMNS.YEAR.name(), carInfo.getYear());
        contentValues.put(COLUMNS.PLATE.name(), carInfo.getPlate());
        contentValues.put(COLUMNS.PICTURE.name(), carInfo.getPicture());
        contentValues.put(COLUMNS.CATEGORY.name(), carInfo.getCategory());
        contentValues.put(COLUMNS.basicCategory.name(), carInfo.getbasicCategory());
        contentValues.put(COLUMNS.CONTROLLERCODE.name(), carInfo.getControllerCode());
        contentValues.put(COLUMNS.ALIAS.name(), carInfo.getAlias());
        return contentValues;
    }

    @Override
    protected CarInfo parse(Cursor cursor) {
        // Columns are read by ordinal, so this relies on the cursor columns following COLUMNS
        // order, such as YEAR at index 4 and ALIAS at 10; reordering the enum without matching the
        // query breaks the mapping.
        return new CarInfo.Builder()
                .setModel(new Car.Builder()
                        .setId(cursor.getString(COLUMNS.ID.ordinal()))
                        .setModel(cursor.getString(COLUMNS.MODEL.ordinal()))
                        .setMake(cursor.getString(COLUMNS.MAKE.ordinal())).build())
                .setColor(cursor.getString(COLUMNS.COLOR.ordinal()))
                .setYear(cursor.getInt(COLUMNS.YEAR.ordinal()))
                .setPlate(cursor.getString(COLUMNS.PLATE.ordinal()))
                .setPicture(cursor.getString(COLUMNS.PICTURE.ordinal()))
                .setCategory(cursor.getString(COLUMNS.CATEGORY.ordinal()))
                .setbasicCategory(cursor.getString(COLUMNS.basicCategory.ordinal()))
                .setControllerCode(cursor.getString(COLUMNS.CONTROLLERCODE.ordinal()))
                .setAlias(cursor.getString(COLUMNS.ALIAS.ordinal()))

                .build();
    }

    private enum COLUMNS {
        ID, MAKE, MODEL, COLOR, YEAR, PLATE, PICTURE, CATEGORY,basicCategory,CONTROLLERCODE,ALIAS;

        /**
         * Lists the names in declaration order, which parse(Cursor) needs so that the names line
         * up with the ordinals.
         */
        static String[] getAll() {
            return new String[]{ID.name(), MAKE.name(), MODEL.name(), COLOR.name(), YEAR.name(),
                    PLATE.name(), PICTURE.name(), CATEGORY.name(),basicCategory.name(),CONTROLLERCODE.name(),ALIAS.name()};
        }
    }
}
