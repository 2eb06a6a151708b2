package com.tornevo.carpino.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Borderless loading dialog: a spinning progress indicator on a transparent window. It cannot be
 * cancelled by the user, only by the screen that showed it.
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context) {
        super(context);
        // This must come before setContentView, because the platform refuses window feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Both the back key and taps outside are ignored. Only dismiss or cancel calls from code
        // close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
