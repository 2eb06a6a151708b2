/*
 * Gates the app's start-up screen behind a chain of asynchronous checks and then opens either the
 * login screen or the main map. onCreate reads the stored app version; onResume runs, in order, a
 * location-permission request, a new-version prompt, a Google Play services check, push
 * registration combined with a first location fix, then a session refresh, an ongoing-ride check
 * and a profile check. Each stage starts only after the previous one emits, so a stage that
 * completes or unsubscribes without emitting halts the launch. Subclasses supply the session and
 * profile stages.
 */
package com.teldania.nekso.activities;

import android.Manifest;
import android.os.Bundle;

import com.teldania.nekso.Constants;
import com.teldania.nekso.R;
import com.teldania.nekso.managers.SessionManager;
import com.teldania.nekso.push.PushNotificationHelper;
import com.teldania.nekso.services.RideMatchingService;
import com.teldania.nekso.utils.DialogHelper;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.RxHelper;
import com.teldania.nekso.utils.ServicesHelper;
import com.teldania.nekso.utils.SharedPreferencesHelper;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Concrete launchers must implement refreshSession and isProfileValid; the values they emit are
 * ignored, but each must emit at least once or navigation never happens.
 */
public abstract class DefaultLauncherActivity extends DefaultActivity {

    /**
     * Set once in onCreate; 20 when no version has been stored.
     */
    private int mAppVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);

        // The map is opened here without returning, so the version read below still runs for this
        // instance.
        if (RideMatchingService.isStarted()) {
            MainMapActivity.showAndFinish(this);
        }

        SessionManager.uncheckedVersion(this);
        mAppVersion = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.APP_VERSION,
                20);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // With nothing stored the default is 20 and the flag is left alone; a stored 19 resets the
        // new-feature flag to not viewed.
        if (20 != getAppVersion()) {
            SessionManager.setNewFeatureViewed(this, false);
        }

        // Each flatMap runs its stage once per item from the previous stage.
        addSubscription(checkPermission(R.string.reject, false, Manifest.permission.ACCESS_FINE_LOCATION)
                        .flatMap(_r -> hasNewVersion()
                                .flatMap(has -> Observable.just(ServicesHelper.checkGooglePlayServices(this))
                                        .flatMap(fine -> fine ?
                                                Observable.just(true) :
                                                ServicesHelper.getGooglePlayServices(this)
                                                        .doOnUnsubscribe(() -> super.finish())
                                        )
                                        // Wait for GCM registration and the current location
                                        // (null if it is not available within the timeout)
                                        .flatMap(fine -> Observable.combineLatest(registerGCM()
                                                , getAppContext().getGeocodingHelper().getUpdatedLocation()
                                                                .first()
                                                                .subscribeOn(Schedulers.io())
                                                                .timeout(3, TimeUnit.SECONDS, Observable.just(null))
                                                , (gcm, g) -> g))
                                )
                        )
                        .flatMap(__ -> refreshSession())
                        .flatMap(__ -> isOngoing())
                        .flatMap(__ -> isProfileValid())
                        .subscribe(__ -> {
                            // Only driver builds require a token session; other builds go straight
                            // to the map.
                            if (Functions.isDriverFlavor() &&
                                    !SessionManager.hasTokenSession(this)) {
                                NeedLoginActivity.showAndFinish(this);
                            } else {
                                MainMapActivity.showAndFinish(this);
                            }
                        }, RxHelper.onFail(this))
        );
    }

    public int getAppVersion() {
        return mAppVersion;
    }

    /**
     * Emits true when no newer version exists or the user postpones; choosing to update opens the
     * store and emits nothing, which stalls the launch chain.
     */
    private Observable<Boolean> hasNewVersion() {
        return Constants.BUSINESS_DELEGATE.getSessionBI()
                .hasNewVersion("driver".toUpperCase(), "2.0.0")
                .flatMap(has -> has ?
                        Observable.create(subscriber ->
                                subscriber.add(
                                        DialogHelper.showConfirmDialog(this, R.string.format_corporate_passenger, R.string.dlg_lbl_digit_one,
                                                R.string.dlg_btn_send, R.string.dlg_title_phone_exists)
                                                .subscribeOn(AndroidSchedulers.mainThread())
                                                .subscribe(updateNow -> {
                                                            if (updateNow) {
                                                                sendGAEvent(R.string.ga_label_charge_passenger,
                                                                        R.string.ga_label_edit_car,
                                                                        com.tornevo.carpino.R.string.ga_label_update_suggested);
                                                                ServicesHelper.goToGooglePlay(this);
                                                                // Unsubscribing without onNext stops every later
                                                                // stage, so the launcher does not navigate.
                                                                RxHelper.unsubscribeIfNotNull(subscriber);
                                                            } else {
                                                                sendGAEvent(R.string.ga_label_charge_passenger,
                                                                        R.string.ga_label_edit_car,
                                                                        com.tornevo.carpino.R.string.ga_label_update_later);
                                                                // Lets the launch continue on the current version.
                                                                subscriber.onNext(true);
                                                                subscriber.onCompleted();
                                                            }
                                                        }
                                                        ,
                                                        subscriber::onError
                                                )
                                )
                        )
                        : Observable.just(true)
                );
    }

    /**
     * Reuses a stored registration id; otherwise registers, yielding null after 15 seconds or on
     * error. The result, null included, is passed to storeRegistrationId.
     */
    protected Observable<String> registerGCM() {
        return PushNotificationHelper.getRegistrationId(this)
                .subscribeOn(Schedulers.io())
                .flatMap(gcm -> null != gcm ?
                        Observable.just(gcm) :
                        PushNotificationHelper.registerDevice(this)
                                .subscribeOn(Schedulers.io())
                                .timeout(15, TimeUnit.SECONDS, Observable.just(null))
                                .onErrorReturn(RxHelper.errorNull()))
                .doOnNext(gcm -> PushNotificationHelper.storeRegistrationId(this, gcm));
    }


    /**
     * Stops the launch when OngoingActivity.is reports true, by unsubscribing without emitting;
     * otherwise emits true once and completes.
     */
    protected Observable<Boolean> isOngoing() {
        return Observable.create(subscriber -> {
            if (OngoingActivity.is(this))
                RxHelper.unsubscribeIfNotNull(subscriber);
            else {
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        });
    }


    /**
     * Runs after the permission, version, Play services and push/location stages.
     */
    protected abstract Observable<Boolean> refreshSession();

    /**
     * Last gate before choosing between the login and map screens.
     */
    protected abstract Observable<Boolean> isProfileValid();

}
