/*
 * Declares two Retrofit GET calls that each send the Authorization header: one loads the passenger
 * configuration, the other requests an auth token with fixed query parameters.
 */
package com.teldania.nekso.RestClient.Services;

import com.teldania.nekso.models.AutanticationResponse;
import com.teldania.nekso.models.Config;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface AutanticationApi {
    @GET("passengers/configuration")
     Call<Config> getConfiguration(@Header("Authorization") String auth);

     @GET("auth/token?role=PASSENGER&platform=ANDROID&app_version=1.7.1")
     Call<AutanticationResponse> authanticate(@Header("Authorization") String tokenFake);

}
