/*
 * Func1 that captures a RidesAPI instance, a string and a RatingInfo. Each call forwards the
 * string, the rating and the emitted String to _lambda$rate$21 and returns that method's result.
 * Each factory call builds a separate object, so every one keeps its own string and rating.
 */
package com.tornevo.carpino.rest;

import com.tornevo.carpino.models.RatingInfo;

import rx.functions.Func1;

final class RidesAPI$$Lambda$22 implements Func1 {
    private final RidesAPI arg$1;
    private final String arg$2;
    private final RatingInfo arg$3;

    private RidesAPI$$Lambda$22(RidesAPI ridesAPI, String str, RatingInfo ratingInfo) {
        this.arg$1 = ridesAPI;
        this.arg$2 = str;
        this.arg$3 = ratingInfo;
    }

    public static Func1 lambdaFactory$(RidesAPI ridesAPI, String str, RatingInfo ratingInfo) {
        return new RidesAPI$$Lambda$22(ridesAPI, str, ratingInfo);
    }

    public Object call(Object obj) {
        return this.arg$1._lambda$rate$21(this.arg$2, this.arg$3, (String) obj);
    }
}
