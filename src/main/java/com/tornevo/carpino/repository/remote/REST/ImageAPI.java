/*
 * Loads pictures by id with Glide, sending the session's Authorization header, and clears Glide's
 * caches; uploading comes from the parent class. url builds each address and its header. into
 * wraps a load into an ImageView as an Observable that reports success or failure. The Bitmap
 * variants block on Glide's future on the io scheduler. mBaseUrl is fixed once in the constructor,
 * so every picture address is the base, a slash, then pictures/.
 */
package com.tornevo.carpino.repository.remote.REST;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tornevo.carpino.business.ImageBI;
import com.tornevo.carpino.repository.LocalModel.Session;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * implements {@link ImageBI}: uploads through {@link UploadImageAPI} and loads pictures by id from
 * {@code pictures/{id}?size=WxH} with Glide, sending the session's Authorization header.
 */
public class ImageAPI extends UploadImageAPI implements ImageBI {

    /**
     * Base URL that always ends in a slash, e.g. "api" is stored as "api/".
     */
    private final String mBaseUrl;

    public ImageAPI(String baseUrl, String appVersion, Single<Session> sessionSource) {
        super(baseUrl, appVersion, sessionSource);
        mBaseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }

    /**
     * A null picture id gives a null model, which Glide reports as a failed load.
     */
    private GlideUrl url(String pictureId, Size size) {
        if (pictureId == null) return null;
        // For id "abc" the address is base + "pictures/abc", plus "?size=" and whatever size.get()
        // returns when a size is given. The Authorization value is read here, once per URL, and
        // LazyHeaders attaches it to the request.
        return new GlideUrl(mBaseUrl + "pictures/" + pictureId + (size == null ? "" : "?size=" + size.get()),
                new LazyHeaders.Builder().addHeader("Authorization", getAuthorization()).build());
    }

    /**
     * Emits true once the picture is shown in the view, false when it could not be loaded.
     */
    private Observable<Boolean> into(RequestBuilder<Drawable> request, ImageView imageView) {
        // Each subscription starts a new load into the view, on the main thread because of
        // subscribeOn. It emits one value and then completes. Both callbacks return false, so
        // Glide still handles the target itself, showing the image or its error drawable.
        return Observable.<Boolean>create(emitter -> request.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                emitter.onNext(false);
                emitter.onComplete();
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                emitter.onNext(true);
                emitter.onComplete();
                return false;
            }
        }).into(imageView)).subscribeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Boolean> download(Context context, String pictureId, ImageView imageView) {
        // Passing null as the size leaves the query off, so the server picks the picture's size.
        return into(Glide.with(context).load(url(pictureId, null)), imageView);
    }

    @Override
    public Observable<Boolean> downloadRounded(Context context, String pictureId, Size size, ImageView imageView) {
        return into(Glide.with(context).load(url(pictureId, size)).circleCrop(), imageView);
    }

    @Override
    public Observable<Bitmap> download(Context context, String pictureId) {
        // The cast picks the Size overload; a bare null would be ambiguous with the ImageView
        // overload.
        return download(context, pictureId, (Size) null);
    }

    @Override
    public Observable<Bitmap> download(Context context, String pictureId, Size size) {
        // submit().get() blocks until the bitmap is ready, which is why this runs on io. A failed
        // load, including a null picture id, throws from get and reaches subscribers as onError.
        return Observable.fromCallable(() -> Glide.with(context).asBitmap().load(url(pictureId, size)).submit().get())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Bitmap> downloadRounded(Context context, String pictureId, Size size) {
        // Same blocking path as above, with circleCrop applied before the bitmap is delivered.
        return Observable.fromCallable(() -> Glide.with(context).asBitmap().load(url(pictureId, size)).circleCrop().submit().get())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Glide clears its memory cache on the main thread and its disk cache off it.
     */
    @Override
    public void clearCache(Context context) {
        new Handler(Looper.getMainLooper()).post(() -> Glide.get(context).clearMemory());
        // The method returns before either clear finishes; an error during disk clearing is only
        // printed.
        Completable.fromAction(() -> Glide.get(context).clearDiskCache())
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {
                }, Throwable::printStackTrace);
    }
}
