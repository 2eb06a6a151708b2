/*
 * Extends the upload interface with RxJava 2 download calls for a picture id. Some load straight
 * into an ImageView and report a Boolean; others return a Bitmap, optionally at a fixed Size or
 * rounded. clearCache takes a Context.
 */
package com.tornevo.carpino.business;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.tornevo.carpino.repository.remote.BI.UploadImageBI;

import io.reactivex.Observable;

/**
 * Defines image actions in application.
 *
 */
public interface ImageBI extends UploadImageBI {

    /**
     * Each size maps to a square width-by-height string returned by get(); for example,
     * MEDIUM.get() gives "200x200".
     */
    enum Size {
        SMALL("135x135"), // Small
        MEDIUM("200x200"), // Medium
        NORMAL("270x270"), // Normal
        BIG("360x360"); // Big

        private String size;
        Size(String size) {
            this.size = size;
        }

        public String get() {
            return size;
        }
    }

    Observable<Boolean> download(Context context, String pictureId, ImageView imageView);
    Observable<Boolean> downloadRounded(Context context, String pictureId, Size size, ImageView imageView);

    Observable<Bitmap> download(Context context, String pictureId);
    Observable<Bitmap> download(Context context, String pictureId, Size size);

    Observable<Bitmap> downloadRounded(Context context, String pictureId, Size size);

    void clearCache(Context context);

}
