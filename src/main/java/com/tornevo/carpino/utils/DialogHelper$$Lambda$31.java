/*
 * Binds one AlertDialog to a View click listener, so a click on any view it is attached to calls
 * DialogHelper._lambda$null$68 with that dialog and the clicked view.
 */
package com.tornevo.carpino.utils;

import android.support.v7.app.AlertDialog;
import android.view.View;

final class DialogHelper$$Lambda$31 implements View.OnClickListener {
    private final AlertDialog arg$1;

    private DialogHelper$$Lambda$31(AlertDialog alertDialog) {
        this.arg$1 = alertDialog;
    }

    public static View.OnClickListener lambdaFactory$(AlertDialog alertDialog) {
        return new DialogHelper$$Lambda$31(alertDialog);
    }

    @Override
    public void onClick(View view) {
        DialogHelper._lambda$null$68(this.arg$1, view);
    }
}
