/*
 * Serves as the subscribe step of an Observable. For each subscriber it runs
 * DialogHelper._lambda$showWaitDialog$15 with the long time, activity and text captured by create.
 */
package com.tornevo.carpino.utils;

import com.tornevo.carpino.activities.DefaultActivity;

import rx.Observable;
import rx.Subscriber;

final class WaitDialogOnSubscribe6 implements Observable.OnSubscribe {
    private final DefaultActivity activity;
    private final long time;
    private final String text;

    /**
     * The constructor and create take time before activity, and call passes the values to
     * DialogHelper in that same order.
     */
    private WaitDialogOnSubscribe6(long time, DefaultActivity activity, String text) {
        this.time = time;
        this.activity = activity;
        this.text = text;
    }

    public static Observable.OnSubscribe create(long time, DefaultActivity activity, String text) {
        return new WaitDialogOnSubscribe6(time, activity, text);
    }

    @Override
    public void call(Object subscriber) {
        // The Object argument is cast to Subscriber, and anything else throws ClassCastException
        // before DialogHelper is called.
        DialogHelper._lambda$showWaitDialog$15(this.time, this.activity, this.text, (Subscriber) subscriber);
    }
}
