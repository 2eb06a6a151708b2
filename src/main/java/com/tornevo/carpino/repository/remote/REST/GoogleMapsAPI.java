/*
 * Reverse-geocodes a latitude and longitude into a local Address through the geocode/json
 * endpoint, asking for results in the fa-IR locale. parseAddress reads only the first result of
 * the raw JSON response and sorts its address components by type into province, city, locality,
 * street and country fields. getAddress then copies that Address and stamps it with the requested
 * coordinates and a quadkey for the given zoom level. A parse failure or non-OK status becomes an
 * EmptyResponseException, and every error is passed through CommonAPI.getError.
 */
package com.tornevo.carpino.repository.remote.REST;

import com.tornevo.carpino.repository.LocalModel.Address;
import com.tornevo.carpino.repository.remote.BI.MapsBI;
import com.tornevo.carpino.repository.remote.HttpExceptions.EmptyResponseException;
import com.tornevo.carpino.tools.TileHelper;

import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

public final class GoogleMapsAPI extends CommonAPI implements MapsBI {

    /**
     * Names of the status, results and component fields in the geocoding response, plus the
     * component type strings that parseAddress switches on.
     */
    private static final String RESULT_STATUS_OK = "OK";
    private static final String KEY_STATUS = "status";
    private static final String KEY_RESULTS = "results";
    private static final String KEY_ADDRESS_COMPONENTS = "address_components";
    private static final String KEY_SHORT_NAME = "short_name";
    private static final String KEY_STREET_NUMBER = "street_number";
    private static final String KEY_TYPES = "types";
    private static final String KEY_LONG_NAME = "long_name";
    private static final String KEY_NEIGHBORHOOD = "neighborhood";
    private static final String KEY_ROUTE = "route";
    private static final String KEY_SUB_LOCALITY = "sublocality";
    private static final String KEY_COUNTRY = "country";
    private static final String KEY_CITY = "locality";
    private static final String KEY_PROVINCE = "administrative_area_level_1";
    private static final String KEY_DISTRICT = "administrative_area_level_2";
    private static final String KEY_SUBLOCALITY = "sublocality_level_1";
    /**
     * Sent as the key query parameter on every request.
     */
    private final String mApiKey;
    private MapsWebService service;

    public GoogleMapsAPI(String apiBaseUrl, String apiKey) {
        super(apiBaseUrl);
        this.mApiKey = apiKey;
    }


    @Override
    protected void init(Retrofit mRetrofit) {
        this.service = mRetrofit.create(MapsWebService.class);
    }

    @Override
    public Single<Address> getAddress(double latitude, double longitude, int zoomLevel) {
        // The coordinates are joined as "lat,lng" and one retry is allowed before parsing. The
        // parsed Address is then rebuilt with the exact requested coordinates rather than any from
        // the response, and TileHelper derives the quadkey from those coordinates and zoomLevel.
        return service.getAddress(latitude+","+longitude, mApiKey, "fa-IR")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(1))
                .flatMap(parseAddress())
                .map(addr -> new Address.Builder(addr)
                        .setLatitude(latitude)
                        .setLongitude(longitude)
                        .setQuadkey(TileHelper.getQuadkey(latitude, longitude, zoomLevel))
                        .build())
                .doOnSuccess(Single::just)
                .onErrorResumeNext(e -> Single.error(CommonAPI.getError(e)));
    }


    /**
     * Builds a parser that succeeds only when status equals OK, ignoring case. Any other status,
     * and any exception thrown while reading the JSON, falls through to an EmptyResponseException.
     * An OK response with an empty results array still succeeds, with an Address built from an
     * untouched builder.
     */
    private static io.reactivex.functions.Function<JSONObject, Single<Address>> parseAddress() {
        return (jsonObject) -> {

            try {
                if(RESULT_STATUS_OK.equalsIgnoreCase(jsonObject.getString(KEY_STATUS))) {

                    JSONArray results = jsonObject.getJSONArray(KEY_RESULTS);
                    Address.Builder builder = new Address.Builder();
                    if(results.length() > 0) {
                        JSONObject zero = results.getJSONObject(0);
                        JSONArray components = zero.getJSONArray(KEY_ADDRESS_COMPONENTS);
                        String streetName = null;
                        String addressLine = "";

                        if(components != null) {
                            // extract all placemarks.

                            for(int i = 0; i < components.length(); i++) {
                                // a placemark shows the types that it represent. e.g, country,
                                // district, ...
                                JSONObject component = components.getJSONObject(i);
                                JSONArray types = component.getJSONArray(KEY_TYPES);
                                // This flag is reset for each component. A component whose types
                                // list both neighborhood and sublocality therefore adds its short
                                // name only once, while separate locality-like components each add
                                // one.
                                boolean localityAdded = false;

                                for(int j = 0; j < types.length(); j++) {
                                    // search for a specific type
                                    switch (types.getString(j)) {
                                        case KEY_PROVINCE:
                                            // extract the information
                                            builder.setProvinceName(component.getString(KEY_LONG_NAME));
                                            break;
                                        case KEY_CITY:
                                            builder.setCityName(component.getString(KEY_LONG_NAME));
                                            break;
                                        case KEY_NEIGHBORHOOD:
                                        case KEY_SUB_LOCALITY:
                                        case KEY_DISTRICT:
                                        case KEY_SUBLOCALITY:
                                            if (!localityAdded) {
                                                builder.addLocalityName(component.getString(KEY_SHORT_NAME));
                                                addressLine += component.getString(KEY_SHORT_NAME);
                                                localityAdded = true;
                                            }
                                            break;

                                        // The street number is remembered so that a route
                                        // component seen later can be joined with it.
                                        case KEY_STREET_NUMBER:
                                            streetName = component.getString(KEY_SHORT_NAME);
                                            builder.setAddressName(streetName);
                                            addressLine += streetName+" ,";
                                            break;
                                        case KEY_ROUTE:
                                            // The result depends on component order. If
                                            // street_number "12" comes first and the route's short
                                            // name is "Main", the address name becomes "12 Main".
                                            // If the route comes first, its long name is used, and
                                            // the later street_number case then sets the address
                                            // name to just "12".
                                            if (streetName == null) {

                                                builder.setAddressName(component.getString(KEY_LONG_NAME));
                                                addressLine += component.getString(KEY_LONG_NAME);
                                            }
                                            else {
                                                builder.setAddressName(streetName + " " + component.getString(KEY_SHORT_NAME));
                                                addressLine += streetName+" "+component.getString(KEY_SHORT_NAME);
                                            }
                                            break;
                                        case KEY_COUNTRY:
                                            // The component's short name, not its long name, is
                                            // what gets stored as the country code.
                                            builder.setCountryCode(component.getString(KEY_SHORT_NAME));
                                            break;
                                    }
                                }

                            }

                        }
                    }

                    return Single.just(builder.build());
                }
            } catch (Exception ex) {
                //nop
            }

            // Reached both for a non-OK status and for any exception swallowed by the catch above.
            return Single.error(new EmptyResponseException());
        };
    }

    /**
     * Returns the raw JSON body so that parseAddress can read it.
     */
    private interface MapsWebService {
        @GET("geocode/json")
        Single<JSONObject> getAddress(@Query("latlng") String latlng, @Query("key") String apiKey, @Query("language") String language);
    }
}
