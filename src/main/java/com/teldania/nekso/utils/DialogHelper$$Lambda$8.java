/*
 * Supplies the subscribe logic for an Observable: on each subscription it forwards the captured
 * activity, three strings and a long, plus the new Subscriber, to
 * DialogHelper._lambda$showTalkMessageDialog$20.
 */
package com.teldania.nekso.utils;

import com.teldania.nekso.activities.DefaultActivity;

import rx.Observable;
import rx.Subscriber;

final class DialogHelper$$Lambda$8 implements Observable.OnSubscribe {

    private final DefaultActivity arg$1;

    private final String arg$2;

    /**
     * The long sits between the first and second strings, and this order is kept all the way into
     * the helper call.
     */
    private final long arg$3;

    private final String arg$4;

    private final String arg$5;

    /**
     * Parameter order must match the factory's, since the three Strings cannot be told apart by
     * type.
     */
    private DialogHelper$$Lambda$8(DefaultActivity defaultActivity, String firstText, long value, String secondText, String thirdText) {
        this.arg$1 = defaultActivity;
        this.arg$2 = firstText;
        this.arg$3 = value;
        this.arg$4 = secondText;
        this.arg$5 = thirdText;
    }

    public static Observable.OnSubscribe lambdaFactory$(DefaultActivity defaultActivity, String firstText, long value, String secondText, String thirdText) {
        return new DialogHelper$$Lambda$8(defaultActivity, firstText, value, secondText, thirdText);
    }

    @Override
    public void call(Object obj) {
        // Runs once per subscribe; the raw interface passes an Object, which is cast to
        // Subscriber.
        DialogHelper._lambda$showTalkMessageDialog$20(this.arg$1, this.arg$2, this.arg$3, this.arg$4, this.arg$5, (Subscriber) obj);
    }
}
