/*
 * Defers a confirm dialog until subscription: each subscribe to an Observable built on this
 * OnSubscribe calls DialogHelper._lambda$showConfirmDialog$12 with the stored DefaultActivity, an
 * int, a String, two more ints and the new Subscriber.
 */
package com.tornevo.carpino.utils;

import com.tornevo.carpino.activities.DefaultActivity;

import rx.Observable;
import rx.Subscriber;

final class DialogHelper$$Lambda$5 implements Observable.OnSubscribe {
    private final int arg$2;
    private final String arg$3;
    private final int arg$4;
    private final int arg$5;
    private final DefaultActivity arg$1;

    private DialogHelper$$Lambda$5(DefaultActivity defaultActivity, int i, String str, int i2, int i3) {
        this.arg$1 = defaultActivity;
        this.arg$2 = i;
        this.arg$3 = str;
        this.arg$4 = i2;
        this.arg$5 = i3;
    }

    public static Observable.OnSubscribe lambdaFactory$(DefaultActivity defaultActivity, int i, String str, int i2, int i3) {
        return new DialogHelper$$Lambda$5(defaultActivity, i, str, i2, i3);
    }

    @Override
    public void call(Object obj) {
        // Values go out in constructor order: i, str, i2, i3 as arg$2 through arg$5, so a factory
        // call with the String in another position will not compile.
        DialogHelper._lambda$showConfirmDialog$12(this.arg$1, this.arg$2, this.arg$3, this.arg$4, this.arg$5, (Subscriber) obj);
    }
}
