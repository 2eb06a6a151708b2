/*
 * Checks whether Google Play Services and a network connection are available. When they are not,
 * it shows dialogs wrapped in RxJava observables on the main thread. It also opens the app's store
 * page.
 */
package com.teldania.nekso.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.teldania.nekso.R;
import com.teldania.nekso.activities.DefaultActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.Subscriptions;

public class ServicesHelper {

    /**
     * Compares the status only to SUCCESS, so any other status, recoverable or not, gives false.
     */
    public static synchronized boolean checkGooglePlayServices(Context context) {
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    public static Observable<Boolean> getGooglePlayServices(final DefaultActivity activity) {

        Observable<Boolean> ret;

        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);

        if (GooglePlayServicesUtil.isUserRecoverableError(status)) {
            // The dialog lives as long as the subscription: cancelling it unsubscribes the
            // subscriber, and unsubscribing dismisses it.
            ret = Observable.<Boolean>create(subscriber -> {

                Dialog dlg = GooglePlayServicesUtil.getErrorDialog(status, activity, 9544,
                        dialog -> RxHelper.unsubscribeIfNotNull(subscriber));

                subscriber.add(Subscriptions.create(dlg::dismiss));

                dlg.show();
                // Fonts are applied after show, once the dialog's content view exists.
                Functions.overrideFonts(dlg.findViewById(android.R.id.content), activity.getAppContext().getFont());

            }).subscribeOn(AndroidSchedulers.mainThread());
        } else {
            ret = DialogHelper.showFailureDialog(activity, R.string.dlg_msg_processing_payment)
                    .subscribeOn(AndroidSchedulers.mainThread());
        }
        return ret;
    }


    public static Observable<Boolean> checkConnectivity(DefaultActivity activity) {

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // getActiveNetworkInfo returns null when there is no active network, so the null check
        // must come first. When offline, the result is whatever the settings dialog emits.
        return (activeNetwork != null && activeNetwork.isConnected() && activeNetwork.isAvailable()) ?
                Observable.just(true) : DialogHelper.showInternetSettingsDialog(activity);
    }

    public static void goToGooglePlay(DefaultActivity activity) {
        try {
            // The https store link is tried first. If starting it throws, the market scheme link
            // is used instead, and an error from that second call is not caught.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        } catch (Exception e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        }
    }
}
