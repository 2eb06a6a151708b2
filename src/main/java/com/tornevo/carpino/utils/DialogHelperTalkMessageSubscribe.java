/*
 * Supplies the subscribe action for an rx Observable: each subscription hands the stored activity,
 * the message and the new subscriber to DialogHelper._lambda$showTalkMessageDialog$23.
 */
package com.tornevo.carpino.utils;

import com.tornevo.carpino.activities.DefaultActivity;

import rx.Observable;
import rx.Subscriber;

final class DialogHelperTalkMessageSubscribe implements Observable.OnSubscribe {
    private final DefaultActivity activity;
    private final String message;

    private DialogHelperTalkMessageSubscribe(DefaultActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    public static Observable.OnSubscribe create(DefaultActivity activity, String message) {
        return new DialogHelperTalkMessageSubscribe(activity, message);
    }

    @Override
    public void call(Object o) {
        // The raw OnSubscribe type gives call an Object parameter, so it is cast to Subscriber
        // here, and any other argument type would throw ClassCastException.
        DialogHelper._lambda$showTalkMessageDialog$23(activity, message, (Subscriber) o);
    }
}
