/*
 * Session and device calls: requesting an activation code, logging in with a code, refreshing and
 * validating tokens, loading config and settings, updating device info, and checking for a newer
 * app version.
 */
package com.tornevo.carpino.repository.remote.BI;

import com.tornevo.carpino.repository.LocalModel.Config;
import com.tornevo.carpino.repository.LocalModel.DeviceInfo;
import com.tornevo.carpino.repository.LocalModel.Session;
import com.tornevo.carpino.repository.LocalModel.Settings;

import io.reactivex.Completable;
import io.reactivex.Single;

public interface SessionBI {
    /**
     * A Completable, so no code comes back here; login takes its code as a separate argument.
     */
    Completable getActivationCode(String id, String deviceId, String phoneNum);
    Single<Session> refreshToken(String token, String phoneNumber);
    Single<Session> login(String code, String phoneNumber, String phoneNumberIso, String deviceId);
    Single<Config> validate(String authToken);
    Single<Config> getConfig();

    Single<Settings> settings(String authToken, Settings settings);

    Completable updateDeviceInfo(String mDeviceInfo, DeviceInfo deviceInfo);

    Single<Boolean> hasNewVersion(String versionName, String platform);

}
