/*
 * Func1 that captures a RidesAPI instance and one string. It calls _lambda$get$2 with that string
 * and the emitted value cast to String, building a new object per factory call.
 */
package com.tornevo.carpino.rest;

import rx.functions.Func1;

final class RidesAPI$$Lambda$3 implements Func1 {
    private final RidesAPI arg$1;
    private final String arg$2;

    private RidesAPI$$Lambda$3(RidesAPI ridesAPI, String str) {
        this.arg$1 = ridesAPI;
        this.arg$2 = str;
    }

    public static Func1 lambdaFactory$(RidesAPI ridesAPI, String str) {
        return new RidesAPI$$Lambda$3(ridesAPI, str);
    }

    public Object call(Object obj) {
        return this.arg$1._lambda$get$2(this.arg$2, (String) obj);
    }
}
