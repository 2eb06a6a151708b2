package com.teldania.nekso.fragments;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.teldania.nekso.NeksoApplication;
import com.teldania.nekso.activities.DefaultActivity;
import com.teldania.nekso.utils.DialogHelper;
import com.teldania.nekso.utils.Functions;

import rx.Observable;

/**
 * Default Fragment
 */
public class DefaultFragment extends Fragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Applies the app font to the whole view tree, so subclasses must call super after their
        // views exist.
        Functions.overrideFonts(getView(), ((NeksoApplication) getContext().getApplicationContext()).getFont());
    }
    /**
     * Remembers a request already made, so a later denial without a rationale shows the snackbar
     * instead of asking again.
     */
    private boolean lastRequired = false;

    /**
     * Emits one null item when all permissions are granted. It completes empty when a system
     * request was started, because the result comes back to the fragment later.
     */
    Observable<Void> checkPermission(DefaultActivity context, @StringRes int suggest, boolean optional, String... permissions) {
        String required = null;
        // Only the first missing permission is checked for a rationale, but the request asks for
        // the whole list.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                required = permission;
                break;
            }
        }
        Observable<Void> observable;
        if (required != null) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(context, required) || !lastRequired) {
                lastRequired = true;
                // Request code 0x7F is the value that onRequestPermissionsResult must compare
                // against.
                requestPermissions(permissions, 0x7F);
                observable = Observable.empty();
            } else
                observable = DialogHelper.showPermissionSnackBar(context, suggest, !optional);
        } else {
            observable = Observable.just(null);
        }
        return observable;
    }
}
