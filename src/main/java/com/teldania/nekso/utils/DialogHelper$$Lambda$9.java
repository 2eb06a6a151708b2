/*
 * Supplies the subscribe logic for an Observable: on each subscription it forwards the captured
 * activity, Image.Type and ActorInfo, plus the new Subscriber, to
 * DialogHelper._lambda$showActorInfoDetails$22.
 */
package com.teldania.nekso.utils;

import com.teldania.nekso.activities.DefaultActivity;
import com.teldania.nekso.models.ActorInfo;
import com.teldania.nekso.models.Image;

import rx.Observable;
import rx.Subscriber;

final class DialogHelper$$Lambda$9 implements Observable.OnSubscribe {

    private final DefaultActivity arg$1;

    /**
     * Captured by reference with the other two fields; none of them is read until someone
     * subscribes.
     */
    private final Image.Type arg$2;

    private final ActorInfo arg$3;

    private DialogHelper$$Lambda$9(DefaultActivity defaultActivity, Image.Type type, ActorInfo actorInfo) {
        this.arg$1 = defaultActivity;
        this.arg$2 = type;
        this.arg$3 = actorInfo;
    }

    public static Observable.OnSubscribe lambdaFactory$(DefaultActivity defaultActivity, Image.Type type, ActorInfo actorInfo) {
        return new DialogHelper$$Lambda$9(defaultActivity, type, actorInfo);
    }

    @Override
    public void call(Object obj) {
        // Runs once per subscribe; the raw interface passes an Object, which is cast to
        // Subscriber.
        DialogHelper._lambda$showActorInfoDetails$22(this.arg$1, this.arg$2, this.arg$3, (Subscriber) obj);
    }
}
