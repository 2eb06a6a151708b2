/*
 * Turns SharedPreferences changes into an Observable of changed keys, with one listener per
 * subscriber that is removed when that subscriber unsubscribes.
 */
package com.tornevo.rx.android.content;

import android.content.SharedPreferences;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.Subscriptions;

class OnSubscribeSharedPreferenceChange implements Observable.OnSubscribe<String> {
    private final SharedPreferences sharedPreferences;

    public OnSubscribeSharedPreferenceChange(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    @Override
    public void call(Subscriber<? super String> subscriber) {
        SharedPreferences.OnSharedPreferenceChangeListener listener = (sharedPreferences, key) -> subscriber.onNext(key);

        // The unregister action ties the listener's lifetime to the subscription and keeps a
        // reference to the listener until then.
        subscriber.add(Subscriptions.create(() -> sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener)));
        sharedPreferences.registerOnSharedPreferenceChangeListener(listener);
    }
}
