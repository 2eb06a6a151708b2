/*
 * Pushes every value it is called with into the subscriber given to create as a Boolean onNext
 * item.
 */
package com.tornevo.carpino.utils;

import rx.Subscriber;
import rx.functions.Action1;

final class SubscriberBooleanAction67 implements Action1 {
    private final Subscriber subscriber;

    private SubscriberBooleanAction67(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Action1 create(Subscriber subscriber) {
        return new SubscriberBooleanAction67(subscriber);
    }

    @Override
    public void call(Object value) {
        // The cast accepts null but throws ClassCastException for any non-Boolean object.
        this.subscriber.onNext((Boolean) value);
    }
}
