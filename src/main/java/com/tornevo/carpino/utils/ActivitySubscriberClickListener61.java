/*
 * Turns a click on a View into a call on DialogHelper that also carries a subscriber, an activity
 * and a text fixed when the listener is built. The constructor is private, so create is the only
 * way to get an instance, and each call returns a new one.
 */
package com.tornevo.carpino.utils;

import android.view.View;

import com.tornevo.carpino.activities.DefaultActivity;

import rx.Subscriber;

final class ActivitySubscriberClickListener61 implements View.OnClickListener {
    private final DefaultActivity activity;
    private final Subscriber subscriber;
    private final String text;

    private ActivitySubscriberClickListener61(Subscriber subscriber, DefaultActivity activity, String text) {
        this.subscriber = subscriber;
        this.activity = activity;
        this.text = text;
    }

    public static View.OnClickListener create(Subscriber subscriber, DefaultActivity activity, String text) {
        return new ActivitySubscriberClickListener61(subscriber, activity, text);
    }

    @Override
    public void onClick(View view) {
        // The three captured values go first and the clicked view goes last, matching the
        // parameter order of _lambda$null$28.
        DialogHelper._lambda$null$28(this.subscriber, this.activity, this.text, view);
    }
}
