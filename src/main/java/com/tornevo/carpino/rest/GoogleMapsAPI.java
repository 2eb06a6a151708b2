/*
 * Adapts the Google geocoding, Places and Directions web services to the maps business interface.
 * Each public request method formats its coordinates as a "lat,lng" string and calls an endpoint
 * declared on the private Retrofit interface. The JSON reply then goes through a static parser
 * that builds Address, Prediction or Route models. The service field stays null until init
 * receives the Retrofit adapter, so requests depend on that call having happened first. The
 * parsers never throw; they turn a non-OK status or a malformed reply into an error Observable.
 */
package com.tornevo.carpino.rest;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.tornevo.carpino.business.MapsBI;
import com.tornevo.carpino.exceptions.EmptyResponseException;
import com.tornevo.carpino.exceptions.UnexpectedException;
import com.tornevo.carpino.models.Address;
import com.tornevo.carpino.models.CedarGeocodeResponse;
import com.tornevo.carpino.models.CedarReverseResponse;
import com.tornevo.carpino.models.Geolocation;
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

public final class GoogleMapsAPI extends CommonAPI implements MapsBI {
    /**
     * The parsers compare the reply's status field against this value case-insensitively; any
     * other status, such as ZERO_RESULTS, takes the non-OK branch of each parser.
     */
    private static final String RESULT_STATUS_OK = "OK";

    //Address
    private static final String KEY_RESULTS = "results";
    private static final String KEY_STATUS = "status";
    private static final String KEY_FORMATTED_ADDRESS = "formatted_address";
    private static final String KEY_ADDRESS_COMPONENTS = "address_components";
    private static final String KEY_STREET_NUMBER = "street_number";
    private static final String KEY_ROUTE = "route";
    private static final String KEY_NEIGHBORHOOD = "neighborhood";
    private static final String KEY_SUB_LOCALITY = "sublocality";
    private static final String KEY_DISTRICT = "administrative_area_level_2";
    private static final String KEY_SUBLOCALITY = "sublocality_level_1";
    private static final String KEY_CITY = "locality";
    private static final String KEY_PROVINCE = "administrative_area_level_1";
    private static final String KEY_COUNTRY = "country";
    private static final String KEY_LONG_NAME = "long_name";
    private static final String KEY_SHORT_NAME = "short_name";
    private static final String KEY_TYPES = "types";

    //Places
    private static final String KEY_RESULT = "result";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_PREDICTIONS = "predictions";
    private static final String KEY_PLACE_ID = "place_id";
    private static final String KEY_PLACE_ICON = "icon";
    private static final String KEY_PLACE_GEOMETRY = "geometry";
    private static final String KEY_PLACE_LOCATION = "location";
    private static final String KEY_PLACE_LATITUDE = "lat";
    private static final String KEY_PLACE_LONGITUDE = "lng";
    private static final String KEY_PLACE_NAME = "name";
    private static final String KEY_PLACE_VICINITY = "vicinity";

    //Diretion
    private static final String KEY_ROUTES = "routes";
    private static final String KEY_LEGS = "legs";
    private static final String KEY_STEPS = "steps";
    private static final String KEY_DURATION = "duration";
    private static final String KEY_DISTANCE = "distance";
    private static final String KEY_POLYLINE = "polyline";
    private static final String KEY_POINTS = "points";
    /**
     * The numeric field inside the duration and distance objects of a route leg.
     */
    private static final String KEY_VALUE = "value";

    /**
     * Null until init runs, so any request made before then fails with a NullPointerException at
     * call time.
     */
    private MapsWebService service;
    /**
     * Passed as the key query parameter on every Google request.
     */
    private final String mApiKey;

    /**
     * The endpoint goes to the base class, which owns the Retrofit setup; the interface paths
     * below are resolved relative to it.
     */
    public GoogleMapsAPI(final String endPoint, final String key) {
        super(endPoint);
        this.mApiKey = key;
    }

    @Override
    protected void init(Retrofit adapter) {
        // Retrofit can only serve these methods if the adapter has an RxJava call adapter and a
        // converter that produces the declared response types, such as JSONObject.
        this.service = adapter.create(MapsWebService.class);
    }

