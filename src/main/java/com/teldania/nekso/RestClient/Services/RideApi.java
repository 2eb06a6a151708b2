/*
 * Declares one Retrofit GET on rides/quotation that sends origin and destination as query
 * parameters plus the Authorization header.
 */
package com.teldania.nekso.RestClient.Services;

import com.tornevo.carpino.models.PriceResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

 public interface RideApi {
    @GET("rides/quotation")
    Call<PriceResponse> getPrice(@Query("origin") String origin, @Query("destination") String destination, @Header("Authorization") String tokenFake);
}
