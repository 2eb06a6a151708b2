package com.teldania.nekso.business;

import com.teldania.nekso.models.Image;

import rx.Observable;

/**
 * Defines social actions in application.
 *
 */
public interface SocialBI {
    /**
     * Size is passed as an int, unlike the ImageBI.Size enum.
     */
    Observable<Image> getPictureInfo(String userId, int size);
}
