/*
 * Fetches a driver's coin points as a single asynchronous result.
 */
package com.tornevo.carpino.repository.remote.BI;

import com.tornevo.carpino.repository.LocalModel.CoinPointsResult;

import io.reactivex.Single;

public interface CoinPointsBI {

    Single<CoinPointsResult> getPoints(String driverId);
}