    @Override
    public Observable<Address> getAddress(double latitude, double longitude, int zoom) {
        // The language is fixed to fa-IR here instead of coming from a Locale.
        // StringBuilder.append(double) uses Double.toString, so 35.7 and 51.4 become "35.7,51.4"
        // regardless of the device locale. Because retry comes before onErrorResumeNext, network
        // errors are retried first and mapped only after retries run out. Errors raised later by
        // the parser are neither retried nor mapped.
        return this.service.getAddress(new StringBuilder().append(latitude).append(",").append(longitude).toString(), this.mApiKey, "fa-IR")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(1))
                .onErrorResumeNext(super.errorMapper())
                .flatMap(parseAddress())
                .map(address -> new Address.Builder(address)
                        .setLatitude(latitude)
                        .setLongitude(longitude)
                        .setQuadkey(TileHelper.getQuadkey(latitude, longitude, zoom))
                        .build()
                );
    }

    @Override
    public Observable<Route> getRoute(Geolocation origin, Geolocation destination) {
        // Only driving mode is requested. The timeout sits after retry and error mapping, so the
        // ten seconds cover the whole retried request. A TimeoutException therefore reaches the
        // subscriber directly instead of passing through errorMapper.
        return this.service.getRoute(
                new StringBuilder().append(origin.getLatitude()).append(",").append(origin.getLongitude()).toString(),
                new StringBuilder().append(destination.getLatitude()).append(",").append(destination.getLongitude()).toString(),
                "driving",
                this.mApiKey
        ).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(1))
                .onErrorResumeNext(super.errorMapper())
                .timeout(10, TimeUnit.SECONDS)
                .flatMap(parseRoute());
    }

    @Override
    public Observable<Route> getRouteCedar(Geolocation origin, Geolocation destination) {
        return null;
    }

    @Override
    public Observable<List<Address>> getNearBy(final double latitude, final double longitude, final int distance, Locale locale) {
        // The distance argument is sent as the Places radius, and only the language part of the
        // locale is used. Results take their address line from each place's vicinity field.
        return this.service.getNearBy(new StringBuilder().append(latitude).append(",").append(longitude).toString(), distance, locale.getLanguage(), this.mApiKey)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(1))
                .onErrorResumeNext(super.errorMapper())
                .flatMap(parsePlaceAddress(KEY_PLACE_VICINITY));
    }

    @Override
    public Observable<List<Address>> searchText(String textSearch, final double latitude, final double longitude, final int distance, Locale locale) {
        // Same pipeline as getNearBy. The address line comes from formatted_address, which text
        // search results provide instead of vicinity.
        return this.service.searchText(textSearch, new StringBuilder().append(latitude).append(",").append(longitude).toString(), distance, locale.getLanguage(), this.mApiKey)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(1))
                .onErrorResumeNext(super.errorMapper())
                .flatMap(parsePlaceAddress(KEY_FORMATTED_ADDRESS));
    }

    @Override
    public Observable<List<Prediction>> autoComplete(String search, double latitude, double longitude, int distance, Locale
            locale) {
        // Predictions carry only a place id and text. Callers needing coordinates resolve the
        // chosen id through getPlaceByID.
        return this.service.autoComplete(search,
                new StringBuilder().append(latitude).append(",").append(longitude).toString(),
                distance, locale.getLanguage(), this.mApiKey)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(1))
                .onErrorResumeNext(super.errorMapper())
                .flatMap(parsePrediction());
    }

    @Override
    public Observable<Address> getPlaceByID(String placeID, Locale locale) {
        // No location or radius is sent; the place id alone selects the result.
        return this.service.getPlaceByID(placeID, locale.getLanguage(), this.mApiKey)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(1))
                .onErrorResumeNext(super.errorMapper())
                .flatMap(parsePlace());
    }

    /**
     * Each method maps one Google web service path to an Observable. Parameters are sent as query
     * strings in the order the annotations declare them.
     */
    private interface MapsWebService {

        /**
         * Reverse geocoding: latlng is the "lat,lng" string built by getAddress.
         */
        @GET("geocode/json")
        Observable<JSONObject> getAddress(
                @Query("latlng") String latlong,
                @Query("key") String apiKey,
                @Query("language") String language
        );

        /**
         * Radius is in meters as the Places API defines it, centred on the location string.
         */
        @GET("place/nearbysearch/json")
        Observable<JSONObject> getNearBy(
                @Query("location") String location,
                @Query("radius") int radius,
                @Query("language") String language,
                @Query("key") String apiKey
        );

        @GET("place/textsearch/json")
        Observable<JSONObject> searchText(
                @Query("query") String textSearch,
                @Query("location") String location,
                @Query("radius") int radius,
                @Query("language") String language,
                @Query("key") String apiKey
        );

        /**
         * Returns a predictions array instead of results, which is why parsePrediction reads a
         * different key.
         */
        @GET("place/autocomplete/json")
        Observable<JSONObject> autoComplete(
                @Query("input") String textSearch,
                @Query("location") String location,
                @Query("radius") int radius,
                @Query("language") String language,
                @Query("key") String apiKey
        );

        @GET("place/details/json")
        Observable<JSONObject> getPlaceByID(
                @Query("placeid") String placeID,
                @Query("language") String language,
                @Query("key") String apiKey
        );

        /**
         * Origin and destination are "lat,lng" strings; mode selects the travel mode, here always
         * driving.
         */
        @GET("directions/json")
        Observable<JSONObject> getRoute(
                @Query("origin") String origin,
                @Query("destination") String destination,
                @Query("mode") String mode,
                @Query("key") String apiKey);

        @GET("geocode/cedarmaps.streets/{word}.json")
        Observable<CedarGeocodeResponse> getAddressesCedar(@Path("word") String text,
                                                           @Query("access_token") String latlong,
                                                           @Query("location") String location,
                                                           @Query("distance") String distance);


        @GET("geocode/cedarmaps.streets/{latlon}")
        Observable<CedarReverseResponse> getAddressCedar(@Path("latlon") String latlong,
                                                         @Query("access_token") String distance);

        @GET("direction/cedarmaps.driving/{latlon}")
        Observable<JSONObject> getRouteCedar(@Path("latlon") String latlon,
                                             @Query("access_token") String token);

    }

    /**
     * Only the first geocode result is read. Its address_components are walked, and each type of
     * each component is matched against the keys above. A component listing several types is
     * visited once per type, and types not in the switch are ignored.
     */
    private static Func1<JSONObject, Observable<Address>> parseAddress() {
        return json -> {
            try {
                if (RESULT_STATUS_OK.equalsIgnoreCase(json.getString(KEY_STATUS))) {
                    final JSONArray jsonResults = json.getJSONArray(KEY_RESULTS);
                    Address.Builder addressBuilder = new Address.Builder();
                    String name = "";
                    String streetNo = null;
                    // With status OK and an empty results array, the builder is emitted untouched,
                    // so callers get an address with no name or locality rather than an error.
                    if (jsonResults.length() > 0) {
                        final JSONArray jsonAddress = jsonResults.getJSONObject(0).getJSONArray(KEY_ADDRESS_COMPONENTS);
                        // org.json getJSONArray throws JSONException when the key is absent, so a
                        // missing components array ends in the catch below and becomes
                        // EmptyResponseException.
                        if (jsonAddress != null) {
                            for (int i = 0; i < jsonAddress.length(); i++) {
                                final JSONObject jsonComponent = jsonAddress.getJSONObject(i);
                                final JSONArray jsonTypes = jsonComponent.getJSONArray(KEY_TYPES);
                                for (int j = 0; j < jsonTypes.length(); j++) {
                                    switch (jsonTypes.getString(j)) {

                                        // The street number is stored as the address name and kept
                                        // in streetNo. Whether a later route component can prefix
                                        // it depends on the components' order in the array.
                                        case KEY_STREET_NUMBER:
                                            streetNo = jsonComponent.getString(KEY_SHORT_NAME);
                                            addressBuilder.setAddressName(streetNo);
                                            name += streetNo + " ,";
                                            break;
                                        // Example: components [street_number "12", route
                                        // short_name "Main St"] give the address name "12 Main
                                        // St". If the route comes first, its long_name is used. A
                                        // street_number that follows then overwrites the name with
                                        // just "12".
                                        case KEY_ROUTE:
                                            addressBuilder.setAddressName(
                                                    streetNo == null ? jsonComponent.getString(KEY_LONG_NAME) :
                                                            streetNo + " " + jsonComponent.getString(KEY_SHORT_NAME));
                                            name += streetNo == null ? jsonComponent.getString(KEY_LONG_NAME) :
                                                    streetNo + " " + jsonComponent.getString(KEY_SHORT_NAME);
                                            break;
                                        case KEY_PROVINCE:
                                            addressBuilder.setProvinceName(jsonComponent.getString(KEY_LONG_NAME));
                                            break;
                                        case KEY_CITY:
                                            addressBuilder.setCityName(jsonComponent.getString(KEY_LONG_NAME));
                                            break;
                                        // All four locality-like types are added to the builder's
                                        // locality names in array order, using the short name.
                                        case KEY_NEIGHBORHOOD:
                                        case KEY_SUB_LOCALITY:
                                        case KEY_DISTRICT:
                                        case KEY_SUBLOCALITY:
                                            addressBuilder.addLocalityName(jsonComponent.getString(KEY_SHORT_NAME));
                                            name += jsonComponent.getString(KEY_SHORT_NAME);
                                            break;
                                        case KEY_COUNTRY:
                                            addressBuilder.setCountryCode(jsonComponent.getString(KEY_SHORT_NAME));
                                            break;
                                    }
                                }
                            }
                        }
                    }
                    // Reached only when the status is OK.
                    return Observable.just(addressBuilder.build());
                }
            } catch (Exception ignored) {
            }
            // A non-OK status and any parse exception both end here, so a caller cannot tell
            // ZERO_RESULTS apart from malformed JSON.
            return Observable.error(new EmptyResponseException());
        };
    }

    /**
     * placeDescriptionKey picks which field becomes the address name: vicinity for nearby search,
     * formatted_address for text search. optString yields an empty string when that field is
     * absent. The name, geometry and icon are read with strict getters, so one incomplete result
     * fails the whole list.
     */
    private static Func1<JSONObject, Observable<List<Address>>> parsePlaceAddress(final String placeDescriptionKey) {
        return json -> {
            try {
                List<Address> ans = new ArrayList<>();
                // A non-OK status, including ZERO_RESULTS, emits an empty list rather than an
                // error, unlike parsePrediction and parsePlace.
                if (RESULT_STATUS_OK.equalsIgnoreCase(json.getString(KEY_STATUS))) {
                    final JSONArray jsonResults = json.getJSONArray(KEY_RESULTS);
                    for (int i = 0; i < jsonResults.length(); i++) {
                        final JSONObject jsonPlace = jsonResults.getJSONObject(i);
                        final JSONObject jsonLocation = jsonPlace.getJSONObject(KEY_PLACE_GEOMETRY).getJSONObject(KEY_PLACE_LOCATION);
                        ans.add(new Address.Builder()
                                .setDescription(jsonPlace.getString(KEY_PLACE_NAME))
                                .setAddressName(jsonPlace.optString(placeDescriptionKey))
                                .setLatitude(jsonLocation.getDouble(KEY_PLACE_LATITUDE))
                                .setLongitude(jsonLocation.getDouble(KEY_PLACE_LONGITUDE))
                                .setIcon(jsonPlace.getString(KEY_PLACE_ICON))
                                .build());
                    }
                }
                return Observable.just(ans);
            } catch (Exception ignored) {
            }
            // Reached only when a JSONException or other exception was caught while reading the
            // reply.
            return Observable.error(new UnexpectedException());
        };
    }

    /**
     * A non-OK status becomes EmptyResponseException, while parse failures become
     * UnexpectedException.
     */
    private static Func1<JSONObject, Observable<List<Prediction>>> parsePrediction() {
        return json -> {
            try {
                List<Prediction> ans = new ArrayList<>();
                if (RESULT_STATUS_OK.equalsIgnoreCase(json.getString(KEY_STATUS))) {
                    final JSONArray jsonResults = json.getJSONArray(KEY_PREDICTIONS);
                    for (int i = 0; i < jsonResults.length(); i++) {
                        // The description is split on commas into a title and an address line.
                        // Example: "A, B, C, D" gives the description "A" and the address name "
                        // B,  C". The leading spaces are kept from the split, and parts beyond the
                        // third are dropped. A description without a comma gives an empty address
                        // name.
                        final String[] description = jsonResults.getJSONObject(i).getString(KEY_DESCRIPTION).split(",");
                        ans.add(new Prediction.Builder()
                                .setPlaceId(jsonResults.getJSONObject(i).getString(KEY_PLACE_ID))
                                .setDescription(description[0])
                                .setAddressName(description.length > 1 ? new StringBuilder().append(description[1]).append(description.length >
                                        2 ? (", " + description[2]) : "").toString() : "")
                                .build());
                    }
                    return Observable.just(ans);
                } else {
                    return Observable.error(EmptyResponseException.create());
                }
            } catch (Exception ignored) {
            }
            return Observable.error(new UnexpectedException());
        };
    }

    /**
     * Reads the single place under "result" and keeps only its name and location. A non-OK status
     * becomes EmptyResponseException; a missing name or geometry becomes UnexpectedException.
     */
    private static Func1<JSONObject, Observable<Address>> parsePlace() {
        return json -> {
            try {
                if (RESULT_STATUS_OK.equalsIgnoreCase(json.getString(KEY_STATUS))) {
                    final JSONObject jsonPlace = json.getJSONObject(KEY_RESULT);
                    final JSONObject jsonLocation = jsonPlace.getJSONObject(KEY_PLACE_GEOMETRY).getJSONObject(KEY_PLACE_LOCATION);
                    return Observable.just(new Address.Builder()
                            .setDescription(jsonPlace.getString(KEY_PLACE_NAME))
                            .setLatitude(jsonLocation.getDouble(KEY_PLACE_LATITUDE))
                            .setLongitude(jsonLocation.getDouble(KEY_PLACE_LONGITUDE))
                            .build()
                    );
                } else {
                    return Observable.error(EmptyResponseException.create());
                }
            } catch (Exception ignored) {
            }
            return Observable.error(new UnexpectedException());
        };
    }

    /**
     * Only the first route and its first leg are read, so waypoints and alternatives are ignored.
     * Any status other than OK, like any parse failure, ends in UnexpectedException.
     */
    private static Func1<JSONObject, Observable<Route>> parseRoute() {
        return json -> {
            try {
                if (RESULT_STATUS_OK.equalsIgnoreCase(json.getString(KEY_STATUS))) {
                    Route.Builder route = new Route.Builder();
                    JSONObject obj = json.getJSONArray(KEY_ROUTES).getJSONObject(0).getJSONArray(KEY_LEGS).getJSONObject(0);
                    // The Directions API reports duration in seconds; multiplying by 1000 stores
                    // milliseconds, so 754 becomes 754000. Distance is stored as reported, in
                    // meters.
                    route.setDuration(obj.getJSONObject(KEY_DURATION).getLong(KEY_VALUE) * 1000);
                    route.setDistance(obj.getJSONObject(KEY_DISTANCE).getLong(KEY_VALUE));
                    JSONArray array = obj.getJSONArray(KEY_STEPS);
                    // Each step adds its encoded polyline string in step order; decoding the
                    // strings into points happens outside this parser.
                    for (int i = 0; i < array.length(); ++i) {
                        route.addPath(array.getJSONObject(i).getJSONObject(KEY_POLYLINE).getString(KEY_POINTS));
                    }
                    return Observable.just(route.build());
                }
            } catch (Exception ignored) {
            }
            return Observable.error(UnexpectedException.create());
        };
    }

    private static Func1<JSONObject, Observable<Route>> parseRouteCedar() {
        return json -> {
            try {
                Log.e("parseRouteCedaruuuuu: ", json.toString());
                if (RESULT_STATUS_OK.equalsIgnoreCase(json.getString(KEY_STATUS))) {
                    Log.e("parseRouteCedaruuuuu: ", json.toString());
                    Route.Builder route = new Route.Builder();
                    JSONObject obj = json.getJSONObject(KEY_RESULT).getJSONArray(KEY_ROUTES).getJSONObject(0);
                    route.setDuration(obj.getJSONObject(KEY_DURATION).getLong(KEY_VALUE) * 1000);
                    route.setDistance(obj.getJSONObject(KEY_DISTANCE).getLong(KEY_VALUE));
                    JSONArray array = obj.getJSONArray(KEY_STEPS);
                    for (int i = 0; i < array.length(); ++i) {

                        final LatLng position = new LatLng(
                                array.getJSONArray(0).getJSONObject(0).getLong(KEY_VALUE)
                                , array.getJSONArray(1).getJSONObject(0).getLong(KEY_VALUE)
                        );
                        PolylineOptions pp = null;
                        pp.add(position);
                        Log.e("parseRouteCedar: " + i + "  ", json.toString());
                        route.addPath(pp.toString());
                    }
                    return Observable.just(route.build());
                }
            } catch (Exception ignored) {
            }
            return Observable.error(UnexpectedException.create());
        };
    }
}
