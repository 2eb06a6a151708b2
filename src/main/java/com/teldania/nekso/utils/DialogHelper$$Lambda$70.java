/*
 * A key listener with no captured state; it forwards each key event to
 * DialogHelper._lambda$null$10.
 */
package com.teldania.nekso.utils;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogHelper$$Lambda$70 implements DialogInterface.OnKeyListener {
    /**
     * With nothing captured, one shared instance serves every caller.
     */
    private static final DialogHelper$$Lambda$70 instance = new DialogHelper$$Lambda$70();

    private DialogHelper$$Lambda$70() {
    }

    public static DialogInterface.OnKeyListener lambdaFactory$() {
        // Returns the same object on every call instead of creating a new one.
        return instance;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        return DialogHelper._lambda$null$10(dialogInterface, keyCode, keyEvent);
    }
}
