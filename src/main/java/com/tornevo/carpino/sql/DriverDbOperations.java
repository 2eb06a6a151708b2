/*
 * Implements the storage contract on one greenDAO DaoSession, giving each record type its own DAO.
 * Add methods insert a row or replace the row stored under the same key. Update methods write only
 * to a row already stored under the entity's key. Each get method loads every row of its table and
 * returns the first one, or null when the table is empty, so it relies on each table holding one
 * row. clearAllTables resets the session's cache and then deletes every row from all four tables.
 */
package com.tornevo.carpino.sql;

import com.tornevo.carpino.repository.LocalModel.Car;
import com.tornevo.carpino.repository.LocalModel.CarInfo;
import com.tornevo.carpino.repository.LocalModel.ControllerInfo;
import com.tornevo.carpino.repository.LocalModel.DaoSession;
import com.tornevo.carpino.repository.LocalModel.UserProfile;

public class DriverDbOperations implements DriverDbBI {

    /**
     * Shared by every method; all reads and writes go through this session's DAOs.
     */
    private DaoSession daoSession;


    public DriverDbOperations(DaoSession session) {
        daoSession = session;
    }

    @Override
    public void addDriver(UserProfile driver) {
        // Replaces any stored profile with the same id instead of failing on a duplicate key.
        daoSession.getUserProfileDao().insertOrReplace(driver);
    }

    @Override
    public void updateDriver(UserProfile driver) {
        // Issues an UPDATE keyed by the entity's id, so it changes only a profile that was added
        // earlier.
        daoSession.getUserProfileDao().update(driver);
    }


    @Override
    public UserProfile getDriver() {
        // loadAll runs twice, once for the size check and once for the value; with zero rows the
        // result is null, and with several rows it is the first row loaded.
        return daoSession.getUserProfileDao().loadAll().size() == 0 ? null :
                daoSession.getUserProfileDao().loadAll().get(0);
    }

    /**
     * Car operations
     */

    @Override
    public void addCar(Car newCar) {
        daoSession.getCarDao().insertOrReplace(newCar);
    }

    @Override
    public void updateCar(Car updatedCar) {
        daoSession.getCarDao().update(updatedCar);
    }

    @Override
    public Car getCar() {
        return daoSession.getCarDao().loadAll().size() == 0 ? null :
                daoSession.getCarDao().loadAll().get(0);
    }

    /**
     * Car info operations
     */

    @Override
    public void addCarInfo(CarInfo carInfo) {
        daoSession.getCarInfoDao().insertOrReplace(carInfo);
    }

    @Override
    public void updateCarInfo(CarInfo carInfo) {
        daoSession.getCarInfoDao().update(carInfo);
    }

    @Override
    public CarInfo getCarInfo() {
        return daoSession.getCarInfoDao().loadAll().size() == 0 ? null :
                daoSession.getCarInfoDao().loadAll().get(0);
    }


    /**
     * Controller operations
     */
    @Override
    public void addController(ControllerInfo info) {
        daoSession.getControllerInfoDao().insertOrReplace(info);
    }

    @Override
    public void updateController(ControllerInfo info) {
        daoSession.getControllerInfoDao().update(info);
    }

    @Override
    public ControllerInfo getControllerInfo() {
        return daoSession.getControllerInfoDao().loadAll().size() == 0 ? null :
                daoSession.getControllerInfoDao().loadAll().get(0);
    }


    @Override
    public void clearAllTables() {
        // Clearing the session first drops its cached entity instances, so later loads cannot
        // return objects whose rows the deletes below remove.
        daoSession.clear();
        daoSession.deleteAll(UserProfile.class);
        daoSession.deleteAll(Car.class);
        daoSession.deleteAll(CarInfo.class);
        daoSession.deleteAll(ControllerInfo.class);
    }


}
