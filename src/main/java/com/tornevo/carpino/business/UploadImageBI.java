/*
 * Declares reactive image upload and update for a user; one upload overload adds a flag marking
 * the image as current, and each call emits an Image.
 */
package com.tornevo.carpino.business;

import com.tornevo.carpino.models.Image;

import rx.Observable;

public interface UploadImageBI {

    Observable<Image> upload(Image image, String userId);

    Observable<Image> upload(Image image, String userId, boolean isCurrent);

    Observable<Image> update(Image image, String userId);

}
