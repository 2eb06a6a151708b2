/*
 * Sends image files to the server as Retrofit multipart requests. upload POSTs a new picture and
 * builds a fresh Image from the id the server returns. update PUTs over an existing picture id and
 * emits the caller's image unchanged. Both read the token from getAuthorization() and pass it as
 * the Authorization header. They run the request on the io scheduler, retry it and map errors with
 * CommonAPI helpers. service stays null until init receives a Retrofit adapter, so init must run
 * before any request.
 */
package com.teldania.nekso.rest;

import com.teldania.nekso.business.UploadImageBI;
import com.teldania.nekso.models.Image;
import com.teldania.nekso.models.Session;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;

import rx.Observable;
import rx.schedulers.Schedulers;

public abstract class UploadImageAPI extends CommonAPI implements UploadImageBI {

    private static final String MULTIPART_FORM_DATA = "multipart/form-data";

    private ImageWebService service;

    public UploadImageAPI(String host, Observable<String> authorization, Observable<Session> storeToken) {
        super(host, authorization, storeToken);
    }

    @Override
    protected void init(Retrofit adapter) {
        // Retrofit builds the implementation from the annotations on ImageWebService.
        service = adapter.create(ImageWebService.class);
    }

    @Override
    public Observable<Image> upload(Image image, String path) {
        // Each authorization value starts one request. The file at image.getPath() is the "image"
        // part and the type's enum name is the "type" part. retry wraps the whole flatMap, so each
        // retry subscribes to getAuthorization() again before resending.
        return getAuthorization().flatMap(authorization -> service.upload(path
                , image.getUserId()
                , authorization
                , RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), new File(image.getPath()))
                , image.getType().name())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
        ).retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .map(Image::getId)
                .map(imageId -> new Image.Builder().setId(imageId).setType(image.getType())
                        .setUserId(image.getUserId()).setPath(image.getPath()).build().uploaded(true));
    }

    @Override
    public Observable<Image> upload(Image image, String path, boolean profile) {
        // profile true POSTs a new picture. false PUTs over the picture whose id is image.getId(),
        // so that image must already carry a server id.
        if (profile) return upload(image, path);
        return update(image, path);
    }

    @Override
    public Observable<Image> update(Image image, String path) {
        // Unlike upload, this chain is passed to executeAndRecoverToken. The Void response is
        // dropped and the caller's image is emitted as given, with its id and uploaded flag
        // untouched.
        return super.executeAndRecoverToken(getAuthorization().
                flatMap(authorization -> service.update(path
                        , image.getUserId()
                        , image.getId()
                        , authorization
                        , RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), new File(image.getPath()))
                        , image.getType().name())
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                )
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .map(ignored -> image)
        );
    }

    private interface ImageWebService {

        /**
         * Uploads a new picture for the given user.
         *
         * @param path   the API path (passenger or driver)
         * @param userId the userId
         * @param token  the signature token to authorize the request
         * @param image  the file image
         * @param type   the image type
         * @return the uploaded image
         */
        @Multipart
        @POST("{path}/{id}/pictures")
        Observable<Image> upload(@Path("path") String path
                , @Path("id") String userId
                , @Header("Authorization") String token
                , @Part("image") RequestBody image
                , @Part("type") String type);

        /**
         * Replaces picture pictureId under the same path and user as upload. The server sends back
         * no body.
         */
        @Multipart
        @PUT("{path}/{id}/pictures/{pictureId}")
        Observable<Void> update(@Path("path") String path
                , @Path("id") String userId
                , @Path("pictureId") String pictureId
                , @Header("Authorization") String token
                , @Part("image") RequestBody image
                , @Part("type") String type);
    }
}
