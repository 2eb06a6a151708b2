/*
 * Serves as the subscribe step of an Observable. Each time a subscriber arrives,
 * DialogHelper._lambda$showCustomDialog$19 runs with the activity, flag, view and observable
 * captured by create, plus that subscriber. Because this happens once per subscription, two
 * subscribers lead to two separate runs with the same captured values.
 */
package com.tornevo.carpino.utils;

import android.view.View;

import com.tornevo.carpino.activities.DefaultActivity;

import rx.Observable;
import rx.Subscriber;

final class CustomDialogOnSubscribe8 implements Observable.OnSubscribe {
    private final DefaultActivity activity;
    private final boolean flag;
    private final View view;
    private final Observable observable;

    private CustomDialogOnSubscribe8(DefaultActivity activity, boolean flag, View view, Observable observable) {
        this.activity = activity;
        this.flag = flag;
        this.view = view;
        this.observable = observable;
    }

    public static Observable.OnSubscribe create(DefaultActivity activity, boolean flag, View view, Observable observable) {
        return new CustomDialogOnSubscribe8(activity, flag, view, observable);
    }

    @Override
    public void call(Object subscriber) {
        // The raw OnSubscribe interface passes an Object, so it is cast to Subscriber here, and
        // any other type fails with ClassCastException.
        DialogHelper._lambda$showCustomDialog$19(this.activity, this.flag, this.view, this.observable, (Subscriber) subscriber);
    }
}
