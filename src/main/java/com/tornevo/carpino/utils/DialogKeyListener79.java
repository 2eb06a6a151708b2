/*
 * Sends every key event a dialog receives to DialogHelper._lambda$null$13 and returns that
 * method's answer as the listener result.
 */
package com.tornevo.carpino.utils;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogKeyListener79 implements DialogInterface.OnKeyListener {
    /**
     * The listener holds no fields, so one shared instance is enough and create never allocates.
     */
    private static final DialogKeyListener79 instance = new DialogKeyListener79();

    private DialogKeyListener79() {
    }

    public static DialogInterface.OnKeyListener create() {
        return instance;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        return DialogHelper._lambda$null$13(dialogInterface, keyCode, keyEvent);
    }
}
