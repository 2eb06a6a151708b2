/*
 * Keeps the Google Cloud Messaging registration id in shared preferences, together with a version
 * number, and registers or unregisters the device. getRegistrationId emits null when no id is
 * stored or the stored version differs. A caller can then call registerDevice and pass its result
 * to storeRegistrationId, which writes the version that getRegistrationId checks.
 */
package com.teldania.nekso.push;

import android.content.Context;
import android.support.annotation.NonNull;

import com.teldania.nekso.activities.DefaultActivity;
import com.teldania.nekso.exceptions.GCMNotFoundException;
import com.teldania.nekso.utils.ServicesHelper;
import com.teldania.nekso.utils.SharedPreferencesHelper;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import rx.Observable;

public final class PushNotificationHelper {

	/**
	 * Any non-empty stored id counts, without the version check that getRegistrationId applies.
	 */
	public static boolean isDeviceRegistered(Context context) {
		String registrationId = SharedPreferencesHelper.get(context, SharedPreferencesHelper.Property.GCM_REGISTRATION_ID, "");
		return registrationId.length() > 0;
	}

	public static Observable<String> getRegistrationId(Context context) {
		return Observable.create(subscriber -> {
			String registrationId = SharedPreferencesHelper.get(context, SharedPreferencesHelper.Property.GCM_REGISTRATION_ID, "");
			// Integer.MIN_VALUE as default means a missing version always fails the check below.
			int registeredVersion = SharedPreferencesHelper.get(context, SharedPreferencesHelper.Property.APP_VERSION, Integer.MIN_VALUE);
			// A registration stored by another app version is not valid anymore
			if (registrationId.length() == 0 || registeredVersion != 20) {
				registrationId = null;
			}

			// Emits exactly one value, possibly null, then completes.
			subscriber.onNext(registrationId);
			subscriber.onCompleted();
		});
	}

	public static void storeRegistrationId(Context context, String registrationId) {
		// A null id is ignored, so a failed registration does not overwrite a stored id.
		if (registrationId != null) {
			SharedPreferencesHelper.put(context, SharedPreferencesHelper.Property.GCM_REGISTRATION_ID, registrationId);
			SharedPreferencesHelper.put(context, SharedPreferencesHelper.Property.APP_VERSION, 20);
		}
	}

	public static Observable<String> registerDevice(DefaultActivity activity) {
		if (!ServicesHelper.checkGooglePlayServices(activity)) {
			// Emits null without contacting GCM when Play Services are unavailable.
			return Observable.just(null);
		}

		return Observable.<String>create(subscriber -> {
			GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(activity);
			try {
				// register blocks on the subscribing thread.
				subscriber.onNext(gcm.register("YOUR_GCM_SENDER_ID"));
				subscriber.onCompleted();
			} catch (IOException exception) {
				// Each IOException becomes a GCMNotFoundException, and retry resubscribes while
				// count is below 3; count starts at 1, so there are three attempts in all before
				// the error reaches the subscriber.
				subscriber.onError(GCMNotFoundException.create());
			}
		}).retry((count, error) -> count < 3);
	}

	public static void unregister(@NonNull Context context) {
		if (ServicesHelper.checkGooglePlayServices(context)) {
			try {
				// The stored id is removed before unregister, so it is gone even if unregister
				// throws; without Play Services nothing is removed.
				SharedPreferencesHelper.remove(context, SharedPreferencesHelper.Property.GCM_REGISTRATION_ID);
				GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context.getApplicationContext());
				gcm.unregister();
			} catch (IOException ignored) {
			}
		}
	}
}
