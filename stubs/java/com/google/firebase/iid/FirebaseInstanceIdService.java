// Stand-in for Firebase Instance ID (com.google.firebase.iid) FirebaseInstanceIdService, which served firebase-iid
// versions no longer have: a plain Service whose subclasses override onTokenRefresh(); not the real library
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    /** Called when the instance ID token changes; subclasses read it with FirebaseInstanceId.getToken(). */
    public void onTokenRefresh() {
    }

    /** As the removed service did on its token-refresh intent: each start tells of a changed token. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
