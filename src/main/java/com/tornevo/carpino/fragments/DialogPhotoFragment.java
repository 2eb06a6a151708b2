package com.tornevo.carpino.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.tornevo.carpino.R;
import com.tornevo.carpino.business.IBottonSheetsPicture;

/**
 * Bottom sheet that asks where a picture comes from: the camera or the gallery. The choice goes to
 * the IBottonSheetsPicture set on it, which dismisses the sheet itself.
 */
public class DialogPhotoFragment extends BottomSheetDialogFragment {

    /**
     * Not saved with the fragment's state, so it must be set again after the system recreates the
     * sheet.
     */
    private IBottonSheetsPicture iBottonSheetsPicture;

    /**
     * Takes no arguments; set the listener through setiBottonSheetsPicture before showing the
     * sheet.
     */
    public static DialogPhotoFragment newInstance() {
        return new DialogPhotoFragment();
    }

    public void setiBottonSheetsPicture(IBottonSheetsPicture iBottonSheetsPicture) {
        this.iBottonSheetsPicture = iBottonSheetsPicture;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_photo_picker, container, false);
        // A sheet the system restored on its own has no listener; a tap on it then does nothing.
        view.findViewById(R.id.lblPhotoCamera).setOnClickListener(v -> {
            if (iBottonSheetsPicture != null) iBottonSheetsPicture.showCapturePicture();
        });
        view.findViewById(R.id.lblPhotoGallery).setOnClickListener(v -> {
            if (iBottonSheetsPicture != null) iBottonSheetsPicture.pickGalleryPicture();
        });
        return view;
    }
}
