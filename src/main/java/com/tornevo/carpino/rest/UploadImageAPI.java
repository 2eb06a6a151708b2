/*
 * Sends image files to the server as multipart requests through a Retrofit interface built in
 * init. Both upload and update first take the authorization value from getAuthorization, then run
 * the request on the io scheduler, retry with DEFAULT_HTTP_REQUEST_RETRY and map errors through
 * errorMapper from CommonAPI. upload(image, type, isNew) picks between them: a new image is POSTed
 * and rebuilt with the id the server returns, and an existing one is PUT to its own id and handed
 * back as given.
 */
package com.tornevo.carpino.rest;

import com.tornevo.carpino.business.UploadImageBI;
import com.tornevo.carpino.models.Image;
import com.tornevo.carpino.models.Session;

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
    /**
     * Assigned only in init, so upload and update need init to have run before they are
     * subscribed.
     */
    private ImageWebService service;

    public UploadImageAPI(String endpoint, Observable<String> auth, Observable<Session> _authorize) {
        super(endpoint, auth, _authorize);
    }

    @Override
    protected void init(Retrofit retrofit) {
        this.service = retrofit.create(ImageWebService.class);
    }

    @Override
    public Observable<Image> upload(Image image, String type) {
        // The file is read from image.getPath() and the type part is the enum name of
        // image.getType(). The server's reply is reduced to its id, and a fresh Image is built
        // from the original type, user id and path plus that id, then marked uploaded.
        return getAuthorization()
                .flatMap(authorization -> service.upload(type,
                        image.getUserId(),
                        authorization,
                        RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), new File(image.getPath())),
                        image.getType().name())
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .map(uploadedImage -> uploadedImage.getId())
                .map(imageId -> new Image.Builder()
                        .setId(imageId)
                        .setType(image.getType())
                        .setUserId(image.getUserId())
                        .setPath(image.getPath())
                        .build()
                        .uploaded(true));
    }

    @Override
    public Observable<Image> upload(Image image, String type, boolean isNew) {
        return  isNew ? upload(image, type) : update(image, type);
    }

    @Override
    public Observable<Image> update(Image image, String type) {
        // Unlike upload, this chain is wrapped in executeAndRecoverToken. The PUT targets the
        // image's existing id, and the empty reply is replaced by the image passed in, so the
        // returned Image is that same object.
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap(authorization -> service.update(type,
                        image.getUserId(),
                        image.getId(),
                        authorization,
                        RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), new File(image.getPath())),
                        image.getType().name())
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .map(aVoid -> image));
    }

    private interface ImageWebService {

        /**
         * Paths are built from the type argument and the user id, e.g. type "drivers" and userId
         * "42" give drivers/42/pictures.
         */
        @Multipart
        @POST("{path}/{id}/pictures")
        Observable<Image> upload(@Path("path") String type,
                                 @Path("id") String userId,
                                 @Header("Authorization") String authorizationToken,
                                 @Part("image") RequestBody image,
                                 @Part("type") String pictureType);

        @Multipart
        @PUT("{path}/{id}/pictures/{pictureId}")
        Observable<Void> update(@Path("path") String type,
                                @Path("id") String userId,
                                @Path("pictureId") String pictureId,
                                @Header("Authorization") String authorizationToken,
                                @Part("image") RequestBody image,
                                @Part("type") String pictureType);
    }
}
