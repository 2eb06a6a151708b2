/*
 * Declares a reactive fetch of picture info for an identifier at a requested width, emitting the
 * local-model Image.
 */
package com.tornevo.carpino.business;

import com.tornevo.carpino.repository.LocalModel.Image;

import rx.Observable;

public interface SocialBI {

    Observable<Image> getPictureInfo(String identifier, int width);

}
