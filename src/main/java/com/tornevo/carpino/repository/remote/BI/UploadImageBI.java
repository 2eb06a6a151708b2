/*
 * Uploads an image as an Observable, which may emit more than one Image.
 */
package com.tornevo.carpino.repository.remote.BI;

import com.tornevo.carpino.repository.LocalModel.Image;

import io.reactivex.Observable;

public interface UploadImageBI {
    Observable<Image> upload(Image image, String title, boolean forProfile);
}
