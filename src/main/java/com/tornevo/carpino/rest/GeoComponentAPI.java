/*
 * Asks a geo service for the travel time and the route between two coordinates, sending the
 * configured API token and key as headers on both calls. Coordinates travel as
 * "latitude,longitude" query strings. The duration call returns the service's EtaDuration as it is
 * and only logs failures. The route call retries once, is bounded by a timeout, and parses the raw
 * JSON into a Route with parseGoogleRoute.
 */
package com.tornevo.carpino.rest;

import android.util.Log;

import com.tornevo.carpino.business.GeoComponentBI;
import com.tornevo.carpino.exceptions.UnexpectedException;
import com.tornevo.carpino.models.EtaDuration;
import com.tornevo.carpino.models.Geolocation;
import com.tornevo.carpino.models.Route;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class GeoComponentAPI extends CommonAPI implements GeoComponentBI
{
    public static final String TAG = GeoComponentAPI.class.getName();
    /**
     * JSON keys and the status value that parseGoogleRoute reads from the route reply.
     */
    private static final String KEY_STATUS = "status";
    private static final String KEY_ROUTES = "routes";
    private static final String KEY_LEGS = "legs";
    private static final String KEY_DURATION = "duration";
    private static final String KEY_DISTANCE = "distance";
    private static final String KEY_STEPS = "steps";
    private static final String KEY_POLYLINE = "polyline";
    private static final String KEY_POINTS = "points";
    private static final String KEY_VALUE = "value";
    private static final String RESULT_STATUS_OK = "OK";
    /**
     * Both credentials are fixed at construction and sent unchanged in the api-token and apikey
     * headers.
     */
    private final String apiToken;
    private final String apiKey;
    private GeoComponentWebService service;

    public GeoComponentAPI(final String baseUrl, final String apiKey, final String apiToken)
    {
        super(baseUrl);
        this.apiToken = apiToken;
        this.apiKey = apiKey;
    }

    @Override
    protected void init(Retrofit retrofit)
    {
        service = retrofit.create(GeoComponentWebService.class);
    }

    /**
     * Doubles are joined with default string conversion, so latitude 35.7 and longitude 51.4 give
     * the query value 35.7,51.4. doOnError only logs, and the error still reaches the subscriber.
     * This call has no retry, timeout or error mapping.
     */
    @Override
    public Observable<EtaDuration> getETADuration(final Geolocation origin, final Geolocation destination)
    {
        Log.i(TAG, "FUNCTION : getEtaDuration => origin: " + origin.getLatitude() + "," + origin.getLongitude() +
                " destination: " + destination.getLatitude() + "," + destination.getLongitude());
        return service.getETADuration(String.valueOf(origin.getLatitude()) + ","
                        + origin.getLongitude(),
                String.valueOf(destination.getLatitude()) + "," + destination.getLongitude(),
                apiToken, apiKey)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .doOnError(throwable -> {
                    Log.e(TAG, "FUNCTION : getEtaDuration => ERROR => " + throwable.toString());
                    throwable.printStackTrace();
                });
    }

    /**
     * The timeout comes after retry(1), so its 10 seconds cover the first attempt and the retry
     * together until a reply arrives. If it expires, a TimeoutException reaches the subscriber
     * unmapped, and parsing runs only on a received reply.
     */
    @Override
    public Observable<Route> getRoute(final Geolocation origin, final Geolocation destination)
    {
        return service
                .getRoute(origin.getLatitude() + "," + origin.getLongitude(),
                        destination.getLatitude() + "," + destination.getLongitude(),
                        apiToken, apiKey)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(retry(1))
                .timeout(10, TimeUnit.SECONDS)
                .flatMap(parseGoogleRoute());
    }

    /**
     * Only a reply whose status equals OK, ignoring case, is parsed, and any other status gives
     * UnexpectedException. Only the first route's first leg is read. Its duration and distance
     * value fields become the Route's duration and distance, and each step's polyline points
     * string is added in step order. A missing key, an empty routes or legs array, or a wrong type
     * throws, and that also becomes UnexpectedException.
     */
    private static Func1<JSONObject, Observable<Route>> parseGoogleRoute()
    {
        return json -> {
            try {
                // any status other than OK is treated as an error
                if (RESULT_STATUS_OK.equalsIgnoreCase(json.getString(KEY_STATUS))) {

                    final Route.Builder routeWithETABuilder = new Route.Builder();

                    JSONObject routeLegsJsonObj = json.getJSONArray(KEY_ROUTES)
                            .getJSONObject(0).getJSONArray(KEY_LEGS).getJSONObject(0);

                    routeWithETABuilder.setDuration(routeLegsJsonObj.getJSONObject(KEY_DURATION).getLong(KEY_VALUE));
                    routeWithETABuilder.setDistance(routeLegsJsonObj.getJSONObject(KEY_DISTANCE).getLong(KEY_VALUE));

                    JSONArray routeStepsJsonArray = routeLegsJsonObj.getJSONArray(KEY_STEPS);

                    for (int i = 0; i < routeStepsJsonArray.length(); ++i) {
                        routeWithETABuilder.addPath(routeStepsJsonArray.getJSONObject(i).getJSONObject(KEY_POLYLINE).getString(KEY_POINTS));
                    }

                    return Observable.just(routeWithETABuilder.build());

                } else {
                    return Observable.error(UnexpectedException.create());
                }
            } catch (Exception ex) {
                return Observable.error(UnexpectedException.create());
            }
        };
    }

    /**
     * getETADuration is deserialized straight into EtaDuration. getRoute returns a raw JSONObject
     * so that parseGoogleRoute can read it key by key.
     */
    public interface GeoComponentWebService
    {
        @GET("duration")
        Observable<EtaDuration> getETADuration(@Query("origin") String origin,
                                               @Query("destination") String destination,
                                               @Header("api-token") String apiToken,
                                               @Header("apikey") String apiKey);

        @GET("route")
        Observable<JSONObject> getRoute(@Query("origin") String origin,
                                        @Query("destination") String destination,
                                        @Header("api-token") String apiToken,
                                        @Header("apikey") String apiKey);
    }
}
