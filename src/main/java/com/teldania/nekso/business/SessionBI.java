/*
 * Declares session and account calls as Observables. These are password and Facebook login, token
 * refresh, verification, password recovery and change, settings and config retrieval, device info
 * update and version checks. Login and refresh yield a Session, while validate yields a Config for
 * a user id.
 */
package com.teldania.nekso.business;

import com.teldania.nekso.models.Config;
import com.teldania.nekso.models.DeviceInfo;
import com.teldania.nekso.models.FacebookInfo;
import com.teldania.nekso.models.Session;
import com.teldania.nekso.models.Settings;
import com.teldania.nekso.models.UserProfile;

import rx.Observable;

/**
 * Defines session actions in application.
 */
public interface SessionBI {

    Observable<Session> login(String username, String password, String deviceId, String firebaseToken);

    Observable<Session> facebookLogin(String accessToken, String userId, String deviceId, String fcmToken);

    Observable<Settings> settings(String driverId, Settings settings);

    Observable<Config> getConfig();

    Observable<Void> verify(String userId, String activation_code, boolean isRegister);

    Observable<Void> recoverPassword(String username);

    Observable<Void> updateDeviceInfo(String userId, DeviceInfo deviceInfo);

    /**
     * This and hasNewVersion take the same version name and platform arguments, and both return a
     * Boolean.
     */
    Observable<Boolean> checkVersion(String versionName, String platform);

    Observable<Config> validate(String userId);

    Observable<Void> changePassword(String password, String newPassword, String userId);

    Observable<Session> refreshToken(String refreshToken, String userId);

    Observable<UserProfile> getUserInfo(FacebookInfo facebookInfo);

    Observable<Boolean> hasNewVersion(String versionName, String platform);
}
