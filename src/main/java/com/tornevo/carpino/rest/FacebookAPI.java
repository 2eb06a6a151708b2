/*
 * Requests a user's picture metadata at a given width, without any authorization, and turns the
 * JSON reply into an Image. The HTTP call runs on the io scheduler with the shared retry and error
 * mapping, and parsing happens after both.
 */
package com.tornevo.carpino.rest;

import com.tornevo.carpino.business.SocialBI;
import com.tornevo.carpino.exceptions.UnexpectedException;
import com.tornevo.carpino.models.Image;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;
import rx.schedulers.Schedulers;

public final class FacebookAPI extends CommonAPI implements SocialBI
{

    private FacebookWebService service;

    public FacebookAPI(final String baseUrl)
    {
        super(baseUrl);
    }

    @Override
    protected void init(Retrofit adapter)
    {
        service = adapter.create(FacebookWebService.class);
    }

    @Override
    public Observable<Image> getPictureInfo(final String userId, final int size)
    {
        // Parsing reads data.is_silhouette and data.url. A missing field or wrong type throws, and
        // that is reported as UnexpectedException. It does not go through errorMapper, which sits
        // earlier in the chain.
        return service.hasPicture(userId, size)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(errorMapper())
                .flatMap(json -> {
                    try {
                        final Image picture = new Image();
                        picture.setSilhouette(json.getJSONObject("data").getBoolean("is_silhouette"));
                        picture.setUrl(json.getJSONObject("data").getString("url"));
                        return Observable.just(picture);
                    } catch (Exception ex) {
                        return Observable.error(UnexpectedException.create());
                    }
                });
    }

    private interface FacebookWebService
    {
        @GET("{user-id}/picture?redirect=0")
        Observable<JSONObject> hasPicture(@Path("user-id") String id, @Query("width") int size);
    }
}
