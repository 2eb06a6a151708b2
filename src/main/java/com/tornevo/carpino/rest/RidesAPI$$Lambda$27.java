/*
 * Func1 that captures a RidesAPI instance, a string and two double values. Each call passes the
 * string, both doubles in capture order, and the emitted String to _lambda$sos$26.
 */
package com.tornevo.carpino.rest;

import rx.functions.Func1;

final class RidesAPI$$Lambda$27 implements Func1 {
    private final RidesAPI arg$1;
    private final String arg$2;
    /**
     * The doubles are kept as primitives, so no boxing happens between capture and call.
     */
    private final double arg$3;
    private final double arg$4;

    private RidesAPI$$Lambda$27(RidesAPI ridesAPI, String str, double d, double d2) {
        this.arg$1 = ridesAPI;
        this.arg$2 = str;
        this.arg$3 = d;
        this.arg$4 = d2;
    }

    public static Func1 lambdaFactory$(RidesAPI ridesAPI, String str, double d, double d2) {
        return new RidesAPI$$Lambda$27(ridesAPI, str, d, d2);
    }

    public Object call(Object obj) {
        return this.arg$1._lambda$sos$26(this.arg$2, this.arg$3, this.arg$4, (String) obj);
    }
}
