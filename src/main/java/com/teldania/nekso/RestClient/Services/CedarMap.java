/*
 * Looks up addresses through two Retrofit calls to the geocode/cedarmaps.streets endpoint: a
 * forward search by text and a reverse lookup by coordinates. Each public method builds its
 * service from ServiceFactory, runs the request on the io scheduler, retries once and sends
 * request errors through errorMapper. It then converts the response into Address objects that
 * carry a level-11 quadkey. A failed request also clears the shared static isCedarOk flag. A
 * response that cannot be converted ends as EmptyResponseException and leaves the flag unchanged.
 */
package com.teldania.nekso.RestClient.Services;

import com.teldania.nekso.RestClient.ApiConstants;
import com.teldania.nekso.RestClient.ServiceFactory;
import com.teldania.nekso.exceptions.EmptyResponseException;
import com.teldania.nekso.models.Address;
import com.teldania.nekso.models.CedarGeocodeResponse;
import com.teldania.nekso.models.CedarReverseResponse;
import com.teldania.nekso.models.GeoResponseItem;
import com.teldania.nekso.rest.CommonAPI;
import com.teldania.nekso.utils.TileHelper;

import java.util.ArrayList;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CedarMap {
    private static final String RESULT_STATUS_OK = "OK";

    /**
     * Shared by all instances. It starts true and is cleared only in getError; nothing in this
     * class sets it back to true.
     */
    private static boolean isCedarOk = true;

    public static boolean isCedarOk() {
        return isCedarOk;
    }

    public Observable<ArrayList<Address>> getGeoDirect(String word, double lat, double lng, float radius) {
        CedarApi service = ServiceFactory.getInstance().createRetrofitService(CedarApi.class, ApiConstants.CEDAR_BASE_URL);
        // retry(1) resubscribes once before errorMapper sees the error. Because flatMap comes
        // after onErrorResumeNext, a failure inside convertGeoResult never reaches errorMapper and
        // does not change isCedarOk.
        return service.getAddresses(word, ApiConstants.CEDAR_TOKEN)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(1)
                .onErrorResumeNext(errorMapper())
                .flatMap(convertGeoResult());
    }

    public Observable<Address> getGeoreverse(double lat, double lng) {
        CedarApi service = ServiceFactory.getInstance().createRetrofitService(CedarApi.class, ApiConstants.CEDAR_BASE_URL);
        // The path value joins the two coordinates with a comma, so 35.7 and 51.4 give
        // "35.7,51.4". The reverse result has no coordinates, so the final map copies the
        // requested lat and lng into the Address and adds their level-11 quadkey.
        return service.getAddress(String.valueOf(lat) + "," + String.valueOf(lng), ApiConstants.CEDAR_TOKEN)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(1)
                .onErrorResumeNext(errorMapper())
                .flatMap(convertReverseResult())
                .map(address -> new Address.Builder(address).setLatitude(lat).setLongitude(lng).setQuadkey(TileHelper.getQuadkey(lat, lng, 11)).build());
    }

    protected final <T> Func1<Throwable, Observable<? extends T>> errorMapper() {
        return throwable -> Observable.error(getError(throwable));
    }

    /**
     * Marks the service as failed, then hands the throwable to CommonAPI.getError to convert it.
     */
    private Throwable getError(Throwable throwable) {
        isCedarOk = false;
        return CommonAPI.getError(throwable);
    }

    private Func1<CedarGeocodeResponse, Observable<ArrayList<Address>>> convertGeoResult(){
        return cedarDirectResponse -> {
            try {
                // The status check ignores case. A null status or a null result list throws here
                // and is caught below, which ends in EmptyResponseException.
                if (cedarDirectResponse.getStatus().equalsIgnoreCase(RESULT_STATUS_OK)) {
                    ArrayList<Address> addresses = new ArrayList<>();
                    for (int i = 0; i < cedarDirectResponse.getResults().size(); i++) {
                        GeoResponseItem item = cedarDirectResponse.getResults().get(i);
                        Address.Builder addressBuilder = new Address.Builder();
                        // The center string holds latitude, then a comma, then longitude, so
                        // "35.7,51.4" gives lat 35.7 and lon 51.4. A missing part or a bad number
                        // throws, and the whole list is dropped instead of just that item.
                        Double lat = Double.parseDouble(item.getLocation().getCenter().split(",")[0]);
                        Double lon = Double.parseDouble(item.getLocation().getCenter().split(",")[1]);
                        addressBuilder.setLocalityName(item.getAddress()).
                                setAddressName(item.getName()).
                                setCountryCode(item.getComponents().getCountry()).
                                setProvinceName(item.getComponents().getProvince()).
                                setCityName(item.getComponents().getCity()).
                                setLatitude(lat).setLongitude(lon).setQuadkey(TileHelper.getQuadkey(lat, lon, 11));
                        addresses.add(addressBuilder.build());
                    }
                    return Observable.just(addresses);
                }
            } catch (Exception e) {
            }

            // Reached when the status is not OK or when any step above threw.
            return Observable.error(new EmptyResponseException());
        };
    }

    private Func1<CedarReverseResponse, Observable<Address>> convertReverseResult(){
        return cedarReverseResponse -> {
            try {
                if (cedarReverseResponse.getStatus().equalsIgnoreCase(RESULT_STATUS_OK)) {
                    Address.Builder addressBuilder = new Address.Builder();
                    addressBuilder.setLocalityName(cedarReverseResponse.getResult().getAddress()).
                            setAddressName(cedarReverseResponse.getResult().getLocality()).
                            setCountryCode(cedarReverseResponse.getResult().getCity()).
                            setProvinceName(cedarReverseResponse.getResult().getCity()).
                            setCityName(cedarReverseResponse.getResult().getCity());

                    return Observable.just(addressBuilder.build());
                }
            } catch (Exception e) {
            }

            return Observable.error(new EmptyResponseException());
        };
    }

       public interface CedarApi {
        @GET("geocode/cedarmaps.streets/{word}.json")
        Observable<CedarGeocodeResponse> getAddresses(@Path(value = "word") String word,
                                                      @Query(value = "access_token") String token);
        @GET("geocode/cedarmaps.streets/{latlon}")
        Observable<CedarReverseResponse> getAddress(@Path(value = "latlon") String latlon,
                                                    @Query(value = "access_token") String token);
    }
}
