/*
 * Groups checks and navigation around platform services: whether Google Play services is usable,
 * whether a network connection is up, and opening an update page chosen by app flavor.
 * checkConnectivity wraps its result in an Observable and falls back to a dialog from DialogHelper
 * when offline. goToGooglePlay and goToCafeBazaar open the same update address and open a market
 * link instead if launching it throws.
 */
package com.tornevo.carpino.tools;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.tornevo.carpino.ui.activities.DefaultActivity;

import io.reactivex.Observable;

public class ServicesHelper {

    private static String TAG = ServicesHelper.class.getName();

    /**
     * Locks on the class, so concurrent calls run one at a time; the result is true only for a
     * SUCCESS status.
     */
    public synchronized static boolean checkGooglePlayServices(Context context) {
        Log.e("Check Login Process", "checkGooglePlayServices: ");
        return GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    public static Observable<Boolean> checkConnectivity(DefaultActivity context) {

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        // All three conditions must hold, and a null NetworkInfo means there is no active network;
        // otherwise the result comes from the dialog helper.
        if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable()) {
            return Observable.just(true);

        } else
            return DialogHelper.showInternetSettingsDialog(context);
    }

    public static Observable<Boolean> getGooglePlayServices(DefaultActivity layoutActivityBase) {

        return null;
    }

    public static void goToGooglePlay(DefaultActivity context) {
        try {
            // The type parameter is passenger or driver, depending on the build flavor.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://update.rideapp.example/?platform=android&type=" + (Functions.isPassengerFlavor() ? "passenger" : "driver") + "&version=" + "2.10.1")));
            Log.e("goToGooglePlay: ", "https://update.rideapp.example/?platform=android&type=" + (Functions.isPassengerFlavor() ? "passenger" : "driver") + "&version=" + "2.10.1");
        } catch (Exception e) {
            // Reached when starting the view intent throws, for example when no app can handle the
            // address.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=")));
        }
    }


    public static void goToCafeBazaar(DefaultActivity context) {
        try{
            Log.i(TAG, "FUNCTION : goToCafeBazaar ");
            Uri uri = Uri.parse("https://update.rideapp.example/?platform=android&type=" + (Functions.isPassengerFlavor() ? "passenger" : "driver") + "&version=2.10.1");
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            Log.i(TAG, "FUNCTION : goToCafeBazaar => " + uri.toString());
        } catch (Exception e) {
            // Logs the failure and its stack trace before opening the market fallback.
            Log.e(TAG, "FUNCTION : goToCafeBazaar => ERROR => " + e.toString());
            e.printStackTrace();
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=")));
        }
    }


}
