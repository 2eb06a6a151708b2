/*
 * Base fragment that applies the application's font to its view tree once the activity exists and
 * forwards a few UI calls to a DefaultActivity host. It also wraps runtime permission checks in an
 * RxJava Completable, where checkPermission and lastRequired together choose between a system
 * request and a snack bar.
 */
package com.tornevo.carpino.fragments;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.tornevo.carpino.NeksoApplication;
import com.tornevo.carpino.tools.DialogHelper;
import com.tornevo.carpino.tools.Functions;
import com.tornevo.carpino.ui.activities.DefaultActivity;

import io.reactivex.Completable;

import java.util.Arrays;

/**
 * Default Fragment
 */
public class DefaultFragment extends Fragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Casting the application context requires the app to run as NeksoApplication.
        Functions.overrideFonts(getView(), ((NeksoApplication) getContext().getApplicationContext()).getFont());
    }
    /**
     * The next three hand over to the host activity, and do nothing once the fragment is detached.
     */
    public void setViewElementsByekan(View... views) {
        if (getActivity() instanceof DefaultActivity)
            ((DefaultActivity) getActivity()).setViewElementsByekan(Arrays.asList(views));
    }

    public void showLoadingProgressDialog() {
        if (getActivity() instanceof DefaultActivity)
            ((DefaultActivity) getActivity()).showLoadingProgressDialog();
    }

    public void cancelLoadingProgressDialog() {
        if (getActivity() instanceof DefaultActivity)
            ((DefaultActivity) getActivity()).cancelLoadingProgressDialog();
    }

    /**
     * Set on the first system request from this fragment instance; after that, a denied permission
     * with no rationale leads to the snack bar instead of another request.
     */
    private boolean lastRequired = false;

    /**
     * Completes when all permissions are granted. It never completes when a system request was
     * started, because the result comes back to the fragment later.
     */
    protected Completable checkPermission(DefaultActivity context, @StringRes int suggest, boolean optional, String... permissions) {
        // Only the first ungranted permission is kept: with {A, B} where only B is denied,
        // required becomes B, and an empty array leaves it null, so the Completable completes at
        // once.
        String required = null;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                required = permission;
                break;
            }
        }
        Completable observable;
        if (required != null) {
            // The rationale check is false both before any request and after a permanent denial,
            // so lastRequired is what lets the very first request through.
            if (ActivityCompat.shouldShowRequestPermissionRationale(context, required) || !lastRequired) {
                lastRequired = true;
                // All listed permissions are requested, not only the missing one; the answer
                // arrives in the fragment's onRequestPermissionsResult with request code 0x7F.
                requestPermissions(permissions, 0x7F);
                observable = Completable.never();
            } else
                observable = DialogHelper.showPermissionSnackBar(context, suggest, !optional);
        } else {
            observable = Completable.complete();
        }
        return observable;
    }
}
