/*
 * Action1 that receives a Subscription and passes it, together with the DefaultActivity captured
 * at creation, to DialogHelper._lambda$null$36; the activity stays fixed for the instance's
 * lifetime.
 */
package com.tornevo.carpino.utils;

import com.tornevo.carpino.activities.DefaultActivity;

import rx.Subscription;
import rx.functions.Action1;

final class DialogHelper$$Lambda$55 implements Action1 {
    private final DefaultActivity arg$1;

    private DialogHelper$$Lambda$55(DefaultActivity defaultActivity) {
        this.arg$1 = defaultActivity;
    }

    public static Action1 lambdaFactory$(DefaultActivity defaultActivity) {
        return new DialogHelper$$Lambda$55(defaultActivity);
    }

    @Override
    public void call(Object obj) {
        DialogHelper._lambda$null$36(this.arg$1, (Subscription) obj);
    }
}
