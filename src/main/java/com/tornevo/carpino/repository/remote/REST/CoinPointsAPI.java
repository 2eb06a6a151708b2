/*
 * Fetches a user's coin points: it sends the user id as a query parameter and the current token in
 * the Authorization header, then unwraps the CoinPoints response to its result.
 */
package com.tornevo.carpino.repository.remote.REST;

import com.tornevo.carpino.repository.LocalModel.CoinPoints;
import com.tornevo.carpino.repository.LocalModel.CoinPointsResult;
import com.tornevo.carpino.repository.remote.BI.CoinPointsBI;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public class CoinPointsAPI extends CommonAPI implements CoinPointsBI {

    private CoinPointsService service;

    public CoinPointsAPI(String url) {
        super(url);
    }

    @Override
    protected void init(Retrofit retrofit) {
        service = retrofit.create(CoinPointsService.class);
    }

    @Override
    public Single<CoinPointsResult> getPoints(String userId) {
        // getAuthorization runs once, when the Single is built, so every retry sends the same
        // token. map sits before retry, so a failure in getResult also reaches the retry predicate
        // and then errorMapper.
        return service
                .getPoints(userId, getAuthorization())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(CoinPoints::getResult)
                .retry(super.retry(CommonAPI.DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper());
    }

    private interface CoinPointsService {
        @GET("points")
        Single<CoinPoints> getPoints(
                @Query("id") String userId,
                @Header("Authorization") String authorization
        );
    }
}
