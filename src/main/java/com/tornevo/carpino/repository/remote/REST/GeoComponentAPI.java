/*
 * Requests travel time and driving routes between two geolocations from a geo service. It
 * authenticates with api-token and apikey headers taken from the constructor rather than from a
 * session. getETADuration returns the service's EtaDuration unchanged and only logs failures.
 * getRoute receives raw JSON, retries once, applies a time limit and parses the first leg of the
 * first route into a Route. Coordinates are sent as "lat,lng" strings, and the JSON key names the
 * parser reads are kept as constants at the end of the class.
 */
package com.tornevo.carpino.repository.remote.REST;

import android.util.Log;

import com.tornevo.carpino.repository.LocalModel.EtaDuration;
import com.tornevo.carpino.repository.LocalModel.Geolocation;
import com.tornevo.carpino.repository.LocalModel.Route;
import com.tornevo.carpino.repository.remote.BI.GeoComponentBI;
import com.tornevo.carpino.repository.remote.HttpExceptions.UnexpectedException;

import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public class GeoComponentAPI extends CommonAPI implements GeoComponentBI {
    public static final String TAG = GeoComponentAPI.class.getName();

    /**
     * apiToken and apiKey are sent as headers on both requests in place of an Authorization
     * header.
     */
    private final String apiToken;
    private final String apiKey;
    private GeoComponentWebService service;

    public GeoComponentAPI(String apiBaseUrl, String apiKey, String apiToken) {
        super(apiBaseUrl);
        this.apiToken = apiToken;
        this.apiKey = apiKey;
    }


    @Override
    protected void init(Retrofit mRetrofit) {
        this.service = mRetrofit.create(GeoComponentWebService.class);
    }

    @Override
    public Single<EtaDuration> getETADuration(Geolocation origin, Geolocation destination) {
        Log.i(TAG, "FUNCTION : getEtaDuration => origin: "  + origin.getLatitude()+  "," + origin.getLongitude() + " destination: " + destination.getLatitude()  + "," + destination.getLongitude());
       // There is no retry stage here, so a single failed request reaches the subscriber after
       // being logged.
       return service.getETADuration(String.valueOf(origin.getLatitude())+  "," + origin.getLongitude(),
               String.valueOf(destination.getLatitude())+  "," + destination.getLongitude(), apiToken, apiKey)
               .subscribeOn(Schedulers.io())
               .unsubscribeOn(Schedulers.io())
               .doOnError(e ->  {
                   Log.e(TAG, "FUNCTION : getEtaDuration => ERROR => " + e.toString());
                   e.printStackTrace();

               });// no errorMapper, client should handle this errors!
    }

    @Override
    public Single<Route> getRoute(Geolocation origin, Geolocation destination) {
        // The timeout comes after retry, so its ten seconds cover the first attempt and the one
        // retry together. A TimeoutException or network error skips the parser and reaches the
        // caller unmapped.
        return service.getRoute(origin.getLatitude()+","+origin.getLongitude(),
                destination.getLatitude()+","+destination.getLongitude(), apiToken, apiKey)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(1))
                .timeout(10, TimeUnit.SECONDS)
                .flatMap(parseGoogleRoute());

    }


    /**
     * Builds the parser for the raw route response, which succeeds only when status equals OK,
     * ignoring case. Only routes[0].legs[0] is read: its duration.value and distance.value become
     * the Route's duration and distance, and each step's polyline.points string is added as a path
     * in step order. For example, three steps give three addPath calls.
     */
    private static Function<JSONObject, Single<Route>> parseGoogleRoute() {
        return (jsonObject) -> {

            // Any JSON problem, such as a missing key or an empty routes or legs array, throws
            // inside this block. It becomes the same UnexpectedException as a non-OK status, so
            // callers cannot tell the two cases apart.
            try {
                if(RESULT_STATUS_OK.equalsIgnoreCase(jsonObject.getString(KEY_STATUS))) {
                    Route.Builder builder = new Route.Builder();

                    JSONArray jRoutes = jsonObject.getJSONArray(KEY_ROUTES);
                    JSONObject jRouteZero = jRoutes.getJSONObject(0);
                    JSONArray jLegs = jRouteZero.getJSONArray(KEY_LEGS);
                    JSONObject jLegsZero = jLegs.getJSONObject(0);


                    builder.setDuration(jLegsZero.getJSONObject(KEY_DURATION).getLong(KEY_VALUE));
                    builder.setDistance(jLegsZero.getJSONObject(KEY_DISTANCE).getLong(KEY_VALUE));
                    JSONArray jSteps = jLegsZero.getJSONArray(KEY_STEPS);

                    for( int i = 0; i < jSteps.length(); i++) {
                        builder.addPath(jSteps.getJSONObject(i).getJSONObject(KEY_POLYLINE).getString(KEY_POINTS));
                    }

                    return Single.just(builder.build());
                }
                else {
                    return Single.error(UnexpectedException.create());

                }
            } catch (Exception e) {
                return Single.error(UnexpectedException.create());
            }
        };
    }


    /**
     * getRoute is declared as returning JSONObject, so the Retrofit instance needs a converter
     * able to produce org.json objects for that call.
     */
    public interface GeoComponentWebService {
        @GET("duration")
        Single<EtaDuration> getETADuration(@Query("origin") String origin, @Query("destination") String destination, @Header("api-token") String apiToken, @Header("apikey") String apiKey);

        @GET("route")
        Single<JSONObject> getRoute(@Query("origin") String origin, @Query("destination") String destination, @Header("api-token") String apiToken, @Header("apikey") String apiKey);
    }


    /**
     * Key names inside the route response that parseGoogleRoute reads.
     */
    private static final String KEY_STATUS = "status";
    private static final String KEY_ROUTES = "routes";
    private static final String KEY_LEGS = "legs";
    private static final String KEY_DURATION = "duration";
    private static final String KEY_VALUE = "value";
    private static final String KEY_STEPS = "steps";
    private static final String KEY_POLYLINE = "polyline";
    private static final String KEY_POINTS = "points";
    private static final String RESULT_STATUS_OK = "OK";
    private static final String KEY_DISTANCE = "distance";


}
