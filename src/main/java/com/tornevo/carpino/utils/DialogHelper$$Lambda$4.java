/*
 * Defers showing a dialog until subscription: each time an Observable built on this OnSubscribe is
 * subscribed, call passes the stored DefaultActivity, three ints and the new Subscriber to
 * DialogHelper._lambda$showOkCustomDialog$9.
 */
package com.tornevo.carpino.utils;

import com.tornevo.carpino.activities.DefaultActivity;

import rx.Observable;
import rx.Subscriber;

final class DialogHelper$$Lambda$4 implements Observable.OnSubscribe {
    private final int arg$2;
    private final int arg$3;
    private final int arg$4;
    private final DefaultActivity arg$1;

    private DialogHelper$$Lambda$4(DefaultActivity defaultActivity, int i, int i2, int i3) {
        this.arg$1 = defaultActivity;
        this.arg$2 = i;
        this.arg$3 = i2;
        this.arg$4 = i3;
    }

    public static Observable.OnSubscribe lambdaFactory$(DefaultActivity defaultActivity, int i, int i2, int i3) {
        return new DialogHelper$$Lambda$4(defaultActivity, i, i2, i3);
    }

    @Override
    public void call(Object obj) {
        // The ints are forwarded in constructor order (i, i2, i3 as arg$2, arg$3, arg$4), so
        // swapping factory arguments changes what the target receives.
        DialogHelper._lambda$showOkCustomDialog$9(this.arg$1, this.arg$2, this.arg$3, this.arg$4, (Subscriber) obj);
    }
}
