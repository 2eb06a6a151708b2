/*
 * Wraps an HTTP maps service behind MapsBI, exposing reverse geocoding, nearby and text place
 * search, autocomplete, place details and driving routes as RxJava Observables of app models. Each
 * public method formats coordinates as "lat,lng", calls the matching method of the
 * Retrofit-generated MapsWebService, subscribes on the io scheduler, retries, maps errors through
 * the inherited errorMapper, and then flatMaps the raw JSONObject through one of the static parser
 * factories. Every parser checks the response's "status" against "OK" before reading fields and
 * turns the JSON into a model through its builder. The service field is only assigned in
 * init(Retrofit), so init must run before any request method, or the calls fail on a null service.
 */
package com.tornevo.carpino.rest;

import android.util.Log;

import com.tornevo.carpino.business.MapsBI;
import com.tornevo.carpino.exceptions.EmptyResponseException;
import com.tornevo.carpino.exceptions.UnexpectedException;
import com.tornevo.carpino.models.Address;
import com.tornevo.carpino.models.Geolocation;
import com.tornevo.carpino.models.Point;
import com.tornevo.carpino.models.Prediction;
import com.tornevo.carpino.models.Route;
import com.tornevo.carpino.utils.TileHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class CedarMapsAPI extends CommonAPI implements MapsBI {

    /**
     * The top-level keys read by every parser: "status" is compared with RESULT_STATUS_OK, and
     * "results" holds the result array for geocoding and place searches.
     */
    private static final String KEY_RESULTS = "results";
    private static final String KEY_STATUS = "status";

    //Place
    private static final String KEY_PLACE_NAME = "name";
    private static final String KEY_PLACE_ID = "place_id";
    private static final String KEY_PLACE_VICINITY = "vicinity";
    private static final String KEY_PLACE_ICON = "icon";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_PREDICTIONS = "predictions";
    private static final String KEY_PLACE_GEOMETRY = "geometry";
    private static final String KEY_PLACE_LOCATION = "location";
    private static final String KEY_PLACE_LATITUDE = "lat";
    private static final String KEY_PLACE_LONGITUDE = "lng";

    //Geocode
    private static final String KEY_LONG_NAME = "long_name";
    private static final String KEY_SHORT_NAME = "short_name";
    private static final String KEY_STREET_NUMBER = "street_number";
    private static final String KEY_ADDRESS_COMPONENTS = "address_components";
    private static final String KEY_FORMATTED_ADDRESS = "formatted_address";

    //types
    private static final String KEY_TYPES = "types";
    /**
     * Address component type names matched in parseAddress's switch; KEY_ROUTE below is also used
     * there as the street type.
     */
    private static final String KEY_NEIGHBORHOOD = "neighborhood";
    private static final String KEY_SUB_LOCALITY = "sublocality";
    private static final String KEY_SUBLOCALITY = "sublocality_level_1";
    private static final String KEY_CITY = "locality";
    private static final String KEY_DISTRICT = "administrative_area_level_2";
    private static final String KEY_PROVINCE = "administrative_area_level_1";
    private static final String KEY_COUNTRY = "country";

    //Route
    private static final String KEY_LEGS = "legs";
    private static final String KEY_DISTANCE = "distance";
    private static final String KEY_DURATION = "duration";
    private static final String KEY_VALUE = "value";
    private static final String KEY_POLYLINE = "polyline";
    private static final String KEY_POINTS = "points";
    private static final String KEY_STEPS = "steps";

    //CedarRoute


    private static final String KEY_PLACE_GEOMETRY_CEDAR = "geometry";
    /**
     * Keys of the routing response read by parseRouteCedar: the route's geometry holds a
     * "coordinates" array of number pairs, and "time" is taken as the duration.
     */
    private static final String KEY_COORDINATES_CEDAR = "coordinates";
    private static final String KEY_DISTANCE_CEDAR = "distance";
    private static final String KEY_DURATION_CEDAR = "time";


    /**
     * "result" is a single object in place-details responses but wraps the "routes" array in
     * routing responses; "route" also serves as an address component type in parseAddress.
     */
    private static final String KEY_RESULT = "result";
    private static final String KEY_ROUTE = "route";
    private static final String KEY_ROUTES = "routes";

    private static final String RESULT_STATUS_OK = "OK";

    /**
     * Sent as the "key" query parameter on place and geocode calls, and as "access_token" on the
     * routing call.
     */
    private final String mApiKey;

    /**
     * Retrofit builds the implementation from these annotations; the paths are relative and
     * resolve against the adapter handed to init.
     */
    private interface MapsWebService {

        @GET("geocode/json")
        Observable<JSONObject> getAddress(@Query("latlng") String latlng,
                                          @Query("key") String key,
                                          @Query("language") String locale);

        @GET("place/nearbysearch/json")
        Observable<JSONObject> getNearBy(@Query("location") String place,
                                         @Query("radius") int radius,
                                         @Query("language") String locale,
                                         @Query("key") String key);

        @GET("place/textsearch/json")
        Observable<JSONObject> searchText(@Query("query") String query,
                                          @Query("location") String location,
                                          @Query("radius") int radius,
                                          @Query("language") String locale,
                                          @Query("key") String key);

        @GET("place/autocomplete/json")
        Observable<JSONObject> autoComplete(@Query("input") String input,
                                            @Query("location") String place,
                                            @Query("radius") int radius,
                                            @Query("language") String locale,
                                            @Query("key") String key);

        @GET("place/details/json")
        Observable<JSONObject> getPlaceByID(@Query("placeid") String placeId,
                                            @Query("language") String locale,
                                            @Query("key") String key);

        /**
         * The path segment carries both endpoints as "lat,lng;lat,lng", built by getRouteCedar.
         */
        @GET("direction/cedarmaps.driving/{latlon}")
        Observable<JSONObject> getRoute(@Path("latlon") String latLonString,
                                        @Query("access_token") String accessToken);

    }

    private MapsWebService service;

    public CedarMapsAPI(String url, String apiKey){
        super(url);
        mApiKey = apiKey;
    }

    @Override
    protected void init(Retrofit adapter) {
        // The only assignment of service; every request method dereferences it.
        service = adapter.create(MapsWebService.class);
    }

    @Override
    public Observable<Address> getAddress(final double latitude, final double longitude,
                                          final int zoom) {
        // The language is fixed to "fa-IR" here, unlike the Locale-based calls below. The request
        // uses the caller's coordinates, e.g. 35.7 and 51.4 become "35.7,51.4". parseAddress never
        // sets coordinates, so the final map copies the parsed address and adds the request's
        // latitude, longitude and a quadkey derived from zoom, which is used for nothing else.
        return service.getAddress(latitude + "," + longitude, mApiKey, "fa-IR")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(1))
                .onErrorResumeNext(super.errorMapper())
                .flatMap(parseAddress())
                .map(address -> new Address.Builder(address)
                        .setLatitude(latitude)
                        .setLongitude(longitude)
                        .setQuadkey(TileHelper.getQuadkey(latitude, longitude, zoom))
                        .build());
    }


    @Override
    public Observable<Route> getRouteCedar(Geolocation origin, Geolocation destination) {

        // Retry sits before onErrorResumeNext, so retries see raw failures, and errorMapper only
        // sees what remains after them. The 10-second timeout sits downstream of both, so it
        // counts from subscription to the first emission across all retries, and a timeout error
        // it raises does not pass through errorMapper.
        return service.getRoute(origin.getLatitude() + "," + origin.getLongitude() + ";" + destination.getLatitude() + "," + destination.getLongitude(),
                mApiKey)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(DEFAULT_HTTP_REQUEST_RETRY)
                .onErrorResumeNext(super.errorMapper())
                .timeout(10, TimeUnit.SECONDS)
                .flatMap(parseRouteCedar());
    }



    @Override
    public Observable<Route> getRoute(Geolocation origin, Geolocation destination) {
        return null;
    }

    @Override
    public Observable<List<Address>> getNearBy(final double latitude, final double longitude, final int radius,
                                               final Locale locale) {
        // Only the language part of the Locale is sent, e.g. a Locale of "fa" and "IR" sends "fa".
        // Nearby results take their address name from each place's "vicinity" field.
        return service.getNearBy(latitude + "," + longitude, radius, locale.getLanguage(), mApiKey)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(1))
                .onErrorResumeNext(super.errorMapper())
                .flatMap(parsePlaceAddress(KEY_PLACE_VICINITY));
    }

    @Override
    public Observable<List<Address>> searchText(final String input, final double latitude,
                                                final double longitude, final int radius,
                                                final Locale locale) {
        // Text search results take their address name from "formatted_address" instead of
        // "vicinity".
        return service.searchText(input, latitude + "," + longitude, radius,
                locale.getLanguage(), mApiKey)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(1))
                .onErrorResumeNext(super.errorMapper())
                .flatMap(parsePlaceAddress(KEY_FORMATTED_ADDRESS));
    }

    @Override
    public Observable<List<Prediction>> autoComplete(final String input,
                                                     final double latitude, final double longitude,
                                                     final int radius, final Locale locale) {
        // Results become Prediction objects via parsePrediction, which splits each description
        // into a title and an address.
        return service.autoComplete(input, latitude + "," + longitude, radius,
                locale.getLanguage(), mApiKey)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(1))
                .onErrorResumeNext(super.errorMapper())
                .flatMap(parsePrediction());
    }

    @Override
    public Observable<Address> getPlaceByID(final String placeID, final Locale locale) {
        // Only name and coordinates come back from parsePlace; no address name, icon or quadkey is
        // set.
        return service.getPlaceByID(placeID, locale.getLanguage(), mApiKey)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(1))
                .onErrorResumeNext(super.errorMapper())
                .flatMap(parsePlace());
    }

    /**
     * Reads only the first entry of "results" and walks its address components in their given
     * order. A non-OK status or any JSON exception gives EmptyResponseException; an OK status with
     * an empty results array gives an Address with no fields set.
     */
    private static Func1<JSONObject, Observable<Address>> parseAddress() {
        return json -> {

            try {

                String name = "";
                if (RESULT_STATUS_OK.equalsIgnoreCase(json.getString(KEY_STATUS))) {
                    final JSONArray jsonResults = json.getJSONArray(KEY_RESULTS);
                    final Address.Builder addressBuilder = new Address.Builder();

                    // Kept across components, so a street number seen earlier is prefixed to a
                    // later route name.
                    String streetNumberName = null;
                    if (jsonResults.length() > 0) {
                        final JSONArray jsonAddress =
                                jsonResults.getJSONObject(0).getJSONArray(KEY_ADDRESS_COMPONENTS);
                        if (jsonAddress != null) {
                            for (int i = 0; i < jsonAddress.length(); i++) {
                                final JSONObject jsonComponent = jsonAddress.getJSONObject(i);
                                final JSONArray jsonTypes = jsonComponent.getJSONArray(KEY_TYPES);


                                for (int j = 0; j < jsonTypes.length(); j++) {
                                    // A component can carry several types, and each type is
                                    // dispatched separately, so one component whose types are
                                    // "sublocality" and "sublocality_level_1" adds its short name
                                    // twice through addLocalityName.
                                    switch (jsonTypes.getString(j)) {
                                        case KEY_STREET_NUMBER:
                                            // setAddressName is called again for a later route
                                            // component, so the result depends on order: number
                                            // "12" then route "Main" gives "12 Main"; route first
                                            // gives its long name, which a later street number
                                            // then replaces with just "12".
                                            streetNumberName =
                                                    jsonComponent.getString(KEY_SHORT_NAME);
                                            addressBuilder
                                                    .setAddressName(streetNumberName);
                                            name += streetNumberName+" ,";
                                            break;

                                        case KEY_ROUTE:
                                            // With a street number already seen, the route's short
                                            // name is used; otherwise its long name.
                                            addressBuilder
                                                    .setAddressName(streetNumberName == null ?
                                                            jsonComponent.getString(KEY_LONG_NAME) :
                                                            streetNumberName + " " +
                                                                    jsonComponent
                                                                            .getString(
                                                                                    KEY_SHORT_NAME));
                                            name+=streetNumberName == null ?
                                                    jsonComponent.getString(KEY_LONG_NAME) :
                                                    streetNumberName + " " +
                                                            jsonComponent
                                                                    .getString(KEY_SHORT_NAME);
                                            break;
                                        // All four area levels are collected through
                                        // addLocalityName in the order they appear.
                                        case KEY_NEIGHBORHOOD:
                                        case KEY_SUB_LOCALITY:
                                        case KEY_DISTRICT:
                                        case KEY_SUBLOCALITY:
                                            addressBuilder
                                                    .addLocalityName(jsonComponent.getString(KEY_SHORT_NAME));
                                            name+=jsonComponent.getString(KEY_SHORT_NAME);
                                            break;
                                        case KEY_CITY:
                                            addressBuilder
                                                    .setCityName(jsonComponent.getString(KEY_LONG_NAME));
                                            break;

                                        case KEY_PROVINCE:
                                            addressBuilder
                                                    .setProvinceName(jsonComponent.getString(KEY_LONG_NAME));
                                            break;

                                        // The country is stored by its short name, the code, while
                                        // city and province use long names.
                                        case KEY_COUNTRY:
                                            addressBuilder
                                                    .setCountryCode(jsonComponent.getString(KEY_SHORT_NAME));
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        }
                    }
                    // Reached for any OK status, even when the results array was empty.
                    return Observable.just(addressBuilder.build());
                }
            } catch (Exception ignore) {
            }

            return Observable.error(new EmptyResponseException());
        };
    }

    /**
     * Shared by nearby search and text search; addressNameKey picks which place field becomes the
     * address name. A non-OK status returns an empty list rather than an error.
     */
    private static Func1<JSONObject, Observable<List<Address>>> parsePlaceAddress(final
                                                                                  String addressNameKey) {
        return json -> {
            try {
                final List<Address> places = new ArrayList<>();

                if (RESULT_STATUS_OK.equalsIgnoreCase(json.getString(KEY_STATUS))) {
                    final JSONArray jsonResults = json.getJSONArray(KEY_RESULTS);

                    for (int i = 0; i < jsonResults.length(); i++) {

                        // A place missing name, geometry, location or icon throws, and the catch
                        // below then fails the whole list, not only that entry.
                        final JSONObject jsonPlace = jsonResults.getJSONObject(i);
                        final JSONObject jsonLocation = jsonPlace.getJSONObject(KEY_PLACE_GEOMETRY)
                                .getJSONObject(KEY_PLACE_LOCATION);

                        places.add(new Address.Builder()
                                .setDescription(jsonPlace.getString(KEY_PLACE_NAME))
                                .setAddressName(jsonPlace.optString(addressNameKey))
                                .setLatitude(jsonLocation.getDouble(KEY_PLACE_LATITUDE))
                                .setLongitude(jsonLocation.getDouble(KEY_PLACE_LONGITUDE))
                                .setIcon(jsonPlace.getString(KEY_PLACE_ICON))
                                .build());
                    }
                }
                return Observable.just(places);
            } catch (Exception e) {
                return Observable.error(new UnexpectedException());
            }
        };
    }

    /**
     * A non-OK status gives EmptyResponseException, while a malformed prediction gives
     * UnexpectedException, so callers can tell "no results" from a bad response.
     */
    private static Func1<JSONObject, Observable<List<Prediction>>> parsePrediction() {
        return json -> {
            try {
                final List<Prediction> predictions = new ArrayList<>();

                if (RESULT_STATUS_OK.equalsIgnoreCase(json.getString(KEY_STATUS))) {

                    final JSONArray jsonResults = json.getJSONArray(KEY_PREDICTIONS);

                    for (int i = 0; i < jsonResults.length(); i++) {
                        final String description =
                                jsonResults.getJSONObject(i).getString(KEY_DESCRIPTION);
                        // The parts are not trimmed. For "A, B, C, D" the description is "A" and
                        // the address name is " B,  C"; a fourth part onward is dropped, and a
                        // description with no comma gets an empty address name.
                        final String[] items = description.split(",");

                        predictions.add(new Prediction.Builder()
                                .setPlaceId(jsonResults.getJSONObject(i).getString(KEY_PLACE_ID))
                                .setDescription(items[0])
                                .setAddressName(items.length > 1 ? items[1] + (items.length > 2 ?
                                        ", " + items[2] : "") : "")
                                .build());
                    }
                    return Observable.just(predictions);
                }
                return Observable.error(EmptyResponseException.create());
            } catch (Exception e) {
                return Observable.error(new UnexpectedException());
            }
        };
    }

    /**
     * Reads the single "result" object of a place-details response; a non-OK status gives
     * EmptyResponseException and a missing field gives UnexpectedException.
     */
    private static Func1<JSONObject, Observable<Address>> parsePlace() {
        return json -> {
            try {

                if (RESULT_STATUS_OK.equalsIgnoreCase(json.getString(KEY_STATUS))) {

                    final JSONObject jsonPlace = json.getJSONObject(KEY_RESULT);
                    final JSONObject jsonLocation = jsonPlace.getJSONObject(KEY_PLACE_GEOMETRY)
                            .getJSONObject(KEY_PLACE_LOCATION);

                    return Observable.just(new Address.Builder()
                            .setDescription(jsonPlace.getString(KEY_PLACE_NAME))
                            .setLatitude(jsonLocation.getDouble(KEY_PLACE_LATITUDE))
                            .setLongitude(jsonLocation.getDouble(KEY_PLACE_LONGITUDE))
                            .build());
                }
                return Observable.error(EmptyResponseException.create());
            } catch (Exception e) {
                return Observable.error(new UnexpectedException());
            }
        };
    }


    /**
     * Uses only the first route and its first leg. Every failure, including a non-OK status, ends
     * in UnexpectedException.
     */
    private static Func1<JSONObject, Observable<Route>> parseRoute() {
        return json -> {
            try {

                if (RESULT_STATUS_OK.equalsIgnoreCase(json.getString(KEY_STATUS))) {

                    final Route.Builder builder = new Route.Builder();
                    final JSONObject object = json.getJSONArray(KEY_ROUTES).getJSONObject(0).getJSONArray(KEY_LEGS).getJSONObject(0);

                    // duration value is in seconds, stored in milliseconds
                    builder.setDuration(object.getJSONObject(KEY_DURATION).getLong(KEY_VALUE) * 1000);
                    // Distance is stored as the service returns it, with no unit conversion.
                    builder.setDistance(object.getJSONObject(KEY_DISTANCE).getLong(KEY_VALUE));
                    final JSONArray array = object.getJSONArray(KEY_STEPS);
                    for (int i = 0; i < array.length(); i++) {
                        // Each step's encoded polyline string is added in step order, so the paths
                        // join up into the full leg.
                        builder.addPath(array.getJSONObject(i).getJSONObject(KEY_POLYLINE)
                                .getString(KEY_POINTS));
                    }

                    return Observable.just(builder.build());
                }
            } catch (Exception ignore) {
            }
            return Observable.error(UnexpectedException.create());
        };
    }


    /**
     * Reads result.routes[0] of a routing response; a non-OK status or any parse exception ends in
     * UnexpectedException.
     */
    private static Func1<JSONObject, Observable<Route>> parseRouteCedar() {
        return json -> {
            try {

                if (RESULT_STATUS_OK.equalsIgnoreCase(json.getString(KEY_STATUS))) {

                    final Route.Builder builder = new Route.Builder();
                    final JSONObject object = json.getJSONObject(KEY_RESULT).getJSONArray(KEY_ROUTES).getJSONObject(0);

                    // "time" and "distance" are stored as integers without the
                    // seconds-to-milliseconds scaling parseRoute applies.
                    builder.setDuration(object.getInt(KEY_DURATION_CEDAR));
                    builder.setDistance(object.getInt(KEY_DISTANCE_CEDAR));
                    final JSONArray array = object.getJSONObject(KEY_PLACE_GEOMETRY_CEDAR).getJSONArray(KEY_COORDINATES_CEDAR);

                    for (int i = 0; i < array.length(); i++) {

                        // Each coordinate is a two-element array; element 0 becomes the first
                        // Point argument and element 1 the second. A value the JSON parser reads
                        // as an integer makes the cast throw, which ends in the error below.
                        Double lat = (Double) array.getJSONArray(i).get(0);
                        Double lng = (Double) array.getJSONArray(i).get(1);

                        Point point = new Point(lat, lng);

                        // Points are appended in array order, keeping the route's drawing order.
                        builder.addCedarPath(point);
                    }


                    return Observable.just(builder.build());
                }
            } catch (Exception e) {
                // The exception is only logged here; control falls through to the
                // UnexpectedException return.
                Log.e("parseRouteCedar:  ", e.getMessage());
            }
            return Observable.error(UnexpectedException.create());
        };
    }
}
