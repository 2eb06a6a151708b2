/*
 * Callback for a bottom-sheet picture picker, with a gallery action, a capture action and a fixed
 * sheet name constant.
 */
package com.tornevo.carpino.business;

public interface IBottonSheetsPicture {
    public static final String BOTTON_SHEET_NAME = "BSDialog";

    void pickGalleryPicture();

    void showCapturePicture();
}
