/*
 * Supplies the subscribe logic for an Observable: each subscription forwards the captured
 * activity, flag, view and observable, plus the new Subscriber, to
 * DialogHelper._lambda$showCustomDialog$16.
 */
package com.teldania.nekso.utils;

import android.view.View;

import com.teldania.nekso.activities.DefaultActivity;

import rx.Observable;
import rx.Subscriber;

final class DialogHelper$$Lambda$7 implements Observable.OnSubscribe {

    private final DefaultActivity arg$1;
    /**
     * Captured as a primitive, so its value is fixed when the factory is called.
     */
    private final boolean arg$2;
    private final View arg$3;
    private final Observable arg$4;

    private DialogHelper$$Lambda$7(DefaultActivity defaultActivity, boolean flag, View view, Observable observable) {
        this.arg$1 = defaultActivity;
        this.arg$2 = flag;
        this.arg$3 = view;
        this.arg$4 = observable;
    }

    public static Observable.OnSubscribe lambdaFactory$(DefaultActivity defaultActivity, boolean flag, View view, Observable observable) {
        return new DialogHelper$$Lambda$7(defaultActivity, flag, view, observable);
    }

    @Override
    public void call(Object obj) {
        // Runs once per subscribe; the raw OnSubscribe interface passes an Object, which is cast
        // to Subscriber.
        DialogHelper._lambda$showCustomDialog$16(this.arg$1, this.arg$2, this.arg$3, this.arg$4, (Subscriber) obj);
    }
}
