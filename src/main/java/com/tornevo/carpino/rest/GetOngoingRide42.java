/*
 * Stateless Func1 reused through one static instance; each call casts its argument to Ride and
 * returns RidesAPI._lambda$getOngoingRide$42 applied to it.
 */
package com.tornevo.carpino.rest;

import com.tornevo.carpino.rest.models.Ride;

import rx.functions.Func1;

final class GetOngoingRide42 implements Func1 {
	private static final GetOngoingRide42 instance = new GetOngoingRide42();
	
	private GetOngoingRide42() {
	}
	
	public static Func1 lambdaFactory$() {
		return instance;
	}
	
	@Override
	public Object call(Object arg0) {
		return RidesAPI._lambda$getOngoingRide$42((Ride)arg0);
	}
}
