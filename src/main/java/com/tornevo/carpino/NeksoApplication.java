/*
 * Holds the process-wide application object. onCreate publishes it in a static field, registers it
 * for its own screens' lifecycle callbacks, starts Firebase and prepares the shared REST client
 * with the stored user id. The static helpers reach SessionManager through the application
 * context, so they work only after onCreate has set appInstance. The started and stopped callbacks
 * keep a count of started screens, and the foreground flag is derived from that count. The
 * geocoding helper is built on first request and reused for the life of the process.
 */
package com.tornevo.carpino;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.google.firebase.FirebaseApp;
import com.tornevo.carpino.managers.SessionManager;
import com.tornevo.carpino.repository.LocalModel.DeviceInfo;
import com.tornevo.carpino.repository.remote.REST.CommonAPI;
import com.tornevo.carpino.tools.Functions;
import com.tornevo.carpino.tools.geo.GeoCodingHelper;

/**
 * The application: keeps the session tokens and the user id in the preferences, describes the
 * device, and sets up the HTTP client every REST API shares.
 */
public class NeksoApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Set in onCreate. Every static helper below dereferences it through getContext, so a call
     * made before onCreate throws a NullPointerException.
     */
    public static NeksoApplication appInstance;

    /**
     * True while at least one of the app's screens is started.
     */
    public boolean isAppForeGrounded;

    /**
     * Counts screens between onActivityStarted and onActivityStopped. Only those two callbacks
     * change it, and isAppForeGrounded is always recomputed from it.
     */
    private int startedActivities;
    private GeoCodingHelper geoCodingHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        appInstance = this;
        registerActivityLifecycleCallbacks(this);
        FirebaseApp.initializeApp(this);
        CommonAPI.getClient(false, null);
        CommonAPI.setId(SessionManager.getUserId(this));
    }

    public static NeksoApplication get() {
        return appInstance;
    }

    public static Context getContext() {
        return appInstance.getApplicationContext();
    }

    /**
     * Reads the platform's ANDROID_ID, which getDeviceInfo reports as the device id.
     */
    public static String getDeviceID() {
        return Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getCurrentToken() {
        return SessionManager.getTokenSession(getContext());
    }

    public static void setCurrentToken(String token) {
        SessionManager.storeTokenSession(getContext(), token);
    }

    public static String getRefreshToken() {
        return SessionManager.getRefreshToken(getContext());
    }

    public static void setRefreshToken(String refreshToken) {
        SessionManager.storeRefreshToken(getContext(), refreshToken);
    }

    public static void setUserId(String userId) {
        SessionManager.setUserId(getContext(), userId);
    }

    /**
     * Removes both tokens but keeps the stored user id, so CommonAPI's id from onCreate is
     * unaffected.
     */
    public static void clearToken() {
        SessionManager.removeTokenSession(getContext());
        SessionManager.removeRefreshToken(getContext());
    }

    public DeviceInfo getDeviceInfo() {
        int version;
        try {
            // versionCode is deprecated from API 28 but still returns the low 32 bits of the long
            // version code.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // If the package lookup fails, version 0 is reported instead of failing the whole
            // device description.
            version = 0;
        }
        return new DeviceInfo(getDeviceID(), DeviceInfo.Platform.ANDROID, Build.MODEL, SessionManager.getGCMToken(this), version);
    }

    public Typeface getFont() {
        return Functions.getTypeFace("fonts/Iransans_Light.ttf");
    }

    /**
     * Synchronized so that two threads asking at once cannot each build a helper. The first call
     * creates it and later calls return the same instance.
     */
    public synchronized GeoCodingHelper getGeoCodingHelper() {
        if (geoCodingHelper == null) geoCodingHelper = new GeoCodingHelper(this);
        return geoCodingHelper;
    }

    /**
     * True when either GPS or network location is switched on; false only when both are off.
     */
    public boolean isLocationProviderEnable() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Pre-increment, then compare. The first start moves the count from 0 to 1 and sets the
        // flag true.
        isAppForeGrounded = ++startedActivities > 0;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // When the last started screen stops, the count drops from 1 to 0 and the flag goes false.
        // On a switch between screens Android starts the new one before stopping the old one, so
        // the count passes 1 → 2 → 1 and the flag stays true.
        isAppForeGrounded = --startedActivities > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
