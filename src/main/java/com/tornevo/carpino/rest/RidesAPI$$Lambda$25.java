/*
 * Func1 holding a RidesAPI instance and two strings. Each call forwards both strings and the
 * emitted String to _lambda$cancel$24 and returns its result.
 */
package com.tornevo.carpino.rest;

import rx.functions.Func1;

final class RidesAPI$$Lambda$25 implements Func1 {
    private final RidesAPI arg$1;
    private final String arg$2;
    private final String arg$3;

    private RidesAPI$$Lambda$25(RidesAPI ridesAPI, String str, String str2) {
        this.arg$1 = ridesAPI;
        this.arg$2 = str;
        this.arg$3 = str2;
    }

    public static Func1 lambdaFactory$(RidesAPI ridesAPI, String str, String str2) {
        return new RidesAPI$$Lambda$25(ridesAPI, str, str2);
    }

    public Object call(Object obj) {
        // The captured strings keep the order given to lambdaFactory$, so their positions in the
        // target call match the factory's arguments.
        return this.arg$1._lambda$cancel$24(this.arg$2, this.arg$3, (String) obj);
    }
}
