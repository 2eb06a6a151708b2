/*
 * Declares image upload and update as Observables that yield the resulting Image. One upload
 * overload adds an isProfile flag.
 */
package com.teldania.nekso.business;

import com.teldania.nekso.models.Image;

import rx.Observable;

/**
 * Defines image actions in application.
 *
 */
public interface UploadImageBI {
    Observable<Image> upload(Image image, String userId);
    Observable<Image> upload(Image image, String userId, boolean isProfile);
    Observable<Image> update(Image image, String userId);
}
