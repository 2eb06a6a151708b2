/*
 * Serves as the subscribe step of an Observable. For each new subscriber it runs
 * DialogHelper._lambda$showFailureDialog$17 with the activity and int value captured by create.
 */
package com.tornevo.carpino.utils;

import com.tornevo.carpino.activities.DefaultActivity;

import rx.Observable;
import rx.Subscriber;

final class FailureDialogOnSubscribe7 implements Observable.OnSubscribe {
    private final DefaultActivity activity;
    private final int value;

    private FailureDialogOnSubscribe7(DefaultActivity activity, int value) {
        this.activity = activity;
        this.value = value;
    }

    public static Observable.OnSubscribe create(DefaultActivity activity, int value) {
        return new FailureDialogOnSubscribe7(activity, value);
    }

    @Override
    public void call(Object subscriber) {
        // The untyped argument is cast to Subscriber before being handed on, and a non-Subscriber
        // argument throws ClassCastException.
        DialogHelper._lambda$showFailureDialog$17(this.activity, this.value, (Subscriber) subscriber);
    }
}
