/*
 * Wraps Google Play services checks, network checks and update-page launches, returning RxJava
 * observables where a dialog may be shown. The dialog paths are subscribed on the Android main
 * thread because they build and show views. checkGooglePlayServices and the two launchers run on
 * the caller's thread. Both launchers open the same update web page and fall back to a market URI
 * when starting that intent throws.
 */
package com.tornevo.carpino.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.tornevo.carpino.R;
import com.tornevo.carpino.activities.DefaultActivity;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.Subscriptions;

public class ServicesHelper {
    private static String TAG = ServicesHelper.class.getName();

    /**
     * Returns true only when the availability check reports SUCCESS, so every other status gives
     * false, including recoverable ones. It is synchronized on the class, so concurrent callers
     * run it one at a time.
     */
    public static synchronized boolean checkGooglePlayServices(Context context) {
        //if user has Google Play Service
        Log.e("Check Login Process", "checkGooglePlayServices: ");
        return (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS);
    }

    public static Observable<Boolean> getGooglePlayServices(final DefaultActivity activity) {
        int isAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);

        // A user-recoverable status shows the Play services error dialog. Every other status goes
        // to the failure dialog below.
        if (GooglePlayServicesUtil.isUserRecoverableError(isAvailable)) {
            final int RQS_GOOGLEPLAYSERVICES = 9544;
            // This observable emits no item of its own. Its cancel listener passes the subscriber
            // to RxHelper.unsubscribeIfNotNull, and the subscription added below dismisses the
            // dialog when the subscriber unsubscribes.
            final Observable<Boolean> observable = Observable.<Boolean>create(subscriber -> {
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(isAvailable, activity,
                        RQS_GOOGLEPLAYSERVICES, dialog1 -> RxHelper.unsubscribeIfNotNull(subscriber));
                subscriber.add(Subscriptions.create(dialog::dismiss));
                dialog.show();
                Functions.overrideFonts(dialog.findViewById(android.R.id.content), activity.getAppContext().getFont());

            });
            // subscribeOn moves the create block, and with it the dialog work, onto the main
            // thread whatever thread the subscriber uses.
            return observable.subscribeOn(AndroidSchedulers.mainThread());
        } else {
            return DialogHelper.showFailureDialog(activity, R.string.dlg_msg_not_support_google_play_services)
                    .subscribeOn(AndroidSchedulers.mainThread());
        }

    }


    public static Observable<Boolean> checkConnectivity(final DefaultActivity activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // A null active network means there is no connection. The network must also report both
        // connected and available to count.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected() && activeNetwork.isAvailable();

        // Offline callers get the settings-dialog observable in place of a result, and online
        // callers get a single true.
        if (!isConnected) {
            return DialogHelper.showInternetSettingsDialog(activity);
        } else {
            return Observable.just(true);
        }
    }


    public static void goToGooglePlay(DefaultActivity activity) {
        try {
            // The page address carries the platform, a type of passenger or driver chosen by
            // Functions.isPassengerFlavor, and a fixed version string.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "http://update.app-updates.example/?platform=android&type=" + (Functions.isPassengerFlavor() ? "passenger" : "driver") + "&version=" + "2.6.4")));
            Log.e("goToGooglePlay: ", "http://update.app-updates.example/?platform=android&type=" + (Functions.isPassengerFlavor() ? "passenger" : "driver") + "&version=" + "2.6.4");
        } catch (Exception e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "market://details?id=")));
        }
    }

    public static void goToCafeBazaar(DefaultActivity activity) {
        try {
            Log.i(TAG, "FUNCTION : goToCafeBazaar ");

            // Builds the same update page address as goToGooglePlay.
            Uri marketUri = Uri.parse("http://update.app-updates.example/?platform=android&type=" + (Functions.isPassengerFlavor() ? "passenger" : "driver") + "&version=2.6.4");

            Intent googlePlayIntent = new Intent(Intent.ACTION_VIEW, marketUri);

            activity.startActivity(googlePlayIntent);

            Log.i(TAG, "FUNCTION : goToCafeBazaar => " + marketUri.toString());
        } catch (Exception e) {
            Log.e(TAG, "FUNCTION : goToCafeBazaar => ERROR => " + e.toString());
            e.printStackTrace();
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "market://details?id=")));
        }
    }
}
