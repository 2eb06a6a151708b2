/*
 * Captures a DefaultActivity and a Subscriber at creation; each dialog button click passes both,
 * activity first, plus the dialog and button index, to DialogHelper._lambda$null$54.
 */
package com.tornevo.carpino.utils;

import android.content.DialogInterface;

import com.tornevo.carpino.activities.DefaultActivity;

import rx.Subscriber;

final class DialogHelper$$Lambda$37 implements DialogInterface.OnClickListener {
    private final DefaultActivity arg$1;
    private final Subscriber arg$2;

    private DialogHelper$$Lambda$37(DefaultActivity defaultActivity, Subscriber subscriber) {
        this.arg$1 = defaultActivity;
        this.arg$2 = subscriber;
    }

    /**
     * Each call builds a new listener, so separate dialogs keep their own activity and subscriber
     * pair rather than sharing one.
     */
    public static DialogInterface.OnClickListener lambdaFactory$(DefaultActivity defaultActivity, Subscriber subscriber) {
        return new DialogHelper$$Lambda$37(defaultActivity, subscriber);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        DialogHelper._lambda$null$54(this.arg$1, this.arg$2, dialogInterface, i);
    }
}
