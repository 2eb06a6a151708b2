/*
 * Turns a dialog button press into a call on DialogHelper that also carries the subscriber,
 * activity and text captured by create. Every create call builds its own listener, so two dialogs
 * never share captured values through this class.
 */
package com.tornevo.carpino.utils;

import android.content.DialogInterface;

import com.tornevo.carpino.activities.DefaultActivity;

import rx.Subscriber;

final class ActivitySubscriberDialogClickListener66 implements DialogInterface.OnClickListener {
    private final DefaultActivity activity;
    private final Subscriber subscriber;
    private final String text;

    private ActivitySubscriberDialogClickListener66(Subscriber subscriber, DefaultActivity activity, String text) {
        this.subscriber = subscriber;
        this.activity = activity;
        this.text = text;
    }

    public static DialogInterface.OnClickListener create(Subscriber subscriber, DefaultActivity activity, String text) {
        return new ActivitySubscriberDialogClickListener66(subscriber, activity, text);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The int which is passed on unchanged, so _lambda$null$26 receives whatever button code
        // the dialog reported for this press.
        DialogHelper._lambda$null$26(this.subscriber, this.activity, this.text, dialogInterface, which);
    }
}
