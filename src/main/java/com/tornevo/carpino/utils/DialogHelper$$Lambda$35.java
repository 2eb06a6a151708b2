/*
 * Holds a Subscriber and an ArrayAdapter and, on a dialog click, hands both to
 * DialogHelper._lambda$null$58 along with the dialog and the int the dialog reports for the click.
 */
package com.tornevo.carpino.utils;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import rx.Subscriber;

final class DialogHelper$$Lambda$35 implements DialogInterface.OnClickListener {
    private final Subscriber arg$1;
    private final ArrayAdapter arg$2;

    private DialogHelper$$Lambda$35(Subscriber subscriber, ArrayAdapter arrayAdapter) {
        this.arg$1 = subscriber;
        this.arg$2 = arrayAdapter;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(Subscriber subscriber, ArrayAdapter arrayAdapter) {
        return new DialogHelper$$Lambda$35(subscriber, arrayAdapter);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Argument order must match the target: subscriber first, adapter second, then the dialog
        // and index.
        DialogHelper._lambda$null$58(this.arg$1, this.arg$2, dialogInterface, i);
    }
}
