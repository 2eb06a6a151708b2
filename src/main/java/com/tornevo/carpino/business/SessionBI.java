/*
 * Declares reactive session operations: version checks, activation and verification codes,
 * password and social login, token refresh, device and settings updates, and password change or
 * recovery. A segment string accompanies version and login calls.
 */
package com.tornevo.carpino.business;

import com.tornevo.carpino.models.Config;
import com.tornevo.carpino.models.DeviceInfo;
import com.tornevo.carpino.models.FacebookInfo;
import com.tornevo.carpino.models.GcmValidation;
import com.tornevo.carpino.models.Session;
import com.tornevo.carpino.models.Settings;
import com.tornevo.carpino.models.UserProfile;

import rx.Observable;

public interface SessionBI {

    /**
     * checkVersion and hasNewVersion take the same inputs and both emit a boolean.
     */
    Observable<Boolean> checkVersion(String currentVersion, String segment);

    Observable<Boolean> hasNewVersion(String currentVersion, String segment);

    /**
     * Here purpose is a string, whereas verify takes purpose as a boolean.
     */
    Observable<Void> getActivationCode(String identifier, String segment, String purpose);

    Observable<Boolean> isPhoneValide(String phoneNumber);

    Observable<Config> getConfig();

    /**
     * loginNew and login share the same signature and result type, so callers choose between them
     * only by name.
     */
    Observable<Session> loginNew(String username, String password, String segment, String deviceId);

    Observable<Session> login(String username, String password, String segment, String deviceId);

    Observable<Session> facebookLogin(String userId, String token, String segment, String purpose);

    Observable<Config> validate(String activation);

    /**
     * Takes the refresh token together with the user id and emits a new Session.
     */
    Observable<Session> refreshToken(String refreshToken, String userId);

    Observable<Void> verify(String identifier, String sendBy, boolean purpose);

    Observable<Void> changePassword(String newPassword, String oldPassword, String identifier);

    Observable<UserProfile> getUserInfo(FacebookInfo fb);

    Observable<Void> updateDeviceInfo(String id, DeviceInfo deviceInfo);

    Observable<Void> recoverPassword(String identifier);

    /**
     * Takes the settings to apply and emits a Settings object in return.
     */
    Observable<Settings> settings(String identifier, Settings settings);

    Observable<GcmValidation> checkGcmTokenValidation(String phoneNumber);

}
