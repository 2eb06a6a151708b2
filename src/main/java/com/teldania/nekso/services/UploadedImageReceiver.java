/*
 * Handles the uploaded-images broadcast. It loads the driver profile and, for each image in the
 * JSON extra, stores the image id as the profile picture or the car picture according to its type.
 * It then saves the profile and broadcasts a profile refresh once that save emits. Any error,
 * including a parse failure, is only logged.
 */
package com.teldania.nekso.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.teldania.nekso.business.OnObserverFailure;
import com.teldania.nekso.managers.DriverProfileManager;
import com.teldania.nekso.models.Image;
import com.teldania.nekso.utils.JSONParser;
import com.teldania.nekso.utils.RxHelper;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

import rx.Observable;

public class UploadedImageReceiver extends BroadcastReceiver implements OnObserverFailure {

    @Override
    public void onReceive(Context context, Intent intent) {
        DriverProfileManager.getDriverProfile(context)
                .flatMap(driverProfile -> {
                    try {
                        String json = intent.getStringExtra("com.teldania.nekso.intent.data.UPLOAD_IMAGE");
                        List<Image> images = JSONParser.readValue(json, new TypeReference<List<Image>>() {
                        });
                        if (images != null) {
                            for (Image image : images) {
                                // Every type other than PROFILE goes to the car; when several
                                // images share a slot, the last one in the list wins.
                                if (image.getType().equals(Image.Type.PROFILE)) {
                                    driverProfile.setPicture(image.getId());
                                } else {
                                    driverProfile.getCarInfo().setPicture(image.getId());
                                }
                            }
                            return DriverProfileManager.setDriveProfile(context, driverProfile);
                        }
                    } catch (Throwable throwable) {
                        // An exception thrown while parsing or assigning, such as a null type,
                        // becomes an error that onFail logs, and the profile is left unsaved.
                        return Observable.error(throwable);
                    }
                    // A null parsed list completes without saving, so no refresh is broadcast.
                    return Observable.empty();
                })
                .subscribe(safe -> context.sendBroadcast(new Intent("com.teldania.nekso.driver.intent.data.REFRESH_PROFILE")), RxHelper.onFail(this));
    }

    @Override
    public void onFail(Throwable throwable) {
        Log.e(UploadedImageReceiver.class.getName(), "onFail()", throwable);
    }
}
