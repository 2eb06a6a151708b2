/*
 * Stateless RxJava mapping function that casts each item to ActorLocation and returns its
 * geolocation; create() hands out one shared instance because it holds no state.
 */
package com.tornevo.carpino.activities;

import com.tornevo.carpino.models.ActorLocation;

import rx.functions.Func1;

final class ActorLocationGeolocationFunc implements Func1 {

  private static final ActorLocationGeolocationFunc instance = new ActorLocationGeolocationFunc();

  private ActorLocationGeolocationFunc() {
  }

  public static Func1 create() {
    return instance;
  }

  @Override public Object call(Object actorLocation) {
    // An item that is not an ActorLocation fails here with a ClassCastException.
    return ((ActorLocation) actorLocation).getGeolocation();
  }
}
