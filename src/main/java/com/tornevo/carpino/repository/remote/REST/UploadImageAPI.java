/*
 * Uploads a local image file as a multipart POST to {flavorPath}/{userId}/pictures. It returns a
 * copy of the image that carries the server's id and is marked uploaded. The Retrofit service is
 * created in init, and the call runs on the io scheduler with the base class's retry rule and
 * error mapper.
 */
package com.tornevo.carpino.repository.remote.REST;

import com.tornevo.carpino.repository.LocalModel.Image;
import com.tornevo.carpino.repository.LocalModel.Session;
import com.tornevo.carpino.repository.remote.BI.UploadImageBI;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * implements {@link UploadImageBI} contract
 *
 */
public abstract class UploadImageAPI extends CommonAPI implements UploadImageBI {

    private static final String MULTIPART_FORM_DATA = "multipart/form-data";

    /**
     * Null until init runs; upload dereferences it.
     */
    private ImageWebService service;

    public UploadImageAPI(String baseUrl, String appVersion, Single<Session> sessionSource) {
        super(baseUrl, appVersion, sessionSource);
    }

    @Override
    protected void init(Retrofit retrofit) {
        service = retrofit.create(ImageWebService.class);
    }

    /**
     * @param image picture to upload to the server
     * @param flavorPath route prefix of the upload endpoint
     * @param resize not used by this implementation
     * @return the uploaded image, carrying the id returned by the server
     */
    @Override
    public Observable<Image> upload(Image image, String flavorPath, boolean resize) {
        // The file at image.getPath() is sent as the image part with media type
        // multipart/form-data, and the image type's enum name as the type part. singleOrError
        // turns the response stream into a Single before retry, so each retry repeats the whole
        // upload and reads the file again. The result keeps the caller's type, user id and path
        // and takes only the id from the server reply.
        return service.upload(flavorPath, image.getUserId(), getAuthorization(),   // make the multipart request
                RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), new File(image.getPath())),
                image.getType().name())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .singleOrError()
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .map(Image::getId)     // get the `ID`
                .map(id -> new Image.Builder()
                        .setId(id)
                        .setType(image.getType())
                        .setUserId(image.getUserId())
                        .setPath(image.getPath())
                        .build().uploaded(true)) // generate the UI model
                .toObservable();
    }

    private interface ImageWebService {
        @Multipart
        @POST("{path}/{id}/pictures")
        Observable<Image> upload(@Path("path") String path, @Path("id") String userId, @Header("Authorization") String loginCredentials,
                                 @Part("image") RequestBody picture, @Part("type") String imageType);

    }
}
