/*
 * Fetches the extra-service description as one asynchronous result.
 */
package com.tornevo.carpino.repository.remote.BI;

import com.tornevo.carpino.repository.LocalModel.extra_service.ExtraService;

import io.reactivex.Single;

public interface ExtraServiceBI {


    Single<ExtraService> getExtraService();
}
