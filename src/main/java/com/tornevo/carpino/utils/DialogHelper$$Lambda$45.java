/*
 * Unlike the activity-first listeners, this one takes the Subscriber first and the DefaultActivity
 * second, both in its factory and in the click forwarded to DialogHelper._lambda$null$46.
 */
package com.tornevo.carpino.utils;

import android.content.DialogInterface;

import com.tornevo.carpino.activities.DefaultActivity;

import rx.Subscriber;

final class DialogHelper$$Lambda$45 implements DialogInterface.OnClickListener {
    /**
     * Declared before arg$1, but the constructor assigns fields by parameter position, so
     * declaration order has no effect on which value each holds.
     */
    private final DefaultActivity arg$2;
    private final Subscriber arg$1;

    private DialogHelper$$Lambda$45(Subscriber subscriber, DefaultActivity defaultActivity) {
        this.arg$1 = subscriber;
        this.arg$2 = defaultActivity;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(Subscriber subscriber, DefaultActivity defaultActivity) {
        return new DialogHelper$$Lambda$45(subscriber, defaultActivity);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        DialogHelper._lambda$null$46(this.arg$1, this.arg$2, dialogInterface, i);
    }
}
