/*
 * Reacts to a refreshed Firebase messaging token by saving it locally and reporting the device to
 * the server. The pending-update flag in SessionManager is set to true first and cleared only when
 * the server call completes, so it stays true when the user has no session, the application
 * instance is not yet available, or the call fails. The subscription is held in a field and
 * disposed when the service is destroyed.
 */
package com.tornevo.carpino.push;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.tornevo.carpino.Constants;
import com.tornevo.carpino.NeksoApplication;
import com.tornevo.carpino.managers.SessionManager;
import com.tornevo.carpino.tools.RxTools.DisposableManager;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableCompletableObserver;

public class FcmInstanceIdService extends FirebaseInstanceIdService {
    private String TAG = FcmInstanceIdService.class.getName();
    /**
     * Subscription of the most recent server call; each new call overwrites it, and onDestroy
     * disposes it.
     */
    private Disposable disposables;

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        // getToken may return null when no token has been issued yet; storeRegistrationId ignores
        // a null token, keeping the previously stored one.
        String fcmToken = FirebaseInstanceId.getInstance().getToken();
        Log.i(TAG, "FUNCTION : onTokenRefresh => Fcm Token refreshed");
        SessionManager.setNeedToUpdateFcmToken(this,true);

        //store new token to shared preferences locally
        PushNotificationHelper.storeRegistrationId(FcmInstanceIdService.this, fcmToken);

        sendFcmTokenToServer();
    }

    private void sendFcmTokenToServer() {
        Log.e(TAG, "FUNCTION : sendFcmTokenToServer");
        if (SessionManager.hasTokenSession(this)) {
            if (NeksoApplication.appInstance != null) {
                // The token is not passed here; the server receives the device info supplied by
                // the application instance, and completion clears the pending flag.
                disposables = Constants.BUSINESS_DELEGATE
                        .getSessionBI()
                        .updateDeviceInfo(SessionManager.getUserId(this), NeksoApplication.get().getDeviceInfo())
                        .subscribeWith(new DisposableCompletableObserver() {
                            @Override
                            public void onComplete() {
                                Log.e(TAG, "FUNCTION : sendFcmTokenToServer => Succeed ");
                                SessionManager.setNeedToUpdateFcmToken(FcmInstanceIdService.this,false);
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG, "FUNCTION : sendFcmTokenToServer => ERROR => " + e.toString());
                                e.printStackTrace();
                                SessionManager.setNeedToUpdateFcmToken(FcmInstanceIdService.this,true);
                            }
                        });
            }
        } else
            Log.i(TAG, "FUNCTION : sendFcmTokenToServer => User is not registered yet!");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DisposableManager.dispose(disposables);
    }

}
