/*
 * Supplies the launcher's session-refresh and profile-check streams. refreshSession emits true at
 * once unless a token session exists and either the app version differs from 20 or the local
 * database is empty. In that case it deletes the stored ride, refreshes and stores the tokens,
 * registers GCM, sends device info, fetches the driver profile if the database is still empty, and
 * saves the ongoing-ride lookup. isProfileValid hands a stored driver profile to
 * CompleteProfileActivity for checking.
 */
package com.teldania.nekso.activities;

import com.teldania.nekso.Constants;
import com.teldania.nekso.NeksoApplication;
import com.teldania.nekso.managers.DriverProfileManager;
import com.teldania.nekso.managers.SessionManager;
import com.teldania.nekso.models.DriverProfile;
import com.teldania.nekso.sql.NeksoDB;
import com.teldania.nekso.utils.RxHelper;
import com.teldania.nekso.utils.SharedPreferencesHelper;

import rx.Observable;

public class LauncherActivity extends DefaultLauncherActivity
{

    @Override
    protected void setupReferences()
    {
    }

    @Override
    protected void onResume()
    {
        super.onResume();

    }

    @Override
    protected Observable<Boolean> refreshSession()
    {
        // Both just() sources emit at once, so a decision is emitted each time NeksoDB.isEmpty
        // emits.
        return Observable.combineLatest(
                Observable.just(SessionManager.hasTokenSession(this)),
                Observable.just(20 != getAppVersion()),
                NeksoDB.isEmpty(this),
                (hasTokenSession, changedVersion, isDatabaseEmpty) ->
                        (hasTokenSession && (changedVersion || isDatabaseEmpty))
        ).flatMap(shouldRefresh ->

                {
                    Observable<Boolean> retVal;
                    if(shouldRefresh)
                    {

                        SessionManager.deleteRide(this);
                        // The database is checked for emptiness again after the token steps, so
                        // the profile is fetched and stored only then. The ongoing-ride lookup
                        // that follows has its error replaced by RxHelper.errorNull's value, and
                        // each reply is saved under the RIDE preference.
                        retVal = Constants.BUSINESS_DELEGATE.getSessionBI()
                                .refreshToken(NeksoApplication.getRefreshToken(), "2.0.0")
                                .flatMap(session ->
                                {
                                    // The new token and refresh token are stored before GCM
                                    // registration and the device-info update. The step maps back
                                    // to the session so later steps can use its id.
                                    NeksoApplication.setCurrentToken(session.token());
                                    NeksoApplication.setRefreshToken(session.getRefreshToken());

                                    return registerGCM().flatMap(gcm -> Constants.BUSINESS_DELEGATE.getSessionBI()
                                            .updateDeviceInfo(session.getId(), getAppContext().getDeviceInfo()))
                                            .map(downstream -> session);
                                })
                                .flatMap(session -> NeksoDB.isEmpty(this)
                                        .flatMap(isEmpty -> isEmpty ?
                                                (Constants.BUSINESS_DELEGATE.getDriversBI().get(session.getId())
                                                        .flatMap(DriverProfileManager.setDriverProfile(this)))
                                                : Observable.just(true)))
                                .flatMap(isSuccessful -> Constants.BUSINESS_DELEGATE.getRidesBI()
                                        .isOngoing(SessionManager.getUserId(this))
                                        .onErrorReturn(RxHelper.errorNull())
                                        .doOnNext(response -> SharedPreferencesHelper.put(this, SharedPreferencesHelper.Property.RIDE, response))
                                        .map(RxHelper.applyTo(isSuccessful)));
                    }
                    else
                        retVal = Observable.just(true);
                    return retVal;
                }
        );
    }

    @Override
    protected Observable<Boolean> isProfileValid()
    {
        // Without a session, or when the profile emitted is null, the stream emits true. Otherwise
        // CompleteProfileActivity.verifiedAndShow decides the result.
        return Observable.just(SessionManager.hasTokenSession(this))
                .flatMap(isTokenSession -> isTokenSession ? DriverProfileManager.getDriverProfile(this) : Observable.<DriverProfile>just(null))
                .flatMap(driverProfile -> driverProfile != null ? CompleteProfileActivity.verifiedAndShow(this, driverProfile) : Observable.just(true));
    }

}
