/*
 * Fetches the current hotzones as one asynchronous result.
 */
package com.tornevo.carpino.repository.remote.BI;

import com.tornevo.carpino.repository.LocalModel.Hotzones;

import io.reactivex.Single;

public interface HotzonesBI {


    Single<Hotzones> getHotzones();
}
